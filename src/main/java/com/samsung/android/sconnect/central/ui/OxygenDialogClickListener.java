/*
 * Button handler for the dialog that the display shows through showOxygenDialog, per the log tag;
 * pressing it logs and closes the display through finish.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class OxygenDialogClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    OxygenDialogClickListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        QuickConnectLogger.logDebug("SconnectDisplay", "showOxygenDialog", "finish()");
        display.finish();
    }
}
