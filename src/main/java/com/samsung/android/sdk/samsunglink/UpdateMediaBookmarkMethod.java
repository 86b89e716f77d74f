package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the UpdateMediaBookmark API methods
 * @hide
 */
public final class UpdateMediaBookmarkMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateMediaBookmark.NAME";

    /**
     * <p>Intent argument: The content identifier of the item to update.</p>
     */
    public static final String ARG_CONTENT_ID = "INTENT_ARG_CONTENT_ID";

    /**
     * <p>Intent argument: The bookmark.</p>
     */
    public static final String ARG_BOOKMARK = "INTENT_ARG_BOOKMARK";

    /**
     * <p>Intent argument: The duration.</p>
     */
    public static final String ARG_DURATION = "INTENT_ARG_DURATION";
}
