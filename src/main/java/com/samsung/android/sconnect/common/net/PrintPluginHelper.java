/*
 * Finds printers through the print-service plugins via a PrintManager discovery session and turns
 * them into SconnectDevice entries keyed by IP address. Public calls only post messages to
 * mHandler, which runs every session operation. A start clears the list and creates or restarts
 * the session, a retry after 10 s searches again only if nothing was found, and a stop cancels
 * pending starts and destroys the session. Each printer change passes through updatePrinterList.
 * In normal mode it fills the map and notifies the listener; in P2P mode it hands the first
 * printer on the Wi-Fi Direct subnet to the printer action helper and stops. The broadcast
 * receiver keeps mP2pSubnetIP current from P2P connection changes.
 */
package com.samsung.android.sconnect.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Message;
import android.print.PrintManager;
import android.print.PrinterDiscoverySession;
import android.print.PrinterInfo;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DevicePlugin;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Discovers printers through the print service plugins
 */
public class PrintPluginHelper implements IDiscoveryAction, ICentralHelper {

    private static final String TAG = "PrintPluginHelper";

    /**
     * Message codes handled by mHandler; HANDLE_START_DISCOVERY_AGAIN is the single delayed retry.
     */
    private static final int HANDLE_START_DISCOVERY = 3000;
    private static final int HANDLE_STOP_DISCOVERY = 3001;
    private static final int HANDLE_START_DISCOVERY_AGAIN = 3002;

    private Context mContext = null;

    private PrinterDiscoverySession mDiscoverySession = null;
    /**
     * Keyed by the dotted IPv4 taken from each printer's local id, or the whole id when none is
     * found; the first printer seen for a key is kept.
     */
    private HashMap<String, PrinterInfo> mPrinterList = null;
    /**
     * Holds the caller's URIs, which travel with the P2P handoff intent; a normal search clears
     * the list.
     */
    private ArrayList<Uri> mUris = null;

    private SconnListener.IDeviceDiscoveryListener mListener = null;

    /**
     * Set by startP2pDiscovery and cleared once a P2P printer is handed off; it changes how both
     * initPrinterList and updatePrinterList behave.
     */
    private boolean mIsP2pDiscovery = false;
    /**
     * The first three octets of the P2P group owner address, for example "192.168.49", or null
     * when not connected or unknown.
     */
    private String mP2pSubnetIP = null;
    /**
     * Tracks registration so that startCentral and stopCentral neither register twice nor
     * unregister a receiver that is not registered.
     */
    private boolean mReceiverRegistered = false;

    public PrintPluginHelper(Context context) {
        DLog.v(TAG, "PrintPluginHelper", "Constructor");

        mPrinterList = new HashMap<>();
        mUris = new ArrayList<>();

        if (context != null) {
            mContext = context;
        }

        // With a null context the register call throws, and setBroadcastReceiver catches this and
        // leaves mReceiverRegistered false.
        setBroadcastReceiver();
    }

    @Override
    public void startCentral(Object param) {
        // Re-registers only after stopCentral has removed the receiver.
        if (!mReceiverRegistered) {
            setBroadcastReceiver();
        }
    }

