/*
 * Turns add and remove events from the cast device finder into SconnectDevice objects, keeps the
 * owning ChromecastHelper's discovered list in step, and forwards each event to that helper's
 * callback. The helper's context, list and callback are shared state that is read on every event.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceKey;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.sec.cast.DeviceFinderListener;
import com.sec.cast.DeviceInfo;

final class ChromecastDeviceListener implements DeviceFinderListener {
	final ChromecastHelper owner;
	ChromecastDeviceListener(ChromecastHelper owner) {
		this.owner = owner;
	}

    /**
     * Removes the lost cast device from the discovered list and notifies the callback.
     *
     * @param devInfo
     */
	@Override
    @SuppressWarnings("unchecked")
	public final void onDeviceRemoved(DeviceInfo devInfo) {
        QuickConnectLogger.logDebug("ChromecastHelper", "onDeviceRemoved", devInfo.getDeviceName()
                + "/" + devInfo.getDeviceId());

        // A new SconnectDevice is built from the name and id, so ArrayList.remove(Object) has to
        // find the stored entry through equals rather than by identity.
        DeviceKey device = new DeviceKey(devInfo.getDeviceName(), devInfo.getDeviceId());
        SconnectDevice ncDevice = new SconnectDevice(owner.context);
        ncDevice.setCastInfo(device);
        // While the list is null, before initiate or after disconnect, the list is skipped but the
        // event still reaches the callback.
        if (owner.discoveredDevices != null) {
            owner.discoveredDevices.remove(ncDevice);
        }
        owner.callback.onDeviceRemoved(ncDevice);
    }

    /**
     * Adds the found cast device to the discovered list and notifies the callback.
     *
     * @param devInfo
     */
	@Override
    @SuppressWarnings("unchecked")
	public final void onDeviceAdded(DeviceInfo devInfo) {
        QuickConnectLogger.logDebug("ChromecastHelper", "onDeviceAdded",devInfo.getDeviceName()
                + "/" + devInfo.getDeviceId());

        DeviceKey androidDevice = new DeviceKey(devInfo.getDeviceName(), devInfo.getDeviceId());
        SconnectDevice ncDevice = new SconnectDevice(owner.context);
        ncDevice.setCastInfo(androidDevice);
        // Nothing checks for duplicates, so a device reported twice is added twice.
        if (owner.discoveredDevices != null) {
            owner.discoveredDevices.add(ncDevice);
        }
        owner.callback.onDeviceAdded(ncDevice);
    }
}
