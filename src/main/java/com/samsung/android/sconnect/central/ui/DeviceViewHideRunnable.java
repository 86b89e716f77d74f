/*
 * Hides the device view of the display's list when posted or run.
 */
package com.samsung.android.sconnect.central.ui;

final class DeviceViewHideRunnable implements Runnable {
    final SconnectDisplay display;

    DeviceViewHideRunnable(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void run() {
        display.deviceListView.hideDeviceView();
    }
}
