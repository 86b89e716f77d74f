/*
 * Forwards image-viewer add and remove events from the AllShare media device finder to UpnpHelper
 * with code 2. MediaServiceListener registers it for DEVICE_IMAGEVIEWER. fetchMediaDevices sends
 * the viewers the finder already knows through the same addDevice call with the same code.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.ERROR;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

// Listener for image viewer device events.
final class ImageViewerFinderListener implements DeviceFinder.IDeviceFinderEventListener {
    final UpnpHelper owner;

    ImageViewerFinderListener(UpnpHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
        QuickConnectLogger.logNotice("UpnpHelper", "mImageViewerFinderListener", "onDeviceAdded");
        this.owner.addDevice(device, 2);
    }

    @Override
    public final void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
        QuickConnectLogger.logNotice("UpnpHelper", "mImageViewerFinderListener", "onDeviceRemoved");
        this.owner.removeDevice(device, 2);
    }
}
