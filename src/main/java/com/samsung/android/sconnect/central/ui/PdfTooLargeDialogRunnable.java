/*
 * Runs on the display's handler when print-picker processing returns a list that counts as PDF
 * content and has more than one entry. It closes the loading dialog and shows an error alert whose
 * OK button reopens the picker and whose Cancel button does nothing.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.AlertDialog;

final class PdfTooLargeDialogRunnable implements Runnable {
    final PrintPickerResultRunnable parent;

    PdfTooLargeDialogRunnable(PrintPickerResultRunnable parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.display.loadingDialog.dismiss();
        new AlertDialog.Builder(this.parent.display.context).setTitle(com.samsung.android.sconnect.R.string
                .error).setMessage(com.samsung.android.sconnect.R.string
                .document_too_large_to_print_pdf).setPositiveButton(com.samsung.android.sconnect.R.string.ok, new MediaSourceRetryListener
                (this)).setNegativeButton(com.samsung.android.sconnect.R.string.cancel, new EmptyNegativeClickListener(this)).show();
    }
}
