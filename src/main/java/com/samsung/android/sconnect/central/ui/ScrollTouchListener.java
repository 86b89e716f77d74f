package com.samsung.android.sconnect.central.ui;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ScrollTouchListener implements View.OnTouchListener {
    final ViewManager manager;

    ScrollTouchListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        QuickConnectLogger.logWarn("ViewManager", "mScrollView onTouch", action + "");
        // Lifting a finger collapses an open action list. Returning
        // true consumes every event, so the scroll view's own touch handling does not run.
        if (action == MotionEvent.ACTION_UP) {
            if (this.manager.display.getSelectedDevice() != null) {
                this.manager.collapseActionList();
            }
        }
        return true;
    }
}
