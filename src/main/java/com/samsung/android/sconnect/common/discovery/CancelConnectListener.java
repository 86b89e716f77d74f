/*
 * Receives the result of a Wi-Fi P2P cancel-connect request and only logs it under the P2pHelper
 * tag, either success or the failure reason; neither callback reads or changes the owning helper.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class CancelConnectListener implements WifiP2pManager.ActionListener {
	final P2pHelper owner;
	CancelConnectListener(P2pHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onFailure(int reason) {
		QuickConnectLogger.logDebug("P2pHelper", "cancelConnect", "onFailure " + reason);

	}

	@Override
	public final void onSuccess() {
		QuickConnectLogger.logDebug("P2pHelper", "cancelConnect", "onSuccess ");
	}
}
