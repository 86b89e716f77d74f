/*
 * Shows a first-run screen where the user picks one of two visibility options through a pair of
 * radio rows, then starts quick connect. onCreate copies the shared-content extras from the
 * launching intent and sizes the views. On tablets it also turns the window into a dimmed panel
 * anchored to the top, and onConfigurationChanged repeats that sizing. The start button saves the
 * choice, broadcasts that settings changed, marks the first launch done, forwards the shared
 * extras to SconnectDisplay and finishes. A press outside the window, or back, closes the screen
 * without saving.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;

public class StartQuickConnect extends Activity {

    private static final String logTag = "StartQuickConnect";
    Context context = null;

    /**
     * The selected option; true selects the always-visible row. It starts true for every new
     * instance and is not kept in saved instance state, so a recreated activity resets it.
     */
    boolean alwaysVisibilityOn = true;

    /**
     * forwardLock, webPage and mimeType are copied from the launch intent in onCreate and passed
     * unchanged to SconnectDisplay by enableQuickConnect.
     */
    boolean forwardLock = false;
    boolean webPage = false;
    String mimeType = null;
    /**
     * The Parcelable items from EXTRA_STREAM; null when the intent had none, and forwarded as null
     * in that case.
     */
    ArrayList sharedStreams;
    View onlyEnabledItem;
    View alwaysVisibleItem;
    RadioButton alwaysVisibleRadio;
    RadioButton onlyEnabledRadio;
    private TextView startButton;
    private GUIUtil displayHelper = null;
    /**
     * updateDisplaySize fills these in pixels; only the height is read, to size the tablet window.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Set in onCreate and read by UpdateFoundDialog. It is null until the first onCreate runs and
     * after that instance is destroyed, and otherwise holds the newest instance.
     */
    public static Activity currentActivity;
    private LinearLayout checkAndControlLayout;
    private LinearLayout shareContentLayout;

    // Diagonal size of the default display in inches.
    private static double computeScreenInches(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float widthPixels = dm.widthPixels;
        float heightPixels = dm.heightPixels;
        float deviceWidthXdpi = dm.xdpi;
        float deviceWidthYdpi = dm.ydpi;
        // Pixels divided by dots per inch gives inches per side, for example 1080 / 432 = 2.5 and
        // 1920 / 432 ≈ 4.44. The sides are squared next, and the square root of 6.25 + 19.75 ≈ 5.1
        // is the diagonal.
        float widthDpi = widthPixels / deviceWidthXdpi;
        float heightDpi = heightPixels / deviceWidthYdpi;
        float widthInches = widthDpi * widthDpi;
        float heightInches = heightDpi * heightDpi;
        double diagInches = Math.sqrt(widthInches + heightInches);
        return diagInches;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        displayHelper = GUIUtil.getInstance(context);
        Intent intent = getIntent();
        // Published before layout so UpdateFoundDialog can reach this instance while it is alive.
        currentActivity = this;

        // With a null intent, all four shared-content fields keep their defaults.
        if (intent != null) {
            sharedStreams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            forwardLock = intent.getBooleanExtra("FORWARD_LOCK", false);
            webPage = intent.getBooleanExtra("WEBPAGE", false);
            mimeType = intent.getType();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        GUIUtil.setPrivateWindowFlag(getWindow());
        setContentView(R.layout.start_quick_connect_layout);

        getActionBar().setTitle(R.string.app_name);

        // Measuring and tablet window sizing share one try block, so any exception is logged and
        // layout continues with the default window.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            float widthPixels = dm.widthPixels;
            float heightPixels = dm.heightPixels;
            float deviceWidthXdpi = dm.xdpi;
            float deviceWidthYdpi = dm.ydpi;
            float widthDpi = widthPixels / deviceWidthXdpi;
            float heightDpi = heightPixels / deviceWidthYdpi;
            float widthInches = widthDpi * widthDpi;
            float heightInches = heightDpi * heightDpi;
            // The same diagonal computation as computeScreenInches; here it feeds only the log
            // line.
            double diagInches = Math.sqrt(widthInches + heightInches);
            QuickConnectLogger.logVerbose(logTag, "onCreate", "device inch: " + diagInches);
            if (FeatureUtil.isTablet()) {
                updateDisplaySize();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = (int)context.getResources().getDimension(R.dimen.activity_width);
                // The window height is the display height less the top margin, and verticalMargin
                // is that margin as a fraction of the window height. For example, a 2000 px
                // display with a 100 px margin gives a 1900 px window and 100 / 1900 ≈ 0.053.
                params.height = displayHeight
                        - (int)context.getResources().getDimension(R.dimen.activity_top_margin);
                params.verticalMargin = context.getResources()
                        .getDimension(R.dimen.activity_top_margin) / params.height;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // Together with FLAG_DIM_BEHIND, this dims whatever lies behind the panel.
                // onConfigurationChanged starts from the window's current attributes, so it
                // recomputes only size and position.
                params.dimAmount = 0.3f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            QuickConnectLogger.logWarn(logTag, "onCreate", "Exception Title : " + e);
        }

        checkAndControlLayout = (LinearLayout)findViewById(
                R.id.start_quick_connect_first_item_check_and_control);
        shareContentLayout = (LinearLayout)findViewById(
                R.id.start_quick_connect_first_item_share_content);

        alwaysVisibleItem = findViewById(R.id.list_item_always_visible);
        onlyEnabledItem = findViewById(R.id.list_item_only_enabled);

        alwaysVisibleRadio = (RadioButton) findViewById(R.id.radioBtn_always_visible);
        onlyEnabledRadio = (RadioButton) findViewById(R.id.radioBtn_only_enabled);
        startButton = (TextView) findViewById(R.id.start_btn);
        // The spoken label is the action text followed by the button role string.
        startButton.setContentDescription(context.getString(R.string.enable_quick_connect)
                + " " + context.getString(R.string.tb_button));
        LinearLayout.LayoutParams checkAndControlLayoutParams =
                (LinearLayout.LayoutParams) checkAndControlLayout.getLayoutParams();
        LinearLayout.LayoutParams shareContenteLayoutParams =
                (LinearLayout.LayoutParams) shareContentLayout.getLayoutParams();
        // Both description layouts get the same bottom margin. Here and in the text sizes below,
        // each base dimension ID passes through GUIUtil.getDeltaDimenId before it is resolved.
        checkAndControlLayoutParams.bottomMargin =
                (int)getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_description_bottom_margin));
        shareContenteLayoutParams.bottomMargin =
                (int)getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_description_bottom_margin));
        checkAndControlLayout.setLayoutParams(checkAndControlLayoutParams);
        shareContentLayout.setLayoutParams(shareContenteLayoutParams);

        // The accessibility text reads label, description, then ticked or not ticked. The two rows
        // always carry opposite states, and VisibilityClickListener rebuilds the same strings on
        // each click.
        alwaysVisibleItem.setContentDescription(getString(R.string.always_visible)
                + ", " + getString(R.string.always_visible_description) + ", "
                + getString(alwaysVisibilityOn ? R.string.tb_ticked : R.string.tb_not_ticked));
        onlyEnabledItem.setContentDescription(getString(R.string.only_when_quick_connect_enabled)
                + ", " + getString(R.string.only_when_quick_connect_enabled_description) + ", "
                + getString(alwaysVisibilityOn ? R.string.tb_not_ticked : R.string.tb_ticked));

        ((TextView)findViewById(R.id.start_quick_connect_description_check_and_control_text))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_description_text_size)));
        ((TextView)findViewById(R.id.start_quick_connect_description_share_content_text))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_description_text_size)));

        ((TextView)findViewById(R.id.start_quick_connect_description_play_content_text))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_description_text_size)));

        ((TextView)findViewById(R.id.always_visible_textview))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_visibility_primary_text_size)));
        ((TextView)findViewById(R.id.always_visible_description_textview))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_visibility_secondary_text_size)));

        ((TextView)findViewById(R.id.only_when_quick_connect_enabled_textview))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_visibility_primary_text_size)));
        ((TextView)findViewById(R.id.only_when_quick_connect_enabled_description_textview))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_visibility_secondary_text_size)));

        ((TextView)findViewById(R.id.start_quick_connect_item_title_1))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_item_title_text_size)));
        ((TextView)findViewById(R.id.start_quick_connect_item_title_2))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.start_quick_connect_item_title_text_size)));

        // The size is given in pixels because getDimension already returns a pixel value.
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(displayHelper.getDeltaDimenId(
                R.dimen.winset_bottom_bar_text_size)));

        // Both rows share one listener that branches on the view ID, and the radios start out
        // matching alwaysVisibilityOn.
        alwaysVisibleItem.setOnClickListener(clickListener);
        onlyEnabledItem.setOnClickListener(clickListener);
        alwaysVisibleRadio.setChecked(alwaysVisibilityOn);
        onlyEnabledRadio.setChecked(!(alwaysVisibilityOn));

        // Only this button saves the choice; every other way out of the screen discards it.
        startButton.setOnClickListener(new QuickConnectDoneListener());
    }

    /**
     * Created when the instance is constructed, before onCreate, so it exists when onCreate
     * registers it.
     */
    View.OnClickListener clickListener = new VisibilityClickListener();

    /**
     * Sets the field from the tapped row, then sets both radios so that exactly one is checked. A
     * click from any other view leaves the choice as it is but still rewrites both descriptions.
     */
    class VisibilityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.list_item_always_visible) {
                alwaysVisibilityOn = true;
                alwaysVisibleRadio.setChecked(alwaysVisibilityOn);
                onlyEnabledRadio.setChecked(!alwaysVisibilityOn);
            } else if (view.getId() == R.id.list_item_only_enabled) {
                alwaysVisibilityOn = false;
                alwaysVisibleRadio.setChecked(alwaysVisibilityOn);
                onlyEnabledRadio.setChecked(!alwaysVisibilityOn);
            }

            alwaysVisibleItem.setContentDescription(
                    getString(R.string.always_visible)
                            + ", " + getString(R.string.always_visible_description) + ", "
                            + getString(alwaysVisibilityOn ? R.string.tb_ticked
                                    : R.string.tb_not_ticked));
            onlyEnabledItem.setContentDescription(
                    getString(R.string.only_when_quick_connect_enabled)
                            + ", " + getString(R.string.only_when_quick_connect_enabled_description)
                            + ", "
                            + getString(alwaysVisibilityOn ? R.string.tb_not_ticked
                                    : R.string.tb_ticked));
        }
    }

    class QuickConnectDoneListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // The order matters: settings are saved and broadcast before SconnectDisplay starts,
            // and only then does this screen close.
            updateSettings();
            enableQuickConnect();
            finish();
        }
    }

    /**
     * Clears FIRST_LAUNCH in the SconnectDisplay preferences with apply, which writes in the
     * background. It then starts SconnectDisplay with the same stream, flag and type extras this
     * activity received.
     */
    void enableQuickConnect() {
        QuickConnectLogger.logNotice(logTag, "enableQuickConenct",
                "start QuickConnect - mAlwaysVisibilityOn : " + alwaysVisibilityOn);
        SharedPreferences.Editor editor = getSharedPreferences("SconnectDisplay",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("FIRST_LAUNCH", false);
        editor.apply();

        Intent intent = new Intent(this, SconnectDisplay.class);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedStreams);
        intent.putExtra("FORWARD_LOCK", forwardLock);
        intent.putExtra("WEBPAGE", webPage);
        intent.setType(mimeType);

        startActivity(intent);
    }

    // True when the touch lies outside the view, allowing for the window touch slop.
    private boolean isOutsideTouch(View views, MotionEvent motionEvent) {
        // The coordinates are relative to the view. With a slop of 16 and a 600 px wide view, x =
        // -20 or x = 620 counts as outside, but x = -10 does not.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        return (x < -slop)
                || (y < -slop)
                || (x > (views.getWidth() + slop))
                || (y > (views.getHeight() + slop));
    }

    /**
     * Stores CONTACT_ONLY_DEFAULT under KEY_ALLOW_CONNECT when always-visible is chosen and
     * ALLOW_CONNECT_DEFAULT otherwise. It always stores CONTACT_ONLY_DEFAULT under
     * KEY_CONTACT_ONLY.
     */
    void updateSettings() {
        SconnectUtils.saveSettingToDb(getContentResolver(),
                SconnectUtils.KEY_ALLOW_CONNECT,
                alwaysVisibilityOn ? SconnectUtils.CONTACT_ONLY_DEFAULT
                        : SconnectUtils.ALLOW_CONNECT_DEFAULT);
        SconnectUtils.saveSettingToDb(getContentResolver(),
                SconnectUtils.KEY_CONTACT_ONLY,
                SconnectUtils.CONTACT_ONLY_DEFAULT);

        // The same change is announced under two separate action names.
        Intent intent = new Intent("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
        sendBroadcast(intent);

        intent = new Intent("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
        sendBroadcast(intent);
        // Records the chosen option as a survey log entry under the VISB key.
        if (alwaysVisibilityOn) {
            FeatureSurveyLog.insertLog(context, "VISB", "Always_Contact");

        } else {
            FeatureSurveyLog.insertLog(context, "VISB", "Enabled_All");
        }
    }

    /**
     * Reads the current pixel size of the default display, which follows rotation, so the tablet
     * window height can be recomputed after a configuration change.
     */
    private void updateDisplaySize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);

        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        QuickConnectLogger.logDebug(logTag, "setDisplaySize",
                String.valueOf(displayWidth) + " x " + String.valueOf(displayHeight));
    }

    @Override
    protected void onResume() {
        try {
            // The background follows the show-button-background setting. It is checked on every
            // resume, so a change made while paused takes effect; otherwise the theme's borderless
            // selectable background is used.
            if (FeatureUtil.isShowButtonBackgroundMode(context)) {
                startButton.setBackgroundResource(R.drawable.ripple_action_bar_button_background);
            } else {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(
                        android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                startButton.setBackgroundResource(typedValue.resourceId);
            }
        } catch (Exception e) {
            QuickConnectLogger.logWarn(logTag, "onResume", "" + e);
        }
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only the initial press is tested, against the decor view's bounds plus the slop.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View decorView = getWindow().getDecorView();
            boolean isOutside = isOutsideTouch(decorView, motionEvent);
            QuickConnectLogger.logDebug(logTag, "onTouchEvent", "ACTION_DOWN: " + isOutside);
            if (isOutside) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        QuickConnectLogger.logNotice(logTag, "onConfigurationChanged",
                "[orientation]" + newConfig.orientation
                        + " [keyboard]" + newConfig.keyboard);
        // On tablets the panel size and position are recomputed from the new display height.
        if (FeatureUtil.isTablet()) {
            updateDisplaySize();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int)context.getResources().getDimension(R.dimen.activity_width);
            params.height = displayHeight
                    - (int)context.getResources().getDimension(R.dimen.activity_top_margin);
            params.verticalMargin = context.getResources().getDimension(R.dimen.activity_top_margin)
                    / params.height;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            getWindow().setAttributes(params);
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without saving the choice.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points here, so destroying an older instance after
        // a newer onCreate leaves the newer one published.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
