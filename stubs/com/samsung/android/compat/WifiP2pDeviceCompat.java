// Stand-in for the maker's WifiP2pDevice group members: stock peers carry no group-client data.
package com.samsung.android.compat;

import android.net.wifi.p2p.WifiP2pDevice;

public final class WifiP2pDeviceCompat {

    public static String isGroupClient(WifiP2pDevice device) {
        return null;
    }

    public static String getGOdeviceName(WifiP2pDevice device) {
        return null;
    }
}
