/*
 * Bluetooth record that adds a BLE MAC, raw mGearData bytes, a type code and a manager name to
 * DeviceBt, and derives mSconnDeviceType from the type code and the Bluetooth class. toString()
 * appends these fields to the base description. The constructor logs that description only after
 * every field is assigned, so the log shows the final values.
 */
package com.samsung.android.sconnect.common.device.net;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.Arrays;

public class MyDeviceGear extends DeviceBt {
    public String mBleMac = null;
    public byte[] mGearData = null;
    public int mGearDeviceType = 0;
    public String mGearManagerName = null;

    public final static int DEVICE_TYPE_GEAR = 1;
    public final static int DEVICE_TYPE_GEAR_FIT = 2;

    public MyDeviceGear(String name, BluetoothDevice device, boolean isGattDevice, String bleMac,
            byte[] gearData, int gearDeviceType, String gearManagerName) {
        super(name, device, isGattDevice);

        mBleMac = bleMac;
        mGearData = gearData;
        mGearDeviceType = gearDeviceType;
        mGearManagerName = gearManagerName;

        // DEVICE_TYPE_GEAR_FIT (2) gives 23 without looking at the Bluetooth class; every other
        // type code, including DEVICE_TYPE_GEAR, goes through the class check.
        if (mGearDeviceType == 2) {
            mSconnDeviceType = 23;
        } else {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            // Stays -1 when the device reports no Bluetooth class, which then fails the headset
            // comparison and yields 22.
            int deviceClass = -1;
            if (bluetoothClass != null) {
                deviceClass = bluetoothClass.getDeviceClass();
            }

            if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
                mSconnDeviceType = 24;
            } else {
                mSconnDeviceType = 22;
            }
        }

        DLog.d("MyDeviceGear", "MyDeviceGear", toString());
    }

    @Override
    public String toString() {
        StringBuilder devInfoStr =
                new StringBuilder(" [BleMac]").append(mBleMac).append(" [GearData]")
                        .append(Arrays.toString(mGearData)).append(" [GearDeviceType]")
                        .append(mGearDeviceType).append(" [GearManagerName]")
                        .append(mGearManagerName);

        return super.toString() + devInfoStr;
    }
}
