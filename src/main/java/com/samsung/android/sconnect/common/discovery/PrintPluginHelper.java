/*
 * Finds printers through the platform print framework and reports them as SconnectDevice objects
 * keyed by IPv4 address. Public calls only post messages to PluginHandler, which calls
 * searchPrinters and stopSearch on its thread. searchPrinters creates or restarts a
 * PrinterDiscoverySession, and that session's change callback, PrintersChangeListener, feeds
 * updatePrinterList. In normal mode each printer found goes to the listener. In Wi-Fi Direct mode,
 * set by startP2pDiscovery, the first printer whose address contains mP2pSubnetIP is handed to the
 * print helper with mUris, and the search stops. A receiver for peer-to-peer connection changes is
 * registered at construction and in initiate, and removed in disconnect.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.print.PrintManager;
import android.print.PrinterDiscoverySession;
import android.print.PrinterInfo;

import com.samsung.android.compat.WifiP2pManagerCompat;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.NameAliasPair;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PrintPluginHelper implements HelperLifecycle, DeviceDiscovery {
    /**
     * Message codes for PluginHandler. Its switch uses the same literal values, so any change here
     * must also be made there.
     */
    private static final int MSG_START_SEARCH = 3000;
    private static final int MSG_STOP_SEARCH = 3001;
    private static final int MSG_SEARCH_TIMEOUT = 3002;

    private static final String TAG = "PrintPluginHelper";

    Context mContext = null;
    PrinterDiscoverySession mDiscoverySession = null;
    /**
     * Maps the extracted address, or the raw local id when no IPv4 address is found, to its
     * PrinterInfo. The first printer stored under a key is kept and later ones are only logged.
     */
    HashMap mPrinterList = null;
    /**
     * Content URIs to send to a Wi-Fi Direct printer. startP2pDiscovery sets them, and
     * initPrinterList keeps them while a P2P search is active.
     */
    ArrayList mUris = null;

    private DeviceDiscoveryListener mListener = null;

    /**
     * When true, updatePrinterList hands off one matching printer instead of reporting to the
     * listener. It is cleared after the hand-off or by startDiscovery.
     */
    boolean mIsP2pSearch = false;
    /**
     * Read only by isP2pAddress; while it is null, no printer counts as a P2P printer.
     */
    String mP2pSubnetIP = null;

    private BroadcastReceiver mReceiver = new PrintPluginP2pReceiver(this);
    private boolean mReceiverRegistered = false;

    private Handler mHandler = new PluginHandler(this);

    public PrintPluginHelper(Context context) {
        QuickConnectLogger.logVerbose(TAG, "PrintPluginHelper",
                "Constructor");
        mPrinterList = new HashMap();
        mUris = new ArrayList();

        if (context != null) {
            mContext = context;
        }
        registerReceiver();
    }

    private static String extractIpAddress(String localId) {
        Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
        Matcher matcher = pattern.matcher(localId);
        String address;
        if (matcher.find()) {
            address = matcher.group();
        } else {
            address = localId;
            QuickConnectLogger.logWarn(TAG, "getIPAddress", "IP NOT FOUND");
        }
        return address;
    }

    /**
     * This is a plain substring test, so a subnet string matches any address that contains it
     * anywhere. A null id or an unset subnet gives false.
     */
    private boolean isP2pAddress(String localId) {
        boolean isP2PAddress = false;
        if (localId != null && mP2pSubnetIP != null && localId.contains(mP2pSubnetIP)) {
            QuickConnectLogger.logNotice(TAG, "isP2pAddress", "true: " + localId);
            isP2PAddress = true;
        }

        return isP2PAddress;
    }

    /**
     * Called from PluginHandler. It clears the map, then either reuses the session, stopping a
     * running discovery first, or creates a new one and attaches PrintersChangeListener. Printers
     * a reused session already knows are reported at once through updatePrinterList before
     * discovery restarts. If the print service returns no session, the method returns and nothing
     * is started.
     */
    void searchPrinters() {
        QuickConnectLogger.logVerbose(TAG, "searchPrintersViaPlugin", "");

        initPrinterList();

        if (mDiscoverySession == null) {
            QuickConnectLogger.logNotice(TAG, "searchPrintersViaPlugin", "createPrinterDiscoverySession");
            final PrintManager pm = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
            mDiscoverySession = pm.createPrinterDiscoverySession();
            if (mDiscoverySession == null) {
                QuickConnectLogger.logWarn(TAG, "searchPrintersViaPlugin",
                        "failed to create mDiscoverySession");
                return;
            }
            mDiscoverySession.setOnPrintersChangeListener(new PrintersChangeListener(this));
        } else if (mDiscoverySession.isPrinterDiscoveryStarted()) {
            QuickConnectLogger.logNotice(TAG, "searchPrintersViaPlugin", "stop Current Discovery");
            mDiscoverySession.stopPrinterDiscovery();
        }
        updatePrinterList();

        QuickConnectLogger.logNotice(TAG, "searchPrintersViaPlugin", "start Current Discovery");
        // No priority list of printer ids is passed.
        mDiscoverySession.startPrinterDiscovery(null);
    }

    private void initPrinterList() {
        QuickConnectLogger.logVerbose(TAG, "initPrinterList", "");

        if (mPrinterList == null) {
            QuickConnectLogger.logNotice(TAG, "initPrinterList", "create printer list");
            mPrinterList = new HashMap();
        } else {
            QuickConnectLogger.logNotice(TAG, "initPrinterList", "remove all printer list");
            mPrinterList.clear();
        }
        // mUris is kept during a P2P search because it holds the content that startP2pDiscovery
        // queued for the printer about to be found.
        if (mUris != null && !mIsP2pSearch) {
            QuickConnectLogger.logNotice(TAG, "initPrinterList", "init mUris");
            mUris.clear();
        }
    }

    /**
     * Runs from searchPrinters and on every session change. Each time it walks the session's full
     * current printer list, so a printer seen before is passed to the listener again on each
     * change, even though the map keeps its first entry. mDiscoverySession must be non-null.
     */
    final void updatePrinterList() {
        List<PrinterInfo> printers = mDiscoverySession.getPrinters();
        if (printers != null && !printers.isEmpty()) {
            QuickConnectLogger.logNotice(TAG, "updatePrinterList", "printerList: " + mPrinterList.size() + " items");
            for (PrinterInfo p : printers) {
                QuickConnectLogger.logNotice(TAG, "updatePrinterList", "Name: " + p.getName() +" LocalID:" + p.getId().getLocalId().toString());

                String localId = extractIpAddress(p.getId().getLocalId());

                // check P2P
                if (mIsP2pSearch && isP2pAddress(localId)) {
                    // Hand-off path: the device, the URIs and the PrinterInfo go to the print
                    // helper, P2P mode is cleared and a stop is posted. The return skips the
                    // remaining printers and any listener reporting.
                    SconnectDevice printer = new SconnectDevice(mContext);
                    NameAliasPair ipInfo = new NameAliasPair(p.getName(), localId);
                    printer.setIpInfo(ipInfo);

                    Intent i = new Intent("com.samsung.android.sconnect.central.EVENT_PLUGIN_PRINTER_CONNECTED");
                    i.putExtra("DEVICE", printer);
                    i.putExtra("URIS", mUris);
                    i.putExtra("PRINTER_INFO", p);
                    SconnectManager.peekInstance().getCentralManager().getPrintHelper().onPluginPrinterConnected(i);
                    // With the flag cleared, a later change callback for the same printer cannot
                    // start a second hand-off.
                    mIsP2pSearch = false;

                    mHandler.sendEmptyMessage(MSG_STOP_SEARCH);
                    return;
                }

                // Keys are extracted addresses, so two printers with the same address keep only
                // the first entry.
                if (!mPrinterList.containsKey(localId)) {
                    QuickConnectLogger.logNotice(TAG, "updatePrinterList", "ADDED(" + mPrinterList.size() + ")");
                    mPrinterList.put(localId, p);

                } else {
                    QuickConnectLogger.logWarn(TAG, "updatePrinterList", "DUPLICATED KEY!! - " + localId);
                }
                // The listener is called whether or not the key was new. During a P2P search,
                // printers that don't match are stored but not reported.
                if (mListener != null && !mIsP2pSearch) {
                    SconnectDevice printer = new SconnectDevice(mContext);
                    NameAliasPair ipInfo = new NameAliasPair(p.getName(), localId);
                    printer.setIpInfo(ipInfo);
                    QuickConnectLogger.logNotice(TAG, "updatePrinterList", "PRINTER_FOUND" + printer.getName());
                    mListener.onDeviceAdded(printer);
                } else {
                    QuickConnectLogger.logWarn(TAG, "updatePrinterList", "mListener is not correct");
                }
            }
        } else {
            QuickConnectLogger.logWarn(TAG, "updatePrinterList", "mPrinterList is null or empty");
        }
    }

    /**
     * Destroys the session and sets it to null, so the next searchPrinters creates a fresh one and
     * attaches the change listener again. mPrinterList is not cleared, so getDiscoveredDevices and
     * getPrinterInfo still see the last results.
     */
    void stopSearch() {
        QuickConnectLogger.logVerbose(TAG, "stopSearchViaPlugin", "");

        if (mDiscoverySession != null) {
            if (mDiscoverySession.isPrinterDiscoveryStarted()) {
                QuickConnectLogger.logNotice(TAG, "stopSearchViaPlugin", "stop Current Discovery");
                mDiscoverySession.stopPrinterDiscovery();
            }

            mDiscoverySession.destroy();
            mDiscoverySession = null;
        } else {
            QuickConnectLogger.logWarn(TAG, "stopSearchViaPlugin", "mDiscoverySession is already null");
        }
    }

    /**
     * Listens for Wi-Fi P2P connection changes through PrintPluginP2pReceiver. If registration
     * fails, mReceiverRegistered stays false so initiate can try again.
     */
    private void registerReceiver() {
        try {
            mContext.registerReceiver(mReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
            mReceiverRegistered = true;
        } catch (Exception e) {
            QuickConnectLogger.logWarningWithThrowable(TAG, "setBroadcastReceiver", "Exception", e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up by the alias of the device's IP info. This class sets that alias to the extracted
     * address, so devices it built resolve. Returns null when the device has no IP info or the key
     * is not in the map.
     */
    public final PrinterInfo getPrinterInfo(SconnectDevice device) {
        PrinterInfo printerInfo = null;
        NameAliasPair ipInfo = device.toIpInfo();
        if (ipInfo != null) {
            QuickConnectLogger.logDebug(TAG, "getPrinterInfo", "device: " + ipInfo.name);
            if (!mPrinterList.containsKey(ipInfo.alias)) {
                QuickConnectLogger.logWarn(TAG, "getPrinterInfo", "FAILED: Not in the List:" + ipInfo.alias);
            } else {
                printerInfo = (PrinterInfo) mPrinterList.get(ipInfo.alias);
            }
        } else {
            QuickConnectLogger.logWarn(TAG, "getPrinterInfo", "pluginDevice is null");
        }
        return printerInfo;
    }

    @Override
    public final void startDiscovery(DeviceDiscoveryListener listener) {
        QuickConnectLogger.logVerbose(TAG, "startDiscovery", "");
        mListener = listener;
        mIsP2pSearch = false;
        // Posts an immediate start and a timeout 10 seconds later. If the map is still empty when
        // the timeout runs, PluginHandler searches once more. Each call queues another timeout.
        mHandler.sendEmptyMessage(MSG_START_SEARCH);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 10000);
    }

    @Override
    public final void initiate(Object params) {
        if (!mReceiverRegistered) {
            registerReceiver();
        }
    }

    public final void startP2pDiscovery(ArrayList uris) {
        QuickConnectLogger.logNotice(TAG, "startP2pDiscovery", uris + ", " + uris.size());
        mUris = uris;
        mIsP2pSearch = true;
        // The start is delayed 2 seconds, and the timeout matches startDiscovery. mIsP2pSearch is
        // set before either message runs, so the clear in searchPrinters keeps mUris.
        mHandler.sendEmptyMessageDelayed(MSG_START_SEARCH, 2000);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 10000);
    }

    @Override
    public final void disconnect() {
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        // The flag is cleared before the attempt, so initiate registers again even if
        // unregistering threw.
        mReceiverRegistered = false;
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            QuickConnectLogger.logWarningWithThrowable(TAG, "unregisterReceiver", "Exception", e);
        }
    }

    @Override
    public final void stopDiscovery() {
        QuickConnectLogger.logVerbose(TAG, "stopDiscovery", "");
        mHandler.sendEmptyMessage(MSG_STOP_SEARCH);
    }

    @Override
    public final ArrayList getDiscoveredDevices() {
        QuickConnectLogger.logVerbose(TAG, "getDeviceList", "");

        ArrayList deviceList = null;
        if (mPrinterList != null && mPrinterList.size() > 0) {
            QuickConnectLogger.logDebug(TAG, "getDeviceList", "size:"+ mPrinterList.size());
            deviceList = new ArrayList();
            synchronized (mPrinterList) {
                for (PrinterInfo plugDevice : (Collection<PrinterInfo>) mPrinterList.values()) {
                    SconnectDevice device = new SconnectDevice(mContext);
                    NameAliasPair ipInfo = new NameAliasPair(plugDevice.getName(), extractIpAddress(plugDevice.getId().getLocalId()));
                    device.setIpInfo(ipInfo);
                    deviceList.add(device);
                }
            }
        } else {
            QuickConnectLogger.logWarn(TAG, "getDeviceList", "mPrinterList is null or empty");
        }

        return deviceList;
    }

    @Override
    public final boolean isNetworkEnabled() {
        QuickConnectLogger.logVerbose(TAG, "checkEnabledNetwork", "");

        boolean isWifiEnabled = false;

        final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null) {
            QuickConnectLogger.logDebug(TAG, "checkEnabledNetwork", "WIFI: " + wifiInfo.getDetailedState());
            isWifiEnabled = NetworkInfo.DetailedState.CONNECTED.equals(wifiInfo.getDetailedState()) 
                    || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(wifiInfo.getDetailedState())
                    || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(wifiInfo.getDetailedState());
        }

        boolean isWifiP2pEnabled = false;

        final WifiP2pManager p2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        if (p2pManager != null && WifiP2pManagerCompat.isWifiP2pEnabled(p2pManager)) {
            isWifiP2pEnabled = WifiP2pManagerCompat.isWifiP2pConnected(p2pManager);
        }

        QuickConnectLogger.logDebug(TAG, "checkEnabledNetwork", "WIFI-" + isWifiEnabled + ", P2P-" + isWifiP2pEnabled);

        return isWifiEnabled || isWifiP2pEnabled;
    }

}
