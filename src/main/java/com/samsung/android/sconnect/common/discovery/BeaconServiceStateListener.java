/*
 * Passes the beacon service's binding state to RegisteredDeviceHelper. On connection it marks the
 * helper as bound and, if startDiscovery ran before binding finished, starts the deferred
 * RegisteredTvLoadTask. On disconnection it clears the bound flag, so later discovery requests are
 * deferred again.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.library.beaconmanager.ServiceStateListener;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class BeaconServiceStateListener implements ServiceStateListener {
    final RegisteredDeviceHelper mHelper;

    BeaconServiceStateListener(RegisteredDeviceHelper helper) {
        mHelper = helper;
    }

    @Override
    public final void onServiceConnected() {
        QuickConnectLogger.logDebug("RegisteredDeviceHelper", "mServiceStateListener", "onServiceConnected (ready for find register TV):" + mHelper.mPendingDiscovery);
        mHelper.mIsServiceBound = true;
        if (mHelper.mPendingDiscovery) {
            new RegisteredTvLoadTask(mHelper, (byte) 0).execute();
        }

    }

    @Override
    public final void onServiceDisconnected() {
        // mPendingDiscovery is left as it is, so a discovery requested while unbound still waits
        // for the next connection.
        mHelper.mIsServiceBound = false;
    }
}
