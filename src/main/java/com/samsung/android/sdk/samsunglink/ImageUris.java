package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Central definition of media store URIs for images.
 */
public final class ImageUris implements ImageColumns
{
    /**
     * Query path of the entire images table.
     */
    public static final String IMAGE_TYPE = "image";

    /**
     * Query path of the virtual cross-device images view.
     */
    public static final String IMAGE_CROSS_DEVICE = "image_cross_device";

    /**
     * Query path of the virtual image view for burst shots.
     */
    public static final String IMAGE_BURST_SHOT = "image_burst_shot";

    /**
     * MIME type of the entire images table.
     */
    public static final String IMAGE_PATH =
            SlinkMediaContract.getDirMimeType(IMAGE_TYPE);

    /**
     * MIME type of one entry of the images table.
     */
    public static final String IMAGE_NAME =
            SlinkMediaContract.getItemMimeType(IMAGE_TYPE);

    /**
     * The content:// style URI for this table.
     */
    public static final Uri CONTENT_URI =
            SlinkMediaContract.getContentUri(IMAGE_TYPE);

    /**
     * @return      URI grouping images by date taken.
     */
    private static Uri getImageBaseUri()
    {
        // Groups by date taken; getImageDirectoryUri builds the location grouping for the same
        // type.
        return SlinkMediaContract.getDatetakenGroupingUri(IMAGE_TYPE);
    }

    /**
     * Get the URI of the media item from a specific device.
     *
     * @param id the id of the file to get info for
     * @return image specified by its id.
     */
    private static Uri getImageUriById(long id)
    {
        return SlinkMediaContract.getDeviceUri(id, IMAGE_TYPE);
    }

    /**
     * Get the URIs for accessing the specified file.
     *
     * @param resolver the resolver to utilize.
     * @param id the id of the file to get info for
     * @return a result object containing the URIs, or null if the call returned nothing.
     */
    private static ImageUriInfo queryImageUriInfo(ContentResolver resolver, long id)
    {
        // Request information via callMethod
        Bundle args = new Bundle(1);
        // Bundle(1) sizes the map for the single id argument; the key string is sent verbatim.
        String value = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.INTENT_ARG_CONTENT_ID";
        args.putLong(value, id);
        // Unlike FilesUris.deleteFile, this does not catch an IllegalArgumentException from call,
        // so it reaches the caller.
        Bundle bundle = resolver.call(SlinkCallMethod.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.NAME",
                null, args);

        ImageUriInfo result;
        // A null bundle gives a null result, never an ImageUriInfo with every field null.
        if (bundle != null) {

            // Extract HTTP Proxy URI
            value = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_HTTP_PROXY_URI";
            // Each URI is read on its own; a missing key leaves just that field null.
            Uri httpProxyUri = bundle.getParcelable(value);

            // Extract SCS URI
            value = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_SCS_URI";
            Uri scsUri = bundle.getParcelable(value);

            // Extract same access point SCS URI
            value = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI";
            Uri giuiSameAccessPointUri = bundle.getParcelable(value);

            // Extract local file URI
            value = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_LOCAL_FILE_URI";
            Uri localFileUri = bundle.getParcelable(value);

            // Return result
            result = new ImageUriInfo(
                    httpProxyUri, scsUri, giuiSameAccessPointUri, localFileUri);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * @return      URI grouping images by location.
     */
    private static Uri getImageDirectoryUri()
    {
        return SlinkMediaContract.getLocationGroupingUri(IMAGE_TYPE);
    }


    /**
     * Get the URI of the media item with a specific id.
     *
     * @param id the id of the metadata associated with the file to be retrieved
     * @return The URI of the file
     */
    private static Uri getImageUriForMediaId(long id)
    {
        // Addresses the entry by media id; getImageUriById goes through getDeviceUri instead.
        return SlinkMediaContract.getEntryUri(id, IMAGE_TYPE);
    }

    /**
     * @return      URI to get metadata grouped by duplicate id.
     */
    private static Uri getDupIdUri()
    {
        // The three grouping URIs differ only in the column passed: DUP_ID, BURST_ID or
        // BURST_DUP_ID.
        return SlinkMediaContract.getGroupingBestDeviceUri(IMAGE_TYPE, MediaColumns.DUP_ID);
    }

    /**
     * @return      URI to get metadata grouped by burst id.
     */
    private static Uri getBurstIdUri()
    {
        return SlinkMediaContract.getGroupingBestDeviceUri(IMAGE_TYPE,
                                                           MediaColumns.BURST_ID);
    }

    private static Uri getBurstDupIdUri()
    {
        return SlinkMediaContract.getGroupingBestDeviceUri(IMAGE_TYPE,
                MediaColumns.BURST_DUP_ID);
    }
}
