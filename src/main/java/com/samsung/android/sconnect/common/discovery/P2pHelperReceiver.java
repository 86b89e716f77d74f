/*
 * Reacts to Wi-Fi Direct and wireless display broadcasts by updating the shared state of the
 * P2pHelper it was built with and by driving that helper's discovery, listen and group calls.
 * Every branch reads or writes the helper's fields directly. targetList and requestList decide
 * whether to search again, requestList is changed under its own lock, and handler message 4 is
 * rescheduled whenever a pending request is cleared. Peer and connection changes go to
 * peerListener as command or response events with the peer address, and are then mirrored into the
 * helper's device records. Probe request broadcasts are parsed and forwarded to wfdListener, and a
 * settings broadcast records whether the Wi-Fi Direct settings screen is running.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.compat.WifiP2pManagerCompat;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.info.P2pDeviceType;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.common.util.WfdUtil;

import java.util.ArrayList;

/**
 * Keeps no state of its own: every decision reads or writes the helper passed to the constructor.
 */
final class P2pHelperReceiver extends BroadcastReceiver {
  final com.samsung.android.sconnect.common.discovery.P2pHelper p2pController;

  P2pHelperReceiver(com.samsung.android.sconnect.common.discovery.P2pHelper helper) {
    p2pController = helper;
  }

