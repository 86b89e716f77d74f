/*
 * Receives the result of a Wi-Fi P2P connect request and only logs success or the failure reason
 * under the P2pHelper tag; it keeps the owning helper but never uses it.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class NfcConnectListener implements WifiP2pManager.ActionListener {

	final P2pHelper owner;
	NfcConnectListener(P2pHelper owner) {
		this.owner = owner;
	}
	@Override
    public final void onFailure(int reason) {
        QuickConnectLogger.logDebug("P2pHelper", "requestNfcConnect", "onFailure " + reason);
    }

    @Override
    public final void onSuccess() {
		QuickConnectLogger.logDebug("P2pHelper", "requestNfcConnect", "onSuccess ");

    }
}
