/*
 * Cancel handler of the too-large PDF alert. Its body is empty, so Cancel only closes the alert
 * and the picker is not reopened.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class EmptyNegativeClickListener implements DialogInterface.OnClickListener {
    final PdfTooLargeDialogRunnable parent;

    EmptyNegativeClickListener(PdfTooLargeDialogRunnable parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
