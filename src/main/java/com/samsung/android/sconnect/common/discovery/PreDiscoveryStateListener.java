/*
 * On a true state, replaces the helper's advertiser with a new packet built from the current
 * advertising flag and applies the helper's visibility flags as its service type; a false state
 * changes nothing.
 */
package com.samsung.android.sconnect.common.discovery;

final class PreDiscoveryStateListener
    implements ResultListener
{
    final PreDiscoveryHelper helper;

    PreDiscoveryStateListener(PreDiscoveryHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onStateChanged(boolean state)
    {
        if (state)
        {
            this.helper.bleAdvertiser = new PreDiscoveryPacket(this.helper.context, this.helper.isAdvertising);
            this.helper.bleAdvertiser.setServiceType(this.helper.visibilityFlags);
        }
    }
}
