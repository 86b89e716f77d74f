/*
 * Wi-Fi P2P connect result listener that logs the outcome and, on failure, cancels the pending
 * connect for its address, or every pending connect when no address was given.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ConnectActionListener implements WifiP2pManager.ActionListener {
    final P2pHelper owner;
    final String address;

    ConnectActionListener(P2pHelper owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public final void onFailure(int reason) {
        QuickConnectLogger.warn("P2pHelper", "connect", "onFailure " + reason + " : " + address);
        if (address != null) {
            owner.cancelConnectPeer(address);
        } else {
            owner.cancelAllConnectPeers();
        }
    }

    @Override
    public final void onSuccess() {
        // Success only logs, and no state on the owner changes.
        QuickConnectLogger.debug("P2pHelper", "connect", "onSuccess : " + address);
    }
}
