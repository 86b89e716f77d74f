/*
 * Receives bind and unbind events from the cast service for a ChromecastHelper. On connect it
 * hands the helper its DeviceFinder and starts discovery; on disconnect it only forwards the event
 * to the helper's serviceListener, if one is set.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.sec.cast.DeviceFinder;
import com.sec.cast.ServiceListener;

final class ChromecastServiceListener implements ServiceListener {
    final ChromecastHelper owner;

    ChromecastServiceListener(ChromecastHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceDisconnected() {
        QuickConnectLogger.logDebug(
                "ChromecastHelper",
                "IPlayerEventListener",
                "In onServiceDisconnected"
        );
        if (owner.serviceListener != null) {
            owner.serviceListener.onServiceDisconnected();
        }
    }

    @Override
    public final void onServiceConnected(DeviceFinder deviceFinder) {
        QuickConnectLogger.logDebug("ChromecastHelper", "IPlayerEventListener",
                "In onServiceConnected");
        // The finder is stored before the listener is attached so the helper's stopDiscovery and
        // disconnect act on it. Discovery starts here whether or not startDiscovery was called.
        owner.deviceFinder = deviceFinder;
        owner.deviceFinder.setListener(owner.deviceEventListener);
        owner.deviceFinder.startDiscovery();
    }
}
