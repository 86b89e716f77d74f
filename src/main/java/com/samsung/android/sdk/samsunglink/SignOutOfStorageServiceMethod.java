package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SignOutOfStorageService API methods
 * @hide
 */
public final class SignOutOfStorageServiceMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignOutOfStorageService.NAME";
}
