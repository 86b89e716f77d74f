package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Utility class to query content:// URI paths for file browser styled
 * table columns.
 */
public final class FileBrowserUris implements FileColumns
{
    /**
     * Constant string for this query path.
     */
    public static final String AUTHORITY = "file_browser";

    /**
     * Utility function to return the representation URI content provider.
     *
     * @param id the id in the table to retrieve.
     * @return the global representation URI to the item
     */
    private static Uri uriForId(long id)
    {
        // Builds AUTHORITY plus a numeric id; idFromUri reads that id back for the same AUTHORITY.
        return SlinkMediaUris.buildContentUri(AUTHORITY, id);
    }

    /**
     * The path goes through the encoded builder; pathFromUri reads it back through
     * getDecodedSegment.
     */
    private static Uri uriForIdPath(long parentId, String path)
    {
        return SlinkMediaUris.buildEncodedContentUri(AUTHORITY, parentId, path);
    }

    private static boolean isFileBrowserUri(Uri uri)
    {
        return SlinkMediaUris.isPathOfType(uri, AUTHORITY);
    }

    /**
     * Get the id in the store embedded in the URI.
     *
     * @param uri FileBrowser URI
     * @return the table id found in the URI.
     */
    private static long idFromUri(Uri uri)
    {
        return SlinkMediaUris.getIdFromUri(uri, AUTHORITY);
    }

    private static String pathFromUri(Uri uri)
    {
        return SlinkMediaUris.getDecodedSegment(uri, AUTHORITY);
    }
}
