/*
 * While a finger is down on the attached view, stops the action list's parent from intercepting
 * touches. It returns false so the view still handles each event itself.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.MotionEvent;
import android.view.View;

final class NoInterceptTouchListener implements View.OnTouchListener {
    final ViewManager manager;

    NoInterceptTouchListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent me) {
        switch (me.getAction()) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions, including cancel, leave
            // the last request as it was.
            case 0:
                this.manager.actionList.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case 1:
                this.manager.actionList.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
