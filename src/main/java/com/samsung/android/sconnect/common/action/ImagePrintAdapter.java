/*
 * Renders a list of image files as a PDF for the Android print framework, one image per page, each
 * scaled to fit the page's content area and centered. onLayout stores the chosen print attributes
 * and reports one page per path. onWrite then builds a PrintedPdfDocument from those attributes,
 * so a layout must happen before any write. Scaled bitmaps made while writing are kept in the
 * shared bitmaps list and recycled at the end of onWrite, at the next onLayout, or in onFinish,
 * whichever comes first.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class ImagePrintAdapter extends PrintDocumentAdapter {
    /**
     * Set from the path list size at construction and never changed; the no-argument constructor
     * leaves it at 0, so layout then fails.
     */
    private int pageCount = 0;
    private ArrayList filePaths = null;
    private PrintAttributes printAttributes;
    private Context context = null;
    /**
     * The cleanup code checks this for null, since the no-argument constructor leaves it unset.
     */
    public ArrayList bitmaps;


    public ImagePrintAdapter() {
    }

    public ImagePrintAdapter(final ArrayList filePaths, final Context context) {
        bitmaps = new ArrayList<Bitmap>();
        this.filePaths = filePaths;
        if (this.filePaths != null) {
            pageCount = this.filePaths.size();
        }
        this.context = context;
    }

    @Override
    public final void onFinish() {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onFinish");
        if ((bitmaps != null) && !bitmaps.isEmpty()) {
            for (final Bitmap mBitmap : ((ArrayList<Bitmap>) bitmaps)) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
            }
        }

        super.onFinish();
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onFinish - 2");
    }

    @Override
    public final void onLayout(final PrintAttributes oldAttributes,
                               final PrintAttributes newAttributes, final CancellationSignal cancellationSignal,
                               final LayoutResultCallback layoutResultCallback,
                               final Bundle bundle) {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onLayout");
        // Saved for onWrite, which builds its PDF pages with the attributes of the latest layout.
        this.printAttributes = newAttributes;
        cancellationSignal.setOnCancelListener(new ImageCancelListener(this));

        if (pageCount > 0) {
            // A new layout discards bitmaps left over from an earlier write before reporting the
            // page count.
            if ((bitmaps != null) && !bitmaps.isEmpty()) {
                QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onLayout - clear mBitmap");

                for (final Bitmap mBitmap : ((ArrayList<Bitmap>) bitmaps)) {
                    if (mBitmap != null) {
                        mBitmap.recycle();
                    }
                }

                bitmaps.clear();
            }

            // The document is named after the first path, and content type 1 is the platform's
            // photo type.
            final PrintDocumentInfo mPrintDocumentInfo = new PrintDocumentInfo.Builder((String) filePaths.get(0)).setContentType(1)
                    .setPageCount(pageCount)
                    .build();

            QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onLayout - " + mPrintDocumentInfo.toString());

            layoutResultCallback.onLayoutFinished(mPrintDocumentInfo, true);
        } else {
            // Reached when the path list was null or empty, or when the no-argument constructor
            // was used.
            layoutResultCallback.onLayoutFailed("failed");
        }
    }

    @Override
    public final void onStart() {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onStart");
        super.onStart();
    }

    @Override
    public final void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor fileDescriptor,
                              final CancellationSignal cancellationSignal, final WriteResultCallback writeResultCallback) {
        QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onWrite");

        try {
            QuickConnectLogger.logWarn("PrinterActionHelper", "MyPrintImageAdapter", "mPagesCount " + pageCount);
            PrintedPdfDocument mPrintedPdfDocument = new PrintedPdfDocument(this.context, printAttributes);
            final int length = pageRanges.length;
            int pdfPageNumber = 0;
            Bitmap mBitmap = null;
            Bitmap scaledBitmap = null;
            Matrix matrix = null;
            PageRange mPageRange = null;
            PdfDocument.Page page;
            int start;


            for (int i = 0; i < length; ++i) {
                QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "pageRanges(" + i + "): " + pageRanges[i]);
                mPageRange = pageRanges[i];

                // The end index is clamped to the path count, so a range running past the last
                // image, such as ALL_PAGES, stops there: with 3 paths, a range of 1 to 5 visits
                // indices 1 and 2.
                for (start = mPageRange.getStart(); start <= mPageRange.getEnd() && start < pageCount; ++start) {
                    mBitmap = BitmapFactory.decodeFile((String) filePaths.get(start));
                    // Files that fail to decode get no page, and pdfPageNumber advances only for
                    // drawn pages, so the PDF stays numbered 0, 1, 2 with no gaps.
                    if (mBitmap != null) {

                        page = mPrintedPdfDocument.startPage(pdfPageNumber);

                        RectF contentRect = new RectF(page.getInfo().getContentRect());

                        matrix = new Matrix();
                        float widthScale = contentRect.width() / mBitmap.getWidth();
                        float heightScale = contentRect.height() / mBitmap.getHeight();
                        // The smaller ratio keeps the whole image inside the content area: a
                        // 1000x1000 image on a 500x700 area gives ratios 0.5 and 0.7, so the scale
                        // is 0.5 and the copy is 500x500.
                        float scale = Math.min(widthScale, heightScale);
                        matrix.postScale(1.f, 1.f);
                        // Center the scaled image within the page's content area
                        matrix.postTranslate((contentRect.width() - mBitmap.getWidth() * scale) / 2.f,
                                (contentRect.height() - mBitmap.getHeight() * scale) / 2.f);

                        scaledBitmap = Bitmap.createScaledBitmap(mBitmap,
                                (int) (mBitmap.getWidth() * scale),
                                (int) (mBitmap.getHeight() * scale),
                                true);

                        // Kept in the list so it can be recycled after the document is written.
                        bitmaps.add(scaledBitmap);
                        // The suffix check is case-sensitive, so a ".GIF" path is drawn as a plain
                        // bitmap; gif paths are drawn through Movie, scaled and then offset.
                        if (((String) filePaths.get(start)).endsWith(".gif")) {
                            QuickConnectLogger.logNotice("PrinterActionHelper", "MyPrintImageAdapter", "draw gif - " + (String) filePaths.get(start));
                            Movie movie = Movie.decodeFile((String) filePaths.get(start));
                            page.getCanvas().setMatrix(matrix);
                            page.getCanvas().scale(scale, scale);
                            movie.draw(page.getCanvas(), 0f, 0f);
                        } else {
                            QuickConnectLogger.logNotice("PrinterActionHelper", "MyPrintImageAdapter", "draw image - " + (String) filePaths.get(start));
                            page.getCanvas().drawBitmap(scaledBitmap, matrix, null);
                        }

                        mPrintedPdfDocument.finishPage(page);
                        ++pdfPageNumber;

                        // Only the full-size decode is recycled here; the scaled copy stays in
                        // bitmaps.
                        mBitmap.recycle();
                    }
                }
            }

            try {
                // An IOException while writing is only printed, and the write is still reported as
                // finished below.
                mPrintedPdfDocument.writeTo(new FileOutputStream(fileDescriptor.getFileDescriptor()));
                // Write the document.

            } catch (IOException e) {
                e.printStackTrace();
            }

            mPrintedPdfDocument.close();

            // The requested ranges are echoed back as written.
            writeResultCallback.onWriteFinished(pageRanges);
        } finally {
            // The descriptor is closed even if building the document throws; in that case the
            // exception leaves the method, and the list cleanup below is skipped, which leaves the
            // bitmaps to onLayout or onFinish.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException ioe) {
                    // ignored
                }
            }
        }

        QuickConnectLogger.logNotice("PrinterActionHelper", "MyPrintImageAdapter", "onWrite - finished ");

        if ((bitmaps != null) && !bitmaps.isEmpty()) {
            QuickConnectLogger.logVerbose("PrinterActionHelper", "MyPrintImageAdapter", "onWrite - clear mBitmap");

            for (final Bitmap mBitmap : ((ArrayList<Bitmap>) bitmaps)) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
            }

            bitmaps.clear();
        }
    }
}
