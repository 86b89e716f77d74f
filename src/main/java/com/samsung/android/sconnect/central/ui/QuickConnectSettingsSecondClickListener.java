package com.samsung.android.sconnect.central.ui;

import android.view.View;

/**
 * Like the first click listener but forwards to showPrivacyDialog. The clicked view is ignored.
 */
final class QuickConnectSettingsSecondClickListener implements View.OnClickListener {
    final QuickConnectSettings quickConnectSettings;

    QuickConnectSettingsSecondClickListener(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onClick(View view) {
        quickConnectSettings.showPrivacyDialog();
    }
}
