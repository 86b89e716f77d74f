/*
 * Shows a dimmed dialog, anchored at the bottom of the screen, for a request to another device.
 * The dialog shows the device's name, its contact photo or type icon, a label built from the item
 * count, and thumbnails of the items from the launching intent. onCreate reads the intent and
 * requires a RequestDeviceInfo extra. It then builds the view through setupLayout, registers two
 * receivers, takes a timed partial wake lock, and queues handler messages at 2 s, 50 s and 200 s.
 * dismissWithResponse reads deviceInfo.flags and the connectionType bits to decide whether to send
 * a cancel and whether to show the connecting text. It runs on back and again in onDestroy, unless
 * closeWithoutAction was called first. onDestroy undoes what onCreate set up.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.MimeTypeResolver;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.common.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class WaitingDialog extends Activity
{
    private static final String TAG = "WaitingDialog";
    Context appContext;
    private Resources resources;
    private GUIUtil deviceIconHelper;
    /**
     * Copied from the "KEY" extra and sent back in the cancel intent for every command except 105.
     */
    String requestKey;
    /**
     * Value of the "CMD" extra. It chooses the branch in setupLayout, and 105 also changes how
     * back and cancel behave.
     */
    int command;
    private int itemCount;
    private int contentType;
    /**
     * Parcelable URIs from the stream extra. onCreate replaces null with an empty list, so size()
     * and iteration never see null.
     */
    private ArrayList thumbnailUris;
    private int thumbnailSize = 0;
    private int thumbnailMargin = 0;
    RequestDeviceInfo deviceInfo = null;
    /**
     * Guards registration so the receivers are added at most once and are unregistered only if
     * they were added.
     */
    private boolean receiversRegistered = false;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Set by dismissWithResponse. setupLayout reads it to keep the buttons hidden after the view
     * is rebuilt on a configuration change.
     */
    private boolean dismissed = false;
    private boolean showConnecting = false;
    /**
     * Becomes true only in dismissWithResponse, when flags are 0 or 2. It decides whether a cancel
     * is sent and whether onDestroy calls stopPopupScan.
     */
    boolean responded = false;
    /**
     * Set through closeWithoutAction, so onDestroy skips its own call to dismissWithResponse.
     */
    private boolean closedWithoutAction = false;

    /**
     * Receives the in-process asking and printer events through LocalBroadcastManager and holds a
     * reference to this activity.
     */
    private final BroadcastReceiver askingReceiver = new EventReceiver(this);

    private int screenWidth;

    private int screenHeight;

    /**
     * Registered with the activity context for system-wide screen-off and Wi-Fi P2P broadcasts, so
     * it must be unregistered with the same context.
     */
    private final BroadcastReceiver screenReceiver = new ConnectionReceiver(this);

    private static final int DISMISS_DELAY_MS = 2000;

    /**
     * Used both as the delay of message 2001 and as the base of the wake lock timeout. 50000 +
     * 1000 gives a 51 s lock.
     */
    private static final int RESPONSE_TIMEOUT_MS = 50000;

    /**
     * Multiplies RESPONSE_TIMEOUT_MS for message 2002: 50000 × 4 = 200000 ms.
     */
    private static final int DEFAULT_LEVEL = 4;

    private static final int MSG_DISMISS_ON_CREATE = 2000;

    private static final int MSG_SECOND_TIMEOUT = 2001;

    private static final int MSG_THIRD_TIMEOUT = 2002;

    /**
     * All three queued messages are handled by ResponseCheckCallback, which is given this
     * activity.
     */
    Handler handler = new Handler(new ResponseCheckCallback(this));

    @Override
    public void onBackPressed()
    {

        // Command 105 finishes at once without a cancel here. onDestroy then still runs
        // dismissWithResponse, unless closeWithoutAction was called.
        if (this.command == 105)
        {
            finish();
        }
        else
        {
            this.dismissWithResponse();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        QuickConnectLogger.logVerbose(TAG, "onConfigurationChanged", "newConfing.orientation: " + newConfig.orientation);
        // Rebuilds the whole view for the new configuration. screenWidth already holds the
        // portrait width, so the value measured in onCreate is reused.
        this.setupLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        QuickConnectLogger.logVerbose(TAG, "onCreate", "");
        super.onCreate(savedInstanceState);
        final Intent curIntent = this.getIntent();
        if (curIntent != null)
        {
            final Bundle extras = curIntent.getExtras();
            if (extras != null)
            {
                this.deviceInfo = extras.getParcelable("DEVICE_INFO");
                // The URIs come from the standard share stream extra. They may be absent, as for
                // the single-icon cases.
                this.thumbnailUris = extras.getParcelableArrayList("android.intent.extra.STREAM");
                if (this.thumbnailUris == null)
                {
                    this.thumbnailUris = new ArrayList();
                }
                // A missing device info ends the activity: every view setup and dismiss path reads
                // deviceInfo fields.
                if (this.deviceInfo != null)
                {
                    this.appContext = this.getApplicationContext();
                    // resources and deviceIconHelper must be set before setupLayout, which reads
                    // both.
                    this.resources = this.appContext.getResources();

                    this.thumbnailSize = this.resources.getDimensionPixelSize(R.dimen.thumbnail_item_size);
                    this.thumbnailMargin = this.resources.getDimensionPixelSize(R.dimen.thumbnail_item_marginStart);

                    this.deviceIconHelper = GUIUtil.getInstance(this.appContext);

                    this.requestKey = curIntent.getStringExtra("KEY");
                    this.command = curIntent.getIntExtra("CMD", 0);
                    this.itemCount = curIntent.getIntExtra("COUNT", 0);
                    this.contentType = curIntent.getIntExtra("CONTENTTYPE", 0);

                    final DisplayMetrics dm = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    final Configuration configuration = this.resources.getConfiguration();
                    QuickConnectLogger.logVerbose(TAG, "getScreenSize",
                            "orientation: " + configuration.orientation);

                    // In landscape the two sides are swapped, so screenWidth always holds the
                    // short side. For example, 1920×1080 in landscape gives screenWidth 1080, the
                    // same as in portrait.
                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        this.screenWidth = dm.widthPixels;
                        this.screenHeight = dm.heightPixels;
                    }
                    else
                    {
                        this.screenWidth = dm.heightPixels;
                        this.screenHeight = dm.widthPixels;
                    }
                    QuickConnectLogger.logVerbose(TAG, "getScreenSize",
                            this.screenWidth + " x " + this.screenHeight);

                    // The layout is built before the receivers and timeouts are armed. From then
                    // on, dismissWithResponse finds button_layout when it looks it up.
                    this.setupLayout();

                    if (this.receiversRegistered == false)
                    {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.samsung.android.sconnect.central.EVENT_ASKING_ACKED");
                        filter.addAction("com.samsung.android.sconnect.central.EVENT_ASKING_ERROR");
                        filter.addAction("com.samsung.android.sconnect.central.EVENT_PLUGIN_PRINTER_CONNECTED");
                        LocalBroadcastManager.getInstance(this).registerReceiver(this.askingReceiver, filter);

                        filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
                        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
                        this.registerReceiver(this.screenReceiver, filter);
                        this.receiversRegistered = true;
                    }

                    // PowerManager comes from the "power" system service. A partial lock keeps the
                    // CPU running while the screen may be off.
                    this.wakeLock = ((PowerManager)getSystemService("power"))
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                    "QuickConnect_WaitingDialog");
                    if ((this.wakeLock != null) && (this.wakeLock.isHeld() == false))
                    {
                        QuickConnectLogger.logDebug(TAG, "setWakeLock",
                                "Screen locked: awake from sleep mode");
                        // The timeout lets the lock release itself after 51 s even if onDestroy
                        // never reaches releaseWakeLock.
                        this.wakeLock.acquire(RESPONSE_TIMEOUT_MS + 1000L);
                    }

                    // These flags wake the screen and show the dialog over the keyguard. onDestroy
                    // clears the same three flags.
                    this.getWindow()
                            .addFlags(
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                    if (this.handler != null)
                    {
                        // Messages 2000, 2001 and 2002 fire 2 s, 50 s and 200 s after creation.
                        // onDestroy removes any that are still pending.
                        this.handler.sendEmptyMessageDelayed(MSG_DISMISS_ON_CREATE, DISMISS_DELAY_MS);
                        this.handler.sendEmptyMessageDelayed(MSG_SECOND_TIMEOUT, RESPONSE_TIMEOUT_MS);
                        this.handler.sendEmptyMessageDelayed(MSG_THIRD_TIMEOUT,
                                RESPONSE_TIMEOUT_MS * DEFAULT_LEVEL);
                    }
                    return;
                }

                QuickConnectLogger.logErrorMessage(TAG, "onCreate",
                        "ERROR - NOT enough RequestDeviceInfo. call finish()");
                finish();
                return;
            }

            QuickConnectLogger.logErrorMessage(TAG, "onCreate", "ERROR - NULL Bundle. call finish()");
            finish();
            return;
        }

        QuickConnectLogger.logErrorMessage(TAG, "onCreate", "ERROR - NULL Intent. call finish()");
        finish();
    }

    @Override
    protected void onDestroy()
    {
        QuickConnectLogger.logNotice(TAG, "onDestroy", "");

        if (this.handler != null)
        {
            // A null token removes every pending message and callback, so no timeout can reach the
            // callback after the activity is gone.
            this.handler.removeCallbacksAndMessages(null);
        }

        if (SconnectManager.peekInstance() != null)
        {
            if (SconnectManager.peekInstance().getServiceManager() != null)
            {
                // stopPopupScan is called here only while no response has been recorded. A true value set
                // in dismissWithResponse skips it.
                if (!this.responded)
                    SconnectManager.peekInstance().getServiceManager().stopPopupScan();
            }
        }

        if (SconnectManager.peekInstance() != null)
        {
            if (SconnectManager.peekInstance().getServiceManager() != null)
            {
                if (!this.responded)
                    SconnectManager.peekInstance().getServiceManager().stopPopupScan();
            }
        }

        // Nothing was shown when onCreate finished early without device info
        if ((this.deviceInfo != null) && !this.closedWithoutAction)
        {
            // This path also hides the buttons and may send a cancel, so leaving the dialog by any
            // route reports the same way as pressing back.
            this.dismissWithResponse();
        }

        // The lock may already have timed out after 51 s, so it is released only if it is still
        // held.
        if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
        {
            QuickConnectLogger.logDebug(TAG, "releaseWakeLock", "");
            this.wakeLock.release();
            this.wakeLock = null;
        }

        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // The two receivers are unregistered through the same managers that registered them: local
        // for askingReceiver, context for screenReceiver.
        if (this.receiversRegistered)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.askingReceiver);
            this.unregisterReceiver(this.screenReceiver);
            this.receiversRegistered = false;
        }

        // Resets the running marker that setupLayout sets to 1 for commands 0, 2 and 3.
        SconnectUtils.setScRunning(this.appContext, 0);
        // Clears the printer-connecting state set for command 105 or by dismissWithResponse.
        SconnectManager.getInstance(this.appContext).getCentralManager()
                .setConnectingPrinter(false);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // Reapplies the button background on each resume, so a change to the button-background
        // setting shows up on return.
        this.updateButtonBackground();
        super.onResume();
    }

    private void readIntentExtras(Intent intent)
    {
        // Reads the same four extras as onCreate, with 0 as the default for each number.
        this.requestKey = intent.getStringExtra("KEY");
        this.command = intent.getIntExtra("CMD", 0);
        this.itemCount = intent.getIntExtra("COUNT", 0);
        this.contentType = intent.getIntExtra("CONTENTTYPE", 0);
    }

    private void setupLayout()
    {

        final WindowManager.LayoutParams lp =this.getWindow().getAttributes();

        // Tablets use a fixed width from resources. Phones take screenWidth minus two side
        // margins: 1080 − 2 × 24 = 1032 px.
        if (FeatureUtil.isTablet() == true)
        {

            lp.width = this.resources
                    .getDimensionPixelSize(R.dimen.request_dialog_width);

        }
        else
        {
            lp.width = this.screenWidth
                    - (2 * this.resources.getDimensionPixelSize(R.dimen.request_dialog_side_margin));
        }
        // The dimAmount only takes effect with FLAG_DIM_BEHIND, which is added right after the
        // attributes are set.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.dimAmount = 0.3F;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // setContentView replaces the previous tree, so the thumbnails and texts below are filled
        // in again on each call, including on configuration changes.
        this.setContentView(R.layout.waiting);
        this.overridePendingTransition(R.anim.main_start_animator, 0);

        final ImageView imageView = (ImageView)this.findViewById(R.id.device_image);
        final ImageView bgView = (ImageView)this.findViewById(R.id.device_image_background);
        final TextView title = (TextView)this.findViewById(R.id.device_name);
        final TextView body = (TextView)this.findViewById(R.id.waiting_textview);
        final TextView contentText = (TextView)this.findViewById(R.id.contents_text);

        // getDimension returns pixels, so the size is applied in px to avoid scaling it a second
        // time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(
                this.deviceIconHelper.getDeltaDimenId(R.dimen.request_dialog_title_text_size)));
        body.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(
                this.deviceIconHelper.getDeltaDimenId(R.dimen.request_dialog_body_text_size)));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(
                this.deviceIconHelper.getDeltaDimenId(R.dimen.request_dialog_body_text_size)));

        // A contact photo found by device address replaces the type icon. In that case only the
        // background view gets an image.
        final Bitmap contactIcon = GUIUtil.loadContactPhoto(this.appContext, this.deviceInfo.address);
        if (contactIcon != null)
        {
            bgView.setImageBitmap(GUIUtil.createCircleMaskedBitmap(this.appContext,
                    R.dimen.request_dialog_icon_size, contactIcon));
        }
        else
        {
            // Unknown device types fall back to the last icon
            final int deviceType = this.deviceInfo.deviceType;
            // Clamps the type to 1..23 before the zero-based lookup. For example, type 5 reads
            // index 4, while 0 or 30 become 23 and read index 22.
            final int typeVal = deviceType <= 0 || deviceType > 23
                    ? 23
                    : deviceType;

            imageView.setImageResource(GUIUtil.myDeviceIconsDefault[typeVal - 1]);
            imageView.setColorFilter(this.resources.getColor(R.color.background_color_1));
            bgView.setImageResource(R.drawable.nearby_device_icon_bg_blue);
            bgView.setColorFilter(this.resources.getColor(R.color.background_color_2));
        }

        title.setText(this.deviceInfo.name);

        // A device with bit 0x10 set and bit 0x8 clear gets flags 3. dismissWithResponse then
        // neither sets responded nor shows the connecting text.
        if ((this.deviceInfo.connectionType & 0x8) == 0 &&
                (this.deviceInfo.connectionType & 0x10) > 0)
        {
            this.deviceInfo.flags = 3;
        }

        switch (this.command)
        {
            case 0:
            case 2:
            case 3:

                // Commands 0, 2 and 3 show the count label. The thumbnail row is used only when
                // every URI is an image or a video.
                contentText.setText(this.getShareCountText());

                if (this.isDummyImage()) {
                    this.addSingleThumbnail();
                } else {
                    this.setThumbnailView();
                }

                // Sets the running marker that onDestroy resets to 0.
                SconnectUtils.setScRunning(this.appContext, 1);
                break;
            case 1:
                // Command 1 always shows the single Wi-Fi profile icon, whatever contentType says.
                contentText.setText(this.deviceIconHelper.getOverlayStringId(R.string.share_1_wifi_profile_dot));
                this.addSingleThumbnail();
                break;
            case 105:
                // Command 105 marks a printer connection as soon as the view is built, and
                // onDestroy clears it.
                SconnectManager.getInstance(this.appContext).getCentralManager().setConnectingPrinter(true);

                contentText.setText(R.string.action_print);
                if (this.isDummyImage()) {
                    this.addSingleThumbnail();
                } else {
                    this.setThumbnailView();
                }
                break;
            default:
                break;
        }

        final Button cancelBtn = (Button)this.findViewById(R.id.cancel_btn);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(
                this.deviceIconHelper.getDeltaDimenId(R.dimen.winset_dialog_button_text_size)));
        cancelBtn.setOnClickListener(new ButtonClickListener(this));
        this.updateButtonBackground();

        // After a dismiss, a rebuilt layout keeps the buttons hidden and restores the connecting
        // text if it was shown.
        if (this.dismissed)
        {
            this.findViewById(R.id.button_layout).setVisibility(View.INVISIBLE);
            if (this.showConnecting)
            {
                body.setText(R.string.connecting);
            }
        }
    }

    /**
     * Trace with flags 0: if bit 0x8 is set, responded becomes true and flags becomes 2, so the
     * second test fails and no connecting text is shown. With bit 0x8 clear, flags stays 0, so
     * responded and showConnecting are both true. With flags 1, only showConnecting is set. With
     * flags 3, neither is set.
     */
    final void dismissWithResponse()
    {
        final Intent outIntent;

        if ((this.deviceInfo.flags == 0) ||
                (this.deviceInfo.flags == 2))
        {
            this.responded = true;
            if ((this.deviceInfo.connectionType & 0x8) > 0)
            {
                this.deviceInfo.flags = 2;
            }
        }

        // This runs after flags may have been changed to 2, so a device with bit 0x8 set never
        // reaches the connecting state here.
        if ((this.deviceInfo.flags == 0) ||
                (this.deviceInfo.flags == 1))
        {
            this.showConnecting = true;
            SconnectManager.getInstance(this.appContext).getCentralManager().setConnectingPrinter(true);
        }

        // The cancel carries the device alias under "ADDRESS". Command 105 goes to
        // cancelPrinterConnecting, and the others also carry the request key.
        if (this.responded)
        {
            outIntent = new Intent();
            outIntent.putExtra("ADDRESS", this.deviceInfo.alias);
            if (this.command == 105) {
                SconnectManager.peekInstance().getCentralManager().cancelPrinterConnecting(outIntent);
            } else {
                outIntent.putExtra("KEY", this.requestKey);
                SconnectManager.peekInstance().getCentralManager().cancelAskingAction(outIntent);
            }
        }
        this.dismissed = true;
        this.findViewById(R.id.button_layout).setVisibility(View.INVISIBLE);
        if (this.showConnecting)
        {
            ((TextView)this.findViewById(R.id.waiting_textview)).setText(R.string.connecting);
        }

        // Before the 2 s message fires, the pending one is left in place. Afterwards, message 2000
        // is sent at once.
        if ((this.handler != null) && (!this.handler.hasMessages(MSG_DISMISS_ON_CREATE)))
        {
            this.handler.sendEmptyMessage(MSG_DISMISS_ON_CREATE);
        }
    }

    private void setThumbnailView() {
        QuickConnectLogger.logDebug(TAG, "setThumbnailView", "");

        final LinearLayout layout = (LinearLayout)this.findViewById(R.id.thumbnail_layout);
        final int size = this.thumbnailUris.size();
        QuickConnectLogger.logVerbose(TAG, "setThumbnailView", "size: " + size);

        final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                this.thumbnailSize, this.thumbnailSize);
        Bitmap bitmap = null;

        final int thumbnailNum = this.resources.getInteger(R.integer.waiting_dialog_thumbnail_item_num);
        // Shows at most the resource-defined number of thumbnails. For example, 10 URIs with a
        // limit of 3 inflate 3 items.
        for (int i = 0 ; i < size && i < thumbnailNum; ++i) {
            final Uri uri = (Uri) this.thumbnailUris.get(i);

            final RelativeLayout thumbnailView = (RelativeLayout) LayoutInflater.from(this.appContext)
                    .inflate(R.layout.thumbnail_item, null);
            final ImageView contentThumb = (ImageView) thumbnailView.getChildAt(0);
            final ImageView mediaTypeIcon = (ImageView) thumbnailView.getChildAt(1);

            // Type 1 is loaded through the image path and type 2 through the video path. Other
            // types add an empty item.
            final int mediaType = MimeTypeResolver.getMediaType(uri.toString(), this.appContext);
            QuickConnectLogger.logVerbose(TAG, "setThumbnailView",
                    (i + 1) + " item : " + SconnectUtils.getContentTypeName(mediaType));
            switch (mediaType)
            {
                case 1 :
                    bitmap = this.getImageThumbnail(uri);
                    if (bitmap != null)
                    {
                        contentThumb.setImageBitmap(bitmap);
                        mediaTypeIcon.setImageResource(-1);
                    }
                    break;
                case 2 :
                    bitmap = this.getVideoThumbnail(uri);
                    if (bitmap != null)
                    {
                        contentThumb.setImageBitmap(bitmap);
                        mediaTypeIcon.setImageResource(R.drawable.ic_thumb_video);
                    }
                    break;
                default :
                    break;
            }

            layout.addView(thumbnailView, layoutParam);
            layoutParam.leftMargin = this.thumbnailMargin;
        }
    }

    private void addSingleThumbnail()
    {
        final LinearLayout layout = (LinearLayout)this.findViewById(R.id.thumbnail_layout);

        final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(this.thumbnailSize, this.thumbnailSize);
        final RelativeLayout thumbnailView = (RelativeLayout)LayoutInflater.from(this.appContext).inflate(R.layout.thumbnail_item, null);
        final ImageView contentThumb = (ImageView)thumbnailView.getChildAt(0);
        final ImageView mediaTypeIcon = (ImageView)thumbnailView.getChildAt(1);

        // A transparent thumbnail background leaves only the content-type icon visible.
        contentThumb.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));

        final int contentIconResource;
        if (this.command == 1)
        {
            contentIconResource = R.drawable.wifi_profile;
        }
        else
        {
            // Types 4 and 5 share the calendar icon, types 11 and 12 share the document icon, and
            // any other value falls back to the generic files icon.
            switch (this.contentType)
            {
                case 1 :
                    contentIconResource = R.drawable.images;
                    break;
                case 2:
                    contentIconResource = R.drawable.video;
                    break;
                case 3 :
                    contentIconResource = R.drawable.audio;
                    break;
                case 4 :
                case 5:
                    contentIconResource = R.drawable.calendar;
                    break;
                case 6 :
                    contentIconResource = R.drawable.location;
                    break;
                case 7 :
                    contentIconResource = R.drawable.contact;
                    break;
                case 8 :
                    contentIconResource = R.drawable.browser;
                    break;
                case 9:
                    contentIconResource = R.drawable.memo;
                    break;
                case 10:
                    FeatureUtil.isReserved();
                    contentIconResource = R.drawable.s_note_penless;
                    break;
                case 11:
                case 12:
                    contentIconResource = R.drawable.document;
                    break;
                default:
                    contentIconResource = R.drawable.files;
                    break;
            }
        }

        mediaTypeIcon.setImageResource(contentIconResource);
        layout.addView(thumbnailView, layoutParam);
    }

    private int getContentTypeIcon()
    {
        // Starts from the calendar icon, so types 4 and 5 keep it by falling through. The rest of
        // the mapping matches addSingleThumbnail.
        int contentIconResource = R.drawable.calendar;
        switch (this.contentType)
        {
            case 1:
                contentIconResource = R.drawable.images;
                break;
            case 2:
                contentIconResource = R.drawable.video;
                break;
            case 3:
                contentIconResource = R.drawable.audio;
                break;
            case 4:
            case 5:
                break;
            case 6:
                contentIconResource = R.drawable.location;
                break;
            case 7:
                contentIconResource = R.drawable.contact;
                break;
            case 8:
                contentIconResource = R.drawable.browser;
                break;
            case 9:
                contentIconResource = R.drawable.memo;
                break;
            case 10:
                FeatureUtil.isReserved();
                contentIconResource = R.drawable.s_note_penless;
                break;
            case 11:
            case 12:
                contentIconResource = R.drawable.document;
                break;
            default:
                contentIconResource = R.drawable.files;
                break;
        }
        return contentIconResource;
    }

    private Bitmap getImageThumbnail(Uri uri){
        QuickConnectLogger.logVerbose(TAG, "getImageThumbnail", "uri: " + uri);

        Bitmap bitmap = null;
        final ContentResolver cr = this.appContext.getContentResolver();
        // Resolves the URI to a media store entry for images. If that fails, the original URI is
        // queried instead.
        final Uri requestUri = UriUtil.queryMediaUri(this.appContext, uri, "image/*");
        final Uri mediaUri = requestUri == null ? uri : requestUri;
        int orientation = 0;

        try
        {
            final Cursor cursor = cr.query(mediaUri, null, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {

                final long imageId = cursor.getLong(cursor.getColumnIndex("_id"));
                // The media store orientation is used first. Only a stored value of 0 triggers the
                // EXIF read from the URI path.
                orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                if (orientation == 0) {
                    orientation = getExifRotation(mediaUri.getPath());
                }

                // The micro thumbnail is looked up by the row's _id. An empty cursor leaves the
                // bitmap null.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, imageId,
                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }

            if (bitmap != null && orientation != 0) {
                bitmap = rotateBitmap(bitmap, orientation);
            }

            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (final Exception e)
        {
            // Any failure is logged and the method returns whatever bitmap it had by then,
            // possibly null, so the caller keeps its empty thumbnail.
            QuickConnectLogger.logWarningWithThrowable(TAG, "getImageThumbnail", "Exception", e);
        }
        return bitmap;
    }

    private Bitmap getVideoThumbnail(Uri uri){
        QuickConnectLogger.logVerbose(TAG, "getVideoThumbnail", "uri: " + uri);
        // Resolves the URI to a file-path URI. If that fails, the path of the original URI is
        // used.
        final Uri requestUri = UriUtil.getFilePathFromUri(this.appContext, uri);
        final Uri mediaUri = requestUri == null ? uri : requestUri;
        return ThumbnailUtils.createVideoThumbnail(mediaUri.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    private static Bitmap rotateBitmap(final Bitmap bitmap, final int rotation)
    {
        if (rotation != 0 && bitmap != null) {
            final Matrix matrix = new Matrix();
            // Rotates about the bitmap's centre. For example, a 96×64 image turns around (48, 32).
            matrix.setRotate(rotation, bitmap.getWidth() / (float) 2, bitmap.getHeight()
                    / (float) 2);
            try {
                final Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                // createBitmap may return the same object when nothing changes. The source is
                // recycled only when a new bitmap was made.
                if (!bitmap.equals(bmp)) {
                    bitmap.recycle();
                    return bmp;
                }
            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static int getExifRotation(final String filePath)
    {
        int exifRotation = 0;

        ExifInterface exifInterface = null;
        try
        {
            exifInterface = new ExifInterface(filePath);
        } catch (final IOException e)
        {
            e.printStackTrace();
        }

        if (exifInterface != null)
        {
            // A missing tag reads as −1. Only the 90, 180 and 270 codes map to angles, and any
            // other code or an unreadable file gives 0.
            final int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1)
            {
                switch (orientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        exifRotation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        exifRotation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        exifRotation = 270;
                        break;
                    default :
                        break;
                }
            }
        }
        return exifRotation;
    }

    private void updateButtonBackground() {
        try {
            // Exceptions are logged rather than thrown, so onResume and setupLayout continue even
            // if the view lookup fails.
            if (FeatureUtil.isShowButtonBackgroundMode(this.appContext)) {
                this.findViewById(R.id.button_layout).setBackgroundResource(R.drawable.ripple_dialog_button_background);
            } else {
                this.findViewById(R.id.button_layout).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "updateButtonBackground", e + "");
        }
    }

    private void updateScreenSize() {
        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Configuration configuration = this.resources.getConfiguration();
        QuickConnectLogger.logVerbose(TAG, "getScreenSize",
                "orientation: " + configuration.orientation);

        // Same short-side rule as in onCreate: in landscape, width and height are swapped.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        }
        else
        {
            this.screenWidth = dm.heightPixels;
            this.screenHeight = dm.widthPixels;
        }
        QuickConnectLogger.logVerbose(TAG, "getScreenSize", this.screenWidth + " x "
                + this.screenHeight);
    }

    final void closeWithoutAction()
    {
        this.closedWithoutAction = true;
    }

    static void clearRequestState()
    {
        // Goes through peekInstance, so it does not create the manager instance itself.
        SconnectManager.peekInstance().getCentralManager().setAsking(false);
    }

    boolean isWaitingForDevice()
    {
        // True only for flags 0 with bit 0x8 clear in connectionType.
        return (this.deviceInfo.flags == 0) &&
                ((this.deviceInfo.connectionType & 0x8) == 0);
    }

    boolean isAutoConnectDevice()
    {
        // True only for flags 1 with bit 0x8 set in connectionType.
        return (this.deviceInfo.flags == 1) &&
                ((this.deviceInfo.connectionType & 0x8) > 0);
    }

    private void acquireWakeLock()
    {
        final PowerManager pm = (PowerManager)this.getSystemService("power");
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QuickConnect_WaitingDialog");
        if ((this.wakeLock != null) && (this.wakeLock.isHeld() == false))
        {
            QuickConnectLogger.logDebug(TAG, "setWakeLock", "Screen locked: awake from sleep mode");
            // Acquired with the same 51 s timeout as in onCreate.
            this.wakeLock.acquire(RESPONSE_TIMEOUT_MS + 1000L);
        }
    }

    private void releaseWakeLock()
    {
        if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
        {
            QuickConnectLogger.logDebug(TAG, "releaseWakeLock", "");
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    private void registerReceivers() {
        if (this.receiversRegistered == false) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.sconnect.central.EVENT_ASKING_ACKED");
            filter.addAction("com.samsung.android.sconnect.central.EVENT_ASKING_ERROR");
            filter.addAction("com.samsung.android.sconnect.central.EVENT_PLUGIN_PRINTER_CONNECTED");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.askingReceiver, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            this.registerReceiver(this.screenReceiver, filter);
            this.receiversRegistered = true;
        }
    }

    private void unregisterReceivers() {
        if (this.receiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.askingReceiver);
            this.unregisterReceiver(this.screenReceiver);
            this.receiversRegistered = false;
        }
    }

    private String getShareCountText() {
        // For each type, a count of 1 uses the singular string and counts up to 250 put strCount
        // into the plural string. Above 250, the fixed 250 goes into the "more than" string: 300
        // images give the "more than 250" image text. A count of 0 takes the plural branch.
        final String strCount = String.format("%d", this.itemCount);
        final String itemCount;
        switch (this.contentType) {
            case 3:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_audio_file_dot)
                        : (this.itemCount <= 250) ?
                        this.getString(R.string.share_ps_audio_files_dot, strCount) :
                        this.getString(R.string.share_more_than_pd_audio_files_dot,
                                250);
                break;
            case 7:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_contact_dot)
                        : (this.itemCount <= 250)
                        ? this.getString(R.string.share_ps_contacts_dot, strCount)
                        : this.getString(R.string.share_more_than_pd_contacts_dot,
                        250);
                break;
            case 4:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_event_dot)
                        : (this.itemCount <= 250)
                        ? this.getString(R.string.share_ps_events_dot, strCount)
                        : this.getString(R.string.share_more_than_pd_events_dot,
                        250);
                break;
            case 8:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_web_address_dot)
                        : (this.itemCount <= 250)
                        ? this.getString(R.string.share_ps_web_addresses_dot, strCount)
                        : this.getString(R.string.share_more_than_pd_web_addresses_dot,
                        250);
                break;
            case 6:
                // Type 6 has its own singular location text, but its plural and "more than" texts
                // reuse the generic file strings.
                itemCount = (this.itemCount == 1)
                        ? this.getString(R.string.share_1_location_dot) :
                        (this.itemCount <= 250)
                                ? this.getString(R.string.share_ps_files_dot, strCount)
                                : this.getString(R.string.share_more_than_pd_files_dot,
                                250);
                break;
            case 9:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_memo_dot)
                        : (this.itemCount <= 250)
                        ? this.getString(R.string.share_ps_memos_dot, strCount)
                        : this.getString(R.string.share_more_than_pd_memos_dot,
                        250);
                break;
            case 10:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_note_dot)
                        : (this.itemCount <= 250)
                        ? this.getString(R.string.share_ps_notes_dot, strCount)
                        : this.getString(R.string.share_more_than_pd_notes_dot,
                        250);
                break;
            case 5:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_task_dot)
                        : (this.itemCount <= 250)
                        ? this.getString(R.string.share_ps_tasks_dot, strCount)
                        : this.getString(R.string.share_more_than_pd_tasks_dot,
                        250);
                break;
            case 1:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_image_dot) :
                        (this.itemCount <= 250) ?
                                this.getString(R.string.share_ps_images_dot, strCount) :
                                this.getString(R.string.share_more_than_pd_images_dot,
                                        250);
                break;
            case 2:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_video_dot) :
                        (this.itemCount <= 250) ?
                                this.getString(R.string.share_ps_videos_dot, strCount) :
                                this.getString(R.string.share_more_than_pd_videos_dot,
                                        250);
                break;
            case 11:
            case 12:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_document_dot) :
                                (this.itemCount <= 250) ?
                                        this.getString(R.string.share_ps_documents_dot, strCount) :
                                        this.getString(R.string.share_more_than_pd_documents_dot,
                                                250);
                break;
            default:
                itemCount = (this.itemCount == 1) ? this.getString(R.string.share_1_file_dot) :
                        (this.itemCount <= 250) ?
                                this.getString(R.string.share_ps_files_dot, strCount) :
                                this.getString(R.string.share_more_than_pd_files_dot,
                                        250);
                break;
        }

        return itemCount;
    }

    private boolean isDummyImage() {
        // Returns true when the list is empty or when any URI is neither type 1 nor type 2. For
        // example, an image plus a PDF gives true, and the single icon is shown.
        final int size = this.thumbnailUris.size();
        QuickConnectLogger.logVerbose(TAG, "isDummyImage", "size: " + size);

        if (size != 0) {
            final Iterator iterator = this.thumbnailUris.iterator();
            while (iterator.hasNext()) {
                final Uri uri = (Uri) iterator.next();
                final int mediaType = MimeTypeResolver.getMediaType(uri.toString(), this.appContext);

                // One non-image, non-video item is enough, so the loop stops at the first one.
                if(mediaType != 1 && mediaType != 2) {
                    QuickConnectLogger.logVerbose(TAG, "isDummyImage", "It's dummy image");
                    return true;
                }
            }
        } else{
            QuickConnectLogger.logVerbose(TAG, "isDummyImage", "It's dummy image");

            return true;
        }

        QuickConnectLogger.logVerbose(TAG, "isDummyImage", "It's image & video");

        return false;
    }
}
