/*
 * Rebuilds the nearby device row views from the manager's nearbyDevices list. It keeps any
 * selected device selected and reopens its action list after a delay. Rebuilding is skipped when
 * the list is null or the layout state is NONE or FINISHING.
 */
package com.samsung.android.sconnect.central.ui;

import android.animation.LayoutTransition;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DeviceListRefresher implements Runnable {
	final ViewManager manager;

	DeviceListRefresher(ViewManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		int addDelay = 0;
		// A pending refresh flag is used up here and becomes a 500 ms wait before the action list
		// is expanded again. Without the flag the delay is 0.
		if (this.manager.refreshPending) {
			this.manager.refreshPending = false;
			addDelay = 500;
		}
		QuickConnectLogger.logDebug("ViewManager", "refreshDeviceList", "mNearbyListView post, add device list");
		if (this.manager.nearbyDevices != null && this.manager.display.layoutState != ViewState.NONE
				&& this.manager.display.layoutState != ViewState.FINISHING) {
			int i;
			DeviceItem selectedItem = this.manager.display.getSelectedDevice();
			// Layout animations are off while every row is removed and re-added, and a new
			// LayoutTransition is installed only after the rebuild.
			this.manager.nearbyList.setLayoutTransition(null);
			if (selectedItem != null) {
				// The action list is collapsed before rows are removed, then reopened by
				// RefreshDoneTask once the selection is restored.
				this.manager.collapseActionList();
			}
			this.manager.nearbyList.removeAllViews();
			int size = this.manager.nearbyDevices.size();
			for (i = 0; i < size; i++) {
				this.manager.addNearbyDeviceView((DeviceItem) this.manager.nearbyDevices.get(i), i);
			}
			this.manager.addListInfoLayout();
			if (selectedItem != null) {
				this.manager.display.setSelectedDevice(selectedItem);
				this.manager.nearbyList.postDelayed(new RefreshDoneTask(this), (long) addDelay);
			}
			this.manager.nearbyList.setLayoutTransition(new LayoutTransition());
		}
	}
}
