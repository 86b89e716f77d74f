/*
 * Builds a status snapshot for a wearable, either from a host manager status object whose fields
 * are numeric strings or from a battery reading alone. The full constructor adds a storage entry
 * only for a total size that is non-zero. The battery-only constructors leave the storage list
 * null.
 */
package com.samsung.android.sconnect.central.data.mydevice;

import com.samsung.android.hostmanager.aidl.WearableStatusInfo;

import java.util.ArrayList;

public class MyWearableDeviceInfo extends MyDeviceInfo {

    public MyWearableDeviceInfo(WearableStatusInfo info) {
        // Integer.parseInt and Long.parseLong throw NumberFormatException on a null or non-numeric
        // string, and that exception escapes the constructor.
        mBattery = new Battery(Integer.parseInt(info.getBatteryLevel()));

        mStorageList = new ArrayList<>();

        long totalMem = Long.parseLong(info.getInternalTotalSize());

        if (totalMem != 0) {
            long freeMem = Long.parseLong(info.getInternalAvailableSize());
            // Used space is derived as total minus available; for example, 4000 minus 1500 gives
            // 2500.
            long usedMem = totalMem - freeMem;
            mStorageList.add(new Storage(Storage.INTERNAL, totalMem, usedMem, freeMem));
        }

        long exTotalMem = Long.parseLong(info.getExternalTotalSize());

        if (exTotalMem != 0) {
            long freeMem = Long.parseLong(info.getExternalAvailableSize());
            long usedMem = exTotalMem - freeMem;
            mStorageList.add(new Storage(Storage.EXTERNAL, exTotalMem, usedMem, freeMem));
        }
    }

    public MyWearableDeviceInfo(int batteryPercent) {
        mBattery = new MyDeviceInfo.Battery(batteryPercent);
    }

    public MyWearableDeviceInfo(int batteryPercent, boolean isCharging) {
        mBattery = new MyDeviceInfo.BatteryEx(batteryPercent, isCharging);
    }
}
