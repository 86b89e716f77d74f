/*
 * Runnable that asks the central manager to run action code 112 on the device of the owning
 * widget's item, passing the widget's context, and logs a warning instead of propagating if any
 * step throws.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class BriefingOnTvClickTask implements Runnable
{
    final BriefingOnTVWidget owner;

    BriefingOnTvClickTask(BriefingOnTVWidget owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            SconnectManager.peekInstance().getCentralManager().doAction(owner.item.getDevice(), 112, null, 0, null, owner.getContext());
        }
        catch (Exception e)
        {
            QuickConnectLogger.logWarn("BriefingOnTVWidget", "onClick", "" + e);
        }
    }
}
