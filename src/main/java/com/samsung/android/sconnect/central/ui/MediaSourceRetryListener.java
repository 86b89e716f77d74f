/*
 * OK handler of the too-large PDF alert that opens the media source picker again, so different
 * content can be chosen for printing.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.sconnect.central.ui.picker.MediaSourceSelector;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class MediaSourceRetryListener implements DialogInterface.OnClickListener {
    final PdfTooLargeDialogRunnable parent;

    MediaSourceRetryListener(PdfTooLargeDialogRunnable parent) {
        this.parent = parent;
    }

    /**
     * Reopens the picker with the same request code REQUEST_PRINT that MediaSourceLaunchListener uses.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // The display is reached through the PDF alert runnable and its print-result parent.
        Intent sms = new Intent(this.parent.parent.display, MediaSourceSelector.class);
        sms.putExtra("request_code", SconnectDisplay.REQUEST_PRINT);
        // Same flag pair as the first launch, so a picker still on top is reused instead of
        // duplicated.
        sms.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            this.parent.parent.display.startActivityForResult(sms, SconnectDisplay.REQUEST_PRINT);
        } catch (Exception e) {
            QuickConnectLogger.logWarn("SconnectDisplay", "onPrintPickerResult", "" + e);
        }
    }
}
