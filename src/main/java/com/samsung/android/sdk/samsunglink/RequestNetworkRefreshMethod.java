package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the RequestNetworkRefresh API methods
 * @hide
 */
public final class RequestNetworkRefreshMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.NAME";

    /**
     * Argument specifies the device id.
     * <p>Intent extra: (EXTRAS) String deviceId = extra.getString({@link #INTENT_ARG_DEVICE_ID})</p>
     */
    public static final String INTENT_ARG_DEVICE_ID = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.INTENT_ARG_DEVICE_ID";

    /**
     * Argument specifies the media type.
     * <p>Intent extra: (EXTRAS) String mediaType = extra.getString({@link #INTENT_ARG_MEDIA_TYPE})</p>
     */
    public static final String INTENT_ARG_MEDIA_TYPE = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.INTENT_ARG_MEDIA_TYPE";
}
