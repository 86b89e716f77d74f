/*
 * Handles the display's handler messages by switching on msg.arg1 codes 3000 to 3013. The codes
 * add, remove or update nearby and own devices, track discovery, start or cancel the device
 * scanner, and finish the screen. Each device case changes one of the display's shared lists
 * (nearbyDevices, hiddenDevices, discardedDevices, myDevices) together with the matching view in
 * deviceListView. When an update finds no shown item, it posts a fresh add message (3000 or 3010)
 * instead. Every message is reported as handled by returning true.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureUtil;

final class DisplayMessageHandler implements Handler.Callback {
	final SconnectDisplay display;

	DisplayMessageHandler(SconnectDisplay display) {
		this.display = display;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Codes outside 3000 to 3013 match no case and do nothing, but still return true.
		switch (msg.arg1) {
			case 3000:
				SconnectDevice sconnectDevice = (SconnectDevice) msg.obj;
				QuickConnectLogger.logNotice("SconnectDisplay", "MSG_ADD_NEARBY_DEVICE", "added device : "
						+ sconnectDevice.getDisplayName());
				// The first added device ends the initiating screen and reveals the nearby list.
				this.display.deviceListView.hideInitiatingLayout();
				this.display.deviceListView.showNearbyList();
				DeviceItem item = new DeviceItem(sconnectDevice, this.display.contentActionManager,
						this.display.contentsReady);
				// Items judged useless go into a hidden or discarded list and never reach the
				// nearby view.
				if (SconnectDisplay.isUselessDevice(item)) {
					this.display.addToHiddenOrDiscardedList(item);
					break;
				}
				// Devices with a contact go to the top (index 0) and others are appended (index
				// -1). The list entry is added only when the view accepted the item, so list order
				// matches view order.
				if (item.getDevice().hasContact()) {
					if (this.display.deviceListView.addNearbyDeviceView(item, 0)) {
						this.display.nearbyDevices.add(0, item);
					}
				} else if (this.display.deviceListView.addNearbyDeviceView(item, -1)) {
					this.display.nearbyDevices.add(item);
				}
				if (FeatureUtil.isTablet()) {
					this.display.updateHalfViewState();
				}
				break;
			case 3001:
				SconnectDevice removeDevice = (SconnectDevice) msg.obj;
				QuickConnectLogger.logNotice("SconnectDisplay", "MSG_REMOVE_NEARBY_DEVICE", "removed device : "
						+ removeDevice.getDisplayName());
				// Only the first matching item is handled, because the loop breaks right after
				// removing it from the list it is iterating.
				for (DeviceItem nearbyItem : this.display.nearbyDevices) {
					if (nearbyItem.getDevice().equals(removeDevice)) {
						// A device also seen over BLE is not removed by a removal that does not come from BLE
						if ((nearbyItem.getDevice().getNetType() & 8) <= 0
								|| (removeDevice.getNetType() & 8) != 0) {
							// Reached when the stored item lacks bit 8 or the removal carries it.
							// For example, a stored net type 9 with a removal of type 1 returns
							// early, while the same item with a removal of type 8 is removed here.
							QuickConnectLogger.logWarn("SconnectDisplay", "MSG_REMOVE_NEARBY_DEVICE", "remove : "
									+ nearbyItem.getDevice().getDisplayName());
							this.display.nearbyDevices.remove(nearbyItem);
							this.display.deviceListView.removeNearbyDeviceView(nearbyItem);
							break;
						}
						QuickConnectLogger.logWarn("SconnectDisplay", "MSG_REMOVE_NEARBY_DEVICE",
								"ignore removing BLE Device");
						// Returns straight away instead of breaking; the result is the same true.
						return true;
					}
				}
				break;
			case 3002:
				SconnectDevice updateNearbyDevice = (SconnectDevice) msg.obj;
				QuickConnectLogger.logNotice("SconnectDisplay", "MSG_UPDATE_DEVICE", "updated device : "
						+ updateNearbyDevice.getDisplayName());
				DeviceItem updatedDevice =
						new DeviceItem(updateNearbyDevice, this.display.contentActionManager,
								this.display.contentsReady);
				// updateDevice returns false when no shown item matched. A device found in
				// discardedDevices is then taken out of that list and posted again as an add
				// (3000), so it goes back through the usefulness check.
				if (!this.display.updateDevice(updatedDevice)) {
					DeviceItem discardedDevice =
							this.display.findInDiscardedList(updatedDevice);
					if (discardedDevice != null) {
						QuickConnectLogger.logDebug("SconnectDisplay",
								"MSG_UPDATE_DEVICE - Discarded device updated, ADD :",
								updateNearbyDevice.getDisplayName());
						this.display.discardedDevices.remove(discardedDevice);
						this.display.sendHandlerMessageWithObject(
								3000,
								updateNearbyDevice);
					}
				}
				break;
			case 3003:
				QuickConnectLogger.logVerbose("SconnectDisplay", "MSG_DISCOVERY_STARTED", "");
				// Add, remove and update messages still waiting in the queue are dropped before
				// the discovering flag is set.
				this.display.removeHandlerMessage(3000);
				this.display.removeHandlerMessage(3001);
				this.display.removeHandlerMessage(3002);
				this.display.isDiscovering = true;
				break;
			case 3004:
				QuickConnectLogger.logVerbose("SconnectDisplay", "MSG_DISCOVERY_FINISHED", "");
				this.display.isDiscovering = false;
				// When discovery ends, the flag is cleared and the list switches to its no-scan
				// state.
				this.display.deviceListView.showNoScanState();
				break;
			case 3005:
				QuickConnectLogger.logVerbose("SconnectDisplay", "MSG_START_SCONNECT_DISPLAY", "");
				this.display.startSconnectDisplay();
				break;
			case 3006:
				QuickConnectLogger.logWarn("SconnectDisplay", "MSG_HOME_RESUMED", "home resumed. finish!");
				this.display.finish();
				break;
			case 3007:
				QuickConnectLogger.logDebug("SconnectDisplay", "MSG_START_HOME_CHECKER", "");
				// With no scanner, both the start case and the cancel case do nothing.
				if (this.display.deviceScanner != null) {
					this.display.deviceScanner.start();
					break;
				}
				break;
			case 3008:
				QuickConnectLogger.logDebug("SconnectDisplay", "MSG_CANCEL_HOME_CHECKER", "");
				if (this.display.deviceScanner != null) {
					this.display.deviceScanner.cancel();
					break;
				}
				break;
			case 3009:
				// Here msg.obj is a DeviceItem, not a SconnectDevice.
				this.display.deviceListView.setDeviceItemView((DeviceItem) msg.obj);
				break;
			case 3010:
				SconnectDevice addDevice = (SconnectDevice) msg.obj;
				QuickConnectLogger.logNotice("SconnectDisplay", "MSG_ADD_MY_DEVICE", "added device : "
						+ addDevice.getDisplayName());
				DeviceItem addedItem = new DeviceItem(addDevice, this.display.contentActionManager,
						this.display.contentsReady);
				// An own device whose item has no devices (null or empty) is never shown.
				if (addedItem.getDevices() == null || addedItem.getDevices().isEmpty()) {
					QuickConnectLogger.logNotice("SconnectDisplay", "MSG_ADD_MY_DEVICE",
							"action is not avilable.");
					break;
				}
				// Before joining own devices, the same device is taken out of the nearby list and
				// view and out of hiddenDevices, so it is tracked in only one place.
				for (DeviceItem nearbyItem : this.display.nearbyDevices) {
					if (nearbyItem.getDevice().equals(addDevice)) {
						this.display.nearbyDevices.remove(nearbyItem);
						this.display.deviceListView.removeNearbyDeviceView(nearbyItem);
						break;
					}
				}
				for (DeviceItem hiddenItem : this.display.hiddenDevices) {
					if (hiddenItem.getDevice().equals(addDevice)) {
						this.display.hiddenDevices.remove(hiddenItem);
						break;
					}
				}
				// Group devices go to the front of the own-device list and others are appended. In
				// both cases the list entry is added only if the view accepted it.
				if (addedItem.getDevice().isGroupDevice()) {
					if (this.display.deviceListView.addMyDeviceView(addedItem, 0)) {
						this.display.myDevices.add(0, addedItem);
					}
					// The detail view opens only when smartlyDeviceMac is set, equals this
					// device's MAC ignoring case, and refreshRequested is false.
					if (!(this.display.smartlyDeviceMac == null
							|| !this.display.smartlyDeviceMac.equalsIgnoreCase(addedItem
								.getDevice().getDeviceId().mac) || this.display.refreshRequested)) {
						QuickConnectLogger.logDebug("SconnectDisplay", "MSG_ADD_MY_DEVICE",
									"found smartly connected device, start detail view!");
						this.display.showMyDeviceDetail(addedItem);
					}
				} else if (this.display.deviceListView.addMyDeviceView(addedItem, -1)) {
					this.display.myDevices.add(addedItem);
					// Bit 4096 of the net type hands the device to the wearable helper. For
					// example, 4097 & 4096 = 4096 triggers it, while 1 & 4096 = 0 does not.
					if ((addedItem.getDevice().getNetType() & 4096) == 4096) {
						SconnectManager.peekInstance().getCentralManager().getWearableHelper().onDeviceAction(
								this.display.actionCallback, addedItem.getDevice());
					}
				}
				// The pager is refreshed after every add that passed the action check, whether or
				// not the view accepted the item.
				this.display.deviceListView.refreshMyDevicePager();
				break;
			case 3011:
				// An open disconnect dialog is closed before any own device is removed.
				if (this.display.disconnectDialog != null && this.display.disconnectDialog.isShowing()) {
					this.display.disconnectDialog.dismiss();
				}
				SconnectDevice removeMyDevice = (SconnectDevice) msg.obj;
				QuickConnectLogger.logNotice("SconnectDisplay", "MSG_REMOVE_MY_DEVICE", "removed device : "
						+ removeMyDevice.getDisplayName());
				for (DeviceItem myDeviceItem : this.display.myDevices) {
					if (myDeviceItem.getDevice().equals(removeMyDevice)) {
						this.display.myDevices.remove(myDeviceItem);
						// While the detail view is open in the MYDEVICE state, it is told about
						// the removal and given a RemoveDoneCallback that finishes the detail
						// view.
						if (!(this.display.myDeviceDetailView == null || this.display.layoutState != ViewState.MYDEVICE)) {
							this.display.myDeviceDetailView.refreshDetail(myDeviceItem, "REMOVE",
									new RemoveDoneCallback(this));
						}
						this.display.deviceListView.removeMyDeviceView(myDeviceItem);
						this.display.deviceListView.refreshMyDevicePager();
						break;
					}
				}
				break;
			case 3012:
				SconnectDevice updateMyDevice = (SconnectDevice) msg.obj;
				QuickConnectLogger.logNotice("SconnectDisplay", "MSG_UPDATE_MY_DEVICE", "updated device : "
						+ updateMyDevice.getDisplayName());
				DeviceItem updateToMyDevice =
						new DeviceItem(updateMyDevice, this.display.contentActionManager,
								this.display.contentsReady);
				// Works like the nearby update: if no own device matched, the device is posted
				// again as an add (3010).
				if (!this.display.updateMyDevice(updateToMyDevice)) {
					QuickConnectLogger.logDebug("SconnectDisplay",
							"MSG_UPDATE_MY_DEVICE - device updated, ADD :",
							updateMyDevice.getDisplayName());
					this.display.sendHandlerMessageWithObject(
							3010,
							updateMyDevice);
					break;
				}
				break;
			case 3013:
				QuickConnectLogger.logWarn("SconnectDisplay", "MSG_FINISH_CENTRAL", "finish!");
				this.display.finish();
				break;
		}
		return true;
	}
}
