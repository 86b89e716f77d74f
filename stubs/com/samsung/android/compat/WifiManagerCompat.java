// Stand-in for the maker's WifiManager members: hotspot off through the stock hidden call, the rest
// as a device without them.
package com.samsung.android.compat;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;

public final class WifiManagerCompat {

    public static int callSECApi(WifiManager manager, Message msg) {
        return -1;
    }

    public static boolean isWifiIBSSEnabled(WifiManager manager) {
        return false;
    }

    public static boolean setWifiApEnabled(WifiManager manager, WifiConfiguration config, boolean enabled) {
        return enabled ? manager.startSoftAp(config) : manager.stopSoftAp();
    }
}
