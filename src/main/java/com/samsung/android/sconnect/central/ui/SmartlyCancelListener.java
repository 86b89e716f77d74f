/*
 * Logs the cancel of the smartly-connect dialog and reports it through the helper's callback as
 * onCancelled, the same outcome as the screen-mirroring cancel path.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SmartlyCancelListener implements android.app.Dialog.OnCancelListener {
    final MirrorDialogHelper owner;

    SmartlyCancelListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        QuickConnectLogger.logDebug("CustomDialog", "showSmartlyConnectDialog", "onCancel");
        owner.callback.onCancelled();
    }
}
