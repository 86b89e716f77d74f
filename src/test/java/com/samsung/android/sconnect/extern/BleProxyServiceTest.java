/*
 * Checks that an app registered through the BLE proxy binder receives the scan results addressed
 * to it until it unregisters. Results are injected through the scan callback held by the manager's
 * preferences object, which stands between the system scanner and the proxy.
 */
package com.samsung.android.sconnect.extern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.sconnect.SconnectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleProxyServiceTest {

    @Before
    public void setUp() {
        // Clears the singleton so each test builds its own manager and does not inherit state from
        // earlier tests.
        ReflectionHelpers.setStaticField(SconnectManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        SconnectManager.peekInstance().terminate();
    }

    @Test
    public void registeredAppGetsTheScanResultsMeantForItUntilItUnregisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SconnectManager manager = SconnectManager.getInstance(app);
        Intent bind = new Intent().setComponent(new ComponentName(app, BleProxyService.class));
        // Binding requires this permission, so only holders of it can reach the proxy.
        assertEquals("com.samsung.android.sconnect.permission.START_BLE_PROXY",
                app.getPackageManager().getServiceInfo(bind.getComponent(), 0).permission);
        IBleProxyService service = IBleProxyService.Stub.asInterface(
                Robolectric.buildService(BleProxyService.class, bind).create().get().onBind(bind));

        // Single-element arrays let the anonymous callback write values the test reads back, and
        // let the latch be swapped out after unregistering.
        final CountDownLatch[] received = {new CountDownLatch(1)};
        final int[] rssiSeen = {0};
        assertTrue(service.registerCallback(new IBleProxyCallback.Stub() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                rssiSeen[0] = rssi;
                received[0].countDown();
            }
        }, "com.sec.android.sidesync30"));

        // scanCallback is private, so reflection is used to reach it and feed results straight
        // into it, bypassing a real radio.
        Field field = manager.getPreferences().getClass().getDeclaredField("scanCallback");
        field.setAccessible(true);
        ScanCallback scanner = (ScanCallback) field.get(manager.getPreferences());
        byte[] bytes = new byte[31];
        // These leading bytes make the service route the result to the client registered under the
        // sidesync30 name; the rest of the 31-byte record stays zero.
        byte[] sideSyncData = {9, (byte) 0xFF, 0x00, 0x75, 0x01, 0x00, 0x00, (byte) 0xF0, 0x01, 0x00};
        System.arraycopy(sideSyncData, 0, bytes, 0, sideSyncData.length);
        BluetoothDevice peer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("44:11:22:33:44:77");
        ScanResult result = new ScanResult(peer, ScanRecord.parseFromBytes(bytes), -42, 0L);

        scanner.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        // Delivery may happen on another thread, so the test waits on the latch for up to five
        // seconds instead of checking at once.
        assertTrue(received[0].await(5, TimeUnit.SECONDS));
        assertEquals(-42, rssiSeen[0]);

        assertTrue(service.unregisterCallback("com.sec.android.sidesync30"));
        received[0] = new CountDownLatch(1);
        scanner.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        // A one-second wait that ends without a count shows nothing is delivered once the client
        // has unregistered.
        assertFalse(received[0].await(1, TimeUnit.SECONDS));
    }
}
