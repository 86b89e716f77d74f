// Stand-in for the maker's BluetoothAdapter members.
package com.samsung.android.compat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeAdvertiser;

public final class BluetoothAdapterCompat {

    /** 1 when always-on BLE is supported, 0 when not: stock Android has none. */
    public static int isAoBleSupported(BluetoothAdapter adapter) {
        return 0;
    }

    /** Whether the adapter can advertise at all: on stock Android, when it gives an LE advertiser. */
    public static boolean isPeripheralModeSupported(BluetoothAdapter adapter) {
        return adapter.getBluetoothLeAdvertiser() != null;
    }

    public static BluetoothLeAdvertiser getBluetoothLeAdvertiserForSingle(BluetoothAdapter adapter) {
        return adapter.getBluetoothLeAdvertiser();
    }
}
