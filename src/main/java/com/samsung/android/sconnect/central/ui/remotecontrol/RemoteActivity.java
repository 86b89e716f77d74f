/*
 * Runs the IR remote-control screen: a ViewPager of control pages with an indicator, Close, Hide
 * and keypad buttons, with key clicks passed to a RemoteManager. onCreate finishes at once when
 * there is no IR emitter or when the launch intent carries the close or view-close extra.
 * Otherwise it sets up the window, then the views, then the layout for the current keyboard state,
 * then a home-screen receiver. Hide swaps the screen for an ongoing notification whose tap reopens
 * it, and records this in the NOTI_REGISTER_CHECK flag of the "SconnectDisplay" preferences, which
 * RemoteReceiver reads. Keyboard state is rechecked on each configuration change.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Activity to show remote control
 * <code>RemoteActivity</code>
 *
 */
public class RemoteActivity extends Activity {

    public static final String TAG = "RemoteActivity";
    public static final String MODE_MAIN = "MAIN";
    public static final String MODE_SUB = "SUB";
    public static final String MODE_KEYPAD = "KEYPAD";
    /**
     * For these intent extras only presence is checked, never the value.
     */
    public static final String EXTRA_VIEW = "view";
    public static final String EXTRA_HIDE = "hide";
    public static final String EXTRA_CLOSE = "close";
    public static final String EXTRA_VIEW_CLOSE = "viewclose";
    public static final String MODE_NORMAL = "NORMAL";
    public static final String MODE_OOBE = "OOBE";

    private NotificationManager notificationManager;
    private ViewPager pager;
    /**
     * Starts true; initView may read it from the "isDialog" extra and clears it after refreshing
     * the sub page, and the hide path then writes false back into the launch intent.
     */
    private boolean isDialog = true;
    private RemoteManager keyHandler;

    public static boolean sActive = false;
    /**
     * Set to this activity in onCreate, even when it finishes at once, and cleared in onDestroy.
     */
    public static Activity sInstance = null;

    /**
     * Package-private so PageChangeListener can reach the adapter, indicator and context.
     */
    RemoteControllerPageAdapter pagerAdapter;
    LinearLayout pageIndicator;
    Context context;

    /**
     * Tracks which keyboard layout is applied; because it starts false, the first
     * setKeyboardMode(false) changes nothing and the inflated layout serves as the keyboard-off
     * state.
     */
    private boolean keyboardVisible = false;

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver homeResumeReceiver = new HomeResumeReceiver(this);

    private void configureWindow() {
        setFinishOnTouchOutside(false);
        // Tablets get a fixed-size window anchored bottom center; phones get a transparent window
        // filling the screen, locked to portrait.
        if (FeatureUtil.isTablet()) {
            getWindow().setLayout(
                    (int) this.getResources().getDimension(R.dimen.remote_window_width),
                    (int) this.getResources().getDimension(R.dimen.remote_window_height));
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Follow the sensor orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.gravity = Gravity.FILL;
        }
    }

