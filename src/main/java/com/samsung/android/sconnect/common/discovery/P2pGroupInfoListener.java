package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.WfdUtil;

/**
 * Stores the group, sets up the player connection, then acts on whether this device owns the
 * group.
 */
final class P2pGroupInfoListener implements WifiP2pManager.GroupInfoListener {
	final P2pHelper owner;
	P2pGroupInfoListener(P2pHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onGroupInfoAvailable(WifiP2pGroup group) {
		QuickConnectLogger.logDebug("P2pHelper", "requestGroupInfo ",
				"onGroupInfoAvailable- " + group);
		// group is null when there is no group. It is still stored, and addGroupDevices still runs
		// before the null check.
		owner.groupInfo = group;
		owner.addGroupDevices();
		if (owner.groupInfo != null) {
			if (owner.groupInfo.isGroupOwner()) {
				QuickConnectLogger.logDebug("P2pHelper", "requestGroupInfo", "isGroupOwner true");

				for (final WifiP2pDevice device : owner.groupInfo.getClientList()) {
					QuickConnectLogger.logDebug("P2pHelper", "requestGroupInfo", device.deviceName
							+ " : " + device.deviceAddress);
				}

			} else {
				QuickConnectLogger.logDebug("P2pHelper", "requestGroupInfo", "owner:"
						+ owner.groupInfo.getOwner().deviceName);
				// As a client with a type 3 target: dismiss the dialog, stop discovery, then start the
				// WFD player.
				if (owner.wfdTarget != null && owner.wfdTarget.type == 3) {
					owner.wfdDisplayUiA.dismiss();
					owner.stopDiscoverP2p(true);
					WfdUtil.startWfdPlayer(owner.context);
				}
			}

			// Only when a group exists do the remaining targets trigger a forced reconnect update.
			if (!owner.targetList.isEmpty()) {
				owner.createGroupIfNeeded();
			}

		}
	}
}
