/*
 * Runs the central manager against a fresh discovery manager. It checks the path from a discovered
 * device to the screen's handler, and from a chosen action to the activity that action starts.
 * setUp clears the SconnectManager singleton so the test builds its own; tearDown terminates it
 * and clears the sign-in utility's singleton so no state leaks into other tests.
 */
package com.samsung.android.sconnect.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sdk.samsunglink.SlinkSignInUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CentralManagerTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SconnectManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        SconnectManager.peekInstance().terminate();
        ReflectionHelpers.setStaticField(SlinkSignInUtils.class, "instance", null);
    }

    @Test
    public void discoveredDevicesReachTheScreenWithTheirActionsAndActionsReachTheActionManager() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> codes = new ArrayList<>();
        final List<Object> devices = new ArrayList<>();
        // Each message to the screen handler is recorded as its arg1 code and its obj, kept at
        // matching indexes.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            codes.add(msg.arg1);
            devices.add(msg.obj);
            return true;
        });
        CentralManager central = new CentralManager(app, handler, screen.getLoaderManager());
        // startCentral must return 1. Idling then runs the work it posted before any device is
        // reported.
        assertEquals(1, central.startCentral(null));
        shadowOf(Looper.getMainLooper()).idle();

        SconnectDevice phone = new SconnectDevice(app);
        phone.setBleInfo(new DeviceEntry("Galaxy", "00:11:22:33:44:66", "44:11:22:33:44:77",
                "02:11:22:33:44:55", null, 0, 1, 1, (byte) 0, 0, null));
        // A BLE device added to discovery must reach the handler as code 3000, carrying the very
        // same object.
        SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(phone);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.toString(), codes.contains(3000));
        assertSame(phone, devices.get(codes.indexOf(3000)));

        // The device's action list must be [100] when the flag is false and [0] when it is true.
        assertEquals(Arrays.asList(100), new DeviceItem(phone, new ActionFormatter(app, 0, 1L), false).getDevices());
        assertEquals(Arrays.asList(0), new DeviceItem(phone, new ActionFormatter(app, 0, 1L), true).getDevices());

        // Action 112 must start the detail activity with the device's name as DEVICE_NAME, and
        // stopCentral must then return 0.
        central.connectDevice(phone, 112, null);
        Intent brief = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.withtv.briefontv.AlarmDetail", brief.getComponent().getClassName());
        assertEquals("Galaxy", brief.getStringExtra("DEVICE_NAME"));
        assertEquals(0, central.stopCentral());
    }
}
