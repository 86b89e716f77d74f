/*
 * Discovers cast devices through an external cast service, but only when the package
 * com.sec.android.chromecastservice is installed. initiate creates the device list and binds the
 * service. ChromecastServiceListener then stores the DeviceFinder, attaches
 * ChromecastDeviceListener and starts discovery, and that listener fills discoveredDevices and
 * notifies the callback. startDiscovery and stopDiscovery drive the finder once it is bound, while
 * disconnect detaches it, drops the list and unbinds. The listener classes reach into the
 * package-private fields directly, so those fields are state shared across all three classes.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.sec.cast.CastServiceProvider;
import com.sec.cast.DeviceFinder;
import com.sec.cast.DeviceFinderListener;
import com.sec.cast.ServiceListener;

import java.util.ArrayList;

public final class ChromecastHelper implements HelperLifecycle, DeviceDiscovery {

    private static final String TAG = "ChromecastHelper";

    /**
     * Package-private so the listener classes can read the context, list and callback, and can set
     * the finder.
     */
    Context context = null;
    ArrayList discoveredDevices = null;
    /**
     * Null until the service connects, and null again after disconnect.
     */
    DeviceFinder deviceFinder;
    DeviceDiscoveryListener callback = null;

    /**
     * Starts null; when set, ChromecastServiceListener forwards service disconnections to it.
     */
    ServiceListener serviceListener = null;

    public ChromecastHelper(Context context, DeviceDiscoveryListener caller) {
        this.context = context;
        callback = caller;
    }

    private void registerServiceListener() {
        CastServiceProvider.initialize(context, serviceEventListener);
    }

    /**
     * The listener is detached before the finder is dropped, so later add or remove events no
     * longer reach this helper, and the cast service is unbound. The list becomes null, so
     * getDiscoveredDevices returns null until initiate or startDiscovery creates a new one.
     */
    private void disconnectFinder() {
        QuickConnectLogger.logDebug(TAG, "DisconnectCF", "Inside DisconnectCF Helper");
        if (deviceFinder != null) {
            deviceFinder.setListener(null);
            deviceFinder = null;
        }
        if (discoveredDevices != null) {
            discoveredDevices.clear();
            discoveredDevices = null;
        }
        CastServiceProvider.disconnect();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final void initiate(Object obj) {
        discoveredDevices = new ArrayList();
        // The finder arrives later through onServiceConnected, so discovery does not begin until
        // the service binds.
        deviceFinder = null;

        // Without the cast package nothing is bound and the finder stays null.
        if (AppPackageUtil.isAppInstalled(context, "com.sec.android.chromecastservice")) {
            QuickConnectLogger.logNotice(TAG, "initiate", "AppPackageUtil.isAppInstalled  is true");
            registerServiceListener();
        }
    }

    @Override
    public final void disconnect() {
        // If the package is missing, nothing was bound, so there is nothing to tear down.
        if (AppPackageUtil.isAppInstalled(context, "com.sec.android.chromecastservice")) {
            disconnectFinder();
        }
    }

    @Override
    public final void startDiscovery(DeviceDiscoveryListener caller) {
        QuickConnectLogger.logDebug(TAG, "startDiscovery", "");
        if (AppPackageUtil.isAppInstalled(context, "com.sec.android.chromecastservice")) {
            callback = caller;
            // Clears the results of a previous run, or recreates the list after disconnect has set
            // it to null.
            if (discoveredDevices != null) {
                discoveredDevices.clear();
            } else {
                discoveredDevices = new ArrayList();
            }

            // If the service has not connected yet, only a warning is logged; discovery still
            // starts later, because onServiceConnected starts it on its own.
            if (deviceFinder == null) {
                QuickConnectLogger.logWarn(TAG, "startDiscovery", "DeviceFinder is null");
            } else {
                deviceFinder.startDiscovery();
            }
        }
    }

    @Override
    public final void stopDiscovery() {
        QuickConnectLogger.logDebug(TAG, "stopDiscovery", "");
        if (deviceFinder != null) {
            deviceFinder.stopDiscovery();
        }
    }

    @Override
    public final ArrayList getDiscoveredDevices() {
        return discoveredDevices;
    }

    @Override
    public final boolean isNetworkEnabled() {
        QuickConnectLogger.logVerbose(TAG, "checkEnabledNetwork", "");

        ConnectivityManager connectionManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isChromecastNeedNetwork = false;

        if (wifiInfo != null) {
            QuickConnectLogger.logDebug(TAG, "checkEnabledNetwork", "WIFI: " + wifiInfo.getDetailedState());

            // Only the connected, poor-link verification and captive-portal-check states count, so
            // CONNECTING or DISCONNECTED gives false, and so does a null wifiInfo.
            isChromecastNeedNetwork =
                    NetworkInfo.DetailedState.CONNECTED.equals(wifiInfo.getDetailedState())
                    || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(wifiInfo
                            .getDetailedState())
                    || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(wifiInfo
                            .getDetailedState());
        }

        return isChromecastNeedNetwork;
    }

    /**
     * Both listeners are field initialisers that capture this, so they exist before the
     * constructor body runs; the service listener is handed to CastServiceProvider in
     * registerServiceListener.
     */
    private ServiceListener serviceEventListener = new ChromecastServiceListener(this);

    public DeviceFinderListener deviceEventListener = new ChromecastDeviceListener(this);

}
