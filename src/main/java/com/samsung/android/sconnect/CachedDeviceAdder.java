/*
 * Replays a snapshot of the manager's device list to its discovery listener, pacing the calls with
 * sleeps. manager.threadRunning is true while run works and is set false after the loop ends,
 * whether it finished or was interrupted.
 */
package com.samsung.android.sconnect;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class CachedDeviceAdder
    implements Runnable
{
    final SconnectManager manager;

    CachedDeviceAdder(SconnectManager sconnectmanager)
    {
        manager = sconnectmanager;
    }

    @Override
    public final void run()
    {
        try
        {
            QuickConnectLogger.logDebug("SconnectManager", "addCachedDevice", "start AddCachedDeviceThread");
            manager.threadRunning = true;
            // A shallow copy, so changes to deviceList during the slow loop do not disturb the
            // iterator; deviceList must be an ArrayList at runtime or the cast throws.
            ArrayList arraylist = (ArrayList)manager.deviceList.clone();
            if (!arraylist.isEmpty())
            {
                // The one-second wait before the first delivery is skipped when there is nothing
                // to replay.
                Thread.sleep(1000L);
            }
            Iterator iterator = arraylist.iterator();
            while (iterator.hasNext())
            {
                SconnectDevice sconnectdevice = (SconnectDevice)iterator.next();
                // Disconnected devices of discovery type 5 with an RSSI of -128 are skipped
                if (sconnectdevice.isConnected() || sconnectdevice.getDeviceType() != 5 || sconnectdevice.getMode() != -128)
                {
                    // The listener is read again for each device, so clearing it mid-run stops
                    // later deliveries.
                    if (manager.discoveryListener != null)
                    {
                        QuickConnectLogger.logDebug("SconnectManager", "addCachedDevice", (new StringBuilder("DeviceAdd - ")).append(sconnectdevice.getName()).append(" / ").append(SconnectUtils.describeFlags(sconnectdevice.getNetType())).toString());
                        // Devices with net type 0 are logged but never delivered.
                        if (sconnectdevice.getNetType() != 0)
                        {
                            manager.discoveryListener.onDeviceAdded(sconnectdevice);
                        }
                    }
                    // Every device that passes the filter is followed by this pause, even with no
                    // listener; three such devices take about 1000 + 3 × 100 = 1300 ms.
                    Thread.sleep(100L);
                }
            }
        }
        catch (InterruptedException interruptedexception)
        {
            // An interrupt during either sleep abandons the devices not yet visited.
            QuickConnectLogger.logDebug("SconnectManager", "addCachedDevice", "InterruptedException AddCachedDeviceThread");
        }
        manager.threadRunning = false;
        QuickConnectLogger.logDebug("SconnectManager", "addCachedDevice", "stop AddCachedDeviceThread");
    }
}
