package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class PrivacySelectListener implements android.content.DialogInterface.OnClickListener {
    final QuickConnectSettings quickConnectSettings;

    PrivacySelectListener(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Applies the chosen row index through savePrivacy, then closes the shared mDialog.
        quickConnectSettings.savePrivacy(i);
        quickConnectSettings.mDialog.dismiss();
    }
}
