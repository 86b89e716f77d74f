/*
 * Tracks, for the one device at helper.mTargetAddress, which headset, A2DP and input profiles
 * still have to connect. When none are pending, it ends the connect flow: it unregisters itself,
 * shows a toast, cancels helper.mTimer, sets the static state to idle and restarts the BLE scan.
 * It reads and changes mConnectedProfiles, mTargetAddress and mTimer on the helper, so the helper
 * should fill the set and set the address before this receiver can get broadcasts. If the set is
 * already empty, the first matching broadcast finishes the flow.
 */
package com.samsung.android.sconnect.common.action;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.Arrays;

/**
 * Handles profile connection-state broadcasts for helper.mTargetAddress. Each profile reaching
 * state 2 is taken out of helper.mConnectedProfiles, and once that set is empty the connect flow is
 * finished.
 */
final class BtProfileReceiver extends BroadcastReceiver {
	/**
	 * Owner whose profile set, target address, timer and receiver registration this receiver reads
	 * and changes.
	 */
	final BluetoothActionHelper helper;

	BtProfileReceiver(BluetoothActionHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		String tag = "BluetoothActionHelper";
		// With no extras there is neither a device nor a state to check, so the broadcast is
		// dropped after a log line.
		if (extras == null) {
			QuickConnectLogger.logErrorMessage(tag, "mBtProfileReceiver", "getExtras() is null");
			return;
		}
		BluetoothDevice btDevice = (BluetoothDevice) extras.get("android.bluetooth.device.extra.DEVICE");
		// The address is compared ignoring case, so an address stored in upper or lower case
		// matches. Broadcasts for other devices change nothing.
		if (btDevice.getAddress().equalsIgnoreCase(helper.mTargetAddress)) {
			if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
				// getInt gives 0 when the extra is missing, so a broadcast without a state never
				// counts as connected.
				int state = extras.getInt("android.bluetooth.profile.extra.STATE");
				int prevState = extras.getInt("android.bluetooth.profile.extra.PREVIOUS_STATE");
				QuickConnectLogger.logNotice(tag, "mBtProfileReceiver", new StringBuilder(String.valueOf(action)).append(" complete with ").append(btDevice.getName()).append("[").append(helper.mTargetAddress).append("]").append(" state [").append(prevState).append(" >> ")
						.append(state).toString());
				// Only state 2 removes the profile. Removing a name that is already gone changes
				// nothing, so repeated broadcasts are harmless.
				if (state == 2)
					helper.mConnectedProfiles.remove("HSP");
			} else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
				int state = extras.getInt("android.bluetooth.profile.extra.STATE");
				int prevState = extras.getInt("android.bluetooth.profile.extra.PREVIOUS_STATE");
				QuickConnectLogger.logNotice(tag, "mBtProfileReceiver", new StringBuilder(String.valueOf(action)).append(" complete with ").append(btDevice.getName()).append("[").append(helper.mTargetAddress).append("]").append(" state [").append(prevState).append(" >> ")
						.append(state).toString());
				if (state == 2)
					helper.mConnectedProfiles.remove("A2DP");
			} else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
				int state = extras.getInt("android.bluetooth.profile.extra.STATE");
				int prevState = extras.getInt("android.bluetooth.profile.extra.PREVIOUS_STATE");
				QuickConnectLogger.logNotice(tag, "mBtProfileReceiver", new StringBuilder(String.valueOf(action)).append(" complete with ").append(btDevice.getName()).append("[").append(helper.mTargetAddress).append("]").append(" state [").append(prevState).append(" >> ")
						.append(state).toString());
				if (state == 2) {
					helper.mConnectedProfiles.remove("HID");
				}

			}
			// Logs the profiles still pending, for example [A2DP] after the headset has connected.
			QuickConnectLogger.logDebug(tag, "mBtProfileReceiver", Arrays.toString(helper.mConnectedProfiles.toArray()));
			// This runs after any broadcast for the target, not only after a removal. The receiver
			// is unregistered here, so later broadcasts do not repeat the toast and the reset.
			if (helper.mConnectedProfiles.size() <= 0) {
				helper.unregisterProfileReceiver();
				helper.setState();
				// The device name is formatted into the connected_to_ps string. The toast uses the
				// broadcast context.
				Toast.makeText(context, String.format(context.getString(R.string.connected_to_ps), new Object[] { btDevice.getName() }), 1).show();

				QuickConnectLogger.logDebug(tag, "mBtProfileReceiver", "connect success...startBleScan here");
				// Cancelling the timer keeps ConnectTimeoutTimer.onFinish from unregistering
				// receivers and resetting state a second time.
				helper.mTimer.cancel();

				// This is the same idle reset as ConnectTimeoutTimer.onFinish: static state 0 and
				// the BLE scan restarted.
				BluetoothActionHelper.state = 0;
				SconnectManager.peekInstance().getPreferences().startScan(-1);
			}
		}
	}
}
