/*
 * Cancellation listener that ImagePrintAdapter attaches during layout; it keeps a reference to the
 * adapter, and on cancellation it only writes a verbose log entry.
 */
package com.samsung.android.sconnect.common.action;

import android.os.CancellationSignal;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ImageCancelListener implements CancellationSignal.OnCancelListener {

    final ImagePrintAdapter adapter;

    ImageCancelListener(final ImagePrintAdapter imagePrintAdapterArg) {
        this.adapter = imagePrintAdapterArg;
    }

    @Override
    public final void onCancel() {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onCancel - ");
    }
}
