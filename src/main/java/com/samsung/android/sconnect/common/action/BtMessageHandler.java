/*
 * Forwards messages whose what is 1 to helper.bondAndConnectDevice, passing the message object as
 * a string. Any other what value is ignored.
 */
package com.samsung.android.sconnect.common.action;

import android.os.Handler;
import android.os.Message;

final class BtMessageHandler extends Handler {
	final BluetoothActionHelper helper;

	BtMessageHandler(BluetoothActionHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			helper.bondAndConnectDevice(msg.obj.toString());
			break;
		}
	}
}
