package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the Is3boxSupported API methods
 * @hide
 */
public final class Is3boxSupportedMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.Is3boxSupported.NAME";

    /**
     * Key for source device id extra.
     * <p>Intent extra: (EXTRAS) String sourceDeviceId = extra.get({@value #EXTRA_SOURCE_DEVICE_ID})</p>
     */
    public static final String EXTRA_SOURCE_DEVICE_ID = "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.Is3boxSupported.EXTRA_SOURCE_DEVICE_ID";

    /**
     * Key for target device id extra.
     * <p>Intent extra: (EXTRAS) String targetDeviceId = extra.get({@value #EXTRA_TARGET_DEVICE_ID})</p>
     */
    public static final String EXTRA_TARGET_DEVICE_ID = "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.Is3boxSupported.EXTRA_TARGET_DEVICE_ID";
}
