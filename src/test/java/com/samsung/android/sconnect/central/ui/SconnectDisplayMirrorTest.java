package com.samsung.android.sconnect.central.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.os.Looper;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SconnectDisplayMirrorTest.ConnectedWifiDisplay.class)
public class SconnectDisplayMirrorTest {

    @Implements(DisplayManager.class)
    public static class ConnectedWifiDisplay extends ShadowDisplayManager {
        static boolean paused;

        @Implementation
        protected WifiDisplayStatus getWifiDisplayStatus() {
            return new WifiDisplayStatus(3, 0, WifiDisplayStatus.DISPLAY_STATE_CONNECTED, null,
                    new WifiDisplay[0], null);
        }

        @Implementation
        protected void pauseWifiDisplay() {
            paused = true;
        }

        @Implementation
        protected void resumeWifiDisplay() {
            paused = false;
        }
    }

    private ActivityController<SconnectDisplay> controller;

    @After
    public void tearDown() {
        controller.destroy();
        SconnectManager.peekInstance().terminate();
    }

    @Test
    public void openingThePickerPausesTheMirrorOnceAndLeavingItResumes() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SconnectDisplay", 0).edit().putBoolean("FIRST_LAUNCH", false)
                .putBoolean("TIPS_POPUP_CHECK", false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(SconnectDisplay.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ConnectedWifiDisplay.paused);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.screen_mirroring_paused_msg), ShadowToast.getTextOfLatestToast());

        controller.pause().stop();
        assertFalse(ConnectedWifiDisplay.paused);
    }
}
