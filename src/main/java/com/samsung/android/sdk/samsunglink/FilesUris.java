package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Utility class to query content:// URI paths for files
 * table columns.
 */
public final class FilesUris
{
    /**
     * Constant string for this query path.
     */
    public static final String AUTHORITY = "files";

    /**
     * MIME type of a list of files.
     */
    public static final String FILES_PATH =
            SlinkMediaContract.getDirMimeType(AUTHORITY);

    /**
     * MIME type of a file.
     */
    public static final String FILES_NAME =
            SlinkMediaContract.getItemMimeType(AUTHORITY);

    /**
     * The content:// style URI for this table.
     */
    public static final Uri CONTENT_URI =
            SlinkMediaContract.getContentUri(AUTHORITY);

    /**
     * Utility function to return the URI of the files of a device.
     *
     * @param index the device index
     * @return the URI for the files of that device
     */
    private static Uri uriForIndex(int index)
    {
        // Scopes the table to one device by index, unlike uriForId, which addresses one entry by
        // id.
        return SlinkMediaContract.getDeviceUri(index, AUTHORITY);
    }

    private static Uri uriForId(long id)
    {
        return SlinkMediaContract.getEntryUri(id, AUTHORITY);
    }

    /**
     * Delete a file from the filesystem provider and the storage provider media store
     *
     * @param id          the id of the file in the media store
     */
    private static void deleteFile(Context context, long id)
    {
        // The id travels as its decimal string in the call arg, and the result bundle is ignored.
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.call(SlinkCallMethod.CONTENT_URI,
                          "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.DeleteFile.NAME",
                          String.valueOf(id), null);
        }
        catch(IllegalArgumentException ex) {
            // Only IllegalArgumentException is caught, so such a failure is just logged and the
            // void return tells the caller nothing; other exceptions propagate.
            Log.e("slinklib", "::deleteFile maybe platform is disabled");
        }
    }
}
