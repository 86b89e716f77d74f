/*
 * Reacts to each Wi-Fi P2P peer list by passing it to the owner's findHandler. If no group is
 * being created and no request is pending, it then matches peers against the owner's targetList to
 * start connections. A type 3 target sets this device up as a Wi-Fi Display sink and connects to
 * that peer alone. Other targets that are not type 2 move from targetList to requestList and are
 * gathered into a config list. Depending on what was gathered, it connects one device, connects
 * the config list, or restarts discovery for the first target.
 */
package com.samsung.android.sconnect.common.discovery;

import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pConfigList;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.WfdUtil;

final class P2pPeerListListener implements WifiP2pManager.PeerListListener {
	final P2pHelper owner;
	P2pPeerListListener(P2pHelper owner) {
		this.owner = owner;
	}
	@Override
	public final void onPeersAvailable(WifiP2pDeviceList peers) {
		QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable", "Entered onPeersAvailable "
				+ peers.getDeviceList().size());
		// Any pending message 1 is removed first, so the handler only sees the latest peer list.
		if (owner.findHandler != null) {
			owner.findHandler.removeMessages(1);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = peers;
			owner.findHandler.sendMessage(msg);
		}

		WifiP2pConfigList configList = new WifiP2pConfigList();

		// While a group is being created, only the handler is fed and no connection is tried. That
		// makes the groupCreating test in the next branch always false, so that branch depends
		// only on requestList.
		if (owner.groupCreating) {
			QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable", "waiting createGroup..");
		} else if (!owner.requestList.isEmpty() || owner.groupCreating) {
			QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable", "already request..");
			return;
		} else {
			if (owner.targetList.isEmpty()) {
				return;
			}

			for (WifiP2pDevice d : peers.getDeviceList()) {
				int idx = -1;
				PeerEntry targetEntry = null;

				// The lookup and the get run under one lock, so the index cannot go stale between
				// them.
				synchronized (owner.targetList) {
					idx = owner.targetList.indexOf(d.deviceAddress);
					if (idx != -1) {
						targetEntry = owner.targetList.get(idx);
					}
				}

				if ((idx != -1) && (null != targetEntry)) {
					QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable",
							"find TargetDevice: " + d.deviceName);
					// When isConnectable returns true, the peer is skipped and stays in
					// targetList; the log calls such a peer busy.
					if (owner.isConnectable(d)) {
						QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable",
								"isBusyDevice - " + d.deviceName);
						continue;
					} else {
						// Type 2 entries leave connectRequested unchanged and are never moved to
						// requestList.
						if (targetEntry.type != 2) {
							owner.connectRequested = false;
						}
					}

					// Type 3 path: send message 5, turn Wi-Fi Display off if it is on, advertise
					// as primary sink on control port 7236, then connect by push button with group
					// owner intent 0. The 50 ms sleeps block this callback thread.
					if (targetEntry.type == 3) {
						owner.handler.sendEmptyMessage(5);
						if (WfdUtil.getWifiDisplaySetting(owner.context) == 1) {
							WfdUtil.turnOffWfdSetting(owner.context);
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable",
								"isWfdSourceDevice");

						WifiP2pWfdInfo info = new WifiP2pWfdInfo();
						info.setEnabled(true);
						info.setDeviceType(WifiP2pWfdInfo.DEVICE_TYPE_PRIMARY_SINK);
						info.setSessionAvailable(true);
						info.setControlPort(7236);
						info.setMaxThroughput(50);
						owner.wifiP2pManager.setWFDInfo(owner.wifiP2pChannel, info,
								new WfdInfoActionListener(this));

						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						WifiP2pConfig wfdConfig = new WifiP2pConfig();
						wfdConfig.groupOwnerIntent = 0;
						wfdConfig.deviceAddress = d.deviceAddress;
						wfdConfig.wps.setup = WpsInfo.PBC;

						owner.connectDevice(d, wfdConfig);
						return;
					}

					if (targetEntry.type != 2) {
						QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable",
								"configList update " + d.deviceAddress);
						configList.update(P2pHelper.createConfig(d));

						// Each config moves its MAC from targetList to requestList, and that
						// pending request makes later peer lists return early.
						owner.currentTarget = targetEntry;

						synchronized (owner.targetList) {
							owner.targetList.remove(d.deviceAddress);
						}
						synchronized (owner.requestList) {
							owner.requestList.add(d.deviceAddress);
						}
					}

					// Connects one device directly only when this match emptied targetList and is
					// the single config gathered. With two targets A and B, the loop goes on after
					// A, and after B the count is 2, so connectConfigList runs after the loop.
					if (!owner.targetList.isEmpty() || configList.getAllCount() != 1) {
						continue;
					}

					owner.connectDevice(d, null);
					return;
				}
			}

			// No config means no target peer was usable. targetList still holds the entry seen
			// before the loop, because entries are removed only when a config is added.
			if (configList.getAllCount() == 0) {
				if (!owner.discovering || owner.connectRequested) {
					QuickConnectLogger.logDebug("P2pHelper", "onPeersAvailable", "startFindP2p");
					owner.startFindP2p(50000L, false, true, owner.targetList.get(0));
				}
			} else {
				owner.connectConfigList(configList);
			}
			// Cleared after either outcome, so the next peer list starts without a pending connect
			// flag.
			owner.connectRequested = false;
		}

	}
}
