/*
 * Dialog button handler that asks the central manager to connect the fixed device with the fixed
 * action code and no content, then finishes the display. The device and code are set at
 * construction, so each dialog needs its own listener.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.device.SconnectDevice;

final class DeviceActionClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;
    private final SconnectDevice device;
    private final int actionCode;

    DeviceActionClickListener(SconnectDisplay display, SconnectDevice device, int actionCode) {
        this.display = display;
        this.device = device;
        this.actionCode = actionCode;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.display.centralManager.connectDevice(this.device, this.actionCode, null);
        this.display.finish();
    }
}
