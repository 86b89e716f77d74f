/*
 * OK handler of the disconnect dialog, acting on the display's selectedMyDevice, which has to be
 * set before the click. A direct disconnect is followed by handler message 3011 carrying the
 * device and by closing the detail view. A type-19 device whose wearable helper lacks disconnect
 * support is instead handed to connectDevice with action 101, and the whole display finishes.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;

final class DisconnectConfirmListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    DisconnectConfirmListener(SconnectDisplay display) {
        this.display = display;
    }

    /**
     * OK handler for the disconnect dialog. Device type 19 goes through the wearable helper;
     * every other type is disconnected by Bluetooth address through the connect helper.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // The BTDI survey entry is written before branching, so every confirmed disconnect is
        // recorded whichever path runs.
        FeatureSurveyLog.insertLog(display.context, "BTDI", null);
        if (this.display.selectedMyDevice.getDevice().getDeviceType() == 19) {
            // Support is checked for each device. A false answer leads to the connectDevice path
            // below instead of a direct disconnect.
            if (SconnectManager.peekInstance().getCentralManager().getWearableHelper().isDisconnectWearableSupported(this.display
                  .selectedMyDevice.getDevice())) {
                SconnectManager.peekInstance().getCentralManager().getWearableHelper().disconnectWearableDevice(display
                      .selectedMyDevice.getDevice());
                QuickConnectLogger.logVerbose("SconnectDisplay", "DisconnectDialog onClick", "OK clicked, disconnect BT " +
                        "connection : " + display.selectedMyDevice.getDevice().getDisplayName());
                // Message 3011 hands the disconnected device object to the display's handler
                // before the detail view closes.
                this.display.sendHandlerMessageWithObject(3011, display.selectedMyDevice.getDevice());
                this.display.finishMyDeviceDetailView();
            } else {
                // Action 101 with a null content argument. On this path the full display finishes
                // instead of only the detail view.
                display.centralManager.connectDevice(display.selectedMyDevice.getDevice(), 101, null);
                QuickConnectLogger.logVerbose("SconnectDisplay", "DisconnectDialog onClick", "OK clicked, start wms to " +
                        "disconnect : " + display.selectedMyDevice.getDevice().getDisplayName());
                display.finish();
            }
        } else {
            SconnectManager.peekInstance().getCentralManager().getConnectHelper().disconnectDevice(display
                  .selectedMyDevice.getDevice().getDeviceId().btMac);
            QuickConnectLogger.logVerbose("SconnectDisplay", "DisconnectDialog onClick", "OK clicked, disconnect BT connection...");
            display.sendHandlerMessageWithObject(3011, display.selectedMyDevice.getDevice());
            display.finishMyDeviceDetailView();
        }
    }
}
