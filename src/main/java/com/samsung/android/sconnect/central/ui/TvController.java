/*
 * Drives a TV remote-control panel for one selected device. It maps the device's network
 * identifiers to a stored room, brand and type record, binds to the IBasicRemoconService
 * remote-control service, and sends button presses to it as RemoconKey names. actionTvController
 * is the entry point: it binds the service, looks the device up through WatchonDBHelper, builds
 * the views and registers a broadcast receiver, and finishTvControl undoes those steps. When the
 * service connects, initTvList loads every TV entry of every room into mTvMap and mTvAdapter and
 * drops a stored match that the service no longer lists. The mSelectedTv and bIsTvMatched pair
 * decides whether the controller pad or the set-up view is shown, and the list dialog, the
 * settings round trip and the room and device broadcasts change that pair and the database
 * together.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.action.WatchonDBHelper;
import com.samsung.android.sconnect.common.util.Const;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.sec.msc.android.yosemite.infrastructure.constant.remocon.RemoconKey;
import com.sec.msc.android.yosemite.infrastructure.model.remotecontrol.RemoteControlSetting;
import com.sec.msc.android.yosemite.infrastructure.model.room.Room;
import com.sec.msc.android.yosemite.service.remocon.IBasicRemoconService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance serves one display and keeps its selection, binding and receiver flags between
 * calls, so a new actionTvController call after finishTvControl starts from cleared selection
 * state.
 */
public class TvController {

    public static final String TAG = "TvController";

    private Context mContext;
    private Resources mResources;
    private SconnectDisplay mSconnectDisplay;
    /**
     * Text for the selected-content label of the panel, set once at construction.
     */
    private String mContentsText;

    private LinearLayout mTvActionView;
    private LinearLayout mTvActionbarbtnLayout;
    /**
     * Table from view ID to remote key, filled by the constructor and read by buttonClick, where
     * an ID with no entry sends nothing.
     */
    HashMap<Integer, RemoconKey> mRemoconMap = null;

    // Watch On TV Feature
    private IBasicRemoconService mBasicRemoconService = null;
    /**
     * Holds the result of the last bindService call. Unbinding happens when either this or the
     * service reference is set, so a bind still waiting for its connection is also released.
     */
    private boolean mRemoconBound = false;

    /**
     * The room and device the panel controls. It is set from the database lookup, the list dialog
     * or a DEVICE_CREATED broadcast, and it is read whenever bIsTvMatched is true.
     */
    private WatchonDevice mSelectedTv = null;
    /**
     * Maps the display string of each TV entry to its WatchonDevice, with keys equal to the
     * adapter rows, so the list dialog can map a chosen row back to its device. A later entry with
     * the same string replaces the earlier one in the map, while the adapter keeps both rows.
     */
    private HashMap<String, WatchonDevice> mTvMap = new HashMap<String, WatchonDevice>();
    /**
     * Rebuilt on every initTvList call and null until the service first connects.
     */
    private ArrayAdapter<String> mTvAdapter = null;

    /**
     * Created lazily in actionTvController and then kept. The register, update and delete helpers
     * return at once while it is null.
     */
    private WatchonDBHelper mTvDbOpenHelper = null;
    private LinearLayout mTvInitView;
    private RelativeLayout mTvControllerView;

    private Button mTvCreateRoomBtn = null;
    private Button mTvSelectBtn = null;
    private ImageButton mTvSettingBtn = null;

    private TextView mTvTextView;
    private View mTvMainView;

    /**
     * True once mSelectedTv holds a complete record; it chooses between the controller pad and the
     * set-up view.
     */
    private boolean bIsTvMatched = false;
    /**
     * Set when the user is sent to the external settings screen to add a TV. Only while it is set
     * does a DEVICE_CREATED broadcast select the new TV automatically; initTvList and
     * finishTvControl clear it.
     */
    private boolean bWatchonSetTv = false;

    /**
     * Guards against registering the receiver twice and against unregistering a receiver that was
     * never registered.
     */
    private boolean mRegisterWatchonIntent = false;

    /**
     * The item passed to actionTvController. Its device supplies the identifiers, the name and the
     * mirroring state, and its action list supplies the tiles; finishTvControl clears it.
     */
    private DisplayItem mItem = null;

    /**
     * Created on first use and reused. showTvController shows it again when it is already open,
     * which rebuilds its content and position.
     */
    private Dialog keypadDialog = null;

    /**
     * Value holder for one remote-control entry: the room it belongs to plus the device type and
     * brand. The fields are package-visible and are read directly by the controller and the
     * database helpers.
     */
    public static class WatchonDevice {
        String mRoomID;

        String mRoomName;

        String mDeviceType;

        String mBrandName;

        /**
         * Builds the entry from service objects. The device type is stored as its enum constant
         * name, the same form that is written to the database and passed to sendRemocon.
         */
        WatchonDevice(Room r, RemoteControlSetting d) {
            mRoomID = r.getRoomId();
            mRoomName = r.getRoomName();
            mDeviceType = d.getDeviceType().name();
            mBrandName = d.getBrandName();
        }

        WatchonDevice(String id, String name, String type, String brand) {
            mRoomID = id;
            mRoomName = name;
            mDeviceType = type;
            mBrandName = brand;
        }

        /**
         * Display and lookup key; for example room "Den", brand "Acme" and type "TV" give "Den
         * Acme TV". It serves as the mTvMap key, the adapter row and the action-bar title, so two
         * entries with equal parts cannot be told apart.
         */
        public String getString() {
            return mRoomName + " " + mBrandName + " " + mDeviceType;
        }
    }

