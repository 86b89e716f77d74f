package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SamsungAccountSignIn API methods
 * @hide
 */
public final class SamsungAccountSignInMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSamsungAccountSignInIntent.NAME";

    /**
     * Key for extra containing the Samsung account sign in intent.
     *
     * <p>Intent extra: (EXTRAS) Intent signInIntent = extra.get({@value #RESULT_INTENT})</p>
     */
    public static final String RESULT_INTENT = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSamsungAccountSignInIntent.RESULT_INTENT";
}
