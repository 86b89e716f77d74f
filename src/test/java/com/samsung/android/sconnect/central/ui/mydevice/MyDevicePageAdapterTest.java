package com.samsung.android.sconnect.central.ui.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.MyBluetoothDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyDevicePageAdapterTest {
    private ActivityController<SconnectDisplay> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        SconnectManager.peekInstance().terminate();
    }

    @Test
    public void myDeviceCardsArePagedAndRepagedWhenOneLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SconnectDisplay", 0).edit().putBoolean("FIRST_LAUNCH", false)
                .putBoolean("TIPS_POPUP_CHECK", false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(SconnectDisplay.class, launch).setup();
        SconnectDisplay display = controller.get();
        for (int i = 1; i <= 4; i++) {
            SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(headset(app, i));
        }
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout indicator = (LinearLayout) display.findViewById(R.id.page_indicator);
        assertEquals(2, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals("Page 1 of 2", indicator.getContentDescription().toString());

        ((MyDeviceViewPager) display.findViewById(R.id.my_device_pager)).setCurrentItem(1);
        assertTrue(indicator.getChildAt(1).isSelected());

        SconnectManager.peekInstance().discoveryCallback.onDeviceRemoved(headset(app, 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, indicator.getChildCount());
    }

    private static SconnectDevice headset(Application app, int i) {
        SconnectDevice headset = new SconnectDevice(app);
        headset.setBtInfo(new MyBluetoothDevice("Samsung Level " + i, null, "11:22:33:44:55:6" + i, 1028, true));
        return headset;
    }
}
