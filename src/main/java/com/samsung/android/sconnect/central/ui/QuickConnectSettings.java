/*
 * Shows a settings screen with a visibility row and a privacy row, each backed by a boolean flag
 * that is read from and written to the system settings database. Click listeners built with this
 * activity are attached to the rows; showVisibilityDialog and showPrivacyDialog open list dialogs
 * whose chosen index is saved, announced by two broadcasts and shown back in the row text. Both
 * flags are reread and the texts redrawn in onCreate and on every onResume. On tablets the window
 * is sized as a top-centred panel and closes with a reason extra on back or an outside touch.
 * onCreate registers a QuickConnect listener and a local receiver, and onDestroy releases both.
 */
package com.samsung.android.sconnect.central.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.quickconnect.QuickConnectManager;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.periph.PeriphServiceUtil;

import java.util.ArrayList;

/**
 * The Activity class used for QuickConnect Settings.<br>
 * This Activity selects Visibility settings and Privacy settings.<br><br>
 * 
 * QuickConnect Settings has two visibility values.<br><br>
 * - Always: Visible all the time<br>
 * - When QuickConnect enabled: Visible only when QuickConnect is enabled<br><br>
 * 
 * QuickConnect Settings has two privacy values.<br><br>
 * - All devices: Visible to all devices.<br>
 * - Contacts only: Only visible to devices in the contacts list
 */
public class QuickConnectSettings extends Activity {
    private static final String TAG = "QuickConnectSettings";
    private Context mContext = null;
    private Resources mResources = null;
    private QuickConnectManager mQcManager = null;
    /**
     * Created and registered in onCreate; unregistered and set to null in onDestroy, together with
     * the manager.
     */
    private QuickConnectManager.QuickConnectListener mQuickConnectListener = null;
    private LinearLayout visibilityLayout = null;
    private TextView mVisibilityTextView = null;
    private LinearLayout privacyLayout = null;
    private TextView mPrivacyTextView = null;
    /**
     * Singleton fetched in onCreate; supplies the delta dimension ids and overlay string ids used
     * to build the layout and the action bar title.
     */
    GUIUtil mGUIUtil = null;
    /**
     * Set only on tablets, from the IS_FULL_HEIGHT intent extra, which defaults to false. It
     * decides whether the window height is the display height minus the top margin or the fixed
     * half height.
     */
    private boolean isFullHeight = false;
    /**
     * Filled by updateDisplaySize. mDisplayHeight is also the divisor that turns the top margin
     * into a verticalMargin fraction.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;


    /**
     * 判断设备几寸
     */
    private static double getScreenInches(final Context context) {
        // Returns the screen diagonal in inches from pixel counts and dpi. For example, 1080x1920
        // pixels at 480 dpi on both axes gives x = 2.25 and y = 4.0, so sqrt(5.0625 + 16) ≈ 4.59.
        // The int divided by the float dpi is a float division.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        float x = dm.widthPixels / dm.xdpi;
        float y = dm.heightPixels / dm.ydpi;
        double screenInches = Math.sqrt(x * x + y * y);
        return screenInches;
    }