    /**
     * Switches between the keyboard-on and keyboard-off layouts; a call asking for the mode
     * already applied returns at once, so repeated configuration changes do no layout work.
     */
    private void setKeyboardMode(boolean showKeyboard) {
        if (showKeyboard) {
            if (keyboardVisible) {
                return;
            }
            // With a keyboard connected, the pager shrinks to the keyboard-on height and the
            // adapter is told to switch its page layout.
            pager.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) this
                            .getResources()
                            .getDimension(
                                    R.dimen.remote_control_keyboard_on_pagerviewer_height)));

            pagerAdapter.setLayoutMode(showKeyboard);
            RelativeLayout.LayoutParams hideParams = (RelativeLayout.LayoutParams) (findViewById(
                    R.id.text_hide).getLayoutParams());
            // Hide and Close stop hugging the parent's bottom and lose their margins, and the
            // button row loses its bottom margin.
            hideParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hideParams.topMargin = 0;
            hideParams.bottomMargin = 0;
            findViewById(R.id.text_hide).setLayoutParams(hideParams);

            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) (findViewById(
                    R.id.text_close).getLayoutParams());
            closeParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeParams.topMargin = 0;
            closeParams.bottomMargin = 0;
            findViewById(R.id.text_close).setLayoutParams(closeParams);
            LinearLayout.LayoutParams klp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            klp.bottomMargin = 0;
            findViewById(R.id.text_btn_layout).setLayoutParams(klp);
        } else {
            if (!keyboardVisible) {
                return;
            }
            pager.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) this.getResources().getDimension(
                            R.dimen.remote_control_keyboard_off_pagerviewer_height)));
            // Turning the keyboard layout off also asks for the soft keyboard to be hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pagerAdapter.setLayoutMode(showKeyboard);
            RelativeLayout.LayoutParams hideParams = (RelativeLayout.LayoutParams) (findViewById(
                    R.id.text_hide).getLayoutParams());
            // Hide and Close are pinned to the parent's bottom again, and the button row gets its
            // bottom margin back from resources.
            hideParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            findViewById(R.id.text_hide).setLayoutParams(hideParams);
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) (findViewById(
                    R.id.text_close).getLayoutParams());
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            findViewById(R.id.text_close).setLayoutParams(closeParams);
            LinearLayout.LayoutParams klp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            klp.bottomMargin = (int) this.getResources().getDimension(
                    R.dimen.remote_control_text_btn_layout_bottom_margin);
            findViewById(R.id.text_btn_layout).setLayoutParams(klp);
        }
        // Recorded only after a real change, since both early returns skip it.
        keyboardVisible = showKeyboard;
    }

    private void initView() {
        QuickConnectLogger.logDebug(TAG, "Init()", "");
        setContentView(R.layout.remote_control);

        // context is set here, after setContentView, and later steps such as survey logging and
        // receiver registration depend on it.
        context = this;
        pager = (ViewPager) ((Activity) context).findViewById(R.id.remote_center_layout);
        pagerAdapter = new RemoteControllerPageAdapter(context);
        pager.setAdapter(pagerAdapter);
        pageIndicator = (LinearLayout) ((Activity) context)
                .findViewById(R.id.remote_page_indicator);
        // Page 0 is marked selected at start; PageChangeListener updates the indicator afterwards.
        pagerAdapter.updateIndicator(pageIndicator, 0);

        pager.setOnPageChangeListener(new PageChangeListener(this));
        // Each accessibility label is the action string, a space, then the button string.
        findViewById(R.id.text_close).setContentDescription(
                context.getString(R.string.close) + " "
                        + context.getString(R.string.tb_button));
        findViewById(R.id.text_hide).setContentDescription(
                context.getString(R.string.hide) + " "
                        + context.getString(R.string.tb_button));

        Intent i = getIntent();

        // With the view extra the second page opens; the sub page is refreshed only when the
        // "isDialog" extra is missing or true, after which isDialog is false.
        if (i != null && i.getStringExtra(EXTRA_VIEW) != null) {
            isDialog = getIntent().getBooleanExtra("isDialog", true);
            if (isDialog) {
                pagerAdapter.refreshSubPage();
                isDialog = false;
            }

            pager.setCurrentItem(1);
        }
        // With the hide extra, Hide is made invisible but keeps its space in the layout.
        if (i != null && i.getStringExtra(EXTRA_HIDE) != null) {
            findViewById(R.id.text_hide).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Removes the ongoing notification by its id and stores false in NOTI_REGISTER_CHECK, so
     * RemoteReceiver stops rebuilding it on locale changes.
     */
    private void cancelNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(R.id.remote_control_dialog);
        SharedPreferences sharedPref =
                getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("NOTI_REGISTER_CHECK", false);
        editor.apply();

    }

    /**
     * Posts the same notification as the Hide button, reusing the launch intent with its extras as
     * the tap target.
     */
    private void showNotification() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = getIntent();
        // Writing false back makes the reopened activity skip refreshSubPage in initView.
        if (!isDialog) {
            intent.putExtra("isDialog", false);
        }

        // With these flags the tap opens the screen in a new task, or reuses a copy already
        // running after clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of a matching existing
        // PendingIntent, so the newest intent wins.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String text = this.getString(
                R.string.remote_control_noti_title);
        // The notification is ongoing, so it cannot be swiped away, and has minimum priority. The
        // id R.id.remote_control_dialog is shared with cancelNotification and RemoteReceiver, so
        // each replaces or removes the same entry.
        Notification builderN = new Notification.Builder(context)
                .setContentTitle(text)
                .setSmallIcon(
                        R.drawable.stat_notify_smart_remote)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setTicker(
                        getString(R.string.remote_control_noti_ticker))
                .setContentIntent(resultPendingIntent)
                .build();

        notificationManager.notify(R.id.remote_control_dialog, builderN);

        SharedPreferences sharedPref =
                getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("NOTI_REGISTER_CHECK", true);
        editor.apply();

    }

    /**
     * Local registration only hears broadcasts sent through LocalBroadcastManager within this app.
     */
    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED");
        LocalBroadcastManager.getInstance(context).registerReceiver(
                homeResumeReceiver, filter);
    }

    private void unregisterHomeReceiver() {
        // context is only set once the view was initialized
        if (homeResumeReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(homeResumeReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_close:
                // Close removes the notification unless the screen was opened with the hide extra,
                // then finishes.
                if (getIntent().getStringExtra(EXTRA_HIDE) == null) {
                    cancelNotification();
                }
                finish();
                break;
            case R.id.text_hide:

                // Hide builds and posts the same notification as showNotification, sets the flag
                // and finishes, leaving the notification as the way back.
                notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                Intent intent = getIntent();
                if (!isDialog) {
                    intent.putExtra("isDialog", false);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(context,
                                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                String text = this.getString(R.string.remote_control_noti_title);
                Notification builderN = new Notification.Builder(context)
                        .setContentTitle(text)
                        .setSmallIcon(R.drawable.stat_notify_smart_remote)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setTicker(getString(R.string.remote_control_noti_ticker))
                        .setContentIntent(resultPendingIntent)
                        .build();

                notificationManager.notify(R.id.remote_control_dialog, builderN);

                SharedPreferences sharedPref =
                        getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("NOTI_REGISTER_CHECK", true);
                editor.apply();

                finish();
                break;
            case R.id.keypad_btn: {
                // SINGLE_TOP avoids stacking a second keypad when one is already on top.
                Intent i = new Intent(this, KeypadActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                break;
            }

            default: {
                // Any other clicked view counts as an IR key: the press is logged for the survey
                // and the view goes to keyHandler.sendKeyCode.
                FeatureSurveyLog.insertLog(context, "TVIR", "Press IR");

                keyHandler.sendKeyCode(v);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugging in or removing a keyboard switches the layout here.
        if (FeatureUtil.isMobileKeyboardConnected(this)) {
            setKeyboardMode(true);
        } else {
            setKeyboardMode(false);
        }
        super.onConfigurationChanged(newConfig);
        QuickConnectLogger.logDebug(TAG, "onConfigurationChanged", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickConnectLogger.logDebug(TAG, "onCreate", "");
        sInstance = this;
        // keyHandler is created before any early finish, so it exists on every path.
        keyHandler = new RemoteManager(this);

        // Without an IR emitter the activity closes before any window or view setup.
        if (!FeatureUtil.isIrEmitterSupported(this)) {
            finish();
        } else {
            Intent i = getIntent();
            // The close extra also removes the notification; the view-close extra just finishes.
            if (i != null && i.getStringExtra(EXTRA_CLOSE) != null) {
                cancelNotification();
                finish();
            } else if (i != null && i.getStringExtra(EXTRA_VIEW_CLOSE) != null) {
                finish();
            } else {
                // Order matters: the window is set up before the layout is inflated, and survey
                // logging and registerHomeReceiver both need the context set in initView.
                configureWindow();
                initView();

                FeatureSurveyLog.insertLog(context, "TVIR", "Launch IR");

                if (FeatureUtil.isMobileKeyboardConnected(this)) {
                    setKeyboardMode(true);
                } else {
                    setKeyboardMode(false);
                }

                registerHomeReceiver();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before clearing sInstance; paths that finished early never registered and
        // are skipped by the context check.
        unregisterHomeReceiver();
        sInstance = null;
        super.onDestroy();
        QuickConnectLogger.logDebug(TAG, "onDestroy", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuickConnectLogger.logDebug(TAG, "onPause", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuickConnectLogger.logDebug(TAG, "onResume", "");
    }
}
