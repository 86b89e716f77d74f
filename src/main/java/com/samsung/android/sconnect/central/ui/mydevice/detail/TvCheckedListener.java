/*
 * Reacts to the briefing on/off switch by enabling the widget, broadcasting the new alarm state,
 * and scheduling a reload of the stored briefing state 150 ms later.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.os.Handler;
import android.widget.CompoundButton;

final class TvCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final TvDetailView owner;

    TvCheckedListener(final TvDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton checkButton, final boolean checked) {
        // Changes are ignored until the TvDetailView constructor has finished, so toggles made
        // while the view is being filled do not broadcast.
        if (owner.initialized) {
            owner.briefingWidget.enableBriefing(checked);
            owner.sendAlarmUpdate(checked);
            // reload the briefing state shortly afterwards
            final Handler delay = new Handler();
            final Runnable run = new TvDelayedRefresh(this);
            delay.postDelayed(run, 150);
        }

    }

}
