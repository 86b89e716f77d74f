package com.samsung.android.sdk.samsunglink;

/**
 * A list of strings for the SlinkMediaStore call method to GetVersatileInformation.
 * @hide
 */
public final class VersatileInformationMethod {
    /**
     * Unlike NAME, the argument keys are short unqualified strings, and ARG_DEVICE_ID equals
     * MrrControlMethod.ARG_DEVICE_ID.
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVersatileInformation.NAME";

    /** Intent argument keys */
    public static final String ARG_DEVICE_ID  = "INTENT_ARG_DEVICEID";
    public static final String ARG_INFO_TYPE  = "INTENT_ARG_INFO_TYPE";
}
