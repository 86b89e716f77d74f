/*
 * Watches the Slink device cursor, on which SlinkLoaderCallbacks registers it; a change is only
 * logged and does not reload or update the device lists.
 */
package com.samsung.android.sconnect.common.discovery;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SlinkContentObserver extends ContentObserver {

    final SlinkDiscoveryHelper owner;

    SlinkContentObserver(SlinkDiscoveryHelper slinkDiscoveryHelper, Handler handler) {
        super(handler);
        owner = slinkDiscoveryHelper;
    }

    @Override
    public final void onChange(boolean selfChange) {
        QuickConnectLogger.logVerbose("SlinkHelper", "mContentObserver", "[selfChange]" + selfChange);
    }
}
