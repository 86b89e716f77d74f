/*
 * Completes the media-service half of the setup that UpnpHelper starts with
 * ServiceConnector.createServiceProvider. On ENABLED it stores the MediaServiceProvider and its
 * finder on the helper and feeds the devices the finder already holds through fetchMediaDevices.
 * It then registers two listeners on that one finder, one for AV players and one for image
 * viewers, and calls refresh so new devices arrive through them. Other states, and a null
 * provider, leave the helper unchanged.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;
import com.samsung.android.allshare.media.MediaServiceProvider;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

// Stores the media service provider once enabled and starts AV player and image viewer discovery.
final class MediaServiceListener implements ServiceConnector.IServiceConnectEventListener {
    final UpnpHelper owner;

    MediaServiceListener(UpnpHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onCreated(ServiceProvider s, ServiceConnector.ServiceState ss) {
        QuickConnectLogger.logNotice("UpnpHelper", "mMediaServiceListener", "onCreated : " + ss);
        switch (ss) {
            case ENABLED:
                this.owner.mediaServiceProvider = (MediaServiceProvider) s;
                if (this.owner.mediaServiceProvider != null) {
                    this.owner.mediaDeviceFinder = this.owner.mediaServiceProvider.getDeviceFinder();
                    // This runs after both fields are set, because fetchMediaDevices returns
                    // without doing anything while either one is null.
                    this.owner.fetchMediaDevices();
                    this.owner.mediaDeviceFinder.setDeviceFinderEventListener(
                            Device.DeviceType.DEVICE_AVPLAYER, this.owner.avPlayerFinderListener);
                    this.owner.mediaDeviceFinder.setDeviceFinderEventListener(
                            Device.DeviceType.DEVICE_IMAGEVIEWER, this.owner.imageViewerFinderListener);
                    this.owner.mediaDeviceFinder.refresh();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDeleted(ServiceProvider s) {
        // Only logs. Nothing on the helper is cleared here.
        QuickConnectLogger.logNotice("UpnpHelper", "mMediaServiceListener", "onDeleted");
    }
}
