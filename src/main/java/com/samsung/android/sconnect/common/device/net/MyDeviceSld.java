/*
 * Bluetooth record with the same BLE MAC, mGearData, type code and manager-name fields as
 * MyDeviceGear. Its constructor sets mSconnDeviceType to 27 whatever the type code or Bluetooth
 * class. toString() appends those fields to DeviceBt's text, and the constructor logs that text
 * once they are assigned.
 */
package com.samsung.android.sconnect.common.device.net;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.Arrays;

public class MyDeviceSld extends DeviceBt {
    private final static String TAG = "MyDeviceSld";
    public String mBleMac = null;
    public byte[] mGearData = null;
    public int mGearDeviceType = 0;
    public String mGearManagerName = null;

    public MyDeviceSld(String name, BluetoothDevice device, boolean isGattDevice, String bleMac,
            byte[] gearData, int gearDeviceType, String gearManagerName) {
        super(name, device, isGattDevice);

        mBleMac = bleMac;
        mGearData = gearData;
        mGearDeviceType = gearDeviceType;
        mGearManagerName = gearManagerName;
        mSconnDeviceType = 27;

        DLog.d(TAG, "MyDeviceSld", toString());
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing array, so a null mGearData is written out
        // instead of throwing.
        StringBuilder devInfoStr =
                new StringBuilder(" [BleMac]").append(mBleMac).append(" [GearData]")
                        .append(Arrays.toString(mGearData)).append(" [GearDeviceType]")
                        .append(mGearDeviceType).append(" [GearManagerName]")
                        .append(mGearManagerName);

        return super.toString() + devInfoStr;
    }
}