    /**
     * Only stores its collaborators and builds the key table. Nothing is bound, queried or
     * inflated until actionTvController runs.
     */
    public TvController(Context context, SconnectDisplay display, String contents) {
        mContext = context;
        mResources = mContext.getResources();
        mSconnectDisplay = display;
        mContentsText = contents;

        // The field is always null here in a new instance, so the table is built once per
        // controller. The keypad delete button sends DASH.
        if (mRemoconMap == null) {
            mRemoconMap = new HashMap<Integer, RemoconKey>();
            mRemoconMap.put(R.id.vol_up_btn, RemoconKey.VOLUME_UP);
            mRemoconMap.put(R.id.vol_down_btn, RemoconKey.VOLUME_DOWN);
            mRemoconMap.put(R.id.ch_up_btn, RemoconKey.CHANNEL_UP);
            mRemoconMap.put(R.id.ch_down_btn, RemoconKey.CHANNEL_DOWN);
            mRemoconMap.put(R.id.power_btn, RemoconKey.POWER);
            mRemoconMap.put(R.id.mute_btn, RemoconKey.VOLUME_MUTE);
            mRemoconMap.put(R.id.source_btn, RemoconKey.SOURCE);
            mRemoconMap.put(R.id.keypad_0_btn, RemoconKey.NUMBER_0);
            mRemoconMap.put(R.id.keypad_1_btn, RemoconKey.NUMBER_1);
            mRemoconMap.put(R.id.keypad_2_btn, RemoconKey.NUMBER_2);
            mRemoconMap.put(R.id.keypad_3_btn, RemoconKey.NUMBER_3);
            mRemoconMap.put(R.id.keypad_4_btn, RemoconKey.NUMBER_4);
            mRemoconMap.put(R.id.keypad_5_btn, RemoconKey.NUMBER_5);
            mRemoconMap.put(R.id.keypad_6_btn, RemoconKey.NUMBER_6);
            mRemoconMap.put(R.id.keypad_7_btn, RemoconKey.NUMBER_7);
            mRemoconMap.put(R.id.keypad_8_btn, RemoconKey.NUMBER_8);
            mRemoconMap.put(R.id.keypad_9_btn, RemoconKey.NUMBER_9);
            mRemoconMap.put(R.id.keypad_delete_btn, RemoconKey.DASH);
            mRemoconMap.put(R.id.keypad_enter_btn, RemoconKey.ENTER);
        }
    }

