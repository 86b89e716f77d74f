/*
 * Turns Wi-Fi, hotspot and connectivity broadcasts into eventListener calls, all tagged with
 * CommonConstants.BYTE_FLAG_2. Hotspot states 3 and 13, Wi-Fi ENABLED and the CONNECTED state map
 * to onCommand or onCommandWithData. Hotspot states 1 and 11, Wi-Fi DISABLED, DISCONNECTED and
 * OBTAINING_IPADDR map to onResponse or onResponseWithData, with null data. On WIFI_STATE_ENABLED
 * it also reads WifiHelper.wasWifiEnabled, so initiate must record the earlier state before this
 * broadcast arrives.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.CommonConstants;

final class WifiStateReceiver extends BroadcastReceiver {
    final WifiHelper wifiHelper;
    
    WifiStateReceiver(WifiHelper wifiHelper) {
        super();
        this.wifiHelper = wifiHelper;
    }
    
    @Override
    public final void onReceive(Context c, Intent i) {
        String action = i.getAction();
        QuickConnectLogger.verbose("WifiHelper", "mWifiStateReceiver", action);
        
        if (action.equals(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)) {
            // A missing extra reads as -1 and lands in the unknown branch; only 3, 13, 1 and 11
            // reach the listener.
            int apState = i.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, -1);
            QuickConnectLogger.logDebug("WifiHelper", "mWifiStateReceiver",
                    "WIFI_AP_STATE_CHANGED to " + apState);
            if (apState == 3 || apState == 13) {
                wifiHelper.eventListener.onCommand(CommonConstants.BYTE_FLAG_2);
            } else if (apState == 1 || apState == 11) {
                wifiHelper.eventListener.onResponse(CommonConstants.BYTE_FLAG_2);
            } else {
                QuickConnectLogger.logWarn("WifiHelper", "mWifiStateReceiver",
                        "WIFI_AP_STATE_CHANGED to unknown");
            }
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A missing type extra defaults to 0, which is TYPE_MOBILE, so such an intent is
            // ignored.
            int netType = i.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 0);
            if (netType == ConnectivityManager.TYPE_WIFI) {
                // The current Wi-Fi NetworkInfo is queried here instead of reading one from the
                // intent, so the state reflects the moment of handling.
                ConnectivityManager connectivityManager = (ConnectivityManager) wifiHelper.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfoWifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // With no Wi-Fi NetworkInfo, only a warning is logged and no listener call is
                // made.
                if (netInfoWifi == null) {
                    QuickConnectLogger.logWarn("WifiHelper", "mWifiStateReceiver",
                            "no netInfoWifi...remove all wifi device.");
                } else {
                    DetailedState state = netInfoWifi.getDetailedState();
                    QuickConnectLogger.logDebug("WifiHelper", "mWifiStateReceiver",
                            "CONNECTIVITY_ACTION to " + state);
                    switch (state) {
                        // OBTAINING_IPADDR is reported the same as DISCONNECTED, so a link still
                        // getting an address counts as down.
                        case DISCONNECTED:
                        case OBTAINING_IPADDR:
                            wifiHelper.eventListener.onResponseWithData(
                                    CommonConstants.BYTE_FLAG_2, null);
                            break;
                        case CONNECTED:
                            wifiHelper.eventListener.onCommandWithData(
                                    CommonConstants.BYTE_FLAG_2, null);
                            break;
                        // VERIFYING_POOR_LINK and all other states send nothing, leaving the
                        // listener's last report as it was.
                        case VERIFYING_POOR_LINK:
                            break;
                        default:
                            break;
                    }
                }
            } else {
                QuickConnectLogger.logWarn("WifiHelper", "mWifiStateReceiver",
                        "CONNECTIVITY_ACTION no interest in this netType");
            }
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra becomes WIFI_STATE_UNKNOWN, which falls to the default branch and
            // sends nothing.
            int wifiState = i.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            QuickConnectLogger.logDebug("WifiHelper", "mWifiStateReceiver",
                    "WIFI_STATE_CHANGED_ACTION to " + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    // The listener is told before any disconnect, so it sees Wi-Fi as enabled even
                    // when the helper then drops the network.
                    wifiHelper.eventListener.onCommand(CommonConstants.BYTE_FLAG_2);

                    // Wi-Fi was switched on by this helper: stay off any saved network for now.
                    if (!wifiHelper.wasWifiEnabled) {
                        QuickConnectLogger.logDebug("WifiHelper", "mWifiStateReceiver", "disconnect");
                        wifiHelper.wifiManager.disconnect();
                        // needReconnect stays true until WifiHelper.disconnect or
                        // clearNeedReconnect resets it; doReconnect does not clear it.
                        wifiHelper.needReconnect = true;
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    // Wi-Fi being disabled does not reset needReconnect.
                    wifiHelper.eventListener.onResponse(CommonConstants.BYTE_FLAG_2);
                    break;
                default:
                    break;
            }
        }
    }
}
