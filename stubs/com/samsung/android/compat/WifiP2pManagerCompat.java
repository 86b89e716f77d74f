// Stand-in for the maker's WifiP2pManager members: answers from the platform's sticky P2P broadcasts
// and hands on to the stock calls; the maker-only requests answer as a device without them.
package com.samsung.android.compat;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pConfigList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Message;

/**
 * isWifiP2pEnabled and isWifiP2pConnected give false when there is no application context or no
 * sticky broadcast has been sent yet. The timeout arguments are dropped, since the stock
 * discoverPeers takes none. connect issues one stock connect per config with the same listener.
 */
public final class WifiP2pManagerCompat {

    public static final int MAX_CLIENT_SUPPORT = 4;

    private static Intent sticky(String action) {
        Context context = ActivityThread.currentApplication();
        return context == null ? null : context.registerReceiver(null, new IntentFilter(action));
    }

    public static boolean isWifiP2pEnabled(WifiP2pManager manager) {
        Intent state = sticky(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        return state != null && state.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE,
                WifiP2pManager.WIFI_P2P_STATE_DISABLED) == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
    }

    public static boolean isWifiP2pConnected(WifiP2pManager manager) {
        Intent state = sticky(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        NetworkInfo info = state == null ? null
                : (NetworkInfo) state.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
        return info != null && info.isConnected();
    }

    public static int callSECApi(WifiP2pManager manager, WifiP2pManager.Channel channel, Message msg) {
        return -1;
    }

    public static void discoverPeersWithFlush(WifiP2pManager manager, WifiP2pManager.Channel channel,
            int timeout, WifiP2pManager.ActionListener listener) {
        manager.discoverPeers(channel, listener);
    }

    public static void discoverPeers(WifiP2pManager manager, WifiP2pManager.Channel channel, int timeout,
            WifiP2pManager.ActionListener listener) {
        manager.discoverPeers(channel, listener);
    }

    public static void enableP2p(WifiP2pManager manager, WifiP2pManager.Channel channel) {
    }

    public static void requestNfcConnect(WifiP2pManager manager, WifiP2pManager.Channel channel,
            boolean enable, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            listener.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
        }
    }

    public static void requestP2pListen(WifiP2pManager manager, WifiP2pManager.Channel channel,
            WifiP2pManager.ActionListener listener) {
        manager.startListening(channel, listener);
    }

    public static void connect(WifiP2pManager manager, WifiP2pManager.Channel channel,
            WifiP2pConfigList configs, WifiP2pManager.ActionListener listener) {
        for (WifiP2pConfig config : configs.getConfigs()) {
            manager.connect(channel, config, listener);
        }
    }
}
