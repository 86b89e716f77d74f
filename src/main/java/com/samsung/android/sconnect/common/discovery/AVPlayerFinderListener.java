/*
 * Turns AllShare AV player add and remove events into calls on the shared UpnpHelper, which keeps
 * the device table and notifies the discovery listener. A player whose isSupportVideo() is false
 * goes through the helper twice, first with code 9 and then with code 1. A player that supports
 * video passes code 1 only.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.ERROR;
import com.samsung.android.allshare.media.AVPlayer;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

// Listener for AV player device events; dispatches additional addDevice/removeDevice
// calls when a device cannot play video (deviceType 9), before falling through to type 1.
final class AVPlayerFinderListener implements DeviceFinder.IDeviceFinderEventListener {
    final UpnpHelper owner;

    AVPlayerFinderListener(UpnpHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
        QuickConnectLogger.logNotice("UpnpHelper", "mAVPlayerFinderListener", "onDeviceAdded");
        // The code 9 call comes first, so it creates the entry. The code 1 call then meets that
        // entry and takes the merge path when DeviceUpnp.equals matches the two.
        if (device instanceof AVPlayer && !((AVPlayer) device).isSupportVideo()) {
            this.owner.addDevice(device, 9);
        }
        this.owner.addDevice(device, 1);
    }

    @Override
    public final void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
        QuickConnectLogger.logNotice("UpnpHelper", "mAVPlayerFinderListener", "onDeviceRemoved");
        // Removal follows the same order as the add. Code 9 bits are cleared first, then code 1,
        // and the entry is dropped once its NIC and type bits both reach zero.
        if (device instanceof AVPlayer && !((AVPlayer) device).isSupportVideo()) {
            this.owner.removeDevice(device, 9);
        }
        this.owner.removeDevice(device, 1);
    }
}
