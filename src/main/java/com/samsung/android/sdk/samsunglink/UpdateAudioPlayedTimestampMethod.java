package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the UpdateAudioPlayedTimestamp API methods
 * @hide
 */
public final class UpdateAudioPlayedTimestampMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateAudioPlayedTimestamp.NAME";

    /**
     * <p>Intent argument: The content identifier of the audio item to update.</p>
     */
    public static final String ARG_CONTENT_ID = "INTENT_ARG_CONTENT_ID";

    /**
     * Used to update the played timestamp.
     * <p>Intent argument: The actual timestamp</p>
     */
    public static final String ARG_PLAYED_TIMESTAMP = "INTENT_ARG_PLAYED_TIMESTAMP";
}
