/*
 * Tests the quick-connect settings screen from end to end under Robolectric. The main display is
 * launched on a device reported as a tablet. Its settings button is clicked to capture the
 * activity-for-result intent, and that intent then builds the settings activity. After two dialog
 * choices, the test checks the saved system settings, the visibility label and the count of change
 * broadcasts. After back is pressed, it checks the result code, the close reason and the service
 * start that follows. The cached device kind in FeatureUtil is reset so the overridden build
 * property is read again.
 */
package com.samsung.android.sconnect.central.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.Start;
import com.samsung.android.sconnect.common.util.FeatureUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QuickConnectSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so tearDown can pause, stop and destroy the main display; tearDown uses it
     * without a null check, so every test must set it.
     */
    private ActivityController<SconnectDisplay> display;

    /**
     * Writes -1 into the private static tabletCache by reflection, so a device kind cached by an
     * earlier launch is not reused.
     */
    private static void forgetDeviceKind() throws Exception {
        Field cache = FeatureUtil.class.getDeclaredField("tabletCache");
        cache.setAccessible(true);
        cache.setInt(null, -1);
    }

    @After
    public void tearDown() throws Exception {
        // The activity is torn down before the manager singleton is terminated, and the cache is
        // reset last so the tablet override does not carry into later tests.
        display.pause().stop().destroy();
        SconnectManager.peekInstance().terminate();
        forgetDeviceKind();
    }

    @Test
    public void choicesAreSavedAnnouncedAndClosedWithReason() throws Exception {
        // The build property must be overridden before the cache is cleared and the display is
        // launched, or the cached kind would win.
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        forgetDeviceKind();
        // FIRST_LAUNCH is stored as false before the activity is built, so the launch reads it.
        app.getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LAUNCH", false).commit();
        display = Robolectric.buildActivity(SconnectDisplay.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        display.get().findViewById(R.id.setting_btn).performClick();
        // The settings button is expected to start an activity for result with request code 1007,
        // and the captured intent is reused below to build QuickConnectSettings.
        ShadowActivity.IntentForResult opened = shadowOf(display.get()).getNextStartedActivityForResult();
        assertEquals(1007, opened.requestCode);
        Start.serveHostServices();
        ActivityController<QuickConnectSettings> controller = Robolectric.buildActivity(
                QuickConnectSettings.class, opened.intent);
        QuickConnectSettings settings = controller.setup().get();

        // Privacy dialog: first item; visibility dialog: second item. Each click answers the
        // dialog opened just before it.
        settings.findViewById(R.id.setting_privacy_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settings.findViewById(R.id.setting_visibility_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // Both choices are expected to be stored as 0 in system settings, and the visibility row's
        // label is expected to show the matching string.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "quick_connect_contact_only"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "quick_connect_allow_connect"));
        assertEquals(app.getString(R.string.only_when_quick_connect_enabled),
                ((TextView) settings.findViewById(R.id.setting_visibility_textView)).getText().toString());
        // Counts every recorded broadcast since the application started, including any sent while
        // the screens were set up, so 4 covers the whole run and not only the two clicks.
        int announced = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().endsWith(".QUICK_CONNECT_SETTINGS_CHANGED")) {
                announced++;
            }
        }
        assertEquals(4, announced);

        // Clears earlier service starts, so getNextStartedService below returns the start made
        // while the screen closes.
        shadowOf(app).clearStartedServices();
        settings.onBackPressed();
        controller.pause().stop().destroy();

        // The result code and intent are read from the shadow after destroy, so they reflect what
        // the back press set.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("NORMAL_CLOSE", shadowOf(settings).getResultIntent().getStringExtra("Reason"));
        assertEquals("com.samsung.android.sconnect.periph.START_SERVICE",
                shadowOf(app).getNextStartedService().getAction());
    }
}
