/*
 * Reacts only while the helper has an in-sync device list and no acknowledgement yet. It then logs
 * the detected id, sets ackReceived and asks the helper to send in-sync data to that id.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class PreDiscoveryInsyncListener
    implements InsyncListener
{
    final PreDiscoveryHelper helper;

    PreDiscoveryInsyncListener(PreDiscoveryHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onInsync(String detected)
    {
        if ((!this.helper.ackReceived) && (this.helper.insyncDevices != null))
        {
            Object[] args = new Object[1];
            args[0] = detected;
            String message = "onDetected : " + args[0];
            QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "IInsyncListener", message);
            // Set before sending, so later callbacks are ignored until the flag is cleared.
            this.helper.ackReceived = true;
            this.helper.sendInsyncTo(detected);
        }
    }
}
