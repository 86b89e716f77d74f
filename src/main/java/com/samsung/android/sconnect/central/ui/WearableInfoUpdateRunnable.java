/*
 * Refreshes a wearable's row in the device list when battery info arrives, running on the UI
 * thread after the info listener posts it.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

import com.samsung.android.sconnect.central.deviceinfo.BatteryStatus;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class WearableInfoUpdateRunnable implements Runnable {
    final DisplayWearableInfoListener parent;
    private final DeviceInfo info;
    private final SconnectDevice device;

    WearableInfoUpdateRunnable(DisplayWearableInfoListener displaywearableinfolistener, DeviceInfo deviceinfo, SconnectDevice sconnectdevice) {
        parent = displaywearableinfolistener;
        info = deviceinfo;
        device = sconnectdevice;
    }

    @Override
    public final void run() {
        BatteryStatus batterystatus = info.getBattery();
        // Nothing changes when the info has no battery status, the list view is null, or the
        // device has no matching item.
        if (batterystatus != null && parent.display.deviceListView != null) {
            DeviceItem deviceitem = parent.display.findMyDeviceItem(device);
            if (deviceitem != null) {
                View view = deviceitem.getView();
                // The item's position field is set to the battery percent before the row is
                // redrawn.
                deviceitem.setPosition(batterystatus.percent);
                QuickConnectLogger.logDebug("SconnectDisplay", "mWearableInfoListener.onInfo", "call updateMyDeviceView()");
                // The item's own stored view is passed back, so the list updates the row already
                // bound to this device.
                parent.display.deviceListView.updateMyDeviceView(deviceitem, view);
            }
        }
    }
}
