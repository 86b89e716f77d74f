package com.samsung.android.wearable.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusMonitorTest {

    @Test
    public void requestedBatteryLevelReachesListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> levels = new ArrayList<>();
        BatteryStatusMonitor monitor = new BatteryStatusMonitor(app);
        monitor.addListener(new BatteryStatusListener() {
            @Override
            public void onBatteryLevel(int level) {
                levels.add(level);
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
            }
        });

        monitor.requestBatteryStatus();
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.wms.REQUEST_BATTERY_STATUS", request.getAction());
        assertEquals("com.samsung.android.wms", request.getPackage());
        assertEquals(app.getPackageName(), request.getStringExtra("PACKAGE_NAME"));

        app.sendBroadcast(new Intent("com.samsung.android.wms.STATUS").putExtra("battery_percent", 73));
        app.sendBroadcast(new Intent("com.samsung.android.wms.STATUS"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, levels.size());
        assertEquals(73, (int) levels.get(0));
    }
}
