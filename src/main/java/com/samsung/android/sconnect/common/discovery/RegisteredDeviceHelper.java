/*
 * Manages registered TVs through a service bound by BeaconManager and reports them to a
 * DeviceDiscoveryListener. initiate creates the manager, and BeaconServiceStateListener sets
 * mIsServiceBound when the binding state changes. startDiscovery clears the cached list and runs
 * RegisteredTvLoadTask at once, or while unbound sets mPendingDiscovery so the listener starts it
 * on connection. registerTv, updateTv and unregisterTv pass filter changes to the manager and need
 * initiate to have run first. disconnect unbinds and drops the manager.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.library.beaconmanager.BeaconManager;
import com.samsung.android.library.beaconmanager.ServiceStateListener;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.TvDeviceInfo;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class RegisteredDeviceHelper implements HelperLifecycle, DeviceDiscovery {
    private static final String TAG = "RegisteredDeviceHelper";

    /**
     * Null until initiate and again after disconnect. Each TV operation checks it before use.
     */
    BeaconManager mBleScanManager;
    Context mContext = null;
    /**
     * Holds TvDeviceInfo entries that unregisterTv matches by address. It is cleared on each
     * startDiscovery.
     */
    ArrayList mRegisteredDevices = new ArrayList();
    DeviceDiscoveryListener mListener = null;
    boolean mIsServiceBound = false;
    boolean mPendingDiscovery = false;
    /**
     * Passed to startScan in unregisterTv and reset to 0 after each attempt, so setRemoveMode
     * affects only the next call.
     */
    private int mRemoveMode = 0;

    private ServiceStateListener mServiceListener = new BeaconServiceStateListener(this);

    public RegisteredDeviceHelper(Context context, DeviceDiscoveryListener listener) {
        this.mContext = context;
        mListener = listener;
    }

    @Override
    public final void startDiscovery(DeviceDiscoveryListener listener) {
        QuickConnectLogger.logNotice(TAG, "startDiscovery", "--" + mIsServiceBound);
        mListener = listener;
        // Devices found earlier are dropped before the new load runs.
        mRegisteredDevices.clear();
        if (mIsServiceBound) {
            new RegisteredTvLoadTask(this, (byte) 0).execute();
        } else {
            QuickConnectLogger.logNotice(TAG, "startDiscovery", "mIsServiceBind is false");
            mPendingDiscovery = true;
        }

    }

    @Override
    public final void initiate(Object params) {
        QuickConnectLogger.logNotice(TAG, "startCentral", "--");
        
        // mIsServiceBound stays false until BeaconServiceStateListener reports the connection, so
        // discovery requested before then is deferred.
        mBleScanManager = new BeaconManager(mContext, mServiceListener);
    }

    /**
     * Finds the first registered TV whose address equals tvName. The device is removed from the
     * list and reported to the listener only when startScan returns true. A missing device or a
     * false result leaves the list unchanged. mListener must be non-null, since it is called
     * without a check.
     */
    public final void unregisterTv(String tvName) throws RemoteException {
        TvDeviceInfo removeDevice = null;
        if (mBleScanManager != null) {
            Iterator iterator = mRegisteredDevices.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                TvDeviceInfo device = (TvDeviceInfo) iterator.next();
                if (device.address.equals(tvName)) {
                    removeDevice = device;
                    break;
                }
            }

            if (removeDevice == null) {
                QuickConnectLogger.logErrorMessage(TAG, "doUnregisterTv", "FAIL : removeDevice is null");
            } else if (mBleScanManager.startScan(tvName, mRemoveMode)) {
                SconnectDevice removeDeviceObj = new SconnectDevice(mContext);
                removeDeviceObj.setNetworkInfo(removeDevice);
                mRegisteredDevices.remove(removeDevice);
                mListener.onDeviceRemoved(removeDeviceObj);
            }

            mRemoveMode = 0;
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "doUnregisterTv", "FAIL : mBleScanManager is null");
        }
    }

    public final void updateTv(String tvName, String name) throws RemoteException {
        // A name that looks like a MAC address is rejected before it reaches the manager.
        if (SconnectUtils.isMacAddress(name)) {
            QuickConnectLogger.logErrorMessage(TAG, "doUpdateTv", "fail. name :" + name);
        } else if (mBleScanManager != null) {
            mBleScanManager.setMacFilter(tvName, name);
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "doUpdateTv", "mBleScanManager is null");
        }

    }

    /**
     * Passes the filter values to the manager unchanged; nothing is added to mRegisteredDevices
     * here.
     */
    public final void registerTv(String tvName, String hashAdData, String ip, boolean weakSignalSecuritySupported) throws RemoteException {
        if (mBleScanManager != null) {
            mBleScanManager.setTvFilter(tvName, hashAdData, ip, weakSignalSecuritySupported);
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "doRegisterTv", "mBleScanManager is null");
        }
    }

    @Override
    public final void disconnect() {
        QuickConnectLogger.logNotice(TAG, "stopCentral", "--");

        // mPendingDiscovery is not cleared, so after a later initiate, a connection callback still
        // starts a load if one was pending.
        if (mBleScanManager != null) {
            mBleScanManager.unbindBeaconService();
            mIsServiceBound = false;
        }

        mBleScanManager = null;
    }

    @Override
    public final void stopDiscovery() {
        QuickConnectLogger.logNotice(TAG, "stopDiscovery", "--");
    }

    @Override
    public final ArrayList getDiscoveredDevices() {
        return null;
    }

    @Override
    public final boolean isNetworkEnabled() {
        // Always true, so callers never skip this helper for lack of a network.
        return true;
    }

    /**
     * Sets mode 2 for the next unregisterTv call only.
     */
    public final void setRemoveMode() {
        mRemoveMode = 2;
    }
}
