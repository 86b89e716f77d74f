/*
 * Handles two messages for P2pHelper on the given looper. Message 1 carries a peer list: each
 * device that isConnectable rejects is recorded in foundPeers and passed to addDevice, and stale
 * devices are then pruned. Message 2 connects the current WFD target.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sconnect.common.device.info.P2pDeviceType;

final class P2pScanHandler extends Handler {
    final P2pHelper owner;

    P2pScanHandler(P2pHelper owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            for (WifiP2pDevice p2pDevice : ((WifiP2pDeviceList) msg.obj).getDeviceList()) {
                // Devices that isConnectable accepts are skipped here, so they are neither
                // recorded nor added.
                if (owner.isConnectable(p2pDevice)) {
                    continue;
                }
                synchronized (owner.foundPeers) {
                    owner.foundPeers.add(new P2pDeviceType(p2pDevice.deviceName, p2pDevice.deviceAddress,
                            p2pDevice.primaryDeviceType, false, false, false));
                }
                owner.addDevice(p2pDevice, false);
            }
            // Pruning runs once after the whole list, even when every device was skipped.
            owner.removeStaleDevices();
        } else if ((msg.what == 2) && (owner.wfdTarget != null)) {
            owner.connectWfdDevice(owner.wfdTarget);
        }
    }
}
