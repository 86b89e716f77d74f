/*
 * Content observer that, when contact data changes, drops the helper's cached sessions and has the
 * advertiser rebuild its contact information; onChange runs on the handler passed to the
 * constructor.
 */
package com.samsung.android.sconnect.common.discovery;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ContactObserver
    extends ContentObserver
{
    final PreDiscoveryHelper helper;

    ContactObserver(PreDiscoveryHelper helper, Handler handler)
    {
        super(handler);
        this.helper = helper;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        QuickConnectLogger.logDebug("PreDiscoveryHelper", "mContentObserver", "Contact Data changed");
        this.helper.sessionMap.clear();
        this.helper.bleAdvertiser.updateContactInfo(this.helper.context);
    }
}
