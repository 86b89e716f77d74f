package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SetSyncMediaTypePriority API methods
 * @hide
 */
public final class SetSyncMediaTypePriorityMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSyncMediaTypePriority.NAME";

    /**
     * Argument specifies the media type.
     */
    public static final String INTENT_ARG_MEDIA_TYPE = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSyncMediaTypePriority.INTENT_ARG_MEDIA_TYPE";
}
