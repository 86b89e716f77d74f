/*
 * Attached as a view click listener, it opens the visibility choice dialog on the settings screen
 * and keeps no state beyond the screen reference.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

/**
 * Forwards every click to QuickConnectSettings.showVisibilityDialog, whichever view was clicked.
 */
final class QuickConnectSettingsClickListener implements View.OnClickListener {
    final QuickConnectSettings quickConnectSettings;

    QuickConnectSettingsClickListener(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onClick(View view) {
        quickConnectSettings.showVisibilityDialog();
    }
}
