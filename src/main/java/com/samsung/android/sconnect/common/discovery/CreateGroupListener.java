/*
 * Wi-Fi P2P group creation listener that logs the result and, on failure, clears the owner's
 * groupCreating flag; success leaves the flag as it is.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class CreateGroupListener implements WifiP2pManager.ActionListener {
    final P2pHelper owner;

    CreateGroupListener(P2pHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(int reason) {
        QuickConnectLogger.debug("P2pHelper", "createGroup", "onFailure " + reason);
        owner.groupCreating = false;
    }

    @Override
    public final void onSuccess() {
        QuickConnectLogger.debug("P2pHelper", "createGroup", "onSuccess ");
    }
}
