package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class VisibilitySelectListener implements android.content.DialogInterface.OnClickListener {
    final QuickConnectSettings quickConnectSettings;

    VisibilitySelectListener(QuickConnectSettings quickconnectsettings) {
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Applies the chosen row index through saveVisibility, then closes the shared mDialog.
        quickConnectSettings.saveVisibility(i);
        quickConnectSettings.mDialog.dismiss();
    }
}
