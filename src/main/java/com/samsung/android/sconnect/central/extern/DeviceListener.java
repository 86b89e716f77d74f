/*
 * Receives discovery events and mirrors them to the service's registered remote callback. Start
 * and stop update the service's isDiscoveryStarted flag before notifying. A device event is
 * forwarded only after three checks pass in order: the device is not null, a callback is
 * registered and the device type is supported, and the service's device list returns a non-null
 * index. A RemoteException from the client is caught and printed rather than passed back to the
 * caller.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.RemoteException;

import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DeviceListener implements DeviceDiscoveryListener {
    final ConnectionService service;

    DeviceListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void onStart() {
        QuickConnectLogger.logDebug(ConnectionService.TAG, "mDeviceListener", "onDiscoveryStarted");
        // The flag is set even when no callback is registered, because ActionHandler and
        // refreshDiscoveryDevice depend on it.
        service.isDiscoveryStarted = true;

        if (service.mISconnectCallback != null) {
            try {
                service.mISconnectCallback.onDiscoveryStarted();
            } catch (RemoteException e) {
                QuickConnectLogger.logWarn(ConnectionService.TAG, "mDeviceListener", "onDiscoveryStarted: RemoteException" + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStop() {
        QuickConnectLogger.logDebug(ConnectionService.TAG, "mDeviceListener", "onDiscoveryFinished");
        // The flag is cleared before notifying, so a later 2001 timeout does not stop discovery a
        // second time.
        service.isDiscoveryStarted = false;

        if (service.mISconnectCallback != null) {
            try {
                service.mISconnectCallback.onDiscoveryFinished();
            } catch (RemoteException e) {
                QuickConnectLogger.logWarn(ConnectionService.TAG, "mDeviceListener", "onDiscoveryFinished: RemoteException" + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDeviceChanged(SconnectDevice device) {
        if (device != null) {
            QuickConnectLogger.logDebug(ConnectionService.TAG, "mDeviceListener", "onDeviceUpdated: " + device.getName());
            // The type check runs only when a callback exists. updateToDeviceList replaces the
            // stored entry but keeps its index.
            if (service.mISconnectCallback != null && service.isSupportedDeviceType(device)) {
                // update and get Index
                String index = service.updateToDeviceList(device);
                // A null index means the device was never added, so the client, which holds no
                // index for it, is not told.
                if (index != null) {
                    // Send Info to connector
                    try {
                        QuickConnectLogger.logNotice(ConnectionService.TAG, "mDeviceListener", "onDeviceUpdated: " + device.getName()
                                + ", DeviceType:" + device.getDeviceType() + ", Net:" + device.getNetType());
                        // The arguments must follow ISconnectCallback.onDeviceChanged's order:
                        // name, index, phone number, net type, device type, contact name.
                        service.mISconnectCallback.onDeviceChanged(device.getName(),
                                index,
                                device.getPhoneNumber(),
                                device.getNetType(),
                                device.getDeviceType(),
                                device.getContactName());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            QuickConnectLogger.logWarn(ConnectionService.TAG, "mDeviceListener", "onDeviceUpdate: device is null!!");
        }
    }

    @Override
    public final void onDeviceAdded(SconnectDevice device) {
        if (device != null) {
            QuickConnectLogger.logDebug(ConnectionService.TAG, "mDeviceListener", "onDeviceAdded: " + device.getName());
            // The list is updated only while a callback is registered. Devices found with no
            // client listening get no index, and later changes to them are not reported.
            if (service.mISconnectCallback != null && service.isSupportedDeviceType(device)) {
                try {
                    // add and get Index
                    String index = service.addToDeviceList(device);
                    if (index != null) {
                        // Send Info to connector
                        QuickConnectLogger.logNotice(ConnectionService.TAG, "mDeviceListener", "onDeviceAdded: " + device.getName()
                                + ", DeviceType:" + device.getDeviceType() + ", Net:" + device.getNetType());
                        service.mISconnectCallback.onDeviceAdded(device.getName(),
                                index,
                                device.getPhoneNumber(),
                                device.getNetType(),
                                device.getDeviceType(),
                                device.getContactName());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            QuickConnectLogger.logWarn(ConnectionService.TAG, "mDeviceListener", "onDeviceAdded: device is null!!");
        }
    }

    @Override
    public final void onDeviceRemoved(SconnectDevice device) {
        if (device != null) {
            QuickConnectLogger.logDebug(ConnectionService.TAG, "mDeviceListener", "onDeviceRemoved: " + device.getName());
            if (service.mISconnectCallback != null && service.isSupportedDeviceType(device)) {
                try {
                    // remove and get Index
                    String index = service.removeFromDeviceList(device);
                    if (index != null) {
                        // Send Info to connector
                        QuickConnectLogger.logNotice(ConnectionService.TAG, "mDeviceListener", "onDeviceRemoved: " + device.getName()
                                + ", " + device.getDeviceType() + device.getNetType());
                        // On removal, only name, index and phone number go to the client.
                        service.mISconnectCallback.onDeviceRemoved(device.getName(),
                                index,
                                device.getPhoneNumber());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            QuickConnectLogger.logWarn(ConnectionService.TAG, "mDeviceListener", "onDeviceRemoved: device is null!!");
        }
    }

    /**
     * Reset events are ignored; the device list and the discovery flag are left unchanged.
     */
    @Override
    public final void onReset() {
    }

}
