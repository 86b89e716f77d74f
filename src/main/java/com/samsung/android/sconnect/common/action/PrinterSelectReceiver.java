/*
 * Waits for the print spooler's broadcast that a printer selection was saved, then starts printing
 * through its PrinterActionHelper. It unregisters through the helper first and resolves the
 * helper's uris to file paths. It prints those paths as images when printType is 1 and as PDF when
 * the uris hold PDF content; otherwise it prints nothing.
 */
package com.samsung.android.sconnect.common.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;

final class PrinterSelectReceiver extends BroadcastReceiver {

    final PrinterActionHelper helper;

    PrinterSelectReceiver(PrinterActionHelper printerActionHelper) {
        super();
        this.helper = printerActionHelper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QuickConnectLogger.logVerbose("PrinterActionHelper", "onReceive: ", action);
        // Every other action is ignored.
        if ("com.android.printspooler.ACTION_SELECTED_PRINTER_SAVED".equals(action)) {
            QuickConnectLogger.logNotice("PrinterActionHelper", "onReceive", "ACTION_SELECTED_PRINTER_SAVED");
            this.helper.unregisterPrinterReceiver();
            ArrayList getFileName = this.helper.getFilePathsFromUris(this.helper.uris);

            if (this.helper.printType == 1) {// *Print IMAGE
                QuickConnectLogger.logNotice("PrinterActionHelper", "onReceive", "Print IMAGE files");
                this.helper.printImage(getFileName);
            } else if (SconnectUtils.isPdfContents(this.helper.uris)) {// *Print PDF
                QuickConnectLogger.logNotice("PrinterActionHelper", "onReceive", "Print PDF files");
                this.helper.printPdf(getFileName);
            }

            // Sent whenever the saved-printer action arrived, even when neither print path ran.
            LocalBroadcastManager.getInstance(this.helper.context)
                    .sendBroadcast(new Intent("com.samsung.android.sconnect.central.EVENT_PRINT_FINISHED"));
        }
    }
}
