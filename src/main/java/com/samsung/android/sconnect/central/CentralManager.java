/*
 * Serves clients of the central role by forwarding start, stop, discovery, refresh, connection and
 * status calls to the SconnectManager obtained in the constructor. It also offers two helpers that
 * post messages to the caller's Handler. A static reference count, shared by all instances, makes
 * startCentral and stopCentral nest, so the manager's central side stops only when the last start
 * is matched. Discovery and refresh both report through one CentralDeviceListener built with this
 * instance.
 */
package com.samsung.android.sconnect.central;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.action.TransferStatusListener;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

public final class CentralManager {
    private static final String TAG = "CentralManager";
    /**
     * Static, so every CentralManager instance shares one count of outstanding startCentral calls.
     */
    private static int refCount = 0;
    private SconnectManager manager = null;
    /**
     * One listener per instance, built with this, serves both startDiscovery and refreshDevices.
     */
    private DeviceDiscoveryListener discoveryCallback = new CentralDeviceListener(
            this);
    private Handler handler;
    private LoaderManager loaderManager;

    /**
     * initServices runs on every construction, not only the first.
     */
    public CentralManager(Context context, Handler hd, LoaderManager ld) {
        handler = hd;
        loaderManager = ld;
        manager = SconnectManager.getInstance(context);
        manager.initServices();
    }

    public final int startCentral(TransferStatusListener listener) {
        QuickConnectLogger.logDebug(TAG, "startCentral", "ref:" + refCount);

        // Every call, not just the first, starts central on the manager and starts discovery with
        // type 4858; only stopping is held back until the count reaches zero. Example: two starts
        // return 1, then 2.
        refCount++;
        manager.startCentral(listener, loaderManager);
        startDiscovery(4858);

        return refCount;
    }

    public final int stopCentral() {
        QuickConnectLogger.logDebug(TAG, "stopCentral", "ref:" + refCount);
        // Pending handler callbacks and messages are dropped on every call, even when the count is
        // already 0.
        handler.removeCallbacksAndMessages(null);
        // Example: from a count of 2, one stop returns 1 with the manager still running. The next
        // stop returns 0 and stops it, and a further stop returns 0 without calling the manager.
        if (refCount > 0) {
            refCount--;
            if (refCount == 0) {
                manager.stopCentral();
            }
        }
        return refCount;
    }

    public final void startDiscovery(int type) {
        QuickConnectLogger.logDebug(TAG, "startDiscoveryDevice", " -- " + type);
        manager.startDiscoveryDevice(discoveryCallback, type);
    }

    public final void stopDiscovery() {
        QuickConnectLogger.logDebug(TAG, "stopDiscoveryDevice", " -- ");
        manager.stopDiscoveryDevice();
    }

    public final void refreshDevices() {
        QuickConnectLogger.logDebug(TAG, "refreshDevices", "[type]4858");
        manager.refreshDevices(discoveryCallback);
    }

    public final void postMessage(int what, Object obj) {
        if (handler != null) {
            // The message's what is always 0 and the caller's code travels in arg1, so a receiver
            // must read arg1. For example, postMessage(7, x) yields what 0, arg1 7 and obj x. With
            // a null handler, nothing is sent.
            Message msg = handler.obtainMessage(
                    0, what, 0);
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    public final void sendMessage(int what) {
        if (handler != null) {
            // Same encoding as postMessage, with obj left unset.
            Message msg = handler.obtainMessage(
                    0, what, 0);
            handler.sendMessage(msg);
        }
    }

    /**
     * The shorter overloads fill in serial 0 and a null intent and context, and all of them end in
     * the six-argument form.
     */
    public final boolean connectDevice(SconnectDevice device,
                                           int fabricId, ArrayList profile) {
        return connectDevice(device, fabricId, profile, 0, null, null);
    }

    public final boolean connectDevice(SconnectDevice device,
                                           int fabricId, ArrayList profile, int serial) {
        return connectDevice(device, fabricId, profile, serial, null, null);
    }

    public final boolean connectDevice(SconnectDevice device,
                                           int fabricId, ArrayList profile, int serial,
                                           Intent bluetoothIntent) {
        return connectDevice(device, fabricId, profile, serial, bluetoothIntent,
                null);
    }

    public final boolean connectDevice(SconnectDevice mDevice,
                                           int fabricId, ArrayList mProfileIdList,
                                           int serialNum, Intent intent,
                                           Context mActivity) {
        // The result is whatever doAction on the manager's central manager returns; this method
        // adds no checks of its own.
        return manager.getCentralManager().doAction(mDevice, fabricId,
                mProfileIdList, serialNum, intent, mActivity);
    }

    public final void refreshMyDevices() {
        QuickConnectLogger.logDebug(TAG, "refreshMyDevices", "[type]4096");
        manager.refreshMyDevices();
    }

    public final boolean checkDevice(String uuid) {
        return manager.isPeerReachable(uuid);
    }

    public final boolean isDeviceConnected(String mDeviceUuid) {
        return manager.isPeerConnected(mDeviceUuid);
    }

    public final boolean isStarted() {
        // The result is the value of the manager's updateBluetoothState(); isScanning below
        // likewise returns updateWifiState().
        return manager.updateBluetoothState();
    }

    public final boolean isScanning() {
        return manager.updateWifiState();
    }

    public final void setScanMode(boolean activeP2P, boolean activeBT) {
        manager.setServiceEnabled(activeP2P, activeBT);
    }

    public final void stopCentralByConnector() {
        QuickConnectLogger.logDebug(TAG, "stopCentralByConnector", "");
        manager.stopCentralByConnector();
    }

    private void restartDiscovery(int type) {
        // Central is restarted on the manager before discovery is started with the given type.
        manager.startCentralByConnector();
        startDiscovery(type);
    }

    private void removeDevice(String uuid) {
        manager.getCentralManager().removeHoldingIntent(uuid);
    }

    private boolean isDeviceRegistered(String uuid) {
        return manager.getCentralManager().hasPendingConnection(uuid);
    }

    public final void stopLoaderRefresh() {
        manager.getCentralManager().pauseMirroring();
    }

    public final void startLoaderRefresh() {
        manager.getCentralManager().resumeMirroring();
    }

    public static void prepare() {
    }

    public static void release() {
    }

    public static void notifyModeChanged() {
    }

    private static void clear() {
    }
}
