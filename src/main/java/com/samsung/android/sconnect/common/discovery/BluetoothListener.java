package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.BluetoothDevice;

/**
 * Receives Bluetooth payloads: onDataReceived tags them with source and action, onBluetoothData
 * gives the remote device, and onMessage gives a device id.
 */
public interface BluetoothListener {

    /**
     * @param source source
     * @param action action tag
     * @param des data description
     * @param rssi rssi
     * @param isSource source flag
     * @param data byte array data
     */
    void onDataReceived(int source, String action, String des, int rssi, boolean isSource, byte[] data);

    /**
     * @param device BluetoothDevice
     * @param data byte array data
     * @param rssi rssi
     * @param tag tag
     */
    void onBluetoothData(BluetoothDevice device, byte[] data,  int rssi, String tag);

    /**
     * Message received.
     * @param deviceId device id
     * @param action action tag
     * @param data byte array data
     */
    void onMessage(String deviceId, String action, byte[] data);
}
