// Stand-in for the maker's Gear members of BluetoothDevice.
package com.samsung.android.compat;

import android.bluetooth.BluetoothDevice;

public final class BluetoothDeviceCompat {

    public static byte[] getGearManagerName(BluetoothDevice device) {
        return null;
    }

    public static boolean getGearIsConnected(BluetoothDevice device) {
        return device.isConnected();
    }
}
