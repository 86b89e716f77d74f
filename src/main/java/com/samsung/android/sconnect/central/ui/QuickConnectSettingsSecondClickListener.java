package com.samsung.android.sconnect.central.ui;

import android.view.View;

/**
 * Like the first click listener but forwards to access$200. The clicked view is ignored.
 */
final class QuickConnectSettingsSecondClickListener implements View.OnClickListener {
    final QuickConnectSettings quickConnectSettings;

    QuickConnectSettingsSecondClickListener(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onClick(View view) {
        QuickConnectSettings.access$200(quickConnectSettings);
    }
}
