/*
 * Listens for Wi-Fi P2P peer changes, P2P connection changes and screen-off on behalf of one
 * WaitingDialog. The two P2P branches match a peer or group member against
 * dialog.deviceInfo.alias. They record success or failure only while the dialog is waiting for or
 * auto-connecting to that device, and leave the decision to finish to the dialog's handler.
 * Screen-off acts directly, ending the dialog when the BLE scan filter is unsupported.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Iterator;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureUtil;

/**
 * Updates dialog.deviceInfo.flags from Wi-Fi P2P broadcasts and asks the dialog's
 * handler to re-check completion with message 2000.
 */
final class ConnectionReceiver extends BroadcastReceiver {
    /**
     * Dialog whose deviceInfo and handler every branch reads or writes; fixed at construction.
     */
    final WaitingDialog dialog;

    ConnectionReceiver(WaitingDialog waitingdialog) {
        dialog = waitingdialog;
    }

    // Connection states written here: 2 = failed, 3 = connected
    public final void onReceive(Context context, Intent intent) {
        // Actions other than the three tested below are ignored.
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // A missing extra or an address other than the alias returns early, so unrelated peer
            // changes never post a re-check.
            String connectedAddress = intent.getStringExtra("connectedDevAddress");
            if (connectedAddress != null && connectedAddress.equals(dialog.deviceInfo.alias)) {
                // The device list extra is looked up by the matched address, and that entry's
                // status decides the state.
                android.net.wifi.p2p.WifiP2pDeviceList wifip2pdevicelist = (android.net.wifi.p2p.WifiP2pDeviceList)intent.getParcelableExtra("wifiP2pDeviceList");
                android.net.wifi.p2p.WifiP2pDevice wifip2pdevice = wifip2pdevicelist.get(connectedAddress);
                if (wifip2pdevice != null) {
                    // Statuses other than FAILED and CONNECTED change nothing but still post a
                    // re-check.
                    if (wifip2pdevice.status == WifiP2pDevice.FAILED) {
                        QuickConnectLogger.logNotice(
                            "WaitingDialog",
                            "mReceiver",
                            (new StringBuilder("P2P_PEERS_CHANGED [status]FAILED [device]")).append(wifip2pdevice.deviceName).toString());
                        // State is written only while isWaitingForDevice or isAutoConnectDevice holds; otherwise
                        // the re-check sees the earlier state.
                        if (dialog.isWaitingForDevice() || dialog.isAutoConnectDevice())
                            dialog.deviceInfo.flags = 2;
                    } else
                    if (wifip2pdevice.status == WifiP2pDevice.CONNECTED) {
                        QuickConnectLogger.logNotice(
                            "WaitingDialog",
                            "mReceiver",
                            (new StringBuilder("P2P_PEERS_CHANGED [status]CONNECTED [device]")).append(wifip2pdevice.deviceName).toString());
                        if (dialog.isWaitingForDevice() || dialog.isAutoConnectDevice())
                            dialog.deviceInfo.flags = 3;
                    }
                } else
                {
                    // With no entry for the device, the request counts as connected (given the
                    // dialog is waiting or auto-connecting) rather than failing.
                    QuickConnectLogger.logWarn("WaitingDialog", "mReceiver", (new StringBuilder("P2P_PEERS_CHANGED. NO WifiP2pDevice for ")).append(dialog.deviceInfo.name).toString());
                    if (dialog.isWaitingForDevice() || dialog.isAutoConnectDevice())
                        dialog.deviceInfo.flags = 3;
                }
            } else
            {
                return;
            }
            // The hasMessages guard keeps repeated broadcasts from queueing a second 2000 while
            // one is pending; with a null handler no re-check is posted.
            if (dialog.handler != null && !dialog.handler.hasMessages(2000))
                dialog.handler.sendEmptyMessage(2000);
        } else
        if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkinfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            // Without a NetworkInfo extra the event is only logged and no re-check is posted.
            if (networkinfo == null) {
                QuickConnectLogger.logWarn("WaitingDialog", "mReceiver", "P2P_CONNECTION_CHANGED. NO NetworkInfo");
            } else {
                String connectedAddress = intent.getStringExtra("connectedDevAddress");
                boolean connected = networkinfo.isConnected();
                // On connect the group extra decides the match instead of connectedDevAddress: as
                // a client the owner's address is compared with the alias, and as group owner each
                // client's address is.
                if (connected) {
                    WifiP2pGroup wifip2pgroup = (WifiP2pGroup)intent.getParcelableExtra("p2pGroupInfo");
                    // A null group changes nothing, but the re-check below is still posted.
                    if (wifip2pgroup != null)
                        if (!wifip2pgroup.isGroupOwner()) {
                            String ownerAddress = wifip2pgroup.getOwner().deviceAddress;
                            if (ownerAddress.equals(dialog.deviceInfo.alias) && (dialog.isWaitingForDevice() || dialog.isAutoConnectDevice()))
                                dialog.deviceInfo.flags = 3;
                        } else {
                            // The loop does not stop at a match; a second match only writes the
                            // same value again.
                            for (Iterator iterator = wifip2pgroup.getClientList().iterator(); iterator.hasNext();) {
                                String clientAddress = ((WifiP2pDevice)iterator.next()).deviceAddress;
                                if (clientAddress.equals(dialog.deviceInfo.alias) && (dialog.isWaitingForDevice() || dialog.isAutoConnectDevice()))
                                    dialog.deviceInfo.flags = 3;
                            }

                        }
                } else
                if (connectedAddress != null && connectedAddress.equals(dialog.deviceInfo.alias))
                    if (dialog.isWaitingForDevice()) {
                        // A disconnect reported for the alias marks failure; only the waiting case
                        // logs it, and the auto-connect case sets the state silently.
                        QuickConnectLogger.logWarn("WaitingDialog", "mReceiver", (new StringBuilder("P2P_CONNECTION_CHANGED. netInfo not isConnected ")).append(dialog.deviceInfo.name).toString());
                        dialog.deviceInfo.flags = 2;
                    } else
                    if (dialog.isAutoConnectDevice())
                        dialog.deviceInfo.flags = 2;
                // Posted for every event that carried NetworkInfo, matched or not, so the handler
                // re-checks even when the state did not change.
                if (dialog.handler != null && !dialog.handler.hasMessages(2000))
                    dialog.handler.sendEmptyMessage(2000);
            }
        } else
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // With BLE scan filter support, screen-off is ignored and the dialog keeps running.
            if (!FeatureUtil.isBleScanFilterSupported()) {
                QuickConnectLogger.logWarn("WaitingDialog", "mReceiver", "SCREEN_OFF and BleOffLoading_FALSE. call finish()");
                dialog.finish();
                return;
            }
        }
    }
}
