/*
 * Deferred work that asks the central manager to connect to a device and then closes the screen.
 */
package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.central.CentralManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

final class ConnectAndFinishRunnable implements Runnable {
	final SconnectDisplay display;
	private final SconnectDevice device;
	private final int index;
	private final ArrayList devices;

	ConnectAndFinishRunnable(SconnectDisplay sconnectdisplay,
			SconnectDevice sconnectdevice, int i, ArrayList arraylist) {
		display = sconnectdisplay;
		device = sconnectdevice;
		index = i;
		devices = arraylist;
	}

	@Override
	public final void run() {
		// The device, index and list were captured when the runnable was built, while contents
		// type and the current intent are read from the display only when run executes.
		CentralManager manager = display.centralManager;
		SconnectDevice targetDevice = device;
		int targetIndex = index;
		ArrayList targetDevices = devices;
		String contentsDescription = display.contentsDescription;
		// Connecting comes before the loading dialog is dismissed and the activity finishes.
		manager.connectDevice(targetDevice, targetIndex, targetDevices, display.contentsType, display.currentIntent);
		display.loadingDialog.dismiss();
		display.finish();
	}
}
