/*
 * Device info for a wearable, built from a bare battery level, from a level plus a charging flag,
 * or from a status object. Only the status constructor builds a storage list. It parses each
 * numeric string with parseInt or parseLong, which throw NumberFormatException on non-numeric
 * text. The other two constructors leave storages null.
 */
package com.samsung.android.sconnect.central.deviceinfo;

import com.samsung.android.hostmanager.aidl.WearableStatusInfo;

import java.util.ArrayList;

public final class WearableDeviceInfo extends DeviceInfo {

    public WearableDeviceInfo(int batteryPercent) {
        super();
        battery = new BatteryStatus(batteryPercent);
    }

    public WearableDeviceInfo(int batteryPercent, boolean charging) {
        super();
        battery = new ChargingBatteryStatus(batteryPercent, charging);
    }

    public WearableDeviceInfo(WearableStatusInfo status) {
        super();
        battery = new BatteryStatus(Integer.parseInt(status.getBatteryLevel()));
        storages = new ArrayList();

        long internalTotal = Long.parseLong(status.getInternalTotalSize());
        // A zero total means the storage is skipped. Used is total minus available, for example
        // 16000 total and 6000 available → used 10000.
        if (internalTotal != 0) {
            long internalAvailable = Long.parseLong(status.getInternalAvailableSize());
            storages.add(new StorageInfo(StorageInfo.INTERNAL_MEMORY, internalTotal,
                    internalTotal - internalAvailable, internalAvailable));
        }
        long externalTotal = Long.parseLong(status.getExternalTotalSize());
        // External storage follows the same rule, so the list holds zero, one or two entries.
        if (externalTotal != 0) {
            long externalAvailable = Long.parseLong(status.getExternalAvailableSize());
            storages.add(new StorageInfo(StorageInfo.EXTERNAL_MEMORY, externalTotal,
                    externalTotal - externalAvailable, externalAvailable));
        }
    }

}
