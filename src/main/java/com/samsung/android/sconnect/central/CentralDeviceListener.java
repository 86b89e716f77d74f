/*
 * Forwards discovery events to the CentralManager as numbered messages. Start, stop and reset send
 * only a code. Added, removed and changed events post the device along with it, and the code
 * depends on whether the device reports itself as a smart device (the "MY_DEVICE" branch) or not
 * ("NEARBY_DEVICE"). Every event is logged before it is forwarded.
 */
package com.samsung.android.sconnect.central;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class CentralDeviceListener implements DeviceDiscoveryListener {

    /**
     * Receives every message this listener produces. It is set once by the constructor.
     */
    final CentralManager manager;

    CentralDeviceListener(CentralManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStart() {
        QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                                                                      "onDiscoveryStarted");
        // Start, stop and reset carry no device, so they go through sendMessage with only a code.
        manager.sendMessage(3003);
    }

    @Override
    public final void onDeviceAdded(SconnectDevice sconnectDevice) {
        // Each device event is split the same way. Smart devices get codes 3010, 3011 and 3012,
        // and other devices get 3000, 3001 and 3002.
        if (sconnectDevice.isSmartDevice()) {
            QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                    "(MY_DEVICE) onDeviceAdded: " + sconnectDevice.getName());
            // The device object is handed to the manager together with the code.
            manager.postMessage(3010, sconnectDevice);
        } else {
            QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                    "(NEARBY_DEVICE) onDeviceAdded: " + sconnectDevice.getName());
            manager.postMessage(3000, sconnectDevice);
        }
    }

    @Override
    public final void onStop() {
        QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                                                                        "onDiscoveryFinished");
        // 3004 pairs with 3003 from onStart.
        manager.sendMessage(3004);
    }

    @Override
    public final void onDeviceRemoved(SconnectDevice sconnectDevice) {
        if (sconnectDevice.isSmartDevice()) {
            QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                    "(MY_DEVICE) onDeviceRemoved: " + sconnectDevice.getName());
            manager.postMessage(3011, sconnectDevice);
        } else {
            QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                    "(NEARBY_DEVICE) onDeviceRemoved: " + sconnectDevice.getName());
            manager.postMessage(3001, sconnectDevice);
        }
    }

    @Override
    public final void onReset() {
        QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                                                                         "onFinishCentral");
        // The reset event logs as "onFinishCentral" and is forwarded as 3013.
        manager.sendMessage(3013);
    }

    @Override
    public final void onDeviceChanged(SconnectDevice sconnectDevice) {
        if (sconnectDevice.isSmartDevice()) {
            QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                    "(MY_DEVICE) onDeviceUpdate: " + sconnectDevice.getName());
            manager.postMessage(3012, sconnectDevice);
        } else {
            QuickConnectLogger.logDebug("CentralManager", "mDeviceListener",
                    "(NEARBY_DEVICE) onDeviceUpdate: " + sconnectDevice.getName());
            manager.postMessage(3002, sconnectDevice);
        }
    }

}
