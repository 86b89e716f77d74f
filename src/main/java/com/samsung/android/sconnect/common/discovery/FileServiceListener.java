/*
 * Finishes the asynchronous setup that UpnpHelper starts with
 * ServiceConnector.createServiceProvider for the file service. When the connector reports ENABLED,
 * it stores the provider and its device finder on the helper and loads the receivers the finder
 * already knows. It then hooks up the helper's file-receiver listener and asks the finder to
 * refresh. Every other state is only logged.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;
import com.samsung.android.allshare.file.FileServiceProvider;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

// Stores the file service provider once enabled and starts file receiver discovery.
final class FileServiceListener implements ServiceConnector.IServiceConnectEventListener {
    final UpnpHelper owner;

    FileServiceListener(UpnpHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onCreated(ServiceProvider s, ServiceConnector.ServiceState ss) {
        QuickConnectLogger.logNotice("UpnpHelper", "mFileServiceListener", "onCreated : " + ss);
        switch (ss) {
            case ENABLED:
                this.owner.fileServiceProvider = (FileServiceProvider) s;
                if (this.owner.fileServiceProvider != null) {
                    this.owner.fileDeviceFinder = this.owner.fileServiceProvider.getDeviceFinder();
                    // This must follow both assignments, because fetchFileDevices does nothing
                    // unless the provider and finder fields are non-null.
                    this.owner.fetchFileDevices();
                    this.owner.fileDeviceFinder.setDeviceFinderEventListener(
                            Device.DeviceType.DEVICE_FILERECEIVER, this.owner.fileReceiverFinderListener);
                    this.owner.fileDeviceFinder.refresh();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDeleted(ServiceProvider s) {
        // Only logs. The provider and finder fields on the helper are left as they are.
        QuickConnectLogger.logNotice("UpnpHelper", "mFileServiceListener", "onDeleted");
    }
}
