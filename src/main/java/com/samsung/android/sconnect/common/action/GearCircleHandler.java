/*
 * Reads a battery level for one kind of wearable through a bound remote service and reports it to
 * the caller as a percentage. bindRemoteService starts a bind that does not finish at once.
 * GearCircleServiceConnection fills remoteService when the connection arrives, and until then
 * getBatteryLevel only logs an error. getBatteryLevel makes the remote call synchronously and
 * hands the mapped value to the stored callback in the same call. unbindRemoteService drops the
 * binding and clears the stored callback and device.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.samsung.android.necklet.service.IBTExtenerRemote;
import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.deviceinfo.WearableDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class GearCircleHandler {
    static final String logTag = "WearableActionHelper.GearCircle";

    DeviceInfoCallback currentCallback;
    SconnectDevice     currentDevice;
    IBTExtenerRemote remoteService;
    final WearableActionHelper owner;
    final ServiceConnection serviceConnection;

    GearCircleHandler(WearableActionHelper owner) {
        this.owner = owner;
        this.serviceConnection = new GearCircleServiceConnection(this);
    }

    /**
     * Maps a level of 1 to 6 onto 0 to 100 in steps of 20, so level 4 gives 60. Any other value,
     * including 0 or 7, gives -1.
     */
    private static int toBatteryPercent(int level) {
        switch(level) {
        case 1:
            return 0;
        case 2:
            return 20;
        case 3:
            return 40;
        case 4:
            return 60;
        case 5:
            return 80;
        case 6:
            return 100;
        }
        return -1;
    }

    void bindRemoteService() {
        try {
            Intent intent = new Intent("com.samsung.android.necklet.service.IBTExtenerRemote")
                    .setPackage("com.samsung.android.neckletplugin");
            // BIND_AUTO_CREATE starts the service if it is not already running. An exception
            // thrown by the bind call itself ends in the catch below and leaves remoteService
            // null.
            owner.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch(Exception e) {
            QuickConnectLogger.logErrorMessage(logTag, "bindService", "can't bind service :" + e);
        }
    }

    void getBatteryLevel(DeviceInfoCallback callback, SconnectDevice device) {
        if(remoteService != null) {
            int level;
            try {
                this.currentCallback = callback;
                this.currentDevice = device;
                // The returned int is treated as a level for toBatteryPercent. If this call
                // throws, the callback is skipped entirely and the caller gets no answer.
                level = remoteService.a();
                QuickConnectLogger.logDebug(logTag, "getBatteryLevel",
                        "[level]" + level);
                // A null callback still makes the remote call but reports nothing.
                if(currentCallback != null) {
                    int batteryPercentage = toBatteryPercent(level);
                    currentCallback.onDeviceInfo(new WearableDeviceInfo(batteryPercentage),
                            currentDevice);
                }
            } catch(RemoteException e) {
                QuickConnectLogger
                        .logWarningWithThrowable(logTag, "getBatteryLevel", "RemoteException", e);
            } catch(IllegalStateException e) {
                QuickConnectLogger.logWarningWithThrowable(logTag, "getBatteryLevel",
                        "IllegalStateException", e);
            }
        } else {
            QuickConnectLogger.logErrorMessage(logTag, "getBatteryLevel", "mRemoteService is NULL");
        }
    }

    void unbindRemoteService() {
        owner.context.unbindService(serviceConnection);
        currentCallback = null;
        currentDevice = null;
    }
}
