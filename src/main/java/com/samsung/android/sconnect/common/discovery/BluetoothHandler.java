/*
 * Runs on the Looper of the thread that built it and turns message 1, posted by BluetoothHelper's
 * 100 ms retry, into another discoverConnectedDevices call; other codes are ignored.
 */
package com.samsung.android.sconnect.common.discovery;

import android.os.Handler;
import android.os.Message;

final class BluetoothHandler extends Handler {
    final BluetoothHelper mHelper;

    BluetoothHandler(BluetoothHelper helper) {
        mHelper = helper;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mHelper.discoverConnectedDevices();
                break;
            default:
                break;
        }
    }
}