    @Override
    public void stopCentral() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mPluginBroadcastReceiver);
        }
    }

    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener listener) {
        DLog.v(TAG, "startDiscovery", "");
        mListener = listener;
        mIsP2pDiscovery = false;

        // The first search runs as soon as the handler processes it. The delayed message below
        // fires at 10 s and searches again only if the map is still empty.
        mHandler.sendEmptyMessage(HANDLE_START_DISCOVERY);

        mHandler.sendEmptyMessageDelayed(HANDLE_START_DISCOVERY_AGAIN, 10000);

    }

    public void startP2pDiscovery(ArrayList<Uri> uris) {
        DLog.i(TAG, "startP2pDiscovery", uris + ", " + uris.size());
        // The caller's list object itself is stored, not a copy. initPrinterList skips clearing it
        // while mIsP2pDiscovery is true.
        mUris = uris;
        mIsP2pDiscovery = true;

        // The first P2P search waits 2 s and uses the same 10 s empty-list retry as normal
        // discovery.
        mHandler.sendEmptyMessageDelayed(HANDLE_START_DISCOVERY, 2000);
        mHandler.sendEmptyMessageDelayed(HANDLE_START_DISCOVERY_AGAIN, 10000);
    }

    @Override
    public void stopDiscovery() {
        DLog.v(TAG, "stopDiscovery", "");

        // Stopping goes through the handler, so it runs after any start already queued and also
        // cancels pending delayed starts.
        mHandler.sendEmptyMessage(HANDLE_STOP_DISCOVERY);
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        DLog.v(TAG, "getDeviceList", "");
        // Returns null rather than an empty list when no printers are known.
        ArrayList<SconnectDevice> deviceList = null;

        if (mPrinterList != null && mPrinterList.size() > 0) {
            DLog.d(TAG, "getDeviceList", "size:" + mPrinterList.size());
            deviceList = new ArrayList<>();

            synchronized (mPrinterList) {
                SconnectDevice device;
                for (PrinterInfo info : mPrinterList.values()) {
                    device = new SconnectDevice(mContext);

                    // The IP is derived from the local id the same way as the map key, so it
                    // matches what getPrinterInfo looks up later.
                    device.setDeviceInfo(new DevicePlugin(info.getName(), getIPAddress(info.getId().getLocalId())));
                    deviceList.add(device);
                }
            }
        } else {
            DLog.w(TAG, "getDeviceList", "mPrinterList is null or empty");
        }

        return deviceList;
    }

    @Override
    public boolean checkEnabledNetwork() {
        boolean bWifi = false;
        boolean bP2p = false;

        DLog.v(TAG, "checkEnabledNetwork", "");
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi != null) {
            DLog.d(TAG, "checkEnabledNetwork", "WIFI: " + wifi.getDetailedState());
            // Wi-Fi counts as usable when connected, when verifying a poor link, or during a
            // captive-portal check.
            if (NetworkInfo.DetailedState.CONNECTED.equals(wifi.getDetailedState()) ||
                    NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(wifi.getDetailedState()) ||
                    NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(wifi.getDetailedState())) {
                bWifi = true;
            }
        }

        WifiP2pManager p2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        if (p2pManager != null) {
            if (p2pManager.isWifiP2pEnabled()) {
                // P2P counts only when it is both enabled and connected.
                bP2p = p2pManager.isWifiP2pConnected();
            }
        }

        DLog.d(TAG, "checkEnabledNetwork", "WIFI-" + bWifi + ", P2P-" + bP2p);

        if (bWifi || bP2p) {
            return true;
        } else {
            return false;
        }
    }

    public PrinterInfo getPrinterInfo(SconnectDevice device) {
        PrinterInfo info = null;
        DevicePlugin pluginDevice = device.getDevicePlugin();

        if (pluginDevice != null) {
            DLog.d(TAG, "getPrinterInfo", "device: " + pluginDevice.mPluginName);
            // Returns null when the device has no plugin info or its IP is not a key, for example
            // after a new search has cleared the map.
            if (mPrinterList.containsKey(pluginDevice.mPluginIp) == false) {
                DLog.w(TAG, "getPrinterInfo", "FAILED: Not in the List:" + pluginDevice.mPluginIp);
            } else {
                info = mPrinterList.get(pluginDevice.mPluginIp);
            }
        } else {
            DLog.w(TAG, "getPrinterInfo", "pluginDevice is null");
        }

        return info;
    }


    /****************************
     * Private Methods
     *****************************/
    private void startSearchViaPlugin() {
        DLog.v(TAG, "searchPrintersViaPlugin", "");

        // The map is emptied at every search, including the retry, so results from an earlier
        // search do not remain.
        initPrinterList();

        // The session is created once and reused; a later start stops the running discovery and
        // starts it again instead of creating a new session.
        if (mDiscoverySession == null) {
            DLog.i(TAG, "searchPrintersViaPlugin", "createPrinterDiscoverySession");
            PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);

            mDiscoverySession = printManager.createPrinterDiscoverySession();

            // If creation fails, nothing starts and mDiscoverySession stays null, so the next
            // start tries again.
            if (mDiscoverySession == null) {
                DLog.w(TAG, "searchPrintersViaPlugin", "failed to create mDiscoverySession");
                return;
            }

            mDiscoverySession.setOnPrintersChangeListener(new PrinterDiscoverySession.OnPrintersChangeListener() {

                @Override
                public void onPrintersChanged() {
                    DLog.v(TAG, "searchPrintersViaPlugin - onPrintersChanged", "");
                    updatePrinterList();
                }
            });
        } else {
            if (mDiscoverySession.isPrinterDiscoveryStarted()) {
                DLog.i(TAG, "searchPrintersViaPlugin", "stop Current Discovery");
                mDiscoverySession.stopPrinterDiscovery();
            }
        }

        // Processes printers the session already holds before discovery restarts, since no change
        // callback may fire for them.
        updatePrinterList();

        DLog.i(TAG, "searchPrintersViaPlugin", "start Current Discovery");
        // Starts discovery with a null priority list.
        mDiscoverySession.startPrinterDiscovery(null);
    }

    private void initPrinterList() {
        DLog.v(TAG, "initPrinterList", "");

        if (mPrinterList == null) {
            DLog.i(TAG, "initPrinterList", "create printer list");
            mPrinterList = new HashMap<>();
        } else {
            DLog.i(TAG, "initPrinterList", "remove all printer list");
            mPrinterList.clear();
        }

        // In P2P mode the URIs are kept because they must go out with the handoff intent.
        if (mUris != null && !mIsP2pDiscovery) {
            DLog.i(TAG, "initPrinterList", "init mUris");
            mUris.clear();
        }
    }

    private void updatePrinterList() {
        // Relies on mDiscoverySession being non-null; it is called only after the session is set
        // and from the session's own callback.
        List<PrinterInfo> printerInfos = mDiscoverySession.getPrinters();

        if (printerInfos != null && !printerInfos.isEmpty()) {
            DLog.i(TAG, "updatePrinterList", "printerList: " + mPrinterList.size() + " items");

            for (PrinterInfo info : printerInfos) {
                DLog.i(TAG, "updatePrinterList", "Name: " + info.getName() + " LocalID:" + info.getId().getLocalId().toString());

                String ip = getIPAddress(info.getId().getLocalId());
                // In P2P mode the first printer whose IP contains the subnet prefix is passed
                // straight to the printer action helper as an intent object. P2P mode is then
                // cleared and a stop is posted, and the rest of the batch is skipped, so only one
                // handoff happens per search.
                if (mIsP2pDiscovery && isP2pAddress(ip)) {
                    SconnectDevice device = new SconnectDevice(mContext);
                    device.setDeviceInfo(new DevicePlugin(info.getName(), ip));

                    Intent intent = new Intent("com.samsung.android.sconnect.central.EVENT_PLUGIN_PRINTER_CONNECTED");
                    intent.putExtra("DEVICE", device);
                    intent.putExtra("URIS", mUris);
                    intent.putExtra("PRINTER_INFO", info);

                    SconnectManager.getInstance().getActionManager().getPrinterActionHelper().onPluginPrinterConnected(intent);

                    mIsP2pDiscovery = false;
                    mHandler.sendEmptyMessage(HANDLE_STOP_DISCOVERY);

                    return;
                }

                // A repeated IP keeps the PrinterInfo that was stored first.
                if (mPrinterList.containsKey(ip) == false) {
                    DLog.i(TAG, "updatePrinterList", "ADDED(" + mPrinterList.size() + ")");
                    mPrinterList.put(ip, info);
                } else {
                    DLog.w(TAG, "updatePrinterList", "DUPLICATED KEY!! - " + ip);
                }


                // In normal mode the listener is called for every printer in the batch, whether or
                // not its key was new. The P2P check means non-matching printers found during a
                // P2P search are stored but not reported.
                if (mListener != null && !mIsP2pDiscovery) {
                    SconnectDevice device = new SconnectDevice(mContext);
                    device.setDeviceInfo(new DevicePlugin(info.getName(), ip));

                    DLog.i(TAG, "updatePrinterList", "PRINTER_FOUND" + device.getName());
                    mListener.onDeviceAdded(device);
                } else {
                    DLog.w(TAG, "updatePrinterList", "mListener is not correct");
                }

            }
        } else {
            DLog.w(TAG, "updatePrinterList", "mPrinterList is null or empty");
        }
    }

    private void stopSearchViaPlugin() {
        DLog.v(TAG, "stopSearchViaPlugin", "");

        if (mDiscoverySession != null) {
            // The session is stopped, destroyed and set to null, so the next start creates a new
            // session.
            if (mDiscoverySession.isPrinterDiscoveryStarted()) {
                DLog.i(TAG, "stopSearchViaPlugin", "stop Current Discovery");
                mDiscoverySession.stopPrinterDiscovery();
            }

            mDiscoverySession.destroy();
            mDiscoverySession = null;
        } else {
            DLog.w(TAG, "stopSearchViaPlugin", "mDiscoverySession is already null");
        }
    }

    // Extracts the IPv4 address from the printer local id, or returns the id unchanged
    private String getIPAddress(String printerLocalID) {
        String ip = printerLocalID;

        Pattern p = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
        Matcher m = p.matcher(ip);

        if (m.find()) {
            ip = m.group();
        } else {
            DLog.w(TAG, "getIPAddress", "IP NOT FOUND");
        }

        return ip;
    }

    private boolean isP2pAddress(String ipAddress) {
        boolean ret = false;

        if (ipAddress != null && mP2pSubnetIP != null) {
            if (ipAddress.contains(mP2pSubnetIP)) {
                DLog.i(TAG, "isP2pAddress", "true: " + ipAddress);
                ret = true;
            }
        }

        return ret;
    }

    private void setBroadcastReceiver() {
        try {
            // The receiver listens only for P2P connection changes.
            mContext.registerReceiver(mPluginBroadcastReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
            mReceiverRegistered = true;
        } catch (Exception e) {
            DLog.w(TAG, "setBroadcastReceiver", "Exception", e);
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mPluginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.i(TAG, "mPluginBroadcastReceiver", action);

            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                WifiP2pManager p2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);

                // When P2P is not connected, mP2pSubnetIP keeps its previous value.
                if (p2pManager != null && p2pManager.isWifiP2pConnected()) {
                    WifiP2pInfo p2p = (WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);

                    DLog.i(TAG, "mPluginBroadcastReceiver", "isWifiP2pConnected: "+ p2pManager.isWifiP2pConnected());
                    if (p2p != null && p2p.groupOwnerAddress != null) {
                        if (p2p.groupOwnerAddress.toString().contains(".")) {
                            // strip the leading "/" and the last octet to keep the subnet prefix
                            mP2pSubnetIP = p2p.groupOwnerAddress.toString().substring(1, p2p.groupOwnerAddress.toString().lastIndexOf("."));

                            DLog.i(TAG, "mPluginBroadcastReceiver", "mP2pSubnetIP:" + mP2pSubnetIP);
                        } else {
                            DLog.w(TAG, "mPluginBroadcastReceiver", "wrong Address:" + p2p.groupOwnerAddress.toString());
                            mP2pSubnetIP = null;
                        }
                    } else {
                        DLog.w(TAG, "mPluginBroadcastReceiver", "p2pInfo or p2pInfo.groupOwnerAddress is null");
                        mP2pSubnetIP = null;
                    }
                }

            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            DLog.v(TAG, "handleMessage", "" + msg.what);

            switch (msg.what) {
                case HANDLE_START_DISCOVERY: {
                    startSearchViaPlugin();
                }
                break;
                case HANDLE_STOP_DISCOVERY: {
                    // Pending starts and the retry are removed before stopping, so a delayed start
                    // cannot bring the session back after the stop.
                    this.removeMessages(HANDLE_START_DISCOVERY);
                    this.removeMessages(HANDLE_START_DISCOVERY_AGAIN);
                    stopSearchViaPlugin();
                }
                break;
                case HANDLE_START_DISCOVERY_AGAIN: {
                    // The retry fires only when the first pass found nothing; it clears the map
                    // and restarts the session.
                    if (mPrinterList != null && mPrinterList.isEmpty()) {
                        startSearchViaPlugin();
                    }
                }
                break;
            }

            super.handleMessage(msg);
        }
    };
}
