/*
 * Delayed task posted by TvCheckedListener; it reloads the owning TV view's briefing state from
 * the content provider.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

final class TvDelayedRefresh implements Runnable {
    
    final TvCheckedListener listener;

    TvDelayedRefresh(TvCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.updateBriefingState();
    }
}