    /**
     * The order of steps matters. The bind is requested first so initTvList can run once the
     * service connects. The database lookup then sets mSelectedTv and bIsTvMatched, and only after
     * that does setTvView choose which view to show. The receiver is registered last.
     */
    public void actionTvController(DisplayItem item) {
        DLog.d(TAG, "actionTvController", "selected TV: " + item.getDevice().getName());
        mItem = item;

        // Watch On TV Feature
        if (mBasicRemoconService == null) {
            // Binding is asynchronous, and remoconConnection receives the service later. The
            // intent's action is the interface's class name.
            mRemoconBound = mContext.bindService(new Intent(IBasicRemoconService.class.getName()),
                    remoconConnection, Context.BIND_AUTO_CREATE);
        }

        // DB
        if (mTvDbOpenHelper == null) {
            mTvDbOpenHelper = new WatchonDBHelper(mContext);
        }

        // Opened here and closed before setTvView. Each of the other database helpers in this
        // class likewise opens and closes it around its own work.
        mTvDbOpenHelper.open();

        Cursor cur = null;

        // for find room id
        String roomID = null;
        String roomName = null;
        String deviceType = null;
        String brandName = null;

        // Three identifiers the device may report. Any of them can be null, and each non-null one
        // is tried in turn as a lookup key.
        String tvUUID = mItem.getDevice().getDeviceIDs().mUpnpUUID;
        String tvP2PMac = mItem.getDevice().getDeviceIDs().mP2pMac;
        String tvBTMac = mItem.getDevice().getDeviceIDs().mBtMac;
        boolean isFound = false;
        String arg;

        // The lookup order is UUID, then P2P MAC, then Bluetooth MAC, and a later key is tried
        // only when the earlier ones found no row. Only the first row of each query is read.
        if (tvUUID != null) {
            DLog.v(TAG, "actionTvController", "Find TV on DB by tvUUID...");
            arg = tvUUID;
            cur = mTvDbOpenHelper.query("UUID", arg);
            if (cur.moveToNext()) {
                roomID = cur.getString(cur
                        .getColumnIndex("ROOM_ID"));
                roomName = cur.getString(cur
                        .getColumnIndex("ROOM_NAME"));
                deviceType = cur.getString(cur
                        .getColumnIndex("D_TYPE"));
                brandName = cur.getString(cur
                        .getColumnIndex("D_BRAND"));

                // update p2pMac, btMac
                String p2pMac = cur.getString(cur
                        .getColumnIndex("P2PMAC"));
                String btMac = cur.getString(cur
                        .getColumnIndex("BTMAC"));
                // Fills in identifiers the stored row lacks, keyed by the column that matched, so
                // a later lookup can succeed through any of them. A stored MAC is only filled when
                // it is null and is never overwritten.
                if ((tvP2PMac != null) & (p2pMac == null)) {
                    mTvDbOpenHelper.update("P2PMAC",
                            tvP2PMac,
                            "UUID",
                            tvUUID);
                }

                if ((tvBTMac != null) & (btMac == null)) {
                    mTvDbOpenHelper.update("BTMAC",
                            tvBTMac,
                            "UUID",
                            tvUUID);
                }

                isFound = true;
                DLog.v(TAG, "actionTvController", "TV found by tvUUID!");
            }
        }

        if (!isFound && tvP2PMac != null) {
            DLog.v(TAG, "actionTvController", "Find TV on DB by tvP2PMac...");
            arg = tvP2PMac;
            // The earlier cursor is closed before it is replaced by the next query.
            if (cur != null) {
                cur.close();
            }
            cur = mTvDbOpenHelper.query("P2PMAC", arg);
            if (cur.moveToNext()) {
                roomID = cur.getString(cur
                        .getColumnIndex("ROOM_ID"));
                roomName = cur.getString(cur
                        .getColumnIndex("ROOM_NAME"));
                deviceType = cur.getString(cur
                        .getColumnIndex("D_TYPE"));
                brandName = cur.getString(cur
                        .getColumnIndex("D_BRAND"));

                // update uuid, btMac
                String uuid = cur.getString(cur
                        .getColumnIndex("UUID"));
                String btMac = cur.getString(cur
                        .getColumnIndex("BTMAC"));
                // The stored UUID is tested for emptiness here, while the MAC columns are tested
                // for null; the row gets the device's UUID only when the device reports one.
                if (uuid.isEmpty() & (tvUUID != null)) {
                    mTvDbOpenHelper.update("UUID",
                            tvUUID,
                            "P2PMAC",
                            tvP2PMac);
                }
                if ((tvBTMac != null) & (btMac == null)) {
                    mTvDbOpenHelper.update("BTMAC",
                            tvBTMac,
                            "P2PMAC",
                            tvP2PMac);
                }

                isFound = true;
                DLog.v(TAG, "actionTvController", "TV found by tvP2PMac!");
            }
        }

        // Bluetooth MAC is the last key tried. It follows the same pattern and back-fills the UUID
        // and P2P MAC.
        if (!isFound && tvBTMac != null) {
            DLog.v(TAG, "actionTvController", "Find TV on DB by tvBTMac...");
            arg = tvBTMac;
            if (cur != null) {
                cur.close();
            }
            cur = mTvDbOpenHelper.query("BTMAC", arg);
            if (cur.moveToNext()) {
                roomID = cur.getString(cur
                        .getColumnIndex("ROOM_ID"));
                roomName = cur.getString(cur
                        .getColumnIndex("ROOM_NAME"));
                deviceType = cur.getString(cur
                        .getColumnIndex("D_TYPE"));
                brandName = cur.getString(cur
                        .getColumnIndex("D_BRAND"));

                // update uuid, p2pMac
                String uuid = cur.getString(cur
                        .getColumnIndex("UUID"));
                String p2pMac = cur.getString(cur
                        .getColumnIndex("P2PMAC"));
                if (uuid.isEmpty() & (tvUUID != null)) {
                    mTvDbOpenHelper.update("UUID",
                            tvUUID,
                            "BTMAC",
                            tvBTMac);
                }
                if ((tvP2PMac != null) & (p2pMac == null)) {
                    mTvDbOpenHelper.update("P2PMAC",
                            tvP2PMac,
                            "BTMAC",
                            tvBTMac);
                }

                isFound = true;
                DLog.v(TAG, "actionTvController", "TV found by tvBTMac!");
            }
        }

        if (!isFound) {
            DLog.v(TAG, "actionTvController", "TV not found");
        }

        // A match counts only when all four fields are non-empty. A row with any blank field, such
        // as an empty ROOM_NAME, does not set the flag, so the set-up view is shown.
        if (roomID != null && !roomID.isEmpty()
                && roomName != null && !roomName.isEmpty()
                && brandName != null && !brandName.isEmpty()
                && deviceType != null && !deviceType.isEmpty()) {
            mSelectedTv = new WatchonDevice(roomID, roomName, deviceType, brandName);
            bIsTvMatched = true;
        }

        // Closes the cursor that was opened last; each earlier cursor was closed before the next
        // query.
        if (cur != null) {
            cur.close();
        }

        mTvDbOpenHelper.close();

        // setTvView reads mItem and bIsTvMatched, so it must come after the lookup.
        setTvView();

        // register
        registerWatchonIntent();
    }

    /**
     * Clears the selection, removes the receiver, releases the service binding and hides the
     * panel. The database helper and keypad dialog objects are kept for reuse.
     */
    public void finishTvControl() {
        // clear
        mItem = null;
        mSelectedTv = null;

        bIsTvMatched = false;

        bWatchonSetTv = false;

        // unregister
        unregisterWatchonIntent();

        // Watch On TV Feature
        if (mBasicRemoconService != null || mRemoconBound) {
            // Either flag may be set: the service reference after a connection, or mRemoconBound
            // while a bind is still pending. An exception from unbindService is logged and
            // ignored, and both flags are reset in any case.
            try {
                mContext.unbindService(remoconConnection);
            } catch (Exception e) {
                DLog.i(TAG, "finishTvControl", " mBasicRemoconService has exception" + e.toString());
            }
            mBasicRemoconService = null;
            mRemoconBound = false;
        }
        mTvMainView.setVisibility(View.GONE);
    }

