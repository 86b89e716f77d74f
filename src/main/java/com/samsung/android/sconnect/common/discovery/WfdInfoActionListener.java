/*
 * Receives the result of the setWFDInfo call made from P2pPeerListListener and only logs success
 * or failure; neither the error code nor the owning listener is read.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class WfdInfoActionListener implements WifiP2pManager.ActionListener{
	final P2pPeerListListener owner;
	WfdInfoActionListener(P2pPeerListListener owner) {
		this.owner = owner;
	}
	@Override
	public final void onFailure(int error) {
		QuickConnectLogger.logErrorMessage("P2pHelper", "onPeersAvailable", "setWFDInfo onFailure");
	}

	@Override
	public final void onSuccess() {
		QuickConnectLogger.logNotice("P2pHelper", "onPeersAvailable", "setWFDInfo onSuccess");
	}
}
