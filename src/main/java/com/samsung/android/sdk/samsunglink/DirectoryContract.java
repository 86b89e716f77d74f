/*
 * Builds and parses directory_info content URIs, delegating encoding, type checks and id and
 * segment extraction to SlinkMediaUris.
 */
package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Uri helpers for directory information.
 */
public final class DirectoryContract implements DocumentColumns {

    public static final String DIRECTORY_PATH = "directory_info";

    private static Uri getDirectoryUri(long directoryId) {
        return Uri.parse("content://com.samsung.android.sdk.samsunglink.provider.SLinkMedia/" + DIRECTORY_PATH + "/" + directoryId);
    }

    /**
     * The segment is URL-encoded and appended after the id, so getDirectoryPathSegment decodes it
     * back.
     */
    private static Uri buildDirectoryUri(long directoryId, String pathSegment) {
        return SlinkMediaUris.buildEncodedContentUri(DIRECTORY_PATH, directoryId, pathSegment);
    }

    private static boolean isDirectoryUri(Uri uri) {
        return SlinkMediaUris.isPathOfType(uri, DIRECTORY_PATH);
    }

    /**
     * Returns 0 for a URI of another authority or path; a non-numeric id throws
     * NumberFormatException.
     */
    private static long getDirectoryId(Uri uri) {
        return SlinkMediaUris.getIdFromUri(uri, DIRECTORY_PATH);
    }

    private static String getDirectoryPathSegment(Uri uri) {
        return SlinkMediaUris.getDecodedSegment(uri, DIRECTORY_PATH);
    }

}
