/*
 * Shows the display's device view, passing true to showDeviceView.
 */
package com.samsung.android.sconnect.central.ui;

final class DeviceViewShowRunnable implements Runnable {

    final SconnectDisplay display;

    DeviceViewShowRunnable(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void run() {
        display.deviceListView.showDeviceView(true);
    }
}
