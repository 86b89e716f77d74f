/*
 * Timer task that restarts BLE discovery from scratch. Each run empties the helper's response and
 * device lists and marks the scan as a fresh restart. It then requeues the advertising handler's
 * messages.
 */
package com.samsung.android.sconnect.common.discovery;

import java.util.TimerTask;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class AutoScanTask
    extends TimerTask
{
    final PreDiscoveryHelper helper;

    AutoScanTask(PreDiscoveryHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
		String msg = "RUN BLE DISCOVERY by AUTO-SCAN TIMER";
		String tag = "TimerTask";
		QuickConnectLogger.logNotice("PreDiscoveryHelper", tag, msg);
        this.helper.clearRespLists();
        
        // Cleared under the list's own monitor, so it is serialized with any other block
        // synchronized on the same list.
        synchronized (this.helper.discoveredDevices)
        {
        	this.helper.discoveredDevices.clear();
        }
        
        this.helper.scanRestart = true;
        this.helper.initialScan = true;
        this.helper.advHandler.removeMessages(1);
        this.helper.advHandler.sendEmptyMessage(1);
        // Removing before sending keeps only one pending message per code; code 2 then fires 10000
        // ms (ten seconds) later.
        this.helper.advHandler.removeMessages(2);
        int what = 2;
        long autoScanPeriod = 10000L;
        this.helper.advHandler.sendEmptyMessageDelayed(what, autoScanPeriod);
    }
}
