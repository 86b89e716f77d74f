/*
 * Binder callback that HostManagerServiceConnection registers with the host manager service. It
 * forwards each wearable status update to the callback and device that GearsWearableHelper stored
 * in requestWearableInfo, and only logs connect and disconnect events.
 */
package com.samsung.android.sconnect.common.action;

import com.samsung.android.hostmanager.aidl.IAPPHostManagerListener;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.sconnect.central.deviceinfo.WearableDeviceInfo;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class HostManagerListener extends IAPPHostManagerListener.Stub {
    final GearsWearableHelper owner;

    HostManagerListener(GearsWearableHelper gearsHelper) {
        owner = gearsHelper;
    }

    /**
     *
     * @param wearableStatusInfo is current WearableStatusInfo fetched from
     * service
     */
    @Override
    public void onWearableStatus(WearableStatusInfo wearableStatusInfo) {
        QuickConnectLogger.logNotice("WearableActionHelper.Gears", "mHMListener.onWearableStatusInfo",
                "[getPackageName]" + wearableStatusInfo.getPackageName() + " [getAddress]"
                        + wearableStatusInfo.getAddress()
                        + " [getConnectStatus]" + wearableStatusInfo.getConnectStatus() + " [getBatteryLevel]"
                        + wearableStatusInfo.getBatteryLevel() + " [getMemoryRemain]"
                        + wearableStatusInfo.getInternalAvailableSize()
                        + " [getMemoryTotal]" + wearableStatusInfo.getInternalTotalSize());
        // As a binder stub this may run on a binder thread; a null callback, before any request or
        // after an unbind, means the status is only logged.
        if (owner.wearableCallback != null) {
            // The device sent is whatever owner.device holds at this moment, which is the device
            // from the latest requestWearableInfo call.
            owner.wearableCallback.onDeviceInfo(new WearableDeviceInfo(wearableStatusInfo), owner.device);
        }
    }

    @Override
    public void onDeviceConnected(String deviceID) {
        QuickConnectLogger.logVerbose("WearableActionHelper.Gears", "mHMListener.onReceiveDeviceConnected",
                "[deviceID]" + deviceID);
    }

    @Override
    public void onDeviceDisconnected(String deviceID) {
        QuickConnectLogger.logVerbose("WearableActionHelper.Gears", "mHMListener.onReceiveDeviceDisconnected",
                "[deviceID]" + deviceID);
    }
}
