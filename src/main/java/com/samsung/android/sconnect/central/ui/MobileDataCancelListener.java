/*
 * Negative-button handler of the mobile data dialog; it only writes a verbose log entry and takes
 * no other action, so declining leaves the display's state unchanged.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class MobileDataCancelListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    MobileDataCancelListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        QuickConnectLogger.logVerbose("SconnectDisplay", "showMobileDataDialog", "onNegativeButton");
    }
}
