/*
 * Checks that replacing this app, with the beacon manager package present, starts
 * InstallApkService. The intent that service receives copies a bundled BeaconManager.apk into the
 * app's files directory and opens one installer session owned by this app.
 */
package com.samsung.android.sconnect.common.installer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import com.samsung.android.sconnect.periph.PeriphStartReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallApkServiceTest {

    @Test
    public void replacingTheAppHandsTheBundledBeaconManagerToThePackageInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo beaconManager = new PackageInfo();
        beaconManager.packageName = "com.samsung.android.beaconmanager";
        // The package must be known to the package manager first; the test relies on this to make
        // the service bundle the beacon manager.
        shadowOf(app.getPackageManager()).installPackage(beaconManager);

        new PeriphStartReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.samsung.android.sconnect")));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last started service is taken, because the receiver may start others before it.
        Intent start = started.get(started.size() - 1);
        // handleIntent runs the intent service's work synchronously on the test thread, so the
        // file and session exist when the next line runs.
        Robolectric.buildIntentService(InstallApkService.class, start).create().handleIntent();

        assertEquals("com.samsung.android.beaconmanager", app.getPackageManager()
                .getPackageArchiveInfo(app.getFileStreamPath("BeaconManager.apk").getPath(), 0).packageName);
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        assertEquals(1, sessions.size());
        assertEquals("com.samsung.android.sconnect", sessions.get(0).getInstallerPackageName());
    }
}
