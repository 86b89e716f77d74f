package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the IsInitialized API methods
 * @hide
 */
public final class IsInitializedMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsInitialized.NAME";
}
