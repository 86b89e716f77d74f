/*
 * Expands the manager's action list again after a device list rebuild, once the delay chosen by
 * DeviceListRefresher has passed.
 */
package com.samsung.android.sconnect.central.ui;

final class RefreshDoneTask implements Runnable {
	final DeviceListRefresher refresher;

	RefreshDoneTask(DeviceListRefresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public final void run() {
		this.refresher.manager.expandActionList();
	}
}
