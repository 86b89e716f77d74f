/*
 * Dialog button handler that asks the central manager to connect to the chosen device and send it
 * the display's drmContents list, which holds the URIs that passed the forwarding check, using the
 * request type captured when the listener was built.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DeviceSendClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;
    private final DeviceItem item;
    private final int requestType;

    DeviceSendClickListener(SconnectDisplay display, DeviceItem item, int requestType) {
        this.display = display;
        this.item = item;
        this.requestType = requestType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        display.centralManager.connectDevice(item.getDevice(), 0, display.drmContents, requestType);
    }
}
