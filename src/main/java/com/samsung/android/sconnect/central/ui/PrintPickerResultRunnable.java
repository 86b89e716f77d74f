/*
 * Processes a print-picker result by collecting the non-null URIs into unusedList, counting the
 * null ones in unusedCounter, and clearing unusedFlag at the first URI that fails the type check.
 * When processIntent returns a list, exactly one follow-up is posted if a handler exists: the PDF
 * alert, the image alert, or PendingSendTask. When it returns null, nothing is posted.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.MimeTypeResolver;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;

final class PrintPickerResultRunnable implements Runnable {
    final SconnectDisplay display;
    private final Intent intent;

    PrintPickerResultRunnable(SconnectDisplay display, Intent intent) {
        this.display = display;
        this.intent = intent;
    }

    public final void run() {
        this.display.unusedList = new ArrayList();
        // Counter and flag are reset on every run, so they describe only this result.
        this.display.unusedCounter = 0;
        this.display.unusedFlag = true;
        Uri[] uriList = this.display.mediaSourcePicker.processIntent(this.intent);
        if (uriList != null) {
            for (Uri uri : uriList) {
                if (uri == null) {
                    this.display.unusedCounter += 1;
                    QuickConnectLogger.logErrorMessage("SconnectDisplay", "onPrintPickerResult", "uri is null!");
                } else {
                    this.display.unusedList.add(uri);
                    String uriString = uri.toString();
                    String mimeType = MimeTypeResolver.getMimeType(uriString);
                    // A null MIME type never clears the flag. The break stops at the first
                    // unsupported URI, so URIs after it are not added to the list.
                    if ((this.display.unusedFlag) && (MimeTypeResolver.getMediaType(uriString, this.display.context) != 1) && (mimeType != null) && (!mimeType.endsWith("pdf"))) {
                        QuickConnectLogger.logWarn("SconnectDisplay", "onPrintPickerResult", "NOT Supported file type");
                        this.display.unusedFlag = false;
                        break;
                    }
                }
            }
            // The PDF check runs first, so a multi-entry PDF list gets the PDF alert even if the
            // image rule would also match.
            if ((SconnectUtils.isPdfContents(this.display.unusedList)) && (this.display.unusedList
                    .size() > 1)) {
                if (this.display.handler != null) {
                    this.display.handler.post(new PdfTooLargeDialogRunnable(this));
                }
            } else if ((SconnectUtils.isImageContents(this.display.unusedList, this.display.context))
                    && (this.display.unusedList.size() + this.display.unusedCounter
                    > 10)) {
                if (this.display.handler != null) {
                    this.display.handler.post(new ImageTooLargeDialogRunnable(this));
                }
            } else if (this.display.handler != null) {
                this.display.handler.post(new PendingSendTask(this));
            }
        }
    }
}