    /**
     * Builds the panel. It inflates the layout, adds one action tile for each entry of the item's
     * action list, wires the action bar and the settings button, and then shows the controller or
     * the set-up view according to bIsTvMatched.
     */
    private void setTvView() {
        // Should do inflate ViewStub
        try {
            // A ViewStub replaces itself once inflated, so on a later call the stub ID finds
            // nothing and inflate throws. The exception is caught, and the view stored in
            // mTvMainView by the first call is reused.
            mTvMainView = ((ViewStub) mSconnectDisplay.findViewById(R.id.stub_tv_main_layout))
                    .inflate();
        } catch (NullPointerException e) {
            DLog.w(TAG, "setTvView", "ViewStub: " + e);
        }
        mTvMainView.setVisibility(View.VISIBLE);

        mTvInitView = (LinearLayout) mSconnectDisplay.findViewById(R.id.tv_init_layout);
        mTvControllerView = (RelativeLayout) mSconnectDisplay.findViewById(R.id.tv_controller_layout);
        mTvTextView = (TextView) mTvInitView.findViewById(R.id.new_tv_text);
        mTvActionView = (LinearLayout) mTvMainView.findViewById(R.id.tv_action_list);
        // Removes tiles from a previous call so the row holds only the current item's actions.
        mTvActionView.removeAllViews();

        mTvActionbarbtnLayout = (LinearLayout) mTvMainView.findViewById(R.id.tv_actionbar_btn_layout);
        // Both child views start hidden, and showTvController makes one of them visible.
        mTvInitView.setVisibility(View.GONE);
        mTvControllerView.setVisibility(View.GONE);

        TextView contentsTextview = (TextView) mTvMainView.findViewById(R.id.tv_selected_content_text);
        contentsTextview.setText(mContentsText);

        // Action codes as they appear in the item's action list: 5 mirrors the screen and 10 plays
        // content. Any other code, for example 7, gets the more-features tile.
        final int ACTION_MIRROR_SCREEN = 5;
        final int ACTION_PLAY_CONTENT = 10;

        int actionIconSize = (int) mResources.getDimension(R.dimen.tv_action_icon_size);
        int actionIconCircleSize = (int) mResources.getDimension(
                R.dimen.tv_action_icon_circle_size);

        List<Integer> actionList = mItem.getActionList();
        if (actionList != null) {
            View view;
            LinearLayout.LayoutParams param;
            ImageView actionIconBgView;
            ImageView actionIconView;
            TextView actionNameView;
            for (Integer action : actionList) {
                // -1 equals LayoutParams.MATCH_PARENT. These values are used only when the
                // inflated view carries no layout parameters, which is the case for a view
                // inflated without a parent.
                int iconwidth = -1;
                int iconHeight = -1;
                // inflate action item view
                view = LayoutInflater.from(mContext).inflate(R.layout.tv_action_item, null);
                param = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (param == null) {
                    param = new LinearLayout.LayoutParams(iconwidth,
                            iconHeight);
                }
                // Weight 1 on every tile shares the row width equally; for example, three actions
                // get a third each.
                param.weight = 1;

                view.setLayoutParams(param);

                actionIconBgView = (ImageView) view.findViewById(R.id.action_icon_background);
                actionIconView = (ImageView) view.findViewById(R.id.action_icon);
                actionNameView = (TextView) view.findViewById(R.id.action_name);

                String actionName;

                int backgroundColor;
                Bitmap background;
                int actionIcon;
                switch (action) {
                    case ACTION_MIRROR_SCREEN:
                        boolean isMirroring = false;
                        // The mirror tile's label follows the device's state bit: when
                        // DEVICE_STATE_MIRRORING is set, the tile offers to stop mirroring.
                        if ((mItem.getDevice().getState() & Const.DEVICE_STATE_MIRRORING) > 0) {
                            isMirroring = true;
                        }

                        if (isMirroring) {
                            actionName = mContext.getString(R.string.action_stop_mirroring_screen);
                        } else {
                            actionName = mContext.getString(R.string.action_mirror_screen);
                        }
                        actionIcon = R.drawable.sconnect_action_icon_mirror_screen;
                        backgroundColor = mResources.getColor(R.color.action_mirror_screen);
                        break;
                    case ACTION_PLAY_CONTENT:
                        actionName = mContext.getString(R.string.action_play_content);
                        actionIcon = R.drawable.sconnect_action_icon_play_content;
                        backgroundColor = mResources.getColor(R.color.action_play_content);

                        break;
                    default:
                        actionName = mContext.getString(R.string.action_more_features);
                        actionIcon = R.drawable.sconnect_action_icon_more_feature;
                        backgroundColor = mResources.getColor(R.color.action_more_features);
                        break;
                }
                // Draws the circular background bitmap in the tile colour, using the two dimension
                // sizes read before the loop.
                background = GUIUtil
                        .getIconBackground(actionIconSize,
                                actionIconCircleSize,
                                backgroundColor);
                actionIconBgView.setImageBitmap(background);
                actionNameView.setText(actionName);
                actionIconView.setBackgroundResource(actionIcon);
                view.setContentDescription(actionName);

                // Stores the action code as the tag so the click handler knows which action this
                // tile stands for.
                view.setTag(action);

                view.setOnClickListener(mOnClickListener);
                mTvActionView.addView(view);
            }
        }

        // add listener
        mTvActionbarbtnLayout.setOnClickListener(mOnClickListener);
        // The action-bar area and the settings button both route to mOnClickListener.
        // showTvController sets the settings button's visibility afterwards.
        mTvSettingBtn = (ImageButton) mSconnectDisplay.findViewById(R.id.tv_setting_btn);
        mTvSettingBtn.setOnClickListener(mOnClickListener);

        if (bIsTvMatched) {
            showTvController(true);
        } else {
            showTvController(false);
        }
    }

    /**
     * Re-applies the view choice from the current match state without rebuilding the tiles.
     */
    public void showTvController() {
        showTvController(bIsTvMatched);
    }

