/*
 * Button handler for the maximum-send dialog: it logs that the limit on the number of contents was
 * reached and then closes the display.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class MaxSendDismissListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    MaxSendDismissListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        QuickConnectLogger.logNotice("SconnectDisplay", "showMaximumSendDialog", "finish by maximum number of send content");
        display.finish();
    }
}
