/*
 * Reacts to the content-mode switch by storing the new state, notifying the central manager, and
 * re-posting every tracked device to the display's handler so each list is processed again for the
 * new mode.
 */
package com.samsung.android.sconnect.central.ui;

import android.widget.CompoundButton;

import com.samsung.android.sconnect.central.CentralManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.Iterator;

final class ModeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SconnectDisplay display;

    ModeCheckedChangeListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChangeMode) {
        // Runs only on a real change; a repeated callback with the same value does nothing.
        if (display.contentsReady != isChangeMode) {
            display.contentsReady = isChangeMode;
            if (display.centralManager != null) {
                CentralManager centralManager = display.centralManager;
                boolean z = display.contentsReady;
                ArrayList arrayList = display.contentsList;
                String str = display.mimeType;
                int i = display.contentsType;
                CentralManager.notifyModeChanged();
            }
            display.deviceListView.updateSelectedContent();
            // When content is not ready, each device hidden earlier is posted back with message
            // 3000, which the log describes as adding the hidden item.
            if (!display.isContentsReady()) {
                Iterator it = display.hiddenDevices.iterator();
                while (it.hasNext()) {
                    DeviceItem item = (DeviceItem) it.next();
                    QuickConnectLogger.logErrorMessage("SconnectDisplay", "mode changed", "add hided item: " + item
                            .getDevice().getDisplayName());
                    display.sendHandlerMessageWithObject(3000, item.getDevice());
                }
            }
            // The hidden list is cleared in both modes, so after a switch to ready any hidden
            // items are dropped without being re-posted.
            display.hiddenDevices.clear();
            // Then every nearby device is posted as 3002 and every my-device as 3012, one message
            // per item.
            Iterator it = display.nearbyDevices.iterator();
            while (it.hasNext()) {
                display.sendHandlerMessageWithObject(3002, ((DeviceItem) it.next()).getDevice());
            }
            it = display.myDevices.iterator();
            while (it.hasNext()) {
                display.sendHandlerMessageWithObject(3012, ((DeviceItem) it.next()).getDevice());
            }
        }
    }
}
