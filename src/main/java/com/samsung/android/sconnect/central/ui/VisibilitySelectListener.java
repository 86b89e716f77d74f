package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class VisibilitySelectListener implements android.content.DialogInterface.OnClickListener {
    final QuickConnectSettings quickConnectSettings;

    VisibilitySelectListener(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Applies the chosen row index through access$100, then closes the shared listDialog.
        QuickConnectSettings.access$100(quickConnectSettings, i);
        quickConnectSettings.listDialog.dismiss();
    }
}
