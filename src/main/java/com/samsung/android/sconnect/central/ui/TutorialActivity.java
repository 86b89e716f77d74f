/*
 * Runs a three-page walkthrough inside one layout. Each page is a RelativeLayout that is shown or
 * hidden, and mPageNumber records which page is showing. onCreate first checks a shared-preference
 * flag; if it is set, the activity goes straight to QuickConnectSettings. Otherwise it writes
 * default connection settings, draws the background and opens on page 1 or page 3, depending on an
 * intent extra. The Next button and the back key move between pages through the setPageNView
 * methods. Finishing page 3 turns the connection setting on and passes the content list and
 * forward-lock flag to QuickConnectSettings. A home-resume receiver, registered in onCreate and
 * released in onDestroy, can close the activity early.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.bezelinteraction.BezelEvent;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.settings.ui.QuickConnectSettings;
import com.samsung.android.sdk.look.bezelinteraction.SlookBezelInteraction;

import java.util.ArrayList;

public class TutorialActivity extends Activity {
    /** Log tag of this class. */
    private static final String TAG = "TutorialActivity";

    public static final String TUTORIAL_KEY = "isTutorialMode";

    /**
     * Values held by mPageNumber for the three pages; they are the case labels in both the Next
     * click handler and onBackPressed.
     */
    private final int PAGE_1 = 1;

    private final int PAGE_2 = 2;

    private final int PAGE_3 = 3;

    /**
     * Page currently shown. It stays 0 until onCreate calls setPage1View or setPage3View, and 0
     * falls to the default case in both switches, so Next and back do nothing then.
     */
    private int mPageNumber = 0;

    protected Animation mSconnectStartAnimation = null;

    /**
     * Content URIs taken from EXTRA_STREAM, first from the launching intent and then from any
     * later onNewIntent. They are handed unchanged to QuickConnectSettings and are null when the
     * extra is absent.
     */
    private ArrayList<Uri> mContentsList;

    private Resources mResources;

    /**
     * Created and given mBezelItemListener only on the path that shows the tutorial, so a non-null
     * value also means the broadcast receiver was registered.
     */
    private SlookBezelInteraction mBezelManager = null;

    private SlookBezelInteraction.BezelListener mBezelItemListener = null;

    private int mDeviceIconSize = 0;

    private int mDeviceIconCircleSize = 0;

    /**
     * Forward-lock flag passed on to QuickConnectSettings; only onNewIntent assigns it, so on a
     * fresh launch it is still false.
     */
    private boolean bIsContentsForwardLock = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DLog.v(TAG, "onCreate", "");
        super.onCreate(savedInstanceState);

        // Set from the TUTORIAL_LAST_PAGE extra so a caller can reopen the tutorial directly on
        // its last page instead of page 1.
        boolean bIsFromPage3 = false;

        Intent input = getIntent();
        if (input != null) {
            mContentsList = input
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            bIsFromPage3 = input
                    .getBooleanExtra("TUTORIAL_LAST_PAGE",
                            false);
            DLog.i(TAG, "onCreate", "mContentsList : " + mContentsList);
        }

        SharedPreferences pref = TutorialActivity.this
                .getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);

        boolean isTutorialSettingAlive = pref.getBoolean(
                "TUTORIAL_SETTING_ALIVE", false);

        // When the tutorial-settings flag is stored, the walkthrough is skipped. The same settings
        // intent that page 3 sends is started, and the activity finishes before the layout, bezel
        // listener or receiver exist; onDestroy relies on that.
        if (isTutorialSettingAlive) {
            DLog.i(TAG, "onCreate",
                    "isTutorialSettingAlive, call settings and finish");

            Intent intent = new Intent(this, QuickConnectSettings.class);
            // With CLEAR_TOP plus SINGLE_TOP, an existing QuickConnectSettings in the task is
            // reused and gets the intent in onNewIntent, and activities above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isTutorial", true);
            intent.putExtra("FORWARD_LOCK", bIsContentsForwardLock);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    mContentsList);
            startActivity(intent);
            finish();
            return;
        }

        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.tutorial_main);
        mResources = getResources();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // ORs in a platform private window flag so that any private flags already set on the
        // window are kept.
        attributes.privateFlags = attributes.privateFlags | 0x100000;

        // Tablets get a fixed window width from resources; phones keep the default width but are
        // locked to portrait.
        if (FeatureUtil.isTablet()) {
            attributes.width = (int) mResources
                    .getDimension(R.dimen.activity_width);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The edited attributes take effect only once they are set back on the window.
        getWindow().setAttributes(attributes);
        mBezelManager = new SlookBezelInteraction(this);
        // The listener only logs the bezel event type.
        mBezelItemListener = new SlookBezelInteraction.BezelListener() {

            @Override
            public void onItemSelected(BezelEvent event) {
                DLog.d(TAG, "onCreate",
                        "onItemSelected - " + event.type);
                if (event.type == 1) {
                }
            }
            // end onItemSelected
        };
        mBezelManager.registerListener(mBezelItemListener);

        // Defaults are written on every launch that reaches the tutorial, so the connection stays
        // off until the user completes page 3.
        setInitSettings();

        // The cast applies before the division, so the size is truncated and then halved with
        // integer division; for example, 97.5 px becomes 97 and then 48.
        mDeviceIconSize = (int) mResources
                .getDimension(R.dimen.device_icon_size) / 2;
        mDeviceIconCircleSize = (int) mResources
                .getDimension(R.dimen.device_icon_circle_size);

        mSconnectStartAnimation = AnimationUtils.loadAnimation(this,
                R.anim.main_start_animator);

        LinearLayout bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);

        bottomButtonLayout.setBackgroundColor(mResources
                .getColor(R.color.dim_layer));

        LinearLayout nextButton = (LinearLayout) bottomButtonLayout
                .findViewById(R.id.nextLayout);

        // Each case hides the current page before showing the next one, because the setPageNView
        // methods only make their own page visible.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mPageNumber) {
                    case PAGE_1: {
                        RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page1_RelativeLayout);
                        page.setVisibility(View.GONE);
                        setPage2View();
                        break;
                    }
                    case PAGE_2: {
                        RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page2_RelativeLayout);
                        page.setVisibility(View.GONE);
                        setPage3View();
                        break;
                    }
                    case PAGE_3: {
                        // Completing page 3 turns connection on and keeps contact-only on, then
                        // opens settings with the same extras as the early-exit path. The
                        // forward-lock flag may have been updated by onNewIntent.
                        SconnectUtils.saveSettingToDb(getContentResolver(),
                                SconnectUtils.KEY_ALLOW_CONNECT, SconnectUtils.ENABLED);
                        SconnectUtils.saveSettingToDb(getContentResolver(),
                                SconnectUtils.KEY_CONTACT_ONLY, SconnectUtils.ENABLED);

                        Intent intent = new Intent(TutorialActivity.this,
                                QuickConnectSettings.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("isTutorial", true);
                        intent.putExtra("FORWARD_LOCK",
                                bIsContentsForwardLock);
                        intent.putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM, mContentsList);
                        startActivity(intent);
                        finish();
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        });

        // Must run after the icon sizes are computed above, since setBgView draws its circles at
        // those sizes.
        setBgView();

        if (bIsFromPage3) {
            setPage3View();
        } else {
            setPage1View();
        }

        // Registered last and only on this path, which matches the mBezelManager guard in
        // onDestroy.
        registerBroadcast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DLog.d(TAG, "onNewIntent", "");
        if (intent != null) {
            // Replaces the content list even with null when the new intent has no stream extra;
            // the page currently shown is left as it is.
            mContentsList = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            bIsContentsForwardLock = intent.getBooleanExtra(
                    "FORWARD_LOCK", false);
            DLog.i(TAG, "onNewIntent", "mContentsList : " + mContentsList
                    + ", FORWARD_LOCK: " + bIsContentsForwardLock);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        DLog.v(TAG, "onDestroy", "");
        super.onDestroy();
        // Both the receiver and the bezel listener exist only if onCreate got past the early exit,
        // so this check prevents unregistering a receiver that was never registered.
        if (mBezelManager != null) {
            unregisterBroadcast();
            mBezelManager.unregisterListener(mBezelItemListener);
        }
    }

    @Override
    public void onBackPressed() {
        DLog.v(TAG, "onDestroy", "mPageNumber : " + mPageNumber);
        // Back steps one page backwards; only page 1 passes to the default handling. A tutorial
        // opened directly on page 3 still steps back through pages 2 and 1.
        switch (mPageNumber) {
            case PAGE_1: {
                super.onBackPressed();
                break;
            }
            case PAGE_2: {
                RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page2_RelativeLayout);
                page.setVisibility(View.GONE);
                setPage1View();
                break;
            }
            case PAGE_3: {
                RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page3_RelativeLayout);
                page.setVisibility(View.GONE);
                setPage2View();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Fills the shared background layout with two coloured circle icons, at the sizes computed in
     * onCreate, plus a sample caption.
     */
    private void setBgView() {
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.tutorial_main_bg_LinearLayout);

        ImageView deviceBgImageView2 = (ImageView) bgLayout
                .findViewById(R.id.device_icon_background_2);
        ImageView deviceBgImageView3 = (ImageView) bgLayout
                .findViewById(R.id.device_icon_background_3);

        deviceBgImageView2.setImageBitmap(GUIUtil.createCircleBitmap(
                mDeviceIconSize, mDeviceIconCircleSize,
                mResources.getColor(R.color.icon_tv)));
        deviceBgImageView3.setImageBitmap(GUIUtil.createCircleBitmap(
                mDeviceIconSize, mDeviceIconCircleSize,
                mResources.getColor(R.color.icon_pc)));

        TextView selectContentView = (TextView) bgLayout
                .findViewById(R.id.selected_content_text);
        selectContentView.setText(R.string.one_video_selected);
    }

    /**
     * Page 1 has its own copies of the two circle ImageViews, looked up under the page, so they
     * are drawn again each time the page is shown.
     */
    private void setPage1View() {
        mPageNumber = PAGE_1;

        RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page1_RelativeLayout);
        page.setVisibility(View.VISIBLE);

        ImageView deviceBgImageView2 = (ImageView) page
                .findViewById(R.id.device_icon_background_2);
        ImageView deviceBgImageView3 = (ImageView) page
                .findViewById(R.id.device_icon_background_3);
        deviceBgImageView2.setImageBitmap(GUIUtil.createCircleBitmap(
                mDeviceIconSize, mDeviceIconCircleSize,
                mResources.getColor(R.color.icon_tv)));
        deviceBgImageView3.setImageBitmap(GUIUtil.createCircleBitmap(
                mDeviceIconSize, mDeviceIconCircleSize,
                mResources.getColor(R.color.icon_pc)));

        findViewById(R.id.expand_btn_3).setVisibility(View.VISIBLE);
    }

    private void setPage2View() {
        mPageNumber = PAGE_2;

        RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page2_RelativeLayout);
        page.setVisibility(View.VISIBLE);

        findViewById(R.id.expand_btn_3).setVisibility(View.VISIBLE);
    }

    private void setPage3View() {
        mPageNumber = PAGE_3;

        RelativeLayout page = (RelativeLayout) findViewById(R.id.tutorial_page3_RelativeLayout);
        page.setVisibility(View.VISIBLE);

        // On the last page the expand button is made INVISIBLE rather than GONE, so the layout
        // keeps its space.
        findViewById(R.id.expand_btn_3).setVisibility(View.INVISIBLE);
    }

    /**
     * Listens only for the home-resume action that mReceiver handles.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.intent.action.HOME_RESUME");

        registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Closes the tutorial on a home resume unless the top activity is in
     * GUIUtil.sharedList. The sticky replay delivered at registration is ignored, so
     * only a fresh event can finish the activity.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isInitialStickyBroadcast()
                    && action.equals("com.sec.android.intent.action.HOME_RESUME")) {
                DLog.d(TAG, "mReceiver", "HOME_RESUME");
                String topActivityName = SconnectUtils
                        .getTopActivityName(TutorialActivity.this);
                if (GUIUtil.sharedList.contains(topActivityName)) {
                    DLog.d(TAG, "mReceiver",
                            "HOME_RESUME - Quick Connect has top activity");
                } else {
                    DLog.d(TAG, "mReceiver",
                            "HOME_RESUME - Quick Connect does not have top activity. Finish activity");
                    finish();
                }
            }
        }
    };

    /**
     * Called from onCreate before the page is chosen, so the stored settings are reset whenever
     * the walkthrough is shown again.
     */
    private void setInitSettings() {
        // default settings : disabled, contact-only
        SconnectUtils.saveSettingToDb(getContentResolver(), SconnectUtils.KEY_ALLOW_CONNECT,
                SconnectUtils.DISABLED);
        SconnectUtils.saveSettingToDb(getContentResolver(), SconnectUtils.KEY_CONTACT_ONLY,
                SconnectUtils.ENABLED);
    }
}
