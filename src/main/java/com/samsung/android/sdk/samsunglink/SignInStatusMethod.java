package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SignInStatus API methods
 * @hide
 */
public final class SignInStatusMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetSignInStatus.NAME";
}
