/*
 * Forwards file-receiver add and remove events from the AllShare file device finder to UpnpHelper
 * with code 4. Under that code, addDevice ignores a receiver that is already listed and takes its
 * P2P MAC from the ARP table. Under the same code, removeDevice drops the equal entry at once
 * without clearing any bits.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.ERROR;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

// Listener for file receiver device events; delegates to the helper's addDevice/removeDevice.
final class FileReceiverFinderListener implements DeviceFinder.IDeviceFinderEventListener {
    final UpnpHelper owner;

    FileReceiverFinderListener(UpnpHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
        QuickConnectLogger.logNotice("UpnpHelper", "mFileReceiverFinderListener", "onDeviceAdded");
        this.owner.addDevice(device, 4);
    }

    @Override
    public final void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
        QuickConnectLogger.logNotice("UpnpHelper", "mFileReceiverFinderListener", "onDeviceRemoved");
        this.owner.removeDevice(device, 4);
    }
}
