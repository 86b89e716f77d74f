package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SendWakeupPush API methods
 * @hide
 */
public final class SendWakeupPushMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SendWakeupPushInBackground.NAME";
}
