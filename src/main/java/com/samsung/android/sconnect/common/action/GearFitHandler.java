/*
 * Requests battery status from a BatteryStatusMonitor, whose answer comes back later through
 * GearFitStatusCallback. requestBatteryStatus stores the callback and device in fields that the
 * listener reads when the level arrives. Because each request overwrites those fields, only the
 * latest request's callback is answered. initStatusManager must run before any request or release.
 */
package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.wearable.battery.BatteryStatusListener;
import com.samsung.android.wearable.battery.BatteryStatusMonitor;

final class GearFitHandler {
    static final String logTag = "WearableActionHelper.GearFit";

    DeviceInfoCallback currentCallback;
    SconnectDevice     currentDevice;
    BatteryStatusMonitor statusManager;
    final WearableActionHelper owner;
    final BatteryStatusListener statusListener;

    GearFitHandler(WearableActionHelper owner) {
        this.owner = owner;
        this.statusListener = new GearFitStatusCallback(this);
    }

    void initStatusManager() {
        statusManager = new BatteryStatusMonitor(owner.context);
        statusManager.addListener(statusListener);
    }

    /**
     * With no monitor, the request is only logged and the callback is never called.
     */
    void requestBatteryStatus(DeviceInfoCallback callback, SconnectDevice device) {
        if(statusManager != null) {
            QuickConnectLogger.logDebug(logTag, "requestBatteryStatus", "");
            currentCallback = callback;
            currentDevice = device;
            statusManager.requestBatteryStatus();
        } else {
            QuickConnectLogger.logErrorMessage(logTag, "requestBatteryStatus", "mGearFitStatusManager is NULL");
        }
    }

    /**
     * Requires initStatusManager to have run, because statusManager is dereferenced here without a
     * check.
     */
    void releaseStatusManager() {
        statusManager.removeListener(statusListener);
        statusManager = null;
        currentCallback = null;
        currentDevice = null;
    }

    private void registerStatusListener() {
        statusManager.addListener(statusListener);
    }

    private void unregisterStatusListener() {
        statusManager.removeListener(statusListener);
    }
}
