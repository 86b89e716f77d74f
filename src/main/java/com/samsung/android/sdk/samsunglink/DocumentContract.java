package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Contains information about the documents that are available on the user's Samsung Link devices.
 */
public final class DocumentContract implements BucketColumns {

    /**
     * DOCUMENT_PATH drives the MIME types and CONTENT_URI below; the cross-device path is a
     * separate segment.
     */
    public static final String DOCUMENT_PATH = "document";
    public static final String DOCUMENT_CROSS_DEVICE_PATH = "document_cross_device";

    /**
     * The MIME type of the results from Document Contract.
     */
    public static final String CONTENT_TYPE = SlinkMediaContract.getDirMimeType(DOCUMENT_PATH);

    /**
     * The MIME type of the Document Contract.
     */
    public static final String CONTENT_ITEM_TYPE = SlinkMediaContract.getItemMimeType(DOCUMENT_PATH);

    /**
     * A content:// style uri to the document provider.
     */
    public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(DOCUMENT_PATH);

    /**
     * Get the documents Uri of a device.
     * @param deviceId the key of the device in question.
     * @return the documents Uri of the device
     */
    private static Uri getDocumentDeviceUri(long deviceId) {
        // Addresses the documents of one device, whereas getDocumentUri addresses a single
        // document by its id.
        return SlinkMediaContract.getDeviceUri(deviceId, DOCUMENT_PATH);
    }

    /**
     * Get the content:// style Uri for a certain document.
     * @param documentId the key of document in question.
     *
     * @return The document Uri
     */
    private static Uri getDocumentUri(long documentId) {
        return SlinkMediaContract.getEntryUri(documentId, DOCUMENT_PATH);
    }
}
