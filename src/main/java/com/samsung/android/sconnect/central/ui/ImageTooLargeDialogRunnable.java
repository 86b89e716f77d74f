/*
 * Runs on the display's handler after print-picker processing finds too many images. It closes the
 * loading dialog, then shows an unable-to-print alert whose message is formatted with the number
 * 10 twice. Its OK button goes on to action 105 on the selected device.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.AlertDialog;

final class ImageTooLargeDialogRunnable implements Runnable {
    final PrintPickerResultRunnable parent;

    ImageTooLargeDialogRunnable(PrintPickerResultRunnable parent) {
        this.parent = parent;
    }

    public final void run() {
        this.parent.display.loadingDialog.dismiss();
        new AlertDialog.Builder(this.parent.display.context).setTitle(com.samsung.android.sconnect.R.string
                .unable_to_print_file).setMessage(this.parent.display
                .getString(com.samsung.android.sconnect.R.string.document_too_large_to_print_image, new Object[]{Integer.valueOf(10), Integer.valueOf(10)})).setPositiveButton(com.samsung.android.sconnect.R.string.ok, new ImageTooLargeOkListener(this)).show();
    }
}
