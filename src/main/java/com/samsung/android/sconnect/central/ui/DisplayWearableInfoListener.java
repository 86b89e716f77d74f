/*
 * Receives device info for a wearable and hands the UI update to the display's main thread.
 */
package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DisplayWearableInfoListener implements DeviceInfoCallback {
    final SconnectDisplay display;

    DisplayWearableInfoListener(SconnectDisplay sconnectdisplay) {
        super();
        display = sconnectdisplay;
    }

    private static SconnectDisplay getDisplay(DisplayWearableInfoListener displaywearableinfolistener) {
        return displaywearableinfolistener.display;
    }

    @Override
    public final void onDeviceInfo(DeviceInfo deviceinfo, SconnectDevice sconnectdevice) {
        // sconnectdevice must be non-null, since its name is read for the log before anything
        // else.
        QuickConnectLogger.logVerbose("SconnectDisplay", "mWearableInfoListener.onInfo", (new StringBuilder("[getName]")).append(sconnectdevice.getName()).toString());
        // runOnUiThread runs the update at once when already on the UI thread and otherwise queues
        // it there, so views are touched only from that thread.
        display.runOnUiThread(new WearableInfoUpdateRunnable(this, deviceinfo, sconnectdevice));
    }
}
