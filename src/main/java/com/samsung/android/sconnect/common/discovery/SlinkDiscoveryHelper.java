/*
 * Discovers Slink devices and reports them to a DeviceDiscoveryListener. initiate stores a
 * LoaderManager and registers SlinkReceiver. startDiscovery runs StartDiscoveryTask, which checks
 * sign-in, takes a wake lock, requests a refresh and restarts a loader. The loader's
 * SlinkLoaderCallbacks read the device rows into newDevices and call execute to report how they
 * differ from devices. disconnect undoes initiate, and stopDiscovery cancels the task and empties
 * both lists.
 */
package com.samsung.android.sconnect.common.discovery;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.samsung.android.sconnect.common.ActionCallback;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceSlinkRow;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sdk.samsunglink.NetworkManager;
import com.samsung.android.sdk.samsunglink.SlinkSignInUtils;
import com.samsung.android.sdk.samsunglink.WakeLock;

import java.util.ArrayList;

public final class SlinkDiscoveryHelper implements ActionCallback, HelperLifecycle, DeviceDiscovery {

    private static final String TAG = "SlinkHelper";

    /**
     * Cached once per process: isSlinkAvailable calls checkSlinkAvailable only while the value is
     * -1, so a later platform change is seen only if checkSlinkAvailable is called again.
     */
    private static int slinkAvailable = -1; /* -1 : not checked, 1 : true 0 : false */

    Context context = null;

    DeviceDiscoveryListener listener;

    LoaderManager loaderManager = null;

    Cursor cursor = null;

    ArrayList<DeviceSlinkRow> devices = new ArrayList();

    ArrayList<DeviceSlinkRow> newDevices = new ArrayList();

    WakeLock slinkWakeLock;
    /**
     * Guards both register and unregister, so repeated initiate or disconnect calls never register
     * twice or unregister a receiver Android no longer holds, which would throw.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new SlinkReceiver(this);

    StartDiscoveryTask discoveryTask;

    ContentObserver contentObserver = new SlinkContentObserver(this, new Handler());

    LoaderManager.LoaderCallbacks loaderCallbacks = new SlinkLoaderCallbacks(this);


    public SlinkDiscoveryHelper(Context context, DeviceDiscoveryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void checkSlinkAvailable(Context context) {
        if (SlinkSignInUtils.getInstance(context).isPlatformEnabled()) {
            slinkAvailable = 1;
        } else {
            slinkAvailable = 0;
        }
    }

    public static boolean isSlinkAvailable(Context context) {

        if (slinkAvailable == -1) {
            checkSlinkAvailable(context);
        }

        return slinkAvailable == 1;
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            QuickConnectLogger.logVerbose(TAG, "registerReceiver", "");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED");
            filter.addAction("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_WAKE_LOCKS_REVOKED");
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            QuickConnectLogger.logVerbose(TAG, "unregisterReceiver", "");
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Package-visible so the receiver and StartDiscoveryTask can call it. One lock object is
     * reused, and acquire() is called only when isHeld() is false and only while the receiver is
     * registered, so a task still running after disconnect takes no lock that nothing releases.
     */
    synchronized void acquireSlinkWakeLock() {
        QuickConnectLogger.logVerbose(TAG, "acquireSlinkWakeLock", "");
        if (!receiverRegistered) {
            return;
        }
        if (null == slinkWakeLock) {
            slinkWakeLock = NetworkManager.getInstance(context).createWakeLock("SlinkHelper");
        }
        if (!slinkWakeLock.isHeld()) {
            QuickConnectLogger.logDebug(TAG, "acquireSlinkWakeLock", "call");
            slinkWakeLock.acquire();
        }
    }

    /**
     * The lock is dropped after release, so the next acquire creates a fresh one; a lock that
     * exists but is not held is kept.
     */
    private synchronized void releaseSlinkWakeLock() {
        QuickConnectLogger.logVerbose(TAG, "releaseSlinkWakeLock", "");
        if (null != slinkWakeLock && slinkWakeLock.isHeld()) {
            QuickConnectLogger.logDebug(TAG, "releaseSlinkWakeLock", "call");
            slinkWakeLock.release();
            slinkWakeLock = null;
        }
    }

    @Override
    public void execute() {

        // Works on copies of both lists, so a later clearing of newDevices cannot empty devices,
        // which ends up as this copy. Example: devices [A, B] and newDevices [B, C] give
        // onDeviceRemoved(A), onDeviceChanged(B) and onDeviceAdded(C), and devices becomes [B, C];
        // matching uses DeviceSlinkRow.equals. Each callback gets a new SconnectDevice built from
        // its row.
        ArrayList<DeviceSlinkRow> deviceSlinkRows = new ArrayList();
        deviceSlinkRows.addAll(devices);
        ArrayList<DeviceSlinkRow> newDeviceSlinkRows = new ArrayList();
        newDeviceSlinkRows.addAll(newDevices);
        for (DeviceSlinkRow row : deviceSlinkRows) {
            if (!newDeviceSlinkRows.contains(row)) {
                SconnectDevice sconnectDevice = new SconnectDevice(context);
                sconnectDevice.setRemoteInfo(row);
                listener.onDeviceRemoved(sconnectDevice);
            }
        }

        for (DeviceSlinkRow row : newDeviceSlinkRows) {
            if (!deviceSlinkRows.contains(row)) {
                SconnectDevice sconnectDevice = new SconnectDevice(context);
                sconnectDevice.setRemoteInfo(row);
                listener.onDeviceAdded(sconnectDevice);
            } else {
                SconnectDevice sconnectDevice = new SconnectDevice(context);
                sconnectDevice.setRemoteInfo(row);
                listener.onDeviceChanged(sconnectDevice);
            }
        }

        devices.clear();
        devices = newDeviceSlinkRows;
    }

    @Override
    public void initiate(Object centralListener) {
        QuickConnectLogger.logVerbose(TAG, "startCentral", "");
        // Only a LoaderManager is accepted; anything else, null included, throws
        // ClassCastException and leaves the receiver unregistered.
        if (centralListener instanceof LoaderManager) {
            this.loaderManager = (LoaderManager) centralListener;
        } else {
            throw new ClassCastException("LoaderManager");
        }
        registerReceiver();
    }

    @Override
    public void disconnect() {
        QuickConnectLogger.logVerbose(TAG, "stopCentral", "");
        // The receiver is unregistered before the lock is released, so acquireSlinkWakeLock, which
        // returns when no receiver is registered, cannot take a new lock afterwards from a
        // broadcast or a late task.
        unregisterReceiver();
        releaseSlinkWakeLock();
        // With no LoaderManager, a StartDiscoveryTask that finishes later logs an error instead of
        // restarting the loader.
        loaderManager = null;
    }

    @Override
    public boolean isNetworkEnabled() {
        return false;
    }

    @Override
    public ArrayList getDiscoveredDevices() {
        // Returns null, not a list, so callers must check the result before using it.
        return null;
    }

    @Override
    public void startDiscovery(DeviceDiscoveryListener listener) {
        // Replaces the listener used by execute and by SlinkReceiver; each call starts a new task,
        // and only the latest one is kept for stopDiscovery to cancel.
        this.listener = listener;
        discoveryTask = new StartDiscoveryTask(this, (byte) 0);
        discoveryTask.execute();
    }

    @Override
    public void stopDiscovery() {
        if (null != discoveryTask) {
            // Cancelling means this task's onPostExecute does not run, so it does not restart the
            // loader. Both lists are emptied, so the next load reports every row as added.
            discoveryTask.cancel(true);
            discoveryTask = null;
        }
        devices.clear();
        newDevices.clear();
    }
}
