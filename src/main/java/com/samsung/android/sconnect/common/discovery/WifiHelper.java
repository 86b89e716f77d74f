/*
 * Keeps Wi-Fi on for the discovery session and follows its state. initiate notes whether Wi-Fi was
 * already on, switches it on if not, and registers WifiStateReceiver for Wi-Fi, connectivity and
 * hotspot broadcasts. The receiver reports changes to eventListener; when this helper is the one
 * that turned Wi-Fi on, it also disconnects from the network and sets needReconnect. Callers read
 * getNeedReconnect and can call doReconnect and clearNeedReconnect, while disconnect unregisters
 * the receiver and clears the flag. Static helpers report hotspot and IBSS state.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.android.compat.WifiManagerCompat;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class WifiHelper implements HelperLifecycle {

    private static final String TAG = "WifiHelper";
    /**
     * Set by initiate; false tells WifiStateReceiver that this helper enabled Wi-Fi. disconnect
     * does not reset it.
     */
    boolean wasWifiEnabled = false;

    /**
     * Set by WifiStateReceiver after it drops the connection on a Wi-Fi this helper switched on;
     * cleared by disconnect and clearNeedReconnect.
     */
    boolean needReconnect = false;
    WifiManager wifiManager;

    Context context;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Context rejects with an IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    ByteEventListener eventListener;

    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    public WifiHelper(Context context, ByteEventListener eventListener) {
        QuickConnectLogger.logNotice(TAG, "WifiHelper", "");
        this.context = context;
        this.eventListener = eventListener;
        this.wifiManager = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiApEnabled(Context context) {
        boolean enabled = false;
        // Below API 21 this reports false without querying WifiManager.
        if (Build.VERSION.SDK_INT >= 21) {
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            enabled = wifiManager.isWifiApEnabled();
        }
        return enabled;
    }

    public static boolean isWifiIbssEnabled(Context context) {
        WifiManager wifiManager;
        boolean ret = false;
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The result comes from the compat wrapper; a true result is only logged.
        ret = WifiManagerCompat.isWifiIBSSEnabled(wifiManager);
        
        if (ret) {
            QuickConnectLogger.logWarn(TAG, "isOxygenEnabled", "TRUE");
        }
        return ret;
    }

    private void registerWifiReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        // With a null context nothing is registered and the flag stays false, so a later call
        // tries again.
        if (this.context != null) {
            this.context.registerReceiver(
                    this.wifiStateReceiver, intentFilter);
            this.receiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver() {
        if (!receiverRegistered) {
            return;
        }
        
        if (this.context != null) {
            this.context
                    .unregisterReceiver(this.wifiStateReceiver);
            this.receiverRegistered = false;
        }
    }

    @Override
    public void initiate(Object o) {
        // The earlier state must be saved before enabling, because the WIFI_STATE_ENABLED
        // broadcast that follows is judged against it.
        if (!this.wifiManager.isWifiEnabled()) {
            this.wasWifiEnabled = false;
            
            this.wifiManager.setWifiEnabled(true);
        } else {
            this.wasWifiEnabled = true;
        }
        
        // Registration happens after setWifiEnabled; the guard makes repeated initiate calls
        // register only once.
        registerWifiReceiver();
    }

    public boolean isWifiEnabled() {
        return this.wifiManager != null
                && this.wifiManager.isWifiEnabled();
    }

    @Override
    public void disconnect() {
        unregisterWifiReceiver();
        this.needReconnect = false;
    }
    

    public boolean isWifiConnected() {
        // A disabled radio returns false without asking ConnectivityManager.
        if (!isWifiEnabled()) {
            return false;
        }
        boolean bWifiConnected = false;
        ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            // Only DetailedState CONNECTED counts; states such as OBTAINING_IPADDR return false.
            if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED))
            {
                bWifiConnected = true;
            }
        }
        return bWifiConnected;
    }

    public void disableWifi() {
        WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
        // Turning Wi-Fi off here leaves wasWifiEnabled and needReconnect unchanged.
        wifiManager.setWifiEnabled(false);
    }
    

    public boolean getWasWifiEnabled() {
        return wasWifiEnabled;
    }

    public boolean getNeedReconnect() {
        QuickConnectLogger.logDebug(TAG, "getNeedReconnect", ""+this.needReconnect);
        return this.needReconnect;
    }

    public void clearNeedReconnect() {
        QuickConnectLogger.logDebug(TAG, "setNeedReconnect", "false");
        this.needReconnect = false;
    }

    public void doReconnect() {
        QuickConnectLogger.logDebug(TAG, "doReconnect", "");
        // Only asks WifiManager to reconnect; needReconnect is left as it is, so
        // clearNeedReconnect has to be called separately.
        this.wifiManager.reconnect();
    }
}
