/*
 * Passes a file to the Android print framework unchanged. The framework calls onStart, then
 * onLayout, which reports a document named after the path with an unknown page count. It then
 * calls onWrite, which copies the file's raw bytes into the descriptor it is given and reports all
 * pages written; onFinish only logs. The path set at construction is the only state, and it is
 * read again on each write, so the file must still exist when onWrite runs.
 */
package com.samsung.android.sconnect.common.action;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FilePrintAdapter extends PrintDocumentAdapter {
    private String filePath = null;

    public FilePrintAdapter(final String filePath) {
        this.filePath = filePath;

    }

    @Override
    public final void onFinish() {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintDocumentAdapter", "onFinish");
        super.onFinish();
    }

    @Override
    public final void onLayout(final PrintAttributes oldAttributes,
                               final PrintAttributes newAttributes, final CancellationSignal cancellationSignal,
                               final LayoutResultCallback layoutResultCallback,
                               final Bundle bundle) {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintDocumentAdapter", "onLayout");

        // Only layout checks cancellation; onWrite does not consult its signal.
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }

        // The page count is not computed here; the layout reports an unknown page count, with the
        // document named after the file path.
        PrintDocumentInfo mPrintDocumentInfo = new PrintDocumentInfo.Builder(filePath)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();

        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintDocumentAdapter", "onLayout - " + mPrintDocumentInfo.toString());

        // Passing true marks the content as changed, so the framework asks for a fresh write.
        layoutResultCallback.onLayoutFinished(mPrintDocumentInfo, true);
    }

    @Override
    public final void onStart() {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintDocumentAdapter", "onStart");
        super.onStart();
    }

    @Override
    public final void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor fileDescriptor,
                              final CancellationSignal cancellationSignal, final WriteResultCallback writeResultCallback) {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintDocumentAdapter", "onWrite - " + filePath);

        InputStream input = null;
        OutputStream output = null;

        try {
            // Opening the path throws FileNotFoundException when the file is missing or
            // unreadable, and the first catch turns that into onWriteFailed with the exception
            // text.
            input = new FileInputStream(filePath);
            output = new FileOutputStream(fileDescriptor.getFileDescriptor());

            byte[] buf = new byte[1024];
            int bytesRead;

            // Copies in 1 KB chunks until read returns -1 at end of file; a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

            // The requested pageRanges are not used: the whole file is written as is, so success
            // reports ALL_PAGES.
            writeResultCallback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});

        } catch (FileNotFoundException ee) {
            QuickConnectLogger.logWarn("PrinterActionHelper", "MyPrintDocumentAdapter", "onWrite - FileNotFoundException");
            ee.printStackTrace();
            writeResultCallback.onWriteFailed(ee.toString());
        } catch (Exception e) {
            QuickConnectLogger.logWarn("PrinterActionHelper", "MyPrintDocumentAdapter", "onWrite - Exception");
            e.printStackTrace();
            writeResultCallback.onWriteFailed(e.toString());


        } finally {
            // Both streams are closed whether the copy succeeded or failed; a close failure is
            // only logged and does not change the callback already sent.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                QuickConnectLogger.logWarningWithThrowable("PrinterActionHelper", "MyPrintImageAdapter", "onWrite - IOException", e);
                e.printStackTrace();
            }

        }
    }
}