    /**
     * false shows the set-up view, with buttons to add a TV or pick one from the list. true shows
     * the controller pad, titled with the selected entry's string. Any exception, such as one from
     * a null view or selection, is printed and swallowed.
     */
    private void showTvController(boolean mode) {
        try {
            if (!mode) {
                // tv not match
                mTvSettingBtn.setVisibility(View.GONE);
                mTvInitView.setVisibility(View.VISIBLE);
                mTvControllerView.setVisibility(View.GONE);

                // add listener
                mTvCreateRoomBtn = (Button) mSconnectDisplay.findViewById(R.id.new_tv_btn);
                mTvCreateRoomBtn.setOnClickListener(mOnClickListener);
                mTvSelectBtn = (Button) mSconnectDisplay.findViewById(R.id.tv_list_btn);
                mTvSelectBtn.setOnClickListener(mOnClickListener);

                // The pick-from-list button appears only after initTvList has loaded at least one
                // TV entry. Before the service connects the map is empty, so only the add option
                // is offered.
                if (mTvMap != null && !mTvMap.isEmpty()) {
                    mTvTextView.setText(R.string.if_you_already_registered_this_tv_in_watchon_app);
                    mTvSelectBtn.setVisibility(View.VISIBLE);
                } else {
                    mTvTextView.setText(R.string.new_tv_is_searched);
                    mTvSelectBtn.setVisibility(View.GONE);
                }

                TextView tvNameView = (TextView) mSconnectDisplay.findViewById(R.id.tv_actionbar_text);
                String temp = mItem.getDevice().getName();
                tvNameView.setText(mItem.getDevice().getName());

                // Accessibility text for the action bar: the device name followed by the
                // navigate-up string.
                mTvActionbarbtnLayout.setContentDescription(temp + ", "
                        + mContext.getString(R.string.tb_navigate_up));
            } else {
                // tv matched
                mTvSettingBtn.setVisibility(View.VISIBLE);
                mTvInitView.setVisibility(View.GONE);
                mTvControllerView.setVisibility(View.VISIBLE);

                TextView tvNameView = (TextView) mSconnectDisplay.findViewById(R.id.tv_actionbar_text);
                String temp = mSelectedTv.getString();
                tvNameView.setText(temp);

                mTvActionbarbtnLayout.setContentDescription(temp + ", "
                        + mContext.getString(R.string.tb_navigate_up));

                // An open keypad dialog is rebuilt in place so its layout, listeners and position
                // are set again.
                if ((keypadDialog != null) && keypadDialog.isShowing()) {
                    showKeypad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the service connects, and from bindWatchOn when it is already connected. It asks
     * the service for every room and then for each room's remote-control list, keeping entries
     * whose device type name is "TV". It then checks the stored match against the new list and
     * refreshes the view. A failure for one room is logged, and the remaining rooms are still
     * read.
     */
    private void initTvList() {
        // get device list
        List<Room> mRoomList = null;
        try {
            if (mBasicRemoconService != null) {
                mRoomList = mBasicRemoconService.getRoomList();
                DLog.d(TAG, "initDeviceList", "mRoomList count : " + mRoomList.size());
            }
        } catch (Exception e) {
            DLog.w(TAG, "initRoomSpinner", e.getMessage());
        }

        // set the adapter for the TV list
        mTvAdapter = new ArrayAdapter<String>(mSconnectDisplay, R.layout.tv_room_list);
        mTvMap.clear();
        if (mRoomList != null && mRoomList.size() != 0) {
            for (Room room : mRoomList) {
                List<RemoteControlSetting> mRemoteControlSettingList = null;
                try {
                    // look for room_id
                    String roomid = room.getRoomId();

                    if (mBasicRemoconService != null) {
                        mRemoteControlSettingList = mBasicRemoconService.getRemoteControlList(roomid);
                        if (mRemoteControlSettingList != null) {
                            int count = mRemoteControlSettingList.size();
                            for (int i = 0; i < count; i++) {
                                RemoteControlSetting d = mRemoteControlSettingList.get(i);
                                if ("TV".equals(d.getDeviceType().name())) {
                                    WatchonDevice device = new WatchonDevice(room, d);
                                    if (device != null) {
                                        mTvMap.put(device.getString(), device);
                                        mTvAdapter.add(device.getString());
                                        DLog.d(TAG, "mTvAdapter", "add " + device.getString());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    DLog.w(TAG, "initDeviceSpinner", e.getMessage());
                }
            }
        } else {
            DLog.w(TAG, "initRoomSpinner", "mRoomList is null");
        }

        // A stored match is kept only when the service still lists the same display string.
        // Otherwise the flag is cleared and the entry's database row deleted, so the set-up view
        // is shown.
        if (bIsTvMatched) {
            if (mTvMap.containsKey(mSelectedTv.getString())) {
                DLog.i(TAG, "initTvList", "can control this TV - can't find match tv");
            } else {
                bIsTvMatched = false;
                deleteTvOnDB(mSelectedTv);
            }
        } else {
            DLog.i(TAG, "initTvList", "can control this TV  - bIsTvMatched false");
        }

        showTvController(bIsTvMatched);
        // Once the list has been reloaded, a pending settings round trip no longer lets a later
        // DEVICE_CREATED broadcast select a TV.
        bWatchonSetTv = false;
    }

    /**
     * Handles both the controller pad and the keypad. The keypad button opens the dialog. Any
     * other view ID is looked up in mRemoconMap, and when it maps to a key and the selected entry
     * has a room ID and type, the key name is sent to the service. IDs with no key send nothing.
     */
    public void buttonClick(View v) {
        try {
            if (v.getId() == R.id.keypad_btn) {
                showKeypad();
            } else {
                final RemoconKey key = mRemoconMap.get(v.getId());

                final String roomIdString = mSelectedTv.mRoomID;
                final String deviceTypeString = mSelectedTv.mDeviceType;

                if (roomIdString != null && key != null && deviceTypeString != null) {
                    final String keyString = key.name();
                    // The service call runs on its own thread so the click handler returns without
                    // waiting on the remote call. The service reference is read inside the thread;
                    // if it is null by then, nothing is sent.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (mBasicRemoconService != null) {
                                    mBasicRemoconService.sendRemocon(roomIdString,
                                            deviceTypeString,
                                            keyString,
                                            false);
                                }
                            } catch (Exception e) {
                                DLog.w(TAG, "buttonClick", e.getMessage());
                            }
                        }
                    });

                    thread.start();
                }
            }
        } catch (Exception e) {
            DLog.w(TAG, "buttonClick", e.getMessage());
        }
    }

    private void goWatchOnSetting() {
        String yosemiteURI = "sym://Settings";

        Intent intent = new Intent();
        intent.setData(Uri.parse(yosemiteURI));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        bWatchonSetTv = true;

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When nothing handles the URI, the display shows its download dialog instead, naming
            // the device. bWatchonSetTv stays set in this case.
            DLog.w(TAG, "goWatchOnSetting", "Yosemite is not installed");
            mSconnectDisplay.showWatchOnDownloadDialog(mItem.getDevice().getName());
        }
    }

    /**
     * Inserts one row that pairs the device's three identifiers, any of which may be null, with
     * the chosen room, type and brand. It does nothing before actionTvController has created the
     * helper, or when no entry is given.
     */
    private void registerTvOnDB(DisplayItem item, WatchonDevice tv) {
        if (mTvDbOpenHelper == null) {
            DLog.w(TAG, "registerTvOnDB", "mTvDbOpenHelper == null");
            return;
        }
        if (tv == null) {
            DLog.w(TAG, "registerTvOnDB", "tv == null");
            return;
        }

        DLog.i(TAG, "registerTvOnDB !!!!!", tv.mDeviceType + "_" + tv.mBrandName);

        mTvDbOpenHelper.open();
        mTvDbOpenHelper.insert(item.getDevice().getDeviceIDs().mUpnpUUID,
                item.getDevice().getDeviceIDs().mP2pMac,
                item.getDevice().getDeviceIDs().mBtMac,
                tv.mRoomID,
                tv.mRoomName,
                tv.mDeviceType,
                tv.mBrandName);
        mTvDbOpenHelper.close();
    }

    /**
     * Replaces the device's row. It deletes by P2P MAC if present, else by UUID, else by Bluetooth
     * MAC, and then inserts a new row as registerTvOnDB does. This delete priority differs from
     * the lookup order in actionTvController, which starts with the UUID. With no identifier at
     * all, nothing is deleted before the insert.
     */
    private void updateTvOnDB(DisplayItem item, WatchonDevice tv) {
        if (mTvDbOpenHelper == null) {
            DLog.w(TAG, "registerTvOnDB", "mTvDbOpenHelper == null");
            return;
        }
        if (tv == null) {
            DLog.w(TAG, "registerTvOnDB", "tv == null");
            return;
        }

        DLog.i(TAG, "registerTvOnDB !!!!!", tv.mDeviceType + "_" + tv.mBrandName);

        mTvDbOpenHelper.open();
        if (item.getDevice().getDeviceIDs().mP2pMac != null) {
            mTvDbOpenHelper.delete("P2PMAC", item.getDevice().getDeviceIDs().mP2pMac);
        } else if (item.getDevice().getDeviceIDs().mUpnpUUID != null) {
            mTvDbOpenHelper.delete("UUID", item.getDevice().getDeviceIDs().mUpnpUUID);
        } else if (item.getDevice().getDeviceIDs().mBtMac != null) {
            mTvDbOpenHelper.delete("BTMAC", item.getDevice().getDeviceIDs().mBtMac);
        }

        mTvDbOpenHelper.insert(item.getDevice().getDeviceIDs().mUpnpUUID,
                item.getDevice().getDeviceIDs().mP2pMac,
                item.getDevice().getDeviceIDs().mBtMac,
                tv.mRoomID,
                tv.mRoomName,
                tv.mDeviceType,
                tv.mBrandName);
        mTvDbOpenHelper.close();
    }

    /**
     * Deletes through the helper's deleteTV with the entry's room ID, room name, type and brand,
     * so the row is matched by the entry and not by the device's identifiers.
     */
    private void deleteTvOnDB(WatchonDevice tv) {
        if (mTvDbOpenHelper == null) {
            DLog.w(TAG, "deleteTvOnDB", "mTvDbOpenHelper == null");
            return;
        }
        if (tv == null) {
            DLog.w(TAG, "deleteTvOnDB", "tv == null");
            return;
        }

        mTvDbOpenHelper.open();
        mTvDbOpenHelper.deleteTV(tv.mRoomID, tv.mRoomName, tv.mDeviceType, tv.mBrandName);
        mTvDbOpenHelper.close();
    }

    /**
     * Lists the rows of mTvAdapter and selects the one picked. bUpdate is true from the settings
     * button, which replaces the device's stored row, and false from the set-up view, which
     * inserts a new row.
     */
    private void showTvList(final boolean bUpdate) {
        new AlertDialog.Builder(mSconnectDisplay)
                .setTitle(R.string.tv_list)
                .setAdapter(
                        mTvAdapter,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String name = mTvAdapter.getItem(which);
                                // The row string is the mTvMap key, so this recovers the
                                // WatchonDevice. The database write and the toast follow even if
                                // the lookup returns null; the helpers then log and skip.
                                mSelectedTv = mTvMap.get(name);
                                if (mSelectedTv != null) {
                                    bIsTvMatched = true;
                                    showTvController(true);
                                }

                                // register TV
                                if (bUpdate) {
                                    updateTvOnDB(mItem, mSelectedTv);
                                } else {
                                    registerTvOnDB(mItem, mSelectedTv);
                                }

                                Toast.makeText(mContext,
                                        mContext.getString(R.string.ps_selected, name),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        })
                .show();
    }

    /**
     * The dialog is created once, but its layout is set on every call. Each keypad child therefore
     * gets the keypad listener again, and that listener routes to buttonClick.
     */
    private void showKeypad() {
        if (keypadDialog == null) {
            keypadDialog = new Dialog(mSconnectDisplay);
            keypadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            keypadDialog.setCanceledOnTouchOutside(true);
        }
        keypadDialog.setContentView(R.layout.keypad);

        GridLayout keypad = (GridLayout) keypadDialog.findViewById(R.id.keypad_layout);
        if (keypad != null) {
            int count = keypad.getChildCount();
            for (int i = 0; i < count; i++) {
                keypad.getChildAt(i).setOnClickListener(mOnKeypadClickListener);
            }
        }

        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, taken from the
        // keypad margin dimensions.
        WindowManager.LayoutParams params = keypadDialog.getWindow().getAttributes();
        params.y = (int) mContext.getResources().getDimension(R.dimen.keypad_top_margin);
        params.x = (int) mContext.getResources().getDimension(R.dimen.keypad_left_margin);
        params.gravity = Gravity.LEFT | Gravity.TOP;

        keypadDialog.getWindow().setAttributes(params);
        keypadDialog.show();
    }

    /**
     * Registers for the six room and device create, update and remove broadcasts. The flag is set
     * before registering, so a repeat call does nothing.
     */
    private void registerWatchonIntent() {
        if (!mRegisterWatchonIntent) {
            mRegisterWatchonIntent = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.ROOM_CREATED");
            filter.addAction("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.ROOM_UPDATED");
            filter.addAction("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.ROOM_REMOVED");
            filter.addAction("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.DEVICE_CREATED");
            filter.addAction("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.DEVICE_UPDATED");
            filter.addAction("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.DEVICE_REMOVED");

            if (mContext != null) {
                mContext.registerReceiver(mWatchonReceiver, filter);
            }
        }
    }

    /**
     * Public, so the display can stop listening on its own. The flag is cleared first, and an
     * exception from unregisterReceiver is logged.
     */
    public void unregisterWatchonIntent() {
        if (mRegisterWatchonIntent) {
            mRegisterWatchonIntent = false;
            if (mContext != null) {
                try {
                    mContext.unregisterReceiver(mWatchonReceiver);
                } catch (Exception e) {
                    DLog.i(TAG, "unregisterWatchonIntent", " mWatchonReceiver has exception" + e.toString());
                }

            }
        }
    }

    // Listener
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Single handler for panel clicks, chosen by view ID. The action bar leaves the panel
        // through the display.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_actionbar_btn_layout:
                    mSconnectDisplay.finishTvControl();
                    break;

                // Action tiles carry their code as their tag. The mirroring bit is read after
                // invokeAction returns, and when it is set and the code is 5, the panel closes.
                case R.id.tv_action_item:
                    mSconnectDisplay.invokeAction(mItem, (Integer) v.getTag());
                    boolean isMirroring = false;
                    if ((mItem.getDevice().getState() & Const.DEVICE_STATE_MIRRORING) > 0) {
                        isMirroring = true;
                    }
                    // 5: mirror screen action
                    if (((Integer) v.getTag()) == 5 && isMirroring) {
                        mSconnectDisplay.finishTvControl();
                    }
                    break;

                case R.id.new_tv_btn:
                    goWatchOnSetting();
                    break;

                case R.id.tv_list_btn:
                    showTvList(false);
                    break;
                // The settings button is visible only in matched mode. It re-picks the TV and
                // replaces the stored row.
                case R.id.tv_setting_btn:
                    showTvList(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onServiceConnected wraps the binder and loads the TV list at once. onServiceDisconnected
     * only clears the reference and leaves mRemoconBound set, so a later unbind still releases the
     * binding.
     */
    private ServiceConnection remoconConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBasicRemoconService = IBasicRemoconService.Stub.asInterface(service);
            DLog.i(TAG, "onServiceConnected !!!!!", "onServiceConnected");
            initTvList();
        }

        public void onServiceDisconnected(ComponentName className) {
            mBasicRemoconService = null;
            DLog.i(TAG, "onServiceDisconnected !!!!!", "onServiceDisconnected");
        }
    };

    // for keypad
    View.OnClickListener mOnKeypadClickListener = new View.OnClickListener() {
        // Keypad children share buttonClick with the controller pad, so a keypad ID sends a key
        // only if it appears in mRemoconMap.
        @Override
        public void onClick(View v) {
            buttonClick(v);
        }
    };

    // Receiver
    private BroadcastReceiver mWatchonReceiver = new BroadcastReceiver() {
        // Reacts to room and device changes and ignores sticky broadcasts replayed at
        // registration. Only removal of the selected room or device, and creation of a TV while a
        // settings round trip is pending, change state; the other actions only log.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !isInitialStickyBroadcast()) {

                String action = intent.getAction();

                DLog.i(TAG, "mWatchonReceiver", intent.toString());

                if (action != null) {
                    // Room creation is only logged.
                    if (action.equals("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.ROOM_CREATED")) {
                        Room added_room = intent.getParcelableExtra("Room");
                        DLog.i(TAG, "mWatchonReceiver", added_room.toString());
                    } else if (action.equals("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.ROOM_UPDATED")) {
                        Room updated_room = intent.getParcelableExtra("Room");
                        DLog.i(TAG, "mWatchonReceiver", updated_room.toString());
                        if (mSelectedTv != null && mSelectedTv.mRoomID.equals(updated_room.getRoomId())) {
                            DLog.i(TAG, "mWatchonReceiver", "selected room is updated !!");
                        }
                    } else if (action.equals("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.ROOM_REMOVED")) {
                        // The removed room arrives as its ID. If it is the selected entry's room,
                        // the match is cleared, its row deleted and the set-up view shown.
                        String deleted_room = intent.getStringExtra("RoomId");
                        DLog.i(TAG, "mWatchonReceiver", deleted_room.toString());
                        if (mSelectedTv != null && mSelectedTv.mRoomID.equals(deleted_room)) {
                            DLog.i(TAG, "mWatchonReceiver", "selected room is deleted !!");
                            bIsTvMatched = false;
                            deleteTvOnDB(mSelectedTv);
                            showTvController(false);
                        }
                    } else if (action.equals("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.DEVICE_CREATED")) {
                        RemoteControlSetting added_device = intent
                                .getParcelableExtra("RemoteControlSetting");
                        DLog.i(TAG, "mWatchonReceiver", added_device.toString());
                        // Only TV devices count, and only after goWatchOnSetting has set
                        // bWatchonSetTv. The service is asked for all rooms again so the new entry
                        // is found together with its room.
                        if ("TV".equals(added_device.getDeviceType().name())) {
                            if (bWatchonSetTv) {
                                List<Room> mRoomList = null;
                                try {
                                    if (mBasicRemoconService != null) {
                                        mRoomList = mBasicRemoconService.getRoomList();
                                        DLog.d(TAG, "DEVICE_CREATED:check new DeviceList",
                                                "mRoomList count : " + mRoomList.size());
                                    }
                                } catch (Exception e) {
                                    DLog.w(TAG, "DEVICE_CREATED", e.getMessage());
                                }
                                // With no rooms to search, the handler returns early.
                                if (mRoomList == null || mRoomList.size() == 0) {
                                    DLog.w(TAG, "DEVICE_CREATED", "mRoomList is null");
                                    return;
                                }

                                Iterator<Room> it = mRoomList.iterator();
                                while (it.hasNext()) {
                                    Room room = it.next();
                                    try {
                                        // look for room_id
                                        String roomid = room.getRoomId();

                                        if (mBasicRemoconService != null) {
                                            List<RemoteControlSetting> mRemoteControlSettingList = mBasicRemoconService
                                                    .getRemoteControlList(roomid);
                                            if (mRemoteControlSettingList != null) {
                                                Iterator<RemoteControlSetting> itd = mRemoteControlSettingList.iterator();
                                                while (itd.hasNext()) {
                                                    RemoteControlSetting d = itd.next();
                                                    // Matches by device type and device ID. Each match
                                                    // replaces mSelectedTv and inserts a row, so with
                                                    // several matches the last one seen stays selected.
                                                    // The view is not refreshed here; the next
                                                    // showTvController or initTvList call shows the
                                                    // controller.
                                                    if (d.getDeviceType().equals(added_device.getDeviceType())
                                                            && d.getDeviceId() == added_device.getDeviceId()) {

                                                        DLog.w(TAG, "DEVICE_CREATED",
                                                                "mRoomList found");
                                                        WatchonDevice device = new WatchonDevice(room, d);

                                                        mSelectedTv = device;
                                                        bIsTvMatched = true;

                                                        registerTvOnDB(mItem, mSelectedTv);
                                                    }
                                                }
                                            } else {
                                                DLog.w(TAG, "DEVICE_CREATED", "mRoomList No found");
                                            }
                                        }
                                    } catch (Exception e) {
                                        DLog.w(TAG, "DEVICE_CREATED", e.getMessage());
                                    }
                                }
                            }
                        }
                    } else if (action.equals("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.DEVICE_UPDATED")) {
                        RemoteControlSetting updated_device = intent
                                .getParcelableExtra("RemoteControlSetting");
                        DLog.i(TAG, "mWatchonReceiver", updated_device.toString());
                        // Only logged; a type match on the selected entry changes nothing.
                        if (mSelectedTv != null &&
                                mSelectedTv.mDeviceType.equals(updated_device.getDeviceType().name())) {
                            DLog.i(TAG, "mWatchonReceiver", "selected device is updated !!");
                        }
                    } else if (action.equals("com.sec.msc.android.yosemite.infrastructure.common.broadcasting.room.DEVICE_REMOVED")) {
                        // The removed device arrives as a type name and a room ID. Both must equal
                        // the selected entry's values for the match to be cleared, its row deleted
                        // and the set-up view shown.
                        String device = intent.getStringExtra("DeviceType");
                        String roomid = intent.getStringExtra("RoomId");
                        DLog.i(TAG, "mWatchonReceiver", device.toString() + " : " + roomid.toString());
                        if (mSelectedTv != null && mSelectedTv.mRoomID != null
                                && mSelectedTv.mRoomID.equals(roomid)
                                && mSelectedTv.mDeviceType.equals(device)) {
                            DLog.i(TAG, "mWatchonReceiver", "selected device is deleted !!");
                            bIsTvMatched = false;
                            deleteTvOnDB(mSelectedTv);
                            showTvController(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * When no service is connected, requests a binding whose connection will run initTvList. When
     * the service is already connected, reloads the list directly.
     */
    public void bindWatchOn() {
        // Watch On TV Feature
        DLog.v(TAG, "bindWatchOn", "mBasicRemoconService: " + mBasicRemoconService);
        if (mBasicRemoconService == null) {
            mRemoconBound = mContext.bindService(new Intent(IBasicRemoconService.class.getName()),
                    remoconConnection, Context.BIND_AUTO_CREATE);
        } else {
            initTvList();
        }
    }

    /**
     * Releases only the service binding and leaves the selection and the receiver in place, unlike
     * finishTvControl. The same two-flag guard and exception logging apply.
     */
    public void unbindWatchOn() {
        // Watch On TV Feature
        DLog.v(TAG, "unbindWatchOn", "mBasicRemoconService: " + mBasicRemoconService);
        if (mBasicRemoconService != null || mRemoconBound) {
            try {
                mContext.unbindService(remoconConnection);
            } catch (Exception e) {
                DLog.i(TAG, "unbindWatchOn", " mBasicRemoconService has exception" + e.toString());
            }
            mBasicRemoconService = null;
            mRemoconBound = false;
        }
    }

}
