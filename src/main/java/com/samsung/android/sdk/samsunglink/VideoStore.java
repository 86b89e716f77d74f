/*
 * Builds content URIs and MIME types for the video media type and wraps two provider call methods:
 * one fetches the playback URI set for a content id, the other records when a video was played.
 * The URI helpers delegate to SlinkMediaContract with MEDIA_TYPE2 and differ only in the grouping
 * or entry they ask for. The call wrappers pack arguments into a Bundle, call
 * SlinkCallMethod.CONTENT_URI, and turn a null or failed reply into null or false.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Access to the video entries of the SamsungLinkPlus content provider.
 */
public final class VideoStore implements SlinkVideoColumns, GeoColumns {

    /**
     * Passed to every SlinkMediaContract helper in this class, so changing it changes all of its
     * URIs and MIME types.
     */
    public static final String MEDIA_TYPE2 = "video";

    /**
     * Directory MIME type for videos.
     */
    public static final String VIDEO_BASE_URI = SlinkMediaContract.getDirMimeType(MEDIA_TYPE2);

    /**
     * Item MIME type for a single video.
     */
    public static final String VIDEO_BASE_PATH = SlinkMediaContract.getItemMimeType(MEDIA_TYPE2);

    /**
     * Content-provider Uri of the videos.
     */
    public static final Uri VIDEO_CONTENT_URI = SlinkMediaContract.getContentUri(MEDIA_TYPE2);

    /**
     * @return Content-provider Uri of the videos grouped by date taken.
     */
    private static Uri getVideoUri() {
        // Grouping by date taken, as opposed to the location grouping of getVideoBaseUri.
        return SlinkMediaContract.getDatetakenGroupingUri(MEDIA_TYPE2);
    }

    private static Uri getVideoUriForId(long id) {
        // Entry URI for a single video row.
        return SlinkMediaContract.getEntryUri(id, MEDIA_TYPE2);
    }

    /**
     * Queries the provider for URI information about a video.
     * 
     * @param contentResolver
     * @param contentId
     * @return Valid VideoPlaybackUris on success, null otherwise
     */
    private static VideoPlaybackUris queryVideoUriInfo(ContentResolver contentResolver, long contentId) {
        // Stays null when the provider returns no Bundle.
        VideoPlaybackUris videoUriSet = null;

        // Get the videoUri from SamsungLinkPlus
        Bundle extras = new Bundle(1);
        extras.putLong(
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.INTENT_ARG_CONTENT_ID", contentId);

        // No catch here, so an IllegalArgumentException from the resolver reaches the caller.
        Bundle methodResult = contentResolver.call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.NAME", null, extras);
        
        // Any non-null reply yields an object, even if all four route bundles are absent.
        if (methodResult != null) {
            Bundle httpProxyInfoBundle = methodResult.getBundle("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_HTTP_PROXY_INFO");
            Bundle sameAccessPointinfoBundle = methodResult.getBundle("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_SAME_ACCESS_POINT_INFO");
            Bundle scsInfoBundle = methodResult.getBundle("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_SCS_INFO");
            Bundle localFileInfoBundle = methodResult.getBundle("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_LOCAL_FILE_INFO");
            // Argument order must match the constructor: proxy, same access point, SCS, local
            // file.
            videoUriSet = new VideoPlaybackUris(
                    VideoUriInfo.parseBundle(httpProxyInfoBundle),
                    VideoUriInfo.parseBundle(sameAccessPointinfoBundle),
                    VideoUriInfo.parseBundle(scsInfoBundle),
                    VideoUriInfo.parseBundle(localFileInfoBundle));
        }

        return videoUriSet;
    }
    
    private static Uri getVideoBaseUri() {
        // Grouping by location for the video type.
        return SlinkMediaContract.getLocationGroupingUri(VideoStore.MEDIA_TYPE2);
    }

    private static Uri getVideoBaseUriForId(long id) {
        // Device URI for the given id.
        return SlinkMediaContract.getDeviceUri(id, VideoStore.MEDIA_TYPE2);
    }
    
    private static boolean updatePlayedTimestamp(ContentResolver contentResolver, long contentId) {
        // Example: a clock of 12345 ms gives a stored timestamp of 12 s, because integer division
        // drops the milliseconds.
        boolean isSuccess = false;
        
        // Take timestamp as current system time in seconds
        final long playedTimestamp = System.currentTimeMillis() / 1000;
        
        // Update timestamp in SamsungLinkPlus
        Bundle extras = new Bundle();
        // These two keys are bare names without the long prefix that the other calls use, so the
        // provider must read them under exactly these strings.
        extras.putLong("INTENT_ARG_CONTENT_ID", contentId);
        extras.putLong("INTENT_ARG_PLAYED_TIMESTAMP", playedTimestamp);
        Bundle methodResult = contentResolver.call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateVideoPlayedTimestamp.NAME", null, extras);
        if (methodResult != null) {
            // A missing result key defaults to -1, so only an explicit 0 counts as success.
            int methodResultCode = methodResult.getInt("method_result", -1);
            if (methodResultCode == 0) {
                isSuccess = true;
            }
        }
        
        return isSuccess;
    }

    private static Uri getVideoDupUri() {
        // Asks for videos grouped on the dup_id column, with the best device chosen for each
        // group.
        return SlinkMediaContract.getGroupingBestDeviceUri(MEDIA_TYPE2, "dup_id");
    }
}
