/*
 * Click handler that collapses the open action list when a device is selected and does nothing
 * otherwise.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class SelectionClearListener implements View.OnClickListener {
    final ViewManager manager;

    SelectionClearListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        if (this.manager.display.getSelectedDevice() != null) {
            this.manager.collapseActionList();
        }
    }
}
