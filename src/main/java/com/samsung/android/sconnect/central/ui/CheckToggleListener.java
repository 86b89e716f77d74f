/*
 * Click handler that flips the checked state of the manager's selected-content checkbox, so each
 * tap toggles it.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {
    final ViewManager manager;

    CheckToggleListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        this.manager.selectedContentCheckbox.setChecked(!this.manager.selectedContentCheckbox.isChecked());
    }
}
