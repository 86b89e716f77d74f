/*
 * Reacts to the two Slink network broadcasts that SlinkDiscoveryHelper registers for. An
 * initializing-state change restarts discovery with the owner's current listener, and a wake-lock
 * revocation acquires the Slink wake lock again.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SlinkReceiver extends BroadcastReceiver {

    final SlinkDiscoveryHelper owner;

    SlinkReceiver(SlinkDiscoveryHelper slinkDiscoveryHelper) {
        owner = slinkDiscoveryHelper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QuickConnectLogger.logVerbose("SlinkHelper", "mBroadcastReceiver", action);
        if ("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED"
                .equals(action)) {
            // The connected flag from the extra is only logged; discovery restarts whatever its
            // value, and StartDiscoveryTask decides whether to refresh.
            QuickConnectLogger.logDebug("SlinkHelper", "mBroadcastReceiver",
                    "BROADCAST_INITIALIZING_STATE_CHANGED [isConnected]"
                            + intent.getBooleanExtra(
                            "SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED", false));
            owner.startDiscovery(owner.listener);
        } else if ("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_WAKE_LOCKS_REVOKED"
                .equals(action)) {
            owner.acquireSlinkWakeLock();
        }
    }
}
