/*
 * Turns system Bluetooth broadcasts into updates on a BluetoothHelper: adapter state changes
 * refresh its mBtState, drive its ByteEventListener and resume a pending discovery, while
 * per-profile connection changes become device added or removed notifications.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final BluetoothHelper mHelper;

    BluetoothStateReceiver(BluetoothHelper helper) {
        mHelper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra stores Integer.MIN_VALUE, which matches none of the branches below,
            // so nothing else happens for that broadcast.
            mHelper.mBtState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);

            if (mHelper.mBtState == BluetoothAdapter.STATE_OFF) {
                QuickConnectLogger.logNotice("BluetoothHelper", "mBtStateReceiver", "STATE_OFF");
            } else if (mHelper.mBtState == BluetoothAdapter.STATE_TURNING_ON) {
                QuickConnectLogger.logNotice("BluetoothHelper", "mBtStateReceiver", "STATE_TURNING_ON");
                mHelper.mListener.onCommand(CommonConstants.BYTE_FLAG_1);
            } else if (mHelper.mBtState == BluetoothAdapter.STATE_ON) {
                QuickConnectLogger.logNotice("BluetoothHelper", "mBtStateReceiver", "STATE_ON");

                // Resumes a discoverConnectedDevices call that found the adapter off; if no
                // discovery was requested, turning on reports nothing.
                if (mHelper.mWaitingForStateOn == true) {
                    mHelper.discoverConnectedDevices();
                }
            } else if (mHelper.mBtState == BluetoothAdapter.STATE_TURNING_OFF) {
                QuickConnectLogger.logNotice("BluetoothHelper", "mBtStateReceiver", "STATE_TURNING_OFF");
                mHelper.mListener.onResponse(CommonConstants.BYTE_FLAG_1);
            }
        } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)
                || "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)
                || "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action)
                || "android.bluetooth.aoble.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
            // The default 0 equals BluetoothProfile.STATE_DISCONNECTED, so a missing extra is
            // handled as a disconnect.
            int connState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            BluetoothDevice btDevice = (BluetoothDevice)
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (btDevice != null) {
                QuickConnectLogger.logNotice("BluetoothHelper", "mBtStateReceiver",
                        "[address]" + btDevice.getAddress() + " [action]" + action + " [connState]" + connState);

                // A profile-level drop is reported as a removal only when the connect helper no
                // longer considers the device connected; STATE_CONNECTING is ignored.
                if (connState == BluetoothProfile.STATE_DISCONNECTED
                        || connState == BluetoothProfile.STATE_DISCONNECTING) {
                    if (SconnectManager.peekInstance().getCentralManager()
                            .getConnectHelper().isConnected(btDevice) == false)
                        // notify as disconnected
                        mHelper.notifyUpdatedDevice(btDevice, -1);
                } else if (connState == BluetoothProfile.STATE_CONNECTED) {
                    // STATE_CONNECTED is reported only if the connect helper already reports the
                    // device connected; otherwise the event is dropped.
                    if (SconnectManager.peekInstance().getCentralManager()
                            .getConnectHelper().isConnected(btDevice) == true)
                        // notify as connected
                        mHelper.notifyUpdatedDevice(btDevice, 1);
                }
            }
        }
    }
}
