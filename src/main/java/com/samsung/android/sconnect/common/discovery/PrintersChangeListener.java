/*
 * Forwards each printer-change callback from the discovery session to
 * PrintPluginHelper.updatePrinterList, which rescans the session's full printer list.
 * searchPrinters attaches it once when it creates a session.
 */
package com.samsung.android.sconnect.common.discovery;

import android.print.PrinterDiscoverySession;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class PrintersChangeListener implements PrinterDiscoverySession.OnPrintersChangeListener {
    final PrintPluginHelper mHelper;

    PrintersChangeListener(PrintPluginHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public final void onPrintersChanged() {
        QuickConnectLogger.logVerbose("PrintPluginHelper", "searchPrintersViaPlugin - onPrintersChanged", "");
        mHelper.updatePrinterList();
    }
}
