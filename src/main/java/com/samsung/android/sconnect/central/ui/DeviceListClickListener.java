/*
 * Dialog button handler that connects the fixed device with its fixed action code and passes along
 * the display's contentsList and contentsType, then finishes the display.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.device.SconnectDevice;

final class DeviceListClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;
    private final SconnectDevice device;
    private final int actionCode;

    DeviceListClickListener(SconnectDisplay display, SconnectDevice device, int actionCode) {
        this.display = display;
        this.device = device;
        this.actionCode = actionCode;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The content fields are read when the button is pressed, not when the listener is built,
        // so later changes to them are sent.
        this.display.centralManager.connectDevice(this.device, this.actionCode, this.display.contentsList,
                this.display.contentsType);
        this.display.finish();
    }
}
