package com.samsung.android.sconnect.common.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallApkServiceTest {

    @Test
    public void withoutTheBundledApkNothingIsCopiedOrInstalled() {
        Application app = RuntimeEnvironment.getApplication();

        InstallApkService.startInstall(app, "BeaconManager.apk");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.sconnect.action.INSTALL_APK", start.getAction());
        Robolectric.buildIntentService(InstallApkService.class, start).create().handleIntent();

        assertFalse(app.getFileStreamPath("BeaconManager.apk").exists());
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }
}
