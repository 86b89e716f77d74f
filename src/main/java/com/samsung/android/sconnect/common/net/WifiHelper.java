/*
 * Finds GroupPlay Wi-Fi access points and passes Wi-Fi on/off and connection changes to listeners.
 * initiate stores the network-state listener, turns Wi-Fi on if it is off and registers one
 * broadcast receiver. startDiscovery resets the per-discovery device list and BSSID set, stores
 * the discovery listener and asks the Wi-Fi service for a partial scan. When the system broadcasts
 * new scan results, the receiver calls getScanResult, which turns each new GroupPlay SSID into a
 * device for the listener and the list. terminate drops the discovery listener and the list and
 * unregisters the receiver, so both discovery and state callbacks stop until initiate runs again.
 */
package com.samsung.android.sconnect.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceGroupPlay;
import com.samsung.android.sconnect.common.util.Const;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.SamsungAppsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The Class WifiHelper.
 */
public class WifiHelper implements IDiscoveryAction {

    private static String TAG = "WifiHelper";

    private boolean mWiFiAPScanning = false;


    private WifiManager mWifiManager;

    /**
     * Holds the devices reported in the current discovery. startDiscovery creates it and terminate
     * sets it back to null, so getDeviceList returns null before the first discovery and after
     * terminate.
     */
    private ArrayList<SconnectDevice> mDeviceList;

    /**
     * Holds the BSSIDs already reported since the last startDiscovery, so one access point seen in
     * several scans yields a single device. It is cleared on each startDiscovery, so a new
     * discovery reports every access point again.
     */
    private HashSet<String> mFoundBssids = new HashSet<String>();

    /**
     * Non-null only from startDiscovery until stopDiscovery or terminate. While it is null,
     * getScanResult reports nothing, even though scan broadcasts still arrive.
     */
    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener = null;

    /**
     * Set by initiate and read by the receiver; every broadcast except scan results is ignored
     * while it is null.
     */
    private SconnListener.INetworkStateListener mNetworkStateListener = null;

    /**
     * Tracks whether mReceiver is registered, so repeated initiate calls register it only once. It
     * also lets terminate skip unregistering, because unregisterReceiver throws for a receiver
     * that is not registered.
     */
    private boolean mRegisterIntent = false;

    private Context mContext = null;

    /**
     * The request handed to the vendor Wi-Fi call in startDiscovery; it is built once here and
     * reused for every discovery.
     */
    private Message mPartialScanMessage = new Message();

    public WifiHelper(Context context) {

        DLog.d(TAG, "WifiHelper", " -- ");

        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // Partial scan on channels 1, 6 and 11
        mPartialScanMessage.what = 36;

        Bundle b = new Bundle();
        b.putIntArray("channel", new int[] { 2412, 2437, 2462 });
        mPartialScanMessage.obj = b;
    }

    public void initiate(SconnListener.INetworkStateListener listener) {

        mNetworkStateListener = listener;

        // Turning Wi-Fi on completes asynchronously. The listener learns of it later through the
        // WIFI_STATE_CHANGED broadcast, which the receiver registered just below handles.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        setIntentFilter();
    }

