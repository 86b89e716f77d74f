/*
 * Logs the cancel and reports it to the helper's callback as onCancelled; onDisconnect is not
 * called, so cancelling mirroring is treated like declining.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ScreenMirrorCancelListener implements android.content.DialogInterface.OnCancelListener {
    final MirrorDialogHelper owner;

    ScreenMirrorCancelListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        QuickConnectLogger.logDebug("CustomDialog", "showScreenMirroingDialog", "OnCancelListener");
        owner.callback.onCancelled();
    }
}