    /**
     * The selection is the list position in the privacy dialog. Position 0 is all devices and
     * position 1 is contacts only, matching the order of entries in showPrivacyDialog.
     */
    protected class PrivacySelectListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int selection) {
            savePrivacy(selection);
        }
    }


    /**
     * The selection is the list position in the visibility dialog. Position 0 is always visible
     * and position 1 is only while QuickConnect is enabled.
     */
    protected class VisibilitySelectListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int selection) {
            saveVisibility(selection);
        }
    }


    /**
     * When this activity recreated like changing orientation from portrait to landscape, Display size has to be updated.
     */
    private void updateDisplaySize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the current display metrics. It runs before the window is sized in onCreate and
        // onConfigurationChanged, so the height reflects the current orientation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        QuickConnectLogger.logDebug(TAG, "setDisplaySize", mDisplayWidth + " x "
                + mDisplayHeight);
    }


    /**
     * 保存可见性的状态
     */
    void saveVisibility(final int selection) {
        // Only index 0 sets the flag. Any other index, including 1, clears it.
        mIsVisibleAlways = (selection == 0);
        // update setting in system DB
        SconnectUtils.saveSettingToDb(this.getContentResolver(),
                SconnectUtils.KEY_ALLOW_CONNECT,
                mIsVisibleAlways ? SconnectUtils.CONTACT_ONLY_DEFAULT
                        : SconnectUtils.ALLOW_CONNECT_DEFAULT);
        // Neither broadcast carries extras, so the new value exists only in the settings database.
        sendBroadcast(new Intent("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        sendBroadcast(new Intent("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        // Besides the text, this also enables or disables the privacy row.
        updateVisibilityText();

    }


    /**
     * True when the touch lies more than the window touch slop outside the view's own bounds. For
     * example, with a slop of 16 and a width of 800, x = -20 is out, x = -10 is in, and x = 817 is
     * out.
     */
    private boolean isOutOfBound(final View v, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final ViewConfiguration vc = ViewConfiguration.get(mContext);
        final int slop = vc.getScaledWindowTouchSlop();
        return (x < -slop) || (y < -slop) || (x > (v.getWidth() + slop))
                || (y > (v.getHeight() + slop));
    }

    /**
     * Defaults to true until loadSettings overwrites it in onCreate.
     */
    boolean mIsVisibleAlways = true;
    /**
     * Shared by both dialogs, so opening either one is refused while the other is still showing.
     */
    Dialog mDialog = null;

    /**
     * 产生可见性列表
     */
    void showVisibilityDialog() {
        // The list is rebuilt on every call, even when the call then returns early. The order of
        // entries fixes the index that saveVisibility receives.
        mVisibilityOptions = new ArrayList<Integer>();
        mVisibilityOptions.add(R.string.always_visible);
        mVisibilityOptions.add(R.string.only_when_quick_connect_enabled);

        mVisibilityAdapter = new VisibilityListAdapter(this, getApplicationContext(), mVisibilityOptions);

        // Prevents stacking a second dialog, for example from a quick double tap.
        if (mDialog != null && mDialog.isShowing()) {
            QuickConnectLogger.logWarn(TAG, "showVisibilityDialog", "mDialog is already showing");
            return;
        }
        // The negative button has a null listener, so Cancel just dismisses the dialog and nothing
        // is saved.
        mDialog =
                new AlertDialog.Builder(this).setTitle(R.string.device_visibility)
                        .setAdapter(mVisibilityAdapter,
                                new VisibilitySelectListener() {
                                })
                        .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Defaults to true until loadSettings overwrites it.
     */
    boolean mIsVisibleToContactsOnly = true;
    /**
     * Raw lists of string resource ids, each handed to its matching list adapter when a dialog is
     * built.
     */
    ArrayList mVisibilityOptions = null;
    ArrayAdapter mVisibilityAdapter = null;
    ArrayList mPrivacyOptions = null;
    ArrayAdapter mPrivacyAdapter = null;


    /**
     * 保存隐私位置
     */
    void savePrivacy(final int selection) {
        // Only index 1 sets the flag. Index 0 clears it, and the result is stored under
        // KEY_CONTACT_ONLY.
        mIsVisibleToContactsOnly = (selection == 1);
        // update setting in system DB
        SconnectUtils.saveSettingToDb(this.getContentResolver(),
                SconnectUtils.KEY_CONTACT_ONLY,
                mIsVisibleToContactsOnly ? SconnectUtils.CONTACT_ONLY_DEFAULT
                        : SconnectUtils.ALLOW_CONNECT_DEFAULT);
        // Sends the same pair of broadcasts as saveVisibility.
        sendBroadcast(new Intent("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        sendBroadcast(new Intent("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        updatePrivacyText();
    }


    /**
     * 产生隐私列表
     */
    void showPrivacyDialog() {
        // Index 0 is all devices and index 1 is contacts only, which is the mapping that
        // savePrivacy tests.
        mPrivacyOptions = new ArrayList<Integer>();
        mPrivacyOptions.add(R.string.visible_to_all_devices);
        mPrivacyOptions.add(R.string.visible_to_contacts_only);
        mPrivacyAdapter = new PrivacyListAdapter(this, getApplicationContext(), mPrivacyOptions);
        // Uses the same shared-dialog guard as showVisibilityDialog.
        if (mDialog != null && mDialog.isShowing()) {
            QuickConnectLogger.logWarn(TAG, "showPrivacyDialog", "mDialog is already showing");
            return;
        }
        mDialog =
                new AlertDialog.Builder(this).setTitle(R.string.privacy)
                        .setAdapter(mPrivacyAdapter,
                                new PrivacySelectListener() {
                                })
                        .setNegativeButton(R.string.cancel, null).show();
    }


    /**
     * This function updates the visibility text of QuickConnect Settings. <br> If
     * mIsVisibleAlways == true, updates the text with "Always". Otherwise, updates text with "While QuickConnect enabled"<br>
     * If mIsVisibleAlways == true, Enable the Privacy button also. Otherwise disables it.
     */
    final void updateVisibilityText() {

        if (mIsVisibleAlways) {
            // QuickConnect visible all the time
            mVisibilityTextView.setText(R.string.always_visible);
            // The privacy row is enabled only when the device is always visible. A disabled view
            // does not fire its click listener, so the privacy dialog cannot be opened otherwise.
            privacyLayout.setEnabled(true);
        } else {
            // QuickConnect visible only while QuickConnect is enabled
            mVisibilityTextView.setText(R.string.only_when_quick_connect_enabled);
            privacyLayout.setEnabled(false);
        }
    }


    /**
     * This function updates the privacy text of QuickConnect Settings. <br> If mIsVisibleToContactsOnly == true, updates the
     * text with "Contacts only". Otherwise, updates text with "All devices"
     */
    final void updatePrivacyText() {
        // Changes only the text. The privacy row's enabled state is controlled by
        // updateVisibilityText.
        if (mIsVisibleToContactsOnly) {
            // QuickConnect visible to Contacts only
            mPrivacyTextView.setText(R.string.visible_to_contacts_only);
        } else {
            // QuickConnect visible to all
            mPrivacyTextView.setText(R.string.visible_to_all_devices);
        }
    }


    /**
     * Register intent filters with action strings to receive broadcasts.
     */
    private void registerHomeReceiver() {
        IntentFilter homeScreenFilter = new IntentFilter();
        // A local broadcast, so only senders that go through LocalBroadcastManager in this process
        // reach the receiver.
        homeScreenFilter.addAction("com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED");

        LocalBroadcastManager.getInstance(mContext).registerReceiver(mHomeScreenReceiver,
                homeScreenFilter);

    }


    /**
     * Unregister intent filter.
     */
    private void unregisterHomeReceiver() {
        // The receiver field is final and set when the object is built, so this check passes once
        // construction is complete.
        if (mHomeScreenReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mHomeScreenReceiver);
        }
    }

    /**
     * This broadcast receiver is registered to listen to the home screen resumed event.
     */
    private final BroadcastReceiver mHomeScreenReceiver = new QuickConnectHomeReceiver(this);


    /**
     * This function gets the settings from system DB and sets the variables with corresponding values
     */
    private void loadSettings() {
        // In System DB
        QuickConnectLogger.logDebug(TAG, "getSettingFromSystemDb", "--");
        // Both flags come from the settings database through SconnectUtils. The method runs in
        // onCreate and in onResume.
        mIsVisibleAlways =
                SconnectUtils.isSettingEnabled(this.getContentResolver(),
                        SconnectUtils.KEY_ALLOW_CONNECT);
        mIsVisibleToContactsOnly =
                SconnectUtils.isSettingEnabled(this.getContentResolver(),
                        SconnectUtils.KEY_CONTACT_ONLY);

    }


    @Override
    public void onBackPressed() {
        // On tablets, the activity finishes with RESULT_OK and Reason NORMAL_CLOSE so the caller
        // can tell this close apart from a touch outside. Phones use the default back behaviour.
        if (FeatureUtil.isTablet() == true) {
            Intent intent = new Intent();
            intent.putExtra("Reason", "NORMAL_CLOSE");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
        // The fade-out transition is applied on both paths.
        overridePendingTransition(0, R.anim.fade_out_animator);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        QuickConnectLogger.logNotice(TAG, "onConfigurationChanged", "[orientation]" + newConfig.orientation + " [keyboard]"
                + newConfig.keyboard);
        // Repeats the tablet geometry from onCreate after the display size changes. For example,
        // with a top margin of 100 px and a display height of 2000 px, verticalMargin is 0.05, and
        // the full height is 1900 px.
        if (FeatureUtil.isTablet() == true) {
            updateDisplaySize();
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) mResources.getDimension(R.dimen.activity_width);
            if (isFullHeight == true) {
                params.height = mDisplayHeight
                        - (int) mResources.getDimension(R.dimen.activity_top_margin);
            } else {
                params.height = (int) mResources.getDimension(R.dimen.activity_half_height);
            }
            params.verticalMargin =
                    (mResources.getDimension(R.dimen.activity_top_margin) / mDisplayHeight);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(params);
        }
        super.onConfigurationChanged(newConfig);
    }


    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mResources = mContext.getResources();
        mGUIUtil = GUIUtil.getInstance(mContext);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // set private window flag
        GUIUtil.setPrivateWindowFlag(getWindow());
        getActionBar().setDisplayShowHomeEnabled(false);

        setContentView(R.layout.settings_layout);
        if (FeatureUtil.isTablet() == true) {
            // The fade-in on tablets pairs with the fade-out used when this screen closes.
            overridePendingTransition(R.anim.fade_in_animator, 0);
        }
        // A failure while sizing the window is only logged; the layout set above is still shown
        // with the default window attributes.
        try {
            // The diagonal is computed only for the log line.
            double deviceInches = getScreenInches(mContext);
            QuickConnectLogger.logVerbose(TAG, "onCreate", "device inch: " + deviceInches);
            if (FeatureUtil.isTablet() == true) {
                Intent intent = getIntent();
                if (intent != null) {
                    // If the extra is absent, the default of false selects the half-height window.
                    isFullHeight = intent.getBooleanExtra("IS_FULL_HEIGHT", false);
                }
                updateDisplaySize();
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = (int) mResources.getDimension(R.dimen.activity_width);
                if (isFullHeight == true) {
                    params.height = mDisplayHeight
                            - (int) mResources.getDimension(R.dimen.activity_top_margin);
                } else {
                    params.height = (int) mResources.getDimension(R.dimen.activity_half_height);
                }
                params.verticalMargin =
                        (mResources.getDimension(R.dimen.activity_top_margin) / mDisplayHeight);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "onCreate", "Exception Title : " + e);
        }
        ((TextView) findViewById(R.id.settings_description_textview))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(
                                mGUIUtil.getDeltaDimenId(R.dimen.winset_description_text_size)));

        ((TextView) findViewById(R.id.settings_description_textview))
                .setText(mGUIUtil.getOverlayStringId(R.string.settings_description));

        visibilityLayout = (LinearLayout) findViewById(R.id.setting_visibility_layout);
        // Both rows get their minimum height from the delta dimension id, so they stay the same
        // height.
        visibilityLayout
                .setMinimumHeight((int) getResources().getDimension(
                        mGUIUtil.getDeltaDimenId(R.dimen.winset_list_two_lines_height)));
        mVisibilityTextView =
                (TextView) visibilityLayout.findViewById(R.id.setting_visibility_textView);
        privacyLayout = (LinearLayout) findViewById(R.id.setting_privacy_layout);
        privacyLayout
                .setMinimumHeight((int) getResources().getDimension(
                        mGUIUtil.getDeltaDimenId(R.dimen.winset_list_two_lines_height)));
        mPrivacyTextView = (TextView) privacyLayout.findViewById(R.id.setting_privacy_textView);

        // The listener is constructed with this activity.
        visibilityLayout.setOnClickListener(new QuickConnectSettingsClickListener(this));

        // Click listener for the Privacy setting
        privacyLayout.setOnClickListener(new QuickConnectSettingsSecondClickListener(this));

        getActionBar().setTitle(mGUIUtil.getOverlayStringId(R.string.settings_set_device_visibility));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The flags must be loaded before the texts are drawn. updateVisibilityText also needs
        // privacyLayout, which is assigned above.
        loadSettings();
        updateVisibilityText();
        updatePrivacyText();

        // The manager is looked up by the service name "quickconnect" and cast.
        mQcManager = (QuickConnectManager) getSystemService("quickconnect");

        // Register a QuickConnect listener for the lifetime of this activity
        mQuickConnectListener = new QuickConnectItemListener(this);
        // The listener stays registered until onDestroy.
        mQcManager.registerListener(mQuickConnectListener);

        // Register intent filters
        IntentFilter homeScreenFilter = new IntentFilter();
        homeScreenFilter.addAction("com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED");
        // Registers the same filter as registerHomeReceiver; the matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mHomeScreenReceiver, homeScreenFilter);

    }


    @Override
    protected void onDestroy() {
        // unregister receivers
        super.onDestroy();
        // log the chosen visibility and privacy settings
        if (mIsVisibleAlways) {
            // The privacy choice is logged only when the device is always visible. Otherwise
            // Enabled_All is logged whatever the privacy flag holds.
            if (mIsVisibleToContactsOnly) {
                FeatureSurveyLog.insertLog(mContext, "VISB", "Always_Contact");
            } else {
                FeatureSurveyLog.insertLog(mContext, "VISB", "Always_All");
            }
        } else {
            FeatureSurveyLog.insertLog(mContext, "VISB", "Enabled_All");
        }

        if (mHomeScreenReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mHomeScreenReceiver);
        }

        // The manager is unregistered, terminated and set to null, so this block runs at most
        // once.
        if (mQcManager != null) {
            mQcManager.unregisterListener(mQuickConnectListener);
            mQcManager.terminate();
            mQcManager = null;
            mQuickConnectListener = null;
        }


        // 判断Periph服务是否启用
        if (PeriphServiceUtil.isEnabled(this)) {
            // The peripheral service is started again with a true argument, but only when
            // PeriphServiceUtil reports it as enabled.
            PeriphServiceUtil.startService(this, true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow behaves like back. The method returns true for every item, including ones
        // it does not handle.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are reloaded from the system database on every resume. The visibility and
        // privacy texts and the privacy row's enabled state are refreshed here.
        loadSettings();
        updateVisibilityText();
        updatePrivacyText();
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Phones skip the outside-touch handling entirely.
        if (FeatureUtil.isTablet() == false) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Applies the same slop test as isOutOfBound, against the bounds of the window's decor
            // view.
            View v = getWindow().getDecorView();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final ViewConfiguration vc = ViewConfiguration.get(mContext);
            final int slop = vc.getScaledWindowTouchSlop();
            boolean out =
                    (x < -slop) || (y < -slop) || (x > (v.getWidth() + slop))
                            || (y > (v.getHeight() + slop));
            QuickConnectLogger.logDebug(TAG, "onTouchEvent", "ACTION_DOWN: " + out);
            // Finishes with Reason TOUCH_OUT_OF_BOUNDS and the fade-out, and consumes the event.
            if (out == true) {
                Intent intent = new Intent();
                intent.putExtra("Reason", "TOUCH_OUT_OF_BOUNDS");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.fade_out_animator);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
