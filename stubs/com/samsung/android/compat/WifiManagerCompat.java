// Stand-in for the maker's WifiManager members: hotspot off through the stock hidden call, the number
// of hotspot clients (message 3) from the complete entries of the ARP table, the rest as a device without them.
package com.samsung.android.compat;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class WifiManagerCompat {

    public static int callSECApi(WifiManager manager, Message msg) {
        if (msg.what != 3) {
            return -1;
        }
        // The columns are IP address, HW type, flags and HW address; flag 0x2 marks a complete entry.
        int clients = 0;
        try (BufferedReader arp = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = arp.readLine()) != null) {
                String[] items = line.split(" +");
                if (items.length >= 4 && items[2].startsWith("0x") && (Integer.decode(items[2]) & 2) != 0) {
                    clients++;
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return clients;
    }

    public static boolean isWifiIBSSEnabled(WifiManager manager) {
        return false;
    }

    public static boolean setWifiApEnabled(WifiManager manager, WifiConfiguration config, boolean enabled) {
        return enabled ? manager.startSoftAp(config) : manager.stopSoftAp();
    }
}
