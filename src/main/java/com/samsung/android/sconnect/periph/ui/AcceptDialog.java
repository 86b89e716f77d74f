/*
 * Shows an incoming share or Wi-Fi profile request as a dimmed dialog at the bottom of the screen
 * and reports the user's answer to the central manager. onCreate reads the request from the
 * launching intent and sizes the window. It fills the texts and icons through setupViews, then
 * registers a cancel receiver and a screen-off receiver, takes a timed wake lock, posts a
 * notification and schedules a 30-second timeout. It also marks the central manager as asking.
 * onDestroy undoes each of these steps and reports the current accepted flag, so every destroy
 * that follows a successful onCreate delivers one result.
 */
package com.samsung.android.sconnect.periph.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.UserHandle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public class AcceptDialog extends Activity
{
    private static final String TAG = "AcceptDialog";
    /**
     * Application context, set only when onCreate receives an intent; onDestroy treats null as a
     * sign that setup never happened.
     */
    private Context context;
    private Resources resources;
    private GUIUtil resourceHelper;
    /**
     * Echoed back as the KEY extra of the result so the receiver can match the answer to its
     * request.
     */
    String requestKey;
    /**
     * Picks the dialog text in setupViews: 0, 2 and 3 show the content-share message, 1 shows the
     * Wi-Fi profile message, and any other value leaves the message views as the layout defines
     * them. It is also returned as CMD.
     */
    int command;
    /**
     * Item count from COUNT: 1 uses the singular strings, any other value up to 250 is printed as
     * given (0 shows as "0"), and anything above 250 is shown as "more than 250".
     */
    private int count;
    /**
     * Content kind from CONTENTTYPE; it selects both the message strings and the icon, and 0 or
     * any unlisted value falls to the generic file text and icon.
     */
    private int contentType;
    private int pendingCount;
    private String label;
    private String message;
    /**
     * Orientation-adjusted width set before setupViews; setupViews derives the phone dialog width
     * from it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Request sender parsed from the DEVICE_INFO parcelable; setupViews, sendResult and onDestroy
     * all dereference it, so it must be non-null once onCreate has passed its intent check.
     */
    private RequestDeviceInfo deviceInfo = null;
    /**
     * When true, setupViews reveals the extra connection message naming the sender.
     */
    private boolean newConnection = false;
    /**
     * Starts false, so a dialog destroyed without anything setting it reports RES false to the
     * central manager.
     */
    boolean accepted = false;
    /**
     * Guards against registering the two receivers twice and against unregistering receivers that
     * were never registered, which unregisterReceiver rejects with an exception.
     */
    private boolean receiversRegistered = false;
    /**
     * Held for at most 31000 ms after onCreate; set back to null when released, so a later release
     * call does nothing.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Notification whose icon field doubles as the notify and cancel id, so posting and cancelling
     * must use the same icon value.
     */
    private Notification notification;
    /**
     * The timeout is posted this long after onCreate, one second before the 31000 ms wake lock
     * expires on its own.
     */
    private static final int TIMEOUT_MS = 30000; //30sec
    /**
     * Message what-code used both to post and to remove the timeout on timeoutHandler.
     */
    private static final int MSG_TIMEOUT = 2001;

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process reach
     * it.
     */
    private final BroadcastReceiver cancelReceiver = new CancelEventReceiver(this);
    /**
     * Registered with the system for the screen-off broadcast, so it must be unregistered with
     * this activity's unregisterReceiver.
     */
    private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
    /**
     * Handler(Callback) binds to the looper of the constructing thread, which is the main thread
     * for an activity, so the timeout callback runs on the UI thread.
     */
    private Handler timeoutHandler = new Handler(new TimeoutHandlerCallback(this));

    /**
     * Called at the end of setupViews and again in onResume, so a change to the button-background
     * setting appears when the user returns to the dialog.
     */
    private void updateButtonBackground() {
        try {
            if(FeatureUtil.isShowButtonBackgroundMode(this.context)) {
                this.findViewById(R.id.decline_btn_layout).setBackgroundResource(R.drawable.ripple_dialog_button_background);
                this.findViewById(R.id.accept_btn_layout).setBackgroundResource(R.drawable.ripple_dialog_button_background);
            } else {
                this.findViewById(R.id.decline_btn_layout).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                this.findViewById(R.id.accept_btn_layout).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception exception) {
            // Any failure, such as a missing layout view, is logged as a warning and leaves the
            // backgrounds as they were instead of crashing the dialog.
            QuickConnectLogger.logWarn(TAG, "updateButtonBackground", "" + exception);
        }

    }

    /**
     * A contact name found for address replaces the name the sender supplied. If the lookup
     * returns null, the sent name is kept. deviceInfo stays null when the extras are missing.
     */
    private void readIntentExtras(Intent intent) {
        // Absent extras fall back to defaults: KEY null, CMD, COUNT and CONTENTTYPE 0,
        // NEWCONNECTION false.
        this.requestKey = intent.getStringExtra("KEY");
        this.command = intent.getIntExtra("CMD", 0);
        this.count = intent.getIntExtra("COUNT", 0);
        this.contentType = intent.getIntExtra("CONTENTTYPE", 0);
        this.newConnection = intent.getBooleanExtra("NEWCONNECTION", false);
        Bundle extras = intent.getExtras();
        if(extras != null) {
            this.deviceInfo = (RequestDeviceInfo)extras.getParcelable("DEVICE_INFO");
            if(this.deviceInfo != null && this.deviceInfo.address != null) {
                String GOAddress = GUIUtil.getContactName(this.context, this.deviceInfo.address);
                if(GOAddress != null) {
                    this.deviceInfo.name = GOAddress;
                }
            }
        }
    }

    /**
     * Stores width and height as reported when orientation is 1 and swapped otherwise; for example
     * widthPixels 2220 and heightPixels 1080 with orientation 2 give screenWidth 1080 and
     * screenHeight 2220.
     */
    private void updateScreenSize() {
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Configuration newConfig = this.resources.getConfiguration();
        QuickConnectLogger.logVerbose(TAG, "getScreenSize", "orientation: " + newConfig.orientation);
        if(newConfig.orientation == 1) {
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        } else {
            this.screenWidth = displayMetrics.heightPixels;
            this.screenHeight = displayMetrics.widthPixels;
        }

        QuickConnectLogger.logVerbose(TAG, "getScreenSize", this.screenWidth + " x " + this.screenHeight);
    }

    /**
     * Lays out the window and binds every view from the current fields; it needs deviceInfo,
     * command, count and contentType set and, on phones, screenWidth computed first.
     */
    private void setupViews() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if(FeatureUtil.isTablet()) {
            // Tablets get a fixed width from resources. Phones get the screen width minus a side
            // margin on each side; for example, a screenWidth of 1080 with a margin of 24 px gives
            // 1032.
            params.width = this.resources.getDimensionPixelSize(R.dimen.request_dialog_width);
        } else {
            params.width = this.screenWidth - this.resources.getDimensionPixelSize(R.dimen.request_dialog_side_margin) * 2;
        }

        params.gravity = 81;
        // dimAmount runs from 0 (no dimming) to 1 (fully dark).
        params.dimAmount = 0.3F;
        this.getWindow().setAttributes(params);
        // Without FLAG_DIM_BEHIND the dimAmount set above has no effect.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Every findViewById below depends on this layout being inflated first; calling setupViews
        // again re-inflates it, so views and click listeners are rebuilt fresh.
        this.setContentView(R.layout.accepting);
        this.overridePendingTransition(R.anim.main_start_animator, 0);
        ImageView deviceIconView = (ImageView)this.findViewById(R.id.device_image);
        ImageView deviceIconBgView = (ImageView)this.findViewById(R.id.device_image_background);
        TextView deviceNameView = (TextView)this.findViewById(R.id.device_name);
        TextView messageView = (TextView)this.findViewById(R.id.message_text);
        TextView connectionMessageView = (TextView)this.findViewById(R.id.connection_message);
        ImageView contentsIcon = (ImageView)this.findViewById(R.id.contents_icon);
        TextView contentsText = (TextView)this.findViewById(R.id.contents_text);
        // Each size comes from the dimen that getDeltaDimenId picks for the base dimen; the three
        // body views share one base dimen and differ only from the title.
        deviceNameView.setTextSize(0, this.getResources().getDimension(this.resourceHelper.getDeltaDimenId(R.dimen.request_dialog_title_text_size)));
        messageView.setTextSize(0, this.getResources().getDimension(this.resourceHelper.getDeltaDimenId(R.dimen.request_dialog_body_text_size)));
        connectionMessageView.setTextSize(0, this.getResources().getDimension(this.resourceHelper.getDeltaDimenId(R.dimen.request_dialog_body_text_size)));
        contentsText.setTextSize(0, this.getResources().getDimension(this.resourceHelper.getDeltaDimenId(R.dimen.request_dialog_body_text_size)));
        // A contact photo for the sender's address takes priority over the generic device-type
        // icon.
        Bitmap contactBitmap = GUIUtil.loadContactPhoto(this.context, this.deviceInfo.address);
        if(contactBitmap != null) {
            // The photo is scaled and cut to a circle at the request_dialog_icon_size dimension
            // and replaces the blue background image entirely.
            deviceIconBgView.setImageBitmap(GUIUtil.createCircleMaskedBitmap(this.context, R.dimen.request_dialog_icon_size, contactBitmap));
        } else {
            int deviceType;
            // Valid types 1..23 map to actionListIcons indices 0..22. Zero, negative or unknown types
            // fall back to 23, which is index 22.
            if(this.deviceInfo.deviceType > 0 && this.deviceInfo.deviceType <= 23) {
                deviceType = this.deviceInfo.deviceType;
            } else {
                deviceType = 23;
            }

            // For example, deviceType 5 uses actionListIcons[4], and deviceType 0 becomes 23 and
            // uses actionListIcons[22].
            deviceIconView.setImageResource(GUIUtil.actionListIcons[deviceType - 1]);
            // The device glyph and its round background are tinted with two theme colours instead
            // of using the images' own colours.
            deviceIconView.setColorFilter(this.getResources().getColor(R.color.background_color_1));
            deviceIconBgView.setImageResource(R.drawable.nearby_device_icon_bg_blue);
            deviceIconBgView.setColorFilter(this.getResources().getColor(R.color.background_color_2));
        }

        // Shows the contact name when readIntentExtras-style lookup found one, otherwise the name
        // sent with the request.
        deviceNameView.setText(this.deviceInfo.name);
        switch(this.command) {
            case 0:
            case 2:
            case 3:
                // The count is formatted once and reused by every plural string below; for
                // example, count 40 gives "40".
                String countText = String.format("%d", new Object[]{Integer.valueOf(this.count)});
                int iconResID;
                // Each content kind has three tiers chosen by count: count 1 uses the one-item
                // strings, count 40 uses the plural strings with "40", and count 300 uses the
                // "more than 250" strings.
                switch(this.contentType) {
                    case 1:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_image_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_image));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_images_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_images, new Object[]{countText}));
                        } else {
                            // Above 250 the real count is not shown; the constant 250 is passed as
                            // the number instead.
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_images_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_images, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 2:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_video_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_video));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_videos_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_videos, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_videos_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_videos, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 3:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_audio_file_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_audio_file));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_audio_files_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_audio_files, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_audio_files_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_audio_files, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 4:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_event_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_event));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_events_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_events, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_events_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_events, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 5:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_task_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_task));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_tasks_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_tasks, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_tasks_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_tasks, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    // A single location gets location wording, but more than one falls back to the
                    // generic file strings.
                    case 6:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_location_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_location));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_files_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_files, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_files_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_files, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 7:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_contact_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_contact));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_contacts_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_contacts, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_contact_files_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_contact_files, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 8:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_web_address_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_web_address));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_web_addresses_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_web_addresses, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_web_addresses_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_web_addresses, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 9:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_memo_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_memo));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_memos_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_memos, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_memos_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_memos, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    case 10:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_note_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_note));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_notes_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_notes, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_notes_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_notes, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    // Types 11 and 12 share the document wording and, further down, the document
                    // icon.
                    case 11:
                    case 12:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_document_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_document));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_documents_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_documents, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_documents_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_documents, new Object[]{Integer.valueOf(250)}));
                        }
                        break;
                    // Type 0 and any unlisted type get generic file wording; there is no break, as
                    // this is the last case.
                    default:
                        if(this.count == 1) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_one_file_with_you, new Object[]{this.deviceInfo.name}));
                            contentsText.setText(this.getString(R.string.receive_1_file));
                        } else if(this.count <= 250) {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_ps_files_with_you, new Object[]{this.deviceInfo.name, countText}));
                            contentsText.setText(this.getString(R.string.receive_ps_files, new Object[]{countText}));
                        } else {
                            messageView.setText(this.getString(R.string.ps_wants_to_share_more_than_pd_files_with_you, new Object[]{this.deviceInfo.name, Integer.valueOf(250)}));
                            contentsText.setText(this.getString(R.string.receive_more_than_pd_files, new Object[]{Integer.valueOf(250)}));
                        }
                }

                // Same type-to-icon mapping as getContentIconRes; keep the two in step when adding
                // a content type.
                switch(this.contentType) {
                    case 1:
                        iconResID = R.drawable.images;
                        break;
                    case 2:
                        iconResID = R.drawable.video;
                        break;
                    case 3:
                        iconResID = R.drawable.audio;
                        break;
                    case 4:
                    case 5:
                        iconResID = R.drawable.calendar;
                        break;
                    case 6:
                        iconResID = R.drawable.location;
                        break;
                    case 7:
                        iconResID = R.drawable.contact;
                        break;
                    case 8:
                        iconResID = R.drawable.browser;
                        break;
                    case 9:
                        iconResID = R.drawable.memo;
                        break;
                    case 10:
                        FeatureUtil.isReserved();
                        iconResID = R.drawable.s_note_penless;
                        break;
                    case 11:
                    case 12:
                        iconResID = R.drawable.document;
                        break;
                    default:
                        iconResID = R.drawable.files;
                        break;
                }

                // The icon is applied as a background, not as the image source of the view.
                contentsIcon.setBackgroundResource(iconResID);
                // Set to 1 only on the content-share path, while onDestroy resets it to 0 for
                // every command.
                SconnectUtils.setScRunning(this.context, 1);
                break;
            case 1:
                // Both Wi-Fi strings go through getOverlayStringId, and no count is shown because
                // a single profile is offered.
                messageView.setText(this.getString(this.resourceHelper.getOverlayStringId(R.string.ps_wants_to_share_wifi_profile_with_you), new Object[]{this.deviceInfo.name}));
                contentsIcon.setBackgroundResource(R.drawable.wifi_profile);
                contentsText.setText(this.resourceHelper.getOverlayStringId(R.string.receive_1_wifi_profile));
        }

        // The null check keeps layouts that lack this view from crashing; otherwise it stays as
        // the layout declares it.
        if(this.newConnection && connectionMessageView != null) {
            connectionMessageView.setVisibility(0);
            connectionMessageView.setText(this.getString(this.resourceHelper.getOverlayStringId(R.string.to_connect_to_ps_msg), new Object[]{this.deviceInfo.name}));
        }

        // Both buttons use the same dimen for their text size; the listeners receive this
        // activity.
        Button acceptButton = (Button)this.findViewById(R.id.accept_btn);
        acceptButton.setTextSize(0, this.getResources().getDimension(this.resourceHelper.getDeltaDimenId(R.dimen.winset_dialog_button_text_size)));
        acceptButton.setOnClickListener(new ConfirmClickListener(this));
        Button declineButton = (Button)this.findViewById(R.id.decline_btn);
        declineButton.setTextSize(0, this.getResources().getDimension(this.resourceHelper.getDeltaDimenId(R.dimen.winset_dialog_button_text_size)));
        declineButton.setOnClickListener(new DismissClickListener(this));
        // Runs last because it looks up the button layouts, which exist only after setContentView.
        this.updateButtonBackground();
    }

    /**
     * Returns the drawable for contentType using the same mapping as the icon switch in
     * setupViews; unlisted types, including 0, get the files icon.
     */
    private int getContentIconRes() {
        int iconResID;
        switch(this.contentType) {
            case 1:
                iconResID = R.drawable.images;
                break;
            case 2:
                iconResID = R.drawable.video;
                break;
            case 3:
                iconResID = R.drawable.audio;
                break;
            case 4:
            case 5:
                iconResID = R.drawable.calendar;
                break;
            case 6:
                iconResID = R.drawable.location;
                break;
            case 7:
                iconResID = R.drawable.contact;
                break;
            case 8:
                iconResID = R.drawable.browser;
                break;
            case 9:
                iconResID = R.drawable.memo;
                break;
            case 10:
                FeatureUtil.isReserved();
                iconResID = R.drawable.s_note_penless;
                break;
            case 11:
            case 12:
                iconResID = R.drawable.document;
                break;
            default:
                iconResID = R.drawable.files;
                break;
        }

        return iconResID;
    }

    /**
     * Builds the same four extras that onDestroy sends: KEY, CMD, RES, and ADDRESS taken from the
     * device alias rather than its address.
     */
    void sendResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("KEY", this.requestKey);
        resultIntent.putExtra("CMD", this.command);
        resultIntent.putExtra("ADDRESS", this.deviceInfo.alias);
        resultIntent.putExtra("RES", this.accepted);
        // Uses peekInstance, so a manager instance must already exist when this runs.
        SconnectManager.peekInstance().getCentralManager().handleAcceptResult(resultIntent);
    }

    /**
     * Each call creates a fresh lock; it is acquired only if not already held, with a 31000 ms
     * limit so it ends by itself even if the release is never reached.
     */
    private void acquireWakeLock() {
        this.wakeLock = ((PowerManager)this.getSystemService("power")).newWakeLock(1, "QuickConnect_AcceptDialog");
        if(this.wakeLock != null && !this.wakeLock.isHeld()) {
            QuickConnectLogger.logDebug(TAG, "setWakeLock", "Screen locked: awake from sleep mode");
            this.wakeLock.acquire(31000L);
        }

    }

    /**
     * Releases only a held lock, so it is harmless after the 31000 ms limit has already freed it.
     */
    private void releaseWakeLock() {
        if(this.wakeLock != null && this.wakeLock.isHeld()) {
            QuickConnectLogger.logDebug(TAG, "releaseWakeLock", "");
            this.wakeLock.release();
            this.wakeLock = null;
        }

    }

    /**
     * Registers the local cancel receiver and the system screen-off receiver together and sets the
     * flag, so the pair is always registered or unregistered as a unit.
     */
    private void registerReceivers() {
        if(!this.receiversRegistered) {
            IntentFilter cancelFilter = new IntentFilter();
            cancelFilter.addAction("com.samsung.android.sconnect.periph.EVENT_CANCELLED_FROM_ASKING");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.cancelReceiver, cancelFilter);
            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
            this.registerReceiver(this.screenOffReceiver, screenOffFilter);
            this.receiversRegistered = true;
        }

    }

    /**
     * Unregisters both receivers through the same two mechanisms they were registered with, then
     * clears the flag so a second call does nothing.
     */
    private void unregisterReceivers() {
        if(this.receiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.cancelReceiver);
            this.unregisterReceiver(this.screenOffReceiver);
            this.receiversRegistered = false;
        }

    }

    /**
     * Reuses an existing notification object and builds one only when none exists; it leaves the
     * icon at its default value.
     */
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
        if(notificationManager != null) {
            if(this.notification == null) {
                this.notification = new Notification();
                // A when of 0 gives the notification no meaningful timestamp.
                this.notification.when = 0L;
                Notification created = this.notification;
                created.defaults |= Notification.DEFAULT_SOUND;
                created = this.notification;
                // Tapping the entry removes it.
                created.flags |= Notification.FLAG_AUTO_CANCEL;
            }

            // The notification icon is used as the id and the entry is posted for the current
            // user, not the user that owns this process.
            notificationManager.notifyAsUser((String)null, this.notification.icon, this.notification, UserHandle.CURRENT);
        }

    }

    /**
     * Cancels by the same icon id used when posting; if no notification was built, there is
     * nothing to cancel, and the field is cleared so repeated calls are harmless.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
        if(notificationManager != null && this.notification != null) {
            notificationManager.cancelAsUser((String)null, this.notification.icon, UserHandle.CURRENT);
            this.notification = null;
        }

    }

    /**
     * Reverses everything onCreate set up and reports the result; the steps run in a fixed order,
     * with the pending timeout removed before the result is sent.
     */
    @Override
    protected void onDestroy() {
        QuickConnectLogger.logNotice(TAG, "onDestroy", "");
        // A null context means onCreate found no intent and finished early, so none of the state
        // below exists and cleanup would fail on null fields.
        if(this.context == null) {
            super.onDestroy();
            return;
        }

        // Removing the pending timeout keeps its callback from running against a destroyed
        // activity.
        if(this.timeoutHandler != null) {
            this.timeoutHandler.removeMessages(MSG_TIMEOUT);
        }

        // The result is sent on every destroy after setup, whether the user accepted, declined,
        // the request was cancelled or timed out; RES carries the accepted flag.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("KEY", this.requestKey);
        resultIntent.putExtra("CMD", this.command);
        resultIntent.putExtra("ADDRESS", this.deviceInfo.alias);
        resultIntent.putExtra("RES", this.accepted);
        SconnectManager.peekInstance().getCentralManager().handleAcceptResult(resultIntent);
        // The notification id is the icon that onCreate assigned, matching the id used when
        // posting.
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
        if(notificationManager != null && this.notification != null) {
            notificationManager.cancelAsUser((String)null, this.notification.icon, UserHandle.CURRENT);
            this.notification = null;
        }

        // Skipped when the 31000 ms limit has already released the lock.
        if(this.wakeLock != null && this.wakeLock.isHeld()) {
            QuickConnectLogger.logDebug(TAG, "releaseWakeLock", "");
            this.wakeLock.release();
            this.wakeLock = null;
        }

        // Clears exactly the flag value that onCreate added to the window.
        this.getWindow().clearFlags(6291584);
        // The flag check keeps unregisterReceiver from throwing when registration never happened.
        if(this.receiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.cancelReceiver);
            this.unregisterReceiver(this.screenOffReceiver);
            this.receiversRegistered = false;
        }

        // Reset for every command, including the Wi-Fi path, which never set it to 1.
        SconnectUtils.setScRunning(this.context, 0);
        // Undoes setAsking(true) from onCreate.
        SconnectManager.getInstance(this.context).getCentralManager().setAsking(false);
        super.onDestroy();
    }

    /**
     * Rebuilds the whole layout through setupViews, using the screenWidth stored in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        QuickConnectLogger.logVerbose(TAG, "onConfigurationChanged", "newConfing.orientation: " + newConfig.orientation);
        this.setupViews();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here: the extras and the screen size must be set before setupViews, and the
     * timeout and asking flag are set only after the view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QuickConnectLogger.logVerbose(TAG, "onCreate", "");
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if(intent != null) {
            // The application context outlives this activity and serves resources, contact lookups
            // and the notification manager.
            this.context = this.getApplicationContext();
            this.resources = this.context.getResources();
            this.resourceHelper = GUIUtil.getInstance(this.context);
            // These are the same reads readIntentExtras performs; a contact name found for the
            // address overrides the sent name.
            this.requestKey = intent.getStringExtra("KEY");
            this.command = intent.getIntExtra("CMD", 0);
            this.count = intent.getIntExtra("COUNT", 0);
            this.contentType = intent.getIntExtra("CONTENTTYPE", 0);
            this.newConnection = intent.getBooleanExtra("NEWCONNECTION", false);
            Bundle extras = intent.getExtras();
            if(extras != null) {
                this.deviceInfo = (RequestDeviceInfo)extras.getParcelable("DEVICE_INFO");
                if(this.deviceInfo != null && this.deviceInfo.address != null) {
                    String displayMetrics = GUIUtil.getContactName(this.context, this.deviceInfo.address);
                    if(displayMetrics != null) {
                        this.deviceInfo.name = displayMetrics;
                    }
                }
            }

            // Same width and height swap as updateScreenSize, done before setupViews because the
            // phone dialog width depends on it.
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Configuration newConfig = this.resources.getConfiguration();
            QuickConnectLogger.logVerbose(TAG, "getScreenSize", "orientation: " + newConfig.orientation);
            if(newConfig.orientation == 1) {
                this.screenWidth = metrics.widthPixels;
                this.screenHeight = metrics.heightPixels;
            } else {
                this.screenWidth = metrics.heightPixels;
                this.screenHeight = metrics.widthPixels;
            }

            QuickConnectLogger.logVerbose(TAG, "getScreenSize", this.screenWidth + " x " + this.screenHeight);
            this.setupViews();
            // Both receivers are registered here; from this point the dialog can be closed by a
            // local cancel broadcast or by the screen turning off.
            if(!this.receiversRegistered) {
                IntentFilter cancelFilter = new IntentFilter();
                cancelFilter.addAction("com.samsung.android.sconnect.periph.EVENT_CANCELLED_FROM_ASKING");
                LocalBroadcastManager.getInstance(this).registerReceiver(this.cancelReceiver, cancelFilter);
                IntentFilter screenOffFilter = new IntentFilter();
                screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
                this.registerReceiver(this.screenOffReceiver, screenOffFilter);
                this.receiversRegistered = true;
            }

            // The 31000 ms limit outlasts the 30000 ms timeout by one second.
            this.wakeLock = ((PowerManager)this.getSystemService("power")).newWakeLock(1, "QuickConnect_AcceptDialog");
            if(this.wakeLock != null && !this.wakeLock.isHeld()) {
                QuickConnectLogger.logDebug(TAG, "setWakeLock", "Screen locked: awake from sleep mode");
                this.wakeLock.acquire(31000L);
            }

            // onDestroy clears this same flag value.
            this.getWindow().addFlags(6291584);
            NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
            if(notificationManager != null) {
                if(this.notification == null) {
                    this.notification = new Notification();
                    this.notification.when = 0L;
                    // The launcher icon doubles as the notification id, so cancelAsUser in
                    // onDestroy must use the same value.
                    this.notification.icon = R.drawable.ic_launcher;
                    Notification created = this.notification;
                    created.defaults |= 1;
                    created = this.notification;
                    created.flags |= 16;
                }

                notificationManager.notifyAsUser((String)null, this.notification.icon, this.notification, UserHandle.CURRENT);
            }

            // After 30000 ms the MSG_TIMEOUT message reaches TimeoutHandlerCallback unless
            // onDestroy has removed it first.
            if(this.timeoutHandler != null) {
                this.timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
            }

            // Uses getInstance, so a manager is created if missing, unlike peekInstance used below
            // and in sendResult.
            SconnectManager.getInstance(this.context).getCentralManager().setAsking(true);
            // The RQST survey entry is written only when the central side is not running.
            if(!SconnectManager.peekInstance().isCentralRunning()) {
                FeatureSurveyLog.insertLog(this.context, "RQST", (String)null);
            }
        } else {
            // With no intent, context stays null, and onDestroy skips all cleanup and result
            // reporting.
            QuickConnectLogger.logErrorMessage(TAG, "onCreate", "ERROR - NULL Intent. call finish()");
            this.finish();
        }

    }

    /**
     * Reapplies the button background on every resume, so a setting changed while the dialog was
     * hidden takes effect.
     */
    @Override
    protected void onResume() {
        this.updateButtonBackground();
        super.onResume();
    }
}