    public void terminate() {

        DLog.d(TAG, "terminate", " -- ");

        // stopDiscovery only drops the discovery listener; unregistering next is what stops the
        // network-state callbacks as well.
        stopDiscovery();

        unregisterIntent();

        if (mWiFiAPScanning) {
            mWiFiAPScanning = false;
        }
        mDiscoveryListener = null;
        mDeviceList = null;
    }

    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener listener) {

        DLog.d(TAG, "startDiscovery", " -- ");

        // A fresh list each time, so a list returned earlier by getDeviceList keeps the previous
        // discovery's devices.
        mDeviceList = new ArrayList<SconnectDevice>();
        mFoundBssids.clear();

        mDiscoveryListener = listener;

        /**
         * Starts the partial channel scan through the vendor Wi-Fi API
         */
        mWifiManager.callSECApi(mPartialScanMessage);
        // Results come back asynchronously through SCAN_RESULTS_AVAILABLE_ACTION and reach
        // getScanResult only if initiate has registered the receiver.
        mWiFiAPScanning = true;
    }

    @Override
    public void stopDiscovery() {

        DLog.d(TAG, "stopDiscovery", " -- ");

        // Only the listener is cleared. A scan already requested still completes, but
        // getScanResult skips its results, and mDeviceList keeps the devices found so far.
        mDiscoveryListener = null;
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        // May be null. Callers get the live list, which getScanResult keeps appending to during
        // discovery.
        return mDeviceList;
    }

    /**
     * @return Check if wifi iface is on/off
     */
    @Override
    public boolean checkEnabledNetwork() {
        if (mWifiManager != null) {
            return mWifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }

    /**
     * Returns true only when Wi-Fi is switched on and its detailed state is CONNECTED. States such
     * as OBTAINING_IPADDR count as not connected.
     */
    public boolean checkConnectedAP(Context ct) {

        boolean wifiEnabled = checkEnabledNetwork();
        boolean isWifiConnected = false;

        if (wifiEnabled) {

            ConnectivityManager connectivityManager = (ConnectivityManager) ct
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfoWifi != null) {
                if (netInfoWifi.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                    isWifiConnected = true;
                }
            }
        }

        return isWifiConnected;
    }

    /**
     * Reads the hotspot state by calling isWifiApEnabled on WifiManager through reflection. A
     * missing method or a failed invoke is logged and returns false, so callers cannot tell a
     * hotspot that is off from a lookup that failed.
     */
    public static boolean isEnableMobileAP(Context ct) {
        WifiManager wifiManager = null;
        Method method = null;
        Boolean isMobileAPOn = false;

        try {
            wifiManager = (WifiManager) ct.getSystemService(Context.WIFI_SERVICE);
            method = wifiManager.getClass().getMethod("isWifiApEnabled", (Class[]) null);

            try {
                isMobileAPOn = (Boolean) method.invoke(wifiManager, (Object[]) null);
                if (true == isMobileAPOn) {
                    DLog.w(TAG, "isEnableMobileAP", "HOTSPOT Enabled");
                    return true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (NoSuchMethodException e) {
            DLog.e(TAG, "isEnableMobileAP : NoSuchMethodException :", e.toString());
        }

        DLog.d(TAG, "isEnableMobileAP", "HOTSPOT Disabled");
        return false;
    }


    /**
     * Uses the given context rather than mContext. Wi-Fi switches off asynchronously; if the
     * receiver is registered, it later reports onDisabled.
     */
    public void disableWifi(Context ct) {
        WifiManager wifimanager = (WifiManager) ct.getSystemService(Context.WIFI_SERVICE);
        wifimanager.setWifiEnabled(false);
    }

    private void setIntentFilter() {

        // The flag is set even when mContext is null. In that case nothing is registered, and
        // unregisterIntent likewise skips the call.
        if (!mRegisterIntent) {
            mRegisterIntent = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Hotspot state changes arrive under this action string, and the receiver maps them
            // onto the same enable and disable callbacks as plain Wi-Fi.
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

            if (mContext != null) {
                mContext.registerReceiver(mReceiver, filter);
            }
        }
    }

    private void unregisterIntent() {

        if (mRegisterIntent) {
            mRegisterIntent = false;
            if (mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * Runs for every registered action. Scan results are handled before the listener check, so
     * discovery works without a network-state listener, while the other three actions only reach
     * mNetworkStateListener.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            DLog.d(TAG, "mReceiver", "onReceive - action: " + action);

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                getScanResult();
            }

            if (mNetworkStateListener != null) {
                if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                    // A missing extra yields -1, which falls to the default branch and is only
                    // logged.
                    int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                    // Both the plain Wi-Fi and the AP state values are accepted
                    switch (wifi_state) {
                    case 1:
                    case 11:
                        mNetworkStateListener.onDisabled(Const.NETWORK_WIFI);
                        break;

                    case 3:
                    case 13:
                        mNetworkStateListener.onEnabled(Const.NETWORK_WIFI);
                        break;

                    default:
                        DLog.w(TAG, "onReceive", "WIFI_AP_STATE_CHANGED, unknown wifi_state");
                        break;
                    }
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The default is 0, which is not TYPE_WIFI, so a broadcast without this extra
                    // is logged and ignored.
                    int netType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 0);
                    ConnectivityManager connectivityManager;
                    NetworkInfo netInfoWifi;

                    // address wifi network
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        connectivityManager = (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                        // The state is read again from ConnectivityManager rather than from the
                        // broadcast's extras, so it gives the Wi-Fi state at the moment of
                        // handling.
                        netInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo.DetailedState detailedState;

                        // A null NetworkInfo is only logged; no callback is made.
                        if (netInfoWifi == null) {
                            DLog.w(TAG, "onReceive", "no netInfoWifi"
                                + "...remove all wifi device.");

                        } else {
                            detailedState = netInfoWifi.getDetailedState();
                            DLog.d(TAG, "onReceive", "CONNECTIVITY_ACTION" + " : " + detailedState);
                            switch (detailedState) {
                            case CONNECTED:
                                mNetworkStateListener.onConnected(Const.NETWORK_WIFI, null);
                                break;

                            case DISCONNECTED:
                                mNetworkStateListener.onDisconnected(Const.NETWORK_WIFI, null);
                                break;

                            // Acquiring an address is reported as disconnected, so the listener
                            // sees the link as connected only once it reaches CONNECTED. States
                            // not listed here, such as CONNECTING, send nothing.
                            case OBTAINING_IPADDR:
                                mNetworkStateListener.onDisconnected(Const.NETWORK_WIFI, null);
                                break;

                            case VERIFYING_POOR_LINK:
                                mNetworkStateListener.onPoor(Const.NETWORK_WIFI);
                                break;

                            default:
                                break;
                            }
                        }

                    } else {
                        DLog.w(TAG, "onReceive",
                            "CONNECTIVITY_ACTION" + " no intereset in this netType");
                    }

                } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // Only the settled ENABLED and DISABLED states are forwarded. ENABLING,
                    // DISABLING and UNKNOWN, which is also the default when the extra is absent,
                    // produce no callback.
                    int wifiState = intent
                        .getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    DLog.d(TAG, "onReceive", "WIFI_STATE_CHANGED_ACTION : " + wifiState);
                    switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        mNetworkStateListener.onEnabled(Const.NETWORK_WIFI);
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        mNetworkStateListener.onDisabled(Const.NETWORK_WIFI);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    };

    /**
     * Reports GroupPlay access points found in the latest scan results to the
     * discovery listener. Note this will not trigger a scan.
     */
    public void getScanResult() {

        // Reads the results of the last completed scan, so a call outside the broadcast can report
        // access points from an older scan.
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        if (scanResults != null) {
            DLog.d(TAG, "getScanResult", "getScanResults size : " + scanResults.size());

            for (ScanResult result : scanResults) {
                // Only SSIDs with this prefix qualify. The whole SSID and the BSSID are passed on
                // to DeviceGroupPlay.
                if (result.SSID != null && result.SSID.startsWith("GroupPlay-")) {
                    if (mDiscoveryListener != null) {
                        DLog.d(TAG, "getScanResult",
                            "WiFi GroupPlay AP name : " + result.SSID + "[" + result.BSSID);
                        // check if the GroupPlay app supports QuickConnect
                        if (SamsungAppsManager.isQcSupportedApp(mContext,
                            "com.samsung.groupcast")) {
                            // HashSet.add returns false for a BSSID already seen. For example,
                            // BSSID X in scan one is added and reported, and X in scan two is
                            // skipped. This check sits after the app check, so BSSIDs found while
                            // the app lacks support are not recorded.
                            if (!mFoundBssids.add(result.BSSID)) {
                                continue;
                            }
                            DeviceGroupPlay device = new DeviceGroupPlay(result.SSID, result.BSSID);

                            SconnectDevice sconnDevice = new SconnectDevice(mContext);
                            sconnDevice.setDeviceInfo(device);

                            // The listener is told before the device is appended, so reading
                            // getDeviceList inside onDeviceAdded will not yet show it.
                            mDiscoveryListener.onDeviceAdded(sconnDevice);
                            mDeviceList.add(sconnDevice);
                        } else {
                            DLog.d(TAG, "getScanResult",
                                "GroupPlay on this device do not support QuickConnect yet");
                        }
                    }
                }
            }
        } else {
            DLog.w(TAG, "getScanResult", "getScanResults is null!");
        }
    }
}
