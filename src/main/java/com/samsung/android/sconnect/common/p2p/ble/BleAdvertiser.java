/*
 * Runs BLE advertising with one fixed set of settings and an advertiser handle chosen by what the
 * adapter supports. The constructor builds the settings and calls updateLeAdvertiser, which
 * prefers the multiple-advertisement advertiser and falls back to the single-advertisement one
 * from BluetoothAdapterCompat. startBroadcast places each caller byte array in manufacturer data
 * under id 117, one in the advertisement and one in the scan response. It then sets the
 * advertising flag and holds a wake lock until stopBroadcast or terminate. The flag lets stops act
 * only after a start, and the same callback object is passed to both start and stop.
 */
package com.samsung.android.sconnect.common.p2p.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.compat.AdvertiseSettingsCompat;
import com.samsung.android.compat.BluetoothAdapterCompat;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class BleAdvertiser {
    private static final String TAG = "BleAdvertiser";
    /**
     * True from the start call until a stop; it gates both stopAdvertising and the wake lock
     * release.
     */
    private boolean advertising = false;
    private Context context = null;
    private BluetoothAdapter bluetoothAdapter = null;
    // -1: not checked yet, 0: unsupported, 1: supported
    private int multiAdvSupport = -1;
    /**
     * Uses the same -1/0/1 encoding as multiAdvSupport.
     */
    private int singleAdvSupport = -1;
    private AdvertiseSettings advertiseSettings = null;
    private BluetoothLeAdvertiser leAdvertiser = null;
    /**
     * One callback for the object's lifetime, so stopAdvertising gets the same instance that
     * startAdvertising got.
     */
    private AdvertiseCallback advertiseCallback = new BleAdvertiseCallback(this);
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public BleAdvertiser(Context context) {
        QuickConnectLogger.info("BleAdvertiser", "BleAdvertiser", "Constructor");
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the constructor stops here, leaving settings and leAdvertiser null.
        // isMultiAdvSupported then catches the NullPointerException from the null default adapter
        // and returns false.
        if (this.bluetoothAdapter == null) {
            QuickConnectLogger.error("BleAdvertiser", "BleAdvertiser", "Unable to retrieve mBluetoothAdapter");
            return;
        }
        this.advertiseSettings = AdvertiseSettingsCompat.setCustomAdvInterval(AdvertiseSettingsCompat.setAdvertiseMode(new AdvertiseSettings.Builder(), 3), 50).setConnectable(true).setTxPowerLevel(1).build();
        this.updateLeAdvertiser();
    }

    private void updateLeAdvertiser() {
        // The handle is cleared first, so after any failure below it stays null, and the next
        // start or stop call retries.
        this.leAdvertiser = null;
        if (this.bluetoothAdapter != null) {
            if (this.isMultiAdvSupported()) {
                try {
                    this.leAdvertiser = this.bluetoothAdapter.getBluetoothLeAdvertiser();
                } catch (NullPointerException e) {
                    QuickConnectLogger.error("BleAdvertiser", "getBluetoothLeAdvertiser", "NullPointerException catched BluetoothAdapter.getBluetoothLeAdvertiser");
                }
            } else if (this.isSingleAdvSupported()) {
                try {
                    this.leAdvertiser = BluetoothAdapterCompat.getBluetoothLeAdvertiserForSingle(this.bluetoothAdapter);
                } catch (NullPointerException e) {
                    QuickConnectLogger.error("BleAdvertiser", "getBluetoothLeAdvertiser", "NullPointerException catched BluetoothAdapter.getBluetoothLeAdvertiserForSingle");
                }
            } else {
                QuickConnectLogger.error("BleAdvertiser", "getBluetoothLeAdvertiser", "Not Support Advertisement");
            }
        }

        if (this.leAdvertiser == null) {
            QuickConnectLogger.error("BleAdvertiser", "getBluetoothLeAdvertiser", "Was Unable to retrieve mBluetoothLeAdvertiser");
        } else {
            QuickConnectLogger.info("BleAdvertiser", "getBluetoothLeAdvertiser", "getBluetoothLeAdvertiser successed");
        }

    }

    private boolean isMultiAdvSupported() {
        // The result is cached once queried with Bluetooth on. If the query throws, the value stays -1 and
        // is tried again on the next call.
        if (this.multiAdvSupport == -1) {
            try {
                if (BluetoothAdapter.getDefaultAdapter().isMultipleAdvertisementSupported()) {
                    QuickConnectLogger.info("BleAdvertiser", "isSupportMultiAdv", "isMultipleAdvertisementSupported : enabled");
                    this.multiAdvSupport = 1;
                } else {
                    QuickConnectLogger.info("BleAdvertiser", "isSupportMultiAdv", "isMultipleAdvertisementSupported : disabled");
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) { this.multiAdvSupport = 0; }
                }
            } catch (NullPointerException e) {
                QuickConnectLogger.error("BleAdvertiser", "isSupportMultiAdv", "NullPointerException");
                return false;
            }
        }
        return this.multiAdvSupport == 1;
    }

    private boolean isSingleAdvSupported() {
        // Unlike the multi check, a negative answer is cached as 0 whatever the Bluetooth state.
        // Only a thrown NullPointerException leaves -1 for a retry.
        if (this.singleAdvSupport == -1) {
            try {
                if (BluetoothAdapterCompat.isPeripheralModeSupported(BluetoothAdapter.getDefaultAdapter())) {
                    QuickConnectLogger.info("BleAdvertiser", "isSupportSingleAdv", "isPeripheralModeSupported : enabled");
                    this.singleAdvSupport = 1;
                } else {
                    QuickConnectLogger.info("BleAdvertiser", "isSupportSingleAdv", "isPeripheralModeSupported : disabled");
                    this.singleAdvSupport = 0;
                }
            } catch (NullPointerException e) {
                QuickConnectLogger.error("BleAdvertiser", "isSupportSingleAdv", "NullPointerException");
                return false;
            }
        }
        return this.singleAdvSupport == 1;
    }

    private void acquireWakeLock() {
        QuickConnectLogger.info("BleAdvertiser", "acquireWakeLock", "EXEC");
        // The PowerManager and the wake lock are created once, on first use, and reused
        // afterwards.
        if (this.powerManager == null) {
            this.powerManager = (PowerManager)this.context.getSystemService("power");
            this.wakeLock = this.powerManager.newWakeLock(1, "QC_BLE_WAKE_LOCK");
        }

        try {
            // The isHeld check means repeated starts take the lock at most once, so a single
            // release frees it; exceptions are only logged.
            if (this.wakeLock != null && !this.wakeLock.isHeld()) {
                this.wakeLock.acquire();
            }
        } catch (Exception e) {
            QuickConnectLogger.warn("BleAdvertiser", "acquireWakeLock", "Exception " + e);
        }

    }

    private void releaseWakeLock() {
        try {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                QuickConnectLogger.info("BleAdvertiser", "releaseWakeLock", "EXEC");
                this.wakeLock.release();
            }
        } catch (Exception e) {
            QuickConnectLogger.warn("BleAdvertiser", "releaseWakeLock", "Exception " + e);
        }

    }

    /**
     * Unlike stopBroadcast, this does nothing when no advertiser handle exists and never tries to
     * obtain one.
     */
    public final void terminate() {
        if (this.leAdvertiser != null && this.advertising) {
            this.advertising = false;
            QuickConnectLogger.info("BleAdvertiser", "terminate", "Stop BLE advertising");

            try {
                // IllegalStateException is caught so that the wake lock is still released below.
                this.leAdvertiser.stopAdvertising(this.advertiseCallback);
            } catch (IllegalStateException e) {
                QuickConnectLogger.error("BleAdvertiser", "terminate", "IllegalStateException catched BleScanner.stopAdvertising");
            }
            this.releaseWakeLock();
        }

    }

    public final void startBroadcast(byte[] responseParamenters, byte[] responseDatas) {
        // When neither mode is supported, nothing is built or started.
        if (!this.isMultiAdvSupported() && !this.isSingleAdvSupported()) {
            QuickConnectLogger.error("BleAdvertiser", "startBroadcast", "Not Support Advertisement");
        } else {
            QuickConnectLogger.info("BleAdvertiser", "startBroadcast", "Start BLE advertising, callback = " + this.advertiseCallback);
            // Both blocks leave out the device name and TX power, so the caller arrays are their
            // only content.
            AdvertiseData advertiseData = (new android.bluetooth.le.AdvertiseData.Builder()).addManufacturerData(117, responseParamenters).setIncludeDeviceName(false).setIncludeTxPowerLevel(false).build();
            AdvertiseData scanResponse = (new android.bluetooth.le.AdvertiseData.Builder()).addManufacturerData(117, responseDatas).setIncludeDeviceName(false).setIncludeTxPowerLevel(false).build();
            // With no handle, this call only tries to obtain one and does not advertise;
            // startBroadcast must be called again.
            if (this.leAdvertiser != null) {
                // The flag and the wake lock are set before startAdvertising, so a later stop
                // releases them.
                this.advertising = true;
                this.acquireWakeLock();

                try {
                    this.leAdvertiser.startAdvertising(this.advertiseSettings, advertiseData, scanResponse, this.advertiseCallback);
                } catch (NullPointerException e) {
                    QuickConnectLogger.error("BleAdvertiser", "startBroadcast", "NullPointerException catched BluetoothLeAdvertiser.startAdvertising");
                }
            } else {
                QuickConnectLogger.error("BleAdvertiser", "startBroadcast", "mBluetoothLeAdvertiser is null - try getBluetoothLeAdvertiser");
                this.updateLeAdvertiser();
            }
        }

    }

    public final boolean isAdvertising() {
        return this.leAdvertiser != null;
    }

    public final void stopBroadcast() {
        if (this.leAdvertiser != null) {
            if (this.advertising) {
                QuickConnectLogger.info("BleAdvertiser", "stopBroadcast", "Stop BLE advertising");
                this.advertising = false;

                try {
                    this.leAdvertiser.stopAdvertising(this.advertiseCallback);
                } catch (IllegalStateException e) {
                    QuickConnectLogger.error("BleAdvertiser", "stopBroadcast", "IllegalStateException catched BleScanner.stopAdvertising");
                }

                this.releaseWakeLock();
            }
        } else {
            // A missing handle is fetched again here too, but nothing is stopped in this call.
            QuickConnectLogger.error("BleAdvertiser", "stopBroadcast", "mBluetoothLeAdvertiser is null- try getBluetoothLeAdvertiser");
            this.updateLeAdvertiser();
        }

    }
}
