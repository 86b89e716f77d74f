/*
 * Watches Wi-Fi P2P connection changes on behalf of UpnpHelper. When the P2P link is reported as
 * not connected, file-server devices are removed. If a file-service stop is also pending, the
 * helper's services are torn down and this receiver unregisters itself. A connected report is only
 * logged.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class UpnpP2pReceiver extends BroadcastReceiver {
    final UpnpHelper upnpHelper;

    UpnpP2pReceiver(UpnpHelper upnpHelper) {
        super();
        this.upnpHelper = upnpHelper;
    }

    @Override
    public final void onReceive(Context c, Intent i) {
        
        String s = i.getAction();
        QuickConnectLogger.logDebug("UpnpHelper", "mReceiver", " action: " + s);
        
        if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE"
                .equals(s)) {
            NetworkInfo netInfo = (NetworkInfo) i.getParcelableExtra("networkInfo");
            // An intent without a networkInfo extra is ignored entirely.
            if (netInfo != null) {
                
                QuickConnectLogger.logDebug("UpnpHelper", "onReceive", "netInfo.getDetailedState() "
                        + netInfo.getDetailedState());
                boolean connected = netInfo.isConnected();
                if (!connected) {
                    this.upnpHelper.removeFileServerDevices();
                    // Without a pending stop, only the device list is cleared and the receiver
                    // stays registered for the next change.
                    if (this.upnpHelper.fileServiceStopPending) {
                        this.upnpHelper.disconnectServices();
                        if (this.upnpHelper.fileDeviceFinder != null) {
                            
                            // The file-receiver listener is cleared before the finder reference is
                            // dropped, so the finder stops delivering events to the helper.
                            this.upnpHelper
                                    .fileDeviceFinder
                                    .setDeviceFinderEventListener(
                                            Device.DeviceType.DEVICE_FILERECEIVER, null);
                            this.upnpHelper.fileDeviceFinder = null;
                        }
                        if (this.upnpHelper.fileServiceProvider != null) {
                            // The provider is deleted and nulled, so a later disconnect event
                            // skips this step.
                            ServiceConnector.deleteServiceProvider(this.upnpHelper.fileServiceProvider);
                            this.upnpHelper.fileServiceProvider = null;
                        }
                        // Unregistering comes last; after it, later P2P changes no longer reach
                        // this receiver until it is registered again.
                        this.upnpHelper.unregisterP2pReceiver();
                    }
                } else {
                    QuickConnectLogger.logDebug("UpnpHelper", "onReceive",
                            "netInfo.isConnected() : " + connected);
                }
            }
        }
    }
}
