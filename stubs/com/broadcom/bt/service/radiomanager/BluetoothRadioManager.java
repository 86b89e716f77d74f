// Stand-in for the Broadcom LE radio manager; a stock device has none, so getRadioManager() is null.
package com.broadcom.bt.service.radiomanager;

import android.bluetooth.IBluetoothGatt;

public class BluetoothRadioManager {

    public interface BluetoothGattServiceStateChangeCallback {
        void onGattServiceStateChange(boolean up, IBluetoothGatt gatt);
    }

    public static BluetoothRadioManager getRadioManager() {
        return null;
    }

    public boolean isGattServiceReady() {
        return false;
    }

    public void addLeRadioReference(BluetoothGattServiceStateChangeCallback callback) {
    }

    public void releaseLeRadioReference(BluetoothGattServiceStateChangeCallback callback) {
    }
}
