/*
 * Listens for P2P connection changes and, while connected, stores the first three octets of the
 * group owner's address as the helper's subnet prefix. A missing or dotless address clears the
 * prefix.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.compat.WifiP2pManagerCompat;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Keeps PrintPluginHelper.mP2pSubnetIP in step with the P2P group owner's address, for use by
 * isP2pAddress.
 */
final class PrintPluginP2pReceiver extends BroadcastReceiver {
    final PrintPluginHelper mHelper;

    PrintPluginP2pReceiver(PrintPluginHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Every action that reaches this receiver is logged, including ones not handled below.
        QuickConnectLogger.logNotice("PrintPluginHelper", "mPluginBroadcastReceiver", action);

        if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // The manager comes from the helper's stored context, not from the context passed to
            // onReceive.
            WifiP2pManager p2pManager = (WifiP2pManager)this.mHelper.mContext.getSystemService(Context.WIFI_P2P_SERVICE);

            // When P2P is not connected, the previous subnet is kept, not cleared.
            if (p2pManager != null && WifiP2pManagerCompat.isWifiP2pConnected(p2pManager)) {
                // The group info is read from the broadcast itself rather than queried from the
                // manager.
                WifiP2pInfo p2pInfo = (WifiP2pInfo)intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                QuickConnectLogger.logNotice("PrintPluginHelper", "mPluginBroadcastReceiver", "isWifiP2pConnected: " + WifiP2pManagerCompat.isWifiP2pConnected(p2pManager));
                if (p2pInfo != null && p2pInfo.groupOwnerAddress != null) {
                    // An address without a dot, such as IPv6, gives no subnet, so P2P matching
                    // stops.
                    if (p2pInfo.groupOwnerAddress.toString().contains(".")) {
                        this.mHelper.mP2pSubnetIP = p2pInfo.groupOwnerAddress.toString().substring(1, p2pInfo.groupOwnerAddress.toString().lastIndexOf("."));
                        QuickConnectLogger.logNotice("PrintPluginHelper", "mPluginBroadcastReceiver", "mP2pSubnetIP:" + this.mHelper.mP2pSubnetIP);
                    } else {
                        // Clearing the prefix here, unlike the disconnected case, means no address
                        // is treated as a P2P address until a valid owner address arrives.
                        mHelper.mP2pSubnetIP = null;
                        QuickConnectLogger.logWarn("PrintPluginHelper", "mPluginBroadcastReceiver", "wrong Address:" + p2pInfo.groupOwnerAddress.toString());
                    }
                } else {
                    mHelper.mP2pSubnetIP = null;
                    QuickConnectLogger.logWarn("PrintPluginHelper", "mPluginBroadcastReceiver", "p2pInfo or p2pInfo.groupOwnerAddress is null");
                }
            }
        }

    }
}
