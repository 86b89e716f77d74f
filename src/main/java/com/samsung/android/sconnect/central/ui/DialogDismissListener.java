/*
 * Dismiss listener that only writes a line to the error-level log when a dialog closes. It changes
 * no state on the display it holds.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SconnectDisplay display;

    DialogDismissListener(SconnectDisplay display) {
        this.display = display;
    }

    public final void onDismiss(DialogInterface dialog) {
        QuickConnectLogger.logErrorMessage("SconnectDisplay", "onDismiss", "dialog dismissed");
    }
}
