/*
 * Added, removed and changed devices reach SconnectManager.updateScanList with codes 1, 2 and 3,
 * and only additions can be held back, by manager.p2pManager. The class keeps no state of its own
 * and reads the shared manager's fields on every call.
 */
package com.samsung.android.sconnect;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Adapts discovery callbacks for the manager. Device events are filtered and passed to
 * updateScanList. Lifecycle events update manager.scanning and are relayed to the manager's
 * own discoveryListener when one is set.
 */
final class ManagerDiscoveryListener implements DeviceDiscoveryListener
{
    final SconnectManager manager;

    ManagerDiscoveryListener(SconnectManager sconnectmanager)
    {
        manager = sconnectmanager;
    }

    @Override
    public final void onDeviceAdded(SconnectDevice sconnectdevice)
    {
        // Null devices, and every device event while manager.idle is true, are dropped without a
        // log. onStart, onStop and onReset do not check idle, so scanning keeps tracking the
        // discovery lifecycle.
        if (sconnectdevice == null || manager.idle)
        {
            return;
        }
        // Only net type 4 devices that report an address are checked. A null address or any other
        // net type passes.
        if (sconnectdevice.getNetType() == 4 && sconnectdevice.getDeviceId().p2pMac != null && manager.p2pManager.canAcceptClient(sconnectdevice.getDeviceId().p2pMac))
        {
            // Reached only when canAcceptClient returns true for the device's p2pMac; such a
            // device is logged here and not passed to updateScanList.
            QuickConnectLogger.logWarn("SconnectManager", "mDiscoveryListener", (new StringBuilder("ignore onDeviceAdded: ")).append(sconnectdevice.getName()).toString());
            return;
        }
        QuickConnectLogger.logDebug("SconnectManager", "mDiscoveryListener", (new StringBuilder("onDeviceAdded: ")).append(sconnectdevice.getName()).toString());
        // Code 1 marks an addition.
        manager.updateScanList(sconnectdevice, 1);
    }

    @Override
    public final void onDeviceChanged(SconnectDevice sconnectdevice)
    {
        if (sconnectdevice == null || manager.idle)
        {
            return;
        } else
        {
            QuickConnectLogger.logDebug("SconnectManager", "mDiscoveryListener", (new StringBuilder("onDeviceUpdated: ")).append(sconnectdevice.getName()).toString());
            // Changes pass no p2pManager check, so a device held back on addition can still be
            // passed to updateScanList here with code 3.
            manager.updateScanList(sconnectdevice, 3);
            return;
        }
    }

    @Override
    public final void onDeviceRemoved(SconnectDevice sconnectdevice)
    {
        if (sconnectdevice == null || manager.idle)
        {
            return;
        } else
        {
            QuickConnectLogger.logDebug("SconnectManager", "mDiscoveryListener", (new StringBuilder("onDeviceRemoved: ")).append(sconnectdevice.getName()).toString());
            // Removals go through the same null and idle gate and are passed as code 2.
            manager.updateScanList(sconnectdevice, 2);
            return;
        }
    }

    @Override
    public final void onReset()
    {
        QuickConnectLogger.logDebug("SconnectManager", "mDiscoveryListener", "onFinishCentral");
        if (manager.discoveryListener != null)
        {
            // Unlike onStart and onStop, a reset leaves manager.scanning as it is.
            manager.discoveryListener.onReset();
        }
    }

    @Override
    public final void onStart()
    {
        QuickConnectLogger.logVerbose("SconnectManager", "mDiscoveryListener", "onDiscoveryStarted");
        // Set before relaying, so the manager's listener already sees scanning as true.
        manager.scanning = true;
        if (manager.discoveryListener != null)
        {
            manager.discoveryListener.onStart();
        }
    }

    @Override
    public final void onStop()
    {
        QuickConnectLogger.logDebug("SconnectManager", "mDiscoveryListener", (new StringBuilder("onDiscoveryFinished: mDeviceList size is ")).append(manager.deviceList.size()).toString());
        // Cleared before relaying, the mirror of onStart.
        manager.scanning = false;
        if (manager.discoveryListener != null)
        {
            manager.discoveryListener.onStop();
        }
    }
}
