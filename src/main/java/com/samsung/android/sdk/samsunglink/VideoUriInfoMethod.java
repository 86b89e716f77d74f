package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the GetVideoUriInfo API methods
 * @hide
 */
public final class VideoUriInfoMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.NAME";

    /**
     * Used to get the video uri information
     * <p>Intent argument: The content identifier of the video item</p>
     */
    public static final String ARG_CONTENT_ID =
            "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.INTENT_ARG_CONTENT_ID";

    /**
     * Identifier of result for HTTP proxy information
     */
    public static final String KEY_RESULT_HTTP_PROXY_INFO = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_HTTP_PROXY_INFO";

    /**
     * Identifier of result for same access point information
     */
    public static final String KEY_RESULT_SAME_ACCESS_POINT_INFO = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_SAME_ACCESS_POINT_INFO";

    /**
     * Identifier of result for SCS information
     */
    public static final String KEY_RESULT_SCS_INFO = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_SCS_INFO";

    /**
     * Identifier of result for local file information
     */
    public static final String KEY_RESULT_LOCAL_FILE_INFO = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_LOCAL_FILE_INFO";

    /**
     * Identifier of result for video uri information
     */
    public static final String KEY_RESULT_VIDEO_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_VIDEO_URI";

    /**
     * Identifier of result for caption uri information
     */
    public static final String KEY_RESULT_CAPTION_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_URI";

    /**
     * Identifier of result for caption index uri information
     */
    public static final String KEY_RESULT_CAPTION_INDEX_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_INDEX_URI";

    /**
     * Identifier of result for optimized video uri information
     */
    public static final String KEY_RESULT_OPTIMIZED_VIDEO_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_OPTIMIZED_VIDEO_URI";

}
