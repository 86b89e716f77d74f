/*
 * Listens to the battery monitor on behalf of GearFitHandler. It forwards each reported level to
 * the callback and device stored by the handler's last request.
 */
package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.central.deviceinfo.WearableDeviceInfo;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.wearable.battery.BatteryStatusListener;

final class GearFitStatusCallback implements BatteryStatusListener {
    final GearFitHandler owner;

    GearFitStatusCallback(GearFitHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnected() {
        QuickConnectLogger.logVerbose(GearFitHandler.logTag, "mStatusChangedListener.onConnected", "");
    }

    /**
     * The percent is passed on unchanged, unlike GearCircleHandler, which maps a level first. When
     * no callback is pending, such as after releaseStatusManager, the value is only logged.
     */
    @Override
    public final void onBatteryLevel(int percent) {
        QuickConnectLogger.logNotice(GearFitHandler.logTag, "mStatusChangedListener.onBatteryStatusReceived",
                "[percent]" + percent);
        if(owner.currentCallback != null) {
            owner.currentCallback.onDeviceInfo(new WearableDeviceInfo(percent), owner.currentDevice);
        }
    }

    @Override
    public final void onDisconnected() {
        QuickConnectLogger.logVerbose(GearFitHandler.logTag, "mStatusChangedListener.onDisconnected", "");
    }
}
