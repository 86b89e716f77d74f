package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

public final class FileBrowser2Uris implements FileColumns
{
    public static final String AUTHORITY = "file_browser2";

    /**
     * Utility function to return the representation URI content provider.
     *
     * @param type the id to retrieve.
     * @return the global representation URI to the item
     */
    private static Uri uriForId(long type)
    {
        // The parameter is named type, but it fills the same id slot that FileBrowserUris fills
        // with an id.
        return SlinkMediaUris.buildContentUri(AUTHORITY, type);
    }

    /**
     * Same as uriForIdPath(type, "ROOT"), so a caller path of "ROOT" yields this exact URI.
     */
    private static Uri rootUriForId(long type)
    {
        return SlinkMediaUris.buildEncodedContentUri(AUTHORITY, type,
                "ROOT");
    }

    private static Uri uriForIdPath(long type, String path)
    {
        return SlinkMediaUris.buildEncodedContentUri(AUTHORITY, type, path);
    }

    private static boolean isFileBrowser2Uri(Uri uri)
    {
        return SlinkMediaUris.isPathOfType(uri, AUTHORITY);
    }

    /**
     * Get the id in the store embedded in the URI.
     *
     * @param uri FileBrowser2 URI
     * @return the table id found in the URI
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
