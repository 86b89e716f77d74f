/*
 * Gives the Bluetooth connect flow 30 seconds. If the timer is not cancelled before then, onFinish
 * unregisters both receivers, sets the static state back to 0 and restarts the BLE scan.
 */
package com.samsung.android.sconnect.common.action;

import android.os.CountDownTimer;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import com.samsung.android.sconnect.SconnectManager;

final class ConnectTimeoutTimer extends CountDownTimer {
	final BluetoothActionHelper helper;

	ConnectTimeoutTimer(BluetoothActionHelper helper) {
		super(30000L, 10000L);
		this.helper = helper;
	}

	@Override
	public final void onFinish() {
		QuickConnectLogger.logNotice("BluetoothActionHelper", "mCountDownTimer", "onFinish - reset STATE_BT_IDLE");
		helper.unregisterBondReceiver();
		helper.unregisterProfileReceiver();
		BluetoothActionHelper.state = 0;
		SconnectManager.peekInstance().getPreferences().startScan(-1);
	}

	/**
	 * Ticks come every 10 seconds but do no work. Only the finish matters.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
