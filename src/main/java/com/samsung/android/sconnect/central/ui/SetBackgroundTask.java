/*
 * When run, applies the manager's selectable item background resource to a single given view.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class SetBackgroundTask implements Runnable {
    /**
     * The view that gets its background reset.
     */
    private final View mView;
    final ViewManager manager;

    SetBackgroundTask(ViewManager manager, View v) {
        this.manager = manager;
        this.mView = v;
    }

    @Override
    public final void run() {
        this.mView.setBackgroundResource(this.manager.selectableItemBackgroundRes);
    }
}
