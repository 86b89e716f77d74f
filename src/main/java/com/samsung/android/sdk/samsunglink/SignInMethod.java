package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SignIn API methods
 * @hide
 */
public final class SignInMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.NAME";

    /**
     * Key for the extra that specifies whether a failure notification is posted.
     * <p>Intent extra: (EXTRAS) boolean isPostFailureNotification = extras.get({@value #INTENT_ARG_POST_FAILURE_NOTIFICATION})
     */
    public static final String INTENT_ARG_POST_FAILURE_NOTIFICATION = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.INTENT_ARG_POST_FAILURE_NOTIFICATION";
}
