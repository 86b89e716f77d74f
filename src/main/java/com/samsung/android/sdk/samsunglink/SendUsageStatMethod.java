package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SendUsage statistics API methods
 * @hide
 */
public final class SendUsageStatMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SendUsageStat.NAME";
}
