/*
 * Wraps a GATT server obtained from BluetoothManager to set advertising payloads and to turn
 * advertising on and off. The constructor opens the server. setAdvData then passes manufacturer
 * data, trimmed to the advertising or scan-response limit, to the server. startBroadcast starts
 * listening, retrying on background threads while the server is still null, and stopBroadcast
 * stops listening. finalize closes the server.
 */
package com.samsung.android.sconnect.common.net.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.samsung.android.sconnect.common.util.DLog;

public class BleAdvertiser {

    private static final String TAG = "BleAdvertiser";
    private Context mContext = null;
    private BluetoothManager mBtManager = null;

    private BluetoothGattServer mBluetoothGattServer = null;

    public static final int ADVERTISING_STARTED = 20;
    public static final int ADVERTISING_STOPPED = 21;

    /**
     * Byte limits for manufacturer data: ADV_MAX_LENGTH applies to advertising data and
     * SCAN_MAX_LENGTH to scan-response data.
     */
    private int ADV_MAX_LENGTH = 26;
    private int SCAN_MAX_LENGTH = 29;

    /**
     * Counts the reopen attempts in startBroadcast. It is static, so constructing another
     * BleAdvertiser resets the count for any retry chain still running.
     */
    private static int startAdvTry = 0;

    public BleAdvertiser(Context ctx) {
        DLog.i(TAG, "BleAdvertiser", "Constructor");
        mContext = ctx;
        startAdvTry = 0;
        mBtManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBtManager == null) {
            DLog.e(TAG, "BleAdvHelper", "Unable to retrieve BluetoothManager");
        } else {
            openGattServer();
        }
    }

    /**
     * Get a reference to the GATT server for this device.
     */
    private void openGattServer() {
        // Cleared first so that a failed open leaves null rather than an earlier server;
        // isEnableGattServer and startBroadcast both test for that null.
        mBluetoothGattServer = null;
        if (mBtManager != null) {
            mBluetoothGattServer = mBtManager.openGattServer(mContext, mGattServerCallbacks);
        }

        if (mBluetoothGattServer == null) {
            DLog.e(TAG, "openGattServer",
                "Was Unable to retrieve mBluetoothGattServer from BluetoothManager");
        }
    }

    /**
     * Return whether this device has GATT server enabled.
     */
    public boolean isEnableGattServer() {
        boolean ret = mBluetoothGattServer != null;
        return ret;

    }


    /**
     * For example, isAdvData true with a 10-byte array sends 10 bytes, and with 40 bytes sends
     * only the first 26. isAdvData false with 40 bytes sends the first 29. A null manData passes
     * null as the manufacturer data, and the interval and appearance values are fixed.
     */
    public void setAdvData(boolean isAdvData, byte[] manData) {
        int min_interval = 240;
        int max_interval = 240;
        int appearance = 0;
        Integer appearInt = appearance;

        Byte[] manufacturer_data = null;
        int dataLength = ADV_MAX_LENGTH;

        if (manData != null) {

            // Manufacturer data is cut to the advertising or scan response limit
            if (isAdvData) {
                if (manData.length < ADV_MAX_LENGTH) {
                    dataLength = manData.length;
                }
            } else {
                dataLength = SCAN_MAX_LENGTH;
                if (manData.length < SCAN_MAX_LENGTH) {
                    dataLength = manData.length;
                }
            }

            int i = 0;
            manufacturer_data = new Byte[dataLength];
            for (i = 0; i < dataLength; i++) {
                manufacturer_data[i] = 0;
            }
            for (i = 0; i < dataLength; i++) {
                // Each byte is boxed because setServerAdvData is given a Byte array.
                manufacturer_data[i] = new Byte(manData[i]);
            }
        }
        // With no server, the data is dropped and not kept for a later open.
        if (mBluetoothGattServer != null) {
            DLog.i(TAG, "setAdvData", "setServerAdvData");
            mBluetoothGattServer.setServerAdvData(isAdvData, false, false, min_interval,
                max_interval, appearInt, manufacturer_data);
        }
    }

    /**
     * When the server is null, a thread sleeps 1 s, raises startAdvTry to 1, reopens the server
     * and calls startBroadcast again, which starts another thread if the open failed again. Once
     * startAdvTry reaches 5, the next thread exits without trying. On success the counter returns
     * to 0, and listen(true) runs on that background thread, not on the caller's.
     */
    public void startBroadcast() {
        if (mBluetoothGattServer != null) {
            startAdvTry = 0;
            DLog.i(TAG, "startBroadcast", "Starting BLE advertising");
            mBluetoothGattServer.listen(true);
        } else {
            // GATT server not ready yet: retry after a delay, up to 5 times
            Thread t = new Thread() {
                @Override
                public void run() {
                    if (startAdvTry < 5) {
                        try {
                            DLog.i(TAG,
                                "startBroadcast",
                                "Sleeping for 1 secs, to allow GATT proxy connection, startAdvTry ="
                                    + startAdvTry);
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        startAdvTry++;
                        openGattServer();
                        startBroadcast();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Unlike startBroadcast, a null server is not retried here; the call is logged and returns.
     */
    public void stopBroadcast() {
        int i = 0;
        Byte[] manufacturer_data = new Byte[ADV_MAX_LENGTH];
        for (i = 0; i < ADV_MAX_LENGTH; i++)
            manufacturer_data[i] = 0;

        DLog.i(TAG, "stopBroadcast", "Stopping Broadcast");

        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.listen(false);
        } else {
            DLog.e(TAG, "stopBroadcast",
                "mService is null, cannot call stop broadcast - this shouldn't happen");
        }
    }

    /**
     * Callback for Gatt BTLE management
     */
    private BluetoothGattServerCallback mGattServerCallbacks = new BluetoothGattServerCallback() {
        // Answers every characteristic read with status 0, which is BluetoothGatt.GATT_SUCCESS,
        // echoing the requested offset and the characteristic's stored value.
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
            BluetoothGattCharacteristic characteristic) {
            String TAG = "BleAdvertiser";
            Log.e(TAG, "onCharacteristicReadRequest");
            mBluetoothGattServer.sendResponse(device, requestId, 0, offset,
                characteristic.getValue());
        }

        // Connection changes and service additions are only logged; no state is kept.
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            String TAG = "BleAdvertiser";
            Log.e(TAG, "onConnectionStateChange");
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            String TAG = "BleAdvertiser";
            Log.e(TAG, "onServiceAdded");
        }
    };

    /**
     * Closes the GATT server only when the object is garbage-collected; no other method here
     * closes it, so it stays open for the object's whole lifetime.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "Cleaning up, calling server unregister");
        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.close();
        }
        super.finalize();
    }

}
