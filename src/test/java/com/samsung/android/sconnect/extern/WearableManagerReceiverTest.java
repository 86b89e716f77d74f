/*
 * Checks that the CONNECT_WEARABLE broadcast sends the user to the store page when the named
 * manager package is absent, and otherwise opens that manager with the device address.
 */
package com.samsung.android.sconnect.extern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearableManagerReceiverTest {

    private static Intent connect(Application app, String manager) {
        app.sendBroadcast(new Intent("com.samsung.android.sconnect.action.CONNECT_WEARABLE")
                .putExtra("MAC", "AA:BB:CC:DD:EE:FF").putExtra("WM_MANAGER", manager));
        // Idling the main looper lets the receiver handle the broadcast before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void connectWearableOpensTheManagerOrTheStoreWhenItIsMissing() {
        Application app = RuntimeEnvironment.getApplication();

        Intent store = connect(app, "com.samsung.android.wms");
        assertEquals("samsungapps://ProductDetail/com.samsung.android.wms", store.getDataString());

        PackageInfo wms = new PackageInfo();
        wms.packageName = "com.samsung.android.wms";
        // Installing the package is what switches the receiver from the store page to the manager
        // itself.
        shadowOf(app.getPackageManager()).installPackage(wms);
        Intent manager = connect(app, "com.samsung.android.wms");
        assertEquals("com.samsung.android.wms.PERMISSION_ACTION", manager.getAction());
        // The MAC extra from the broadcast is passed on as bt_addr.
        assertEquals("AA:BB:CC:DD:EE:FF", manager.getStringExtra("bt_addr"));
    }
}
