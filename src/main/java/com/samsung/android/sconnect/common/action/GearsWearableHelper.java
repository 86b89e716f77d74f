/*
 * Binds to a host manager service found by intent action and asks it for wearable status on behalf
 * of a DeviceInfoCallback. bindHostManagerService must run first: HostManagerServiceConnection
 * then fills hostManager and registers HostManagerListener, and until that happens
 * requestWearableInfo and getWearableList only log and return. requestWearableInfo stores the
 * callback and device that HostManagerListener reads when status arrives. getWearableList answers
 * at once with an empty DeviceInfo for some list entries. unbindHostManagerService clears all of
 * this shared state.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.IAPPHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.aidl.WearableConnectInfo;
import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.List;

final class GearsWearableHelper {
    private static final String LOG_TAG = "WearableActionHelper.Gears";

    private static final String HOST_MANAGER_ACTION = "com.samsung.android.hostmanager.service.IUHostManager";
    private static final String HOST_MANAGER_START_ACTION = "com.samsung.android.hostmanager.service.START";

    final WearableActionHelper helper;
    /**
     * device and wearableCallback are read by HostManagerListener when status arrives; hostManager
     * is set and cleared by HostManagerServiceConnection.
     */
    SconnectDevice device;
    DeviceInfoCallback wearableCallback;
    IUHostManagerInterface hostManager;
    /**
     * bound makes unbindService run only after bindService has accepted the binding.
     */
    private boolean bound;
    final IAPPHostManagerListener hostManagerListener;
    final ServiceConnection serviceConnection;

    GearsWearableHelper(WearableActionHelper helper) {
        this.helper = helper;
        hostManagerListener = new HostManagerListener(this);
        serviceConnection = new HostManagerServiceConnection(this);
    }

    final String getHostManagerPackage() {
        Intent intent = new Intent(HOST_MANAGER_ACTION);
        PackageManager pm = helper.context.getPackageManager();
        // Flags 0 returns every matching service, and when several match the first one in the
        // returned order is used.
        List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
        if (list == null || list.isEmpty()) {
            QuickConnectLogger.logWarn(LOG_TAG, "getPackageName", "is null!");
            return null;
        } else {
            return list.get(0).serviceInfo.packageName;
        }
    }

    void requestWearableInfo(DeviceInfoCallback callback, SconnectDevice device) {
        if (hostManager == null) {
            QuickConnectLogger.logErrorMessage(LOG_TAG, "getWearableInfo", "mIUHostManager is NULL");
            return;
        }
        try {
            wearableCallback = callback;
            this.device = device;
            // getWearableList runs before requestWearableStatus, so status-less entries are
            // answered with an empty DeviceInfo at once and the rest later through
            // onWearableStatus.
            getWearableList();
            QuickConnectLogger.logDebug(LOG_TAG, "getWearableInfo",
                    "[success]" + hostManager.requestWearableStatus());
        } catch (RemoteException e) {
            QuickConnectLogger.logWarn(LOG_TAG, "getWearableInfo", "RemoteException");
        }
    }

    void bindHostManagerService() {
        try {
            Intent intent = new Intent(HOST_MANAGER_ACTION);
            // With no matching service the package is null; any exception from bindService is only
            // logged and bound keeps its previous value.
            intent.setPackage(this.getHostManagerPackage());
            // BIND_AUTO_CREATE creates the service if needed; hostManager stays null until
            // onServiceConnected runs.
            bound = helper.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            QuickConnectLogger
                    .logErrorMessage(LOG_TAG, "bindHostManagerService", "can't bind Hostmanager service :" + e);
        }
    }

    void unbindHostManagerService() {
        if (bound) {
            helper.context.unbindService(serviceConnection);
            bound = false;
            hostManager = null;
            // Clearing the callback and device keeps late listener or list results from reaching
            // the old caller, because both paths check wearableCallback for null.
            wearableCallback = null;
            device = null;
        }
    }

    final List getWearableList() {
        QuickConnectLogger.logVerbose(LOG_TAG, "getWearableList", "");

        if (hostManager == null) {
            QuickConnectLogger.logErrorMessage(LOG_TAG, "getWearableList", "mIUHostManager is NULL");
            return null;
        }

        List<WearableConnectInfo> infoList = null;
        try {
            infoList = hostManager.getWearableConnectInfoList();
        } catch (RemoteException e) {
            QuickConnectLogger.logWarn(LOG_TAG, "getWearableList", "RemoteException");
        }

        // infoList is null when the service returns none or the call throws RemoteException.
        if (infoList != null) {
            for (WearableConnectInfo info : infoList) {
                QuickConnectLogger.logDebug(LOG_TAG, "getWearableList", "[getBtName]" + info.getBtName()
                        + " [getDeviceId]" + info.getDeviceId() + " [getConnectStatus]" + info.getConnectStatus()
                        + " [getPackageName]" + info.getPackageName() + " [isSupportWearableStatus]"
                        + info.isSupportWearableStatus());
                // Only entries with connect status 2 that lack wearable-status support get an
                // immediate empty DeviceInfo; two such entries fire the callback twice for the
                // same device.
                if (info.getConnectStatus() == 2 && !info.isSupportWearableStatus()) {
                    if (wearableCallback != null) {
                        wearableCallback.onDeviceInfo(new DeviceInfo(), device);
                    }
                }
            }
        } else {
            QuickConnectLogger.logDebug(LOG_TAG, "getWearableList", "no infoList");
        }

        // The list, possibly null, is returned, though requestWearableInfo ignores it.
        return infoList;
    }
}