  @Override
  public final void onReceive(final android.content.Context context, final android.content.Intent intent) {
    final String action;
    action = intent.getAction();
    if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
      // -1 is the fallback when the extra is missing, so it matches neither ENABLED nor DISABLED
      // and nothing happens.
      final int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
      if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
        p2pController.peerListener.onCommand(CommonConstants.BYTE_FLAG_4);
        // If targets are waiting, a 50000 ms find restarts. Otherwise, and only if a peer was
        // being waited for, the flag is cleared, probe data is reset, a 105000 ms listen begins
        // and the pending confirmation is removed.
        if (!p2pController.targetList.isEmpty()) {
          p2pController.startFindP2p(50000L, false, false);
        } else {
          if (p2pController.waitingPeerFlag) {
            p2pController.waitingPeerFlag = false;
            p2pController.setProbeData(null);
            p2pController.startListenP2p(105000L, false);
            p2pController.removeP2pConfirm(true);
          }
        }
        // A discovery request that was deferred while P2P was off is replayed now. A running
        // command advertisement is then refreshed.
        if (p2pController.discoverPending) {
          p2pController.setProbeData(null);
          p2pController.discoverP2p(p2pController.discoverFlush, null);
          if (SconnectManager.peekInstance().getServiceManager().suspended) {
            SconnectManager.peekInstance().getServiceManager().refreshSideSync();
            return;
          }
        }
      } else {
        if (state == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
          p2pController.peerListener.onResponse(CommonConstants.BYTE_FLAG_4);
        }
      }
    } else {
      if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
        final WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
        final String connectedDevAddress = intent.getStringExtra("connectedDevAddress");
        QuickConnectLogger.debug("P2pHelper", "onReceive", "WIFI_P2P_PEERS_CHANGED_ACTION : " + connectedDevAddress);
        if (connectedDevAddress != null) {
          final WifiP2pDevice updateDevice = deviceList.get(connectedDevAddress);
          if (updateDevice != null) {
            QuickConnectLogger.debug("P2pHelper", "onReceive", "WIFI_P2P_PEERS_CHANGED_ACTION : " + updateDevice.deviceName + " , " + updateDevice.status);
            // A peer that was in requestList has now changed state, so it is removed under the
            // list lock. Message 4 is cancelled and, if requests remain, scheduled again.
            if (p2pController.requestList.contains(connectedDevAddress)) {
              Object requestListLock = p2pController.requestList;
              synchronized (requestListLock) {
                p2pController.requestList.remove(connectedDevAddress);
              }
              QuickConnectLogger.warn("P2pHelper", "onReceive", "WIFI_P2P_PEERS_CHANGED_ACTION mRequestList.remove : " + connectedDevAddress);
              p2pController.handler.removeMessages(4);
              if (!p2pController.requestList.isEmpty()) {
                // The delay grows with the backlog: three remaining requests give 3 × 50000 =
                // 150000 ms.
                p2pController.handler.sendEmptyMessageDelayed(4, 50000L * p2pController.requestList.size());
              }
              if (updateDevice.status == WifiP2pDevice.FAILED) {
                // The double negation means the group is removed only when no targets and no
                // requests remain, group info exists, this device owns the group and the next
                // check finds no clients.
                if (!(!p2pController.targetList.isEmpty() || !p2pController.requestList.isEmpty() || p2pController.groupInfo == null || !p2pController.groupInfo.isGroupOwner())) {
                  if (p2pController.groupInfo.getClientList().size() == 0) {
                    QuickConnectLogger.warn("P2pHelper", "onReceive", "WIFI_P2P_PEERS_CHANGED_ACTION : WifiP2pDevice.FAILED, iGroupOwner -no client : removeGroup");
                    p2pController.wifiP2pManager.removeGroup(p2pController.wifiP2pChannel, null);
                  }
                }
                // A failed peer is reported as a response event and dropped from the helper's
                // records, whether or not the group was removed.
                p2pController.peerListener.onResponseWithData(CommonConstants.BYTE_FLAG_4, connectedDevAddress);
                p2pController.removeDeviceForPeer(updateDevice);
              }
            }
            // This status check runs for every device found in the list, not only requested ones.
            // addDevice gets true for CONNECTED and false for AVAILABLE, and other statuses change
            // nothing here.
            if (updateDevice.status == WifiP2pDevice.CONNECTED) {
              p2pController.peerListener.onCommandWithData(CommonConstants.BYTE_FLAG_4, connectedDevAddress);
              p2pController.addDevice(updateDevice, true);
            } else {
              if (updateDevice.status == WifiP2pDevice.AVAILABLE) {
                p2pController.peerListener.onResponseWithData(CommonConstants.BYTE_FLAG_4, connectedDevAddress);
                p2pController.addDevice(updateDevice, false);
              }
            }
          } else {
            QuickConnectLogger.debug("P2pHelper", "onReceive", "WIFI_P2P_PEERS_CHANGED_ACTION : " + connectedDevAddress + " ,no device");
            p2pController.peerListener.onResponseWithData(CommonConstants.BYTE_FLAG_4, connectedDevAddress);
            // The address is not in the list, so a device object carrying only that address is
            // built to let removeDeviceForPeer be called with it.
            final WifiP2pDevice p2pDevice = new WifiP2pDevice();
            p2pDevice.deviceAddress = connectedDevAddress;
            p2pController.removeDeviceForPeer(p2pDevice);
          }
        }
        // The peer list is fetched again only while discovery, discovering, listening or a
        // targeted search is in progress.
        if (p2pController.discoveryActive || p2pController.discovering || p2pController.listening || !p2pController.targetList.isEmpty()) {
          p2pController.requestPeerList(false);
        }
      } else {
        if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
          // Everything below is skipped when peerListener is null, including the group info
          // refresh.
          if (p2pController.peerListener != null) {
            final String connectedDevAddress = intent.getStringExtra("connectedDevAddress");
            QuickConnectLogger.debug("P2pHelper", "onReceive", "WIFI_P2P_CONNECTION_CHANGED_ACTION : " + connectedDevAddress);
            // This is the same request cleanup as for peer changes: remove under the lock, cancel
            // message 4, and reschedule it at 50000 ms per remaining request.
            if (connectedDevAddress != null && p2pController.requestList.contains(connectedDevAddress)) {
              final Object requestListLock = p2pController.requestList;
              synchronized (requestListLock) {
                p2pController.requestList.remove(connectedDevAddress);
              }
              QuickConnectLogger.warn("P2pHelper", "onReceive", "WIFI_P2P_CONNECTION_CHANGED_ACTION mRequestList.remove : " + connectedDevAddress);
              p2pController.handler.removeMessages(4);
              if (!p2pController.requestList.isEmpty()) {
                p2pController.handler.sendEmptyMessageDelayed(4, 50000L * p2pController.requestList.size());
              }
            }
            p2pController.requestGroupInfo();
            // When P2P is off, only a warning is logged and no device records are changed here.
            if (!WifiP2pManagerCompat.isWifiP2pEnabled(p2pController.wifiP2pManager)) {
              QuickConnectLogger.warn("P2pHelper", "onReceive", "no p2pInfoWifi...remove all wifi device.");
            } else {
              final boolean wifiP2pConnected = WifiP2pManagerCompat.isWifiP2pConnected(p2pController.wifiP2pManager);
              QuickConnectLogger.debug("P2pHelper", "onReceive", "WIFI_P2P_CONNECTION_CHANGED_ACTION :" + wifiP2pConnected);
              if (wifiP2pConnected) {
                p2pController.peerListener.onCommandWithData(CommonConstants.BYTE_FLAG_4, connectedDevAddress);
              } else {
                p2pController.peerListener.onResponseWithData(CommonConstants.BYTE_FLAG_4, connectedDevAddress);
                // On disconnect the WFD target is cleared. With an address only that peer is
                // removed; otherwise every device flagged isMyGroup is removed.
                p2pController.clearWfdTarget(false);
                if (connectedDevAddress != null) {
                  final WifiP2pDevice wifiP2pDevice = new WifiP2pDevice();
                  wifiP2pDevice.deviceAddress = connectedDevAddress;
                  p2pController.removeDeviceForPeer(wifiP2pDevice);
                } else {
                  // Iterating a clone keeps the loop independent of any changes removeDevice makes
                  // to deviceList.
                  for (P2pDeviceType wifiDevice : (ArrayList<P2pDeviceType>) p2pController.deviceList.clone()) {
                    if (wifiDevice.isMyGroup) {
                      this.p2pController.removeDevice(wifiDevice);
                    }
                  }
                }
              }
              // Targets with no outstanding request reset groupCreating and restart a 20000 ms
              // find. Otherwise a live connection cancels message 1 and stops discovery.
              if (!p2pController.targetList.isEmpty() && p2pController.requestList.isEmpty()) {
                p2pController.groupCreating = false;
                p2pController.startFindP2p(20000L, false, false);
              } else {
                if (wifiP2pConnected) {
                  QuickConnectLogger.debug("P2pHelper", "onReceive", "WIFI_P2P_CONNECTION_CHANGED_ACTION - removeMessages(MSG_STOP_DISCOVERY)");
                  p2pController.handler.removeMessages(1);
                  p2pController.stopDiscoverP2p(false);
                }
              }
            }
          }
        } else {
          if (action.equals("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED")) {
            final WifiDisplayStatus parcelableExtra = intent.getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
            if (parcelableExtra != null) {
              final int activeDisplayState = parcelableExtra.getActiveDisplayState();
              QuickConnectLogger.debug("P2pHelper", "onReceive", "ACTION_WIFI_DISPLAY_STATUS_CHANGED :" + activeDisplayState);
              // States 2 and 4 take the else branch: the WFD target's request is dropped and the
              // target cleared, and for 4 the WFD setting is also turned off. Any other state acts
              // only on a type 2 target.
              if (activeDisplayState != 4 && activeDisplayState != 2) {
                if (p2pController.wfdTarget != null && p2pController.wfdTarget.type == 2) {
                  QuickConnectLogger.debug("P2pHelper", "onReceive", "P2P_ACTION_WFD_MOBILE2TV target found!");
                  // A new targeted find starts only if the scan state is not 1, targets exist and
                  // more than 100 ms have passed since discoverStartTime. Message 2 is then sent
                  // in every case, with any queued copy removed first so only one is pending.
                  if (com.samsung.android.sconnect.common.util.WfdUtil.getScanState(p2pController.context) != 1 && p2pController.targetList.size() > 0 && System.currentTimeMillis() - p2pController.discoverStartTime > 100L) {
                    p2pController.startFindP2p(50000L, false, true, p2pController.wfdTarget);
                  }
                  p2pController.findHandler.removeMessages(2);
                  p2pController.findHandler.sendEmptyMessage(2);
                }
              } else {
                if (p2pController.wfdTarget != null) {
                  final Object requestListLock = p2pController.requestList;
                  synchronized (requestListLock) {
                    p2pController.requestList.remove(p2pController.wfdTarget.address);
                  }
                }
                p2pController.clearWfdTarget(false);
                if (activeDisplayState == 4) {
                  WfdUtil.turnOffWfdSetting(p2pController.context);
                }
              }
            }
          } else {
            if ("android.net.wifi.p2p.SCONNECT_PROBE_REQ".equals(action)) {
              final String p2PExtraData = intent.getStringExtra("probeReq");
              // fixed-length probe request: 17-char peer address at 23..40, payload from 47 to the end
              if (p2PExtraData != null && p2PExtraData.length() == 149) {
                // Once the length is exactly 149 both substrings are in range, but any
                // IndexOutOfBoundsException is still logged rather than leaving onReceive.
                try {
                  final String substring = p2PExtraData.substring(23, 40);
                  final String substring2 = p2PExtraData.substring(47, 149);
                  if (substring != null && substring2 != null && substring.length() == 17) {
                    QuickConnectLogger.debug("P2pHelper", "onReceive", "receive SCONNECT_PROBE_REQ");
                    // The payload is forwarded only while a wfdListener is set and the sink player
                    // is not running. The address, the fixed -200 and the hex-decoded payload go
                    // to onDataReceived with type 2.
                    if (p2pController.wfdListener != null && !p2pController.sinkPlayerRunning) {
                      p2pController.wfdListener.onDataReceived(2, null, substring, -200, true, SconnectUtils.hexToBytes(substring2));
                    }
                  }
                } catch (IndexOutOfBoundsException ex) {
                  QuickConnectLogger.exception("P2pHelper", "onReceive", "IndexOutOfBoundsException", ex);
                }
              }
            } else {
              if ("com.android.settings.wifi.p2p.SETTINGS_STRATED".equals(action)) {
                // A missing extra reads as false, so the settings screen is then treated as not
                // running.
                p2pController.wifiDirectBusy = intent.getBooleanExtra("started", false);
                QuickConnectLogger.info("P2pHelper", "onReceive", "isRunningWifiDirectSetting : " + p2pController.wifiDirectBusy);
              }
            }
          }
        }
      }
    }
  }
}
