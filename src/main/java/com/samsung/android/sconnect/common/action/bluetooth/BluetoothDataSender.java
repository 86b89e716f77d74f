/*
 * Sends a byte array to a Bluetooth device over an RFCOMM socket on a new background thread, so
 * the caller does not block on connect or write. Each call starts its own thread and opens its own
 * socket, and failures are logged rather than reported to the caller.
 */
package com.samsung.android.sconnect.common.action.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.io.IOException;
import java.util.UUID;

public final class BluetoothDataSender {
    private static final String TAG = "BluetoothDataSender";

    public void sendData(final BluetoothDevice device, final UUID uuid, final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    // connect blocks until the link is up or throws, which is why it runs off the
                    // calling thread.
                    socket.connect();
                    socket.getOutputStream().write(data);
                    socket.getOutputStream().flush();
                    QuickConnectLogger.logDebug(TAG, "sendData", "sent " + data.length + " bytes to " + device.getAddress());
                } catch (IOException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "sendData", "IOException", e);
                } finally {
                    // socket stays null if creating it threw, so close is only attempted on a
                    // socket that exists.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            QuickConnectLogger.logWarningWithThrowable(TAG, "sendData", "close - IOException", e);
                        }
                    }
                }
            }
        }).start();
    }
}
