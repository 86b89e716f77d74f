// Stand-in for the Broadcom LE radio manager: on a stock device the LE radio is up while Bluetooth is on.
package com.broadcom.bt.service.radiomanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.IBluetoothGatt;

public class BluetoothRadioManager {

    public interface BluetoothGattServiceStateChangeCallback {
        void onGattServiceStateChange(boolean up, IBluetoothGatt gatt);
    }

    private static final BluetoothRadioManager INSTANCE = new BluetoothRadioManager();
    private int references;

    public static BluetoothRadioManager getRadioManager() {
        return BluetoothAdapter.getDefaultAdapter() == null ? null : INSTANCE;
    }

    public synchronized boolean isGattServiceReady() {
        return references > 0 && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public void addLeRadioReference(BluetoothGattServiceStateChangeCallback callback) {
        synchronized (this) {
            references++;
        }
        if (isGattServiceReady()) {
            callback.onGattServiceStateChange(true, null);
        }
    }

    public void releaseLeRadioReference(BluetoothGattServiceStateChangeCallback callback) {
        synchronized (this) {
            references = Math.max(0, references - 1);
        }
        callback.onGattServiceStateChange(false, null);
    }
}
