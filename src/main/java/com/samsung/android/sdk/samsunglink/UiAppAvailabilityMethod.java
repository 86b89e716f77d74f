package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the UiAppAvailability API methods
 * @hide
 */
public final class UiAppAvailabilityMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetUIAppAvailabilityInSamsungAppStore.NAME";
}
