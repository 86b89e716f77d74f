package com.samsung.android.sdk.samsunglink;

/**
 * Contains the definition of audio URI info method.
 */
public final class AudioUriInfoMethod {

	/**
	 * Method to get audio URI info
	 */
	public static final String AUDIO_URI_INFO_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.NAME";

	/**
	 * Argument key for the content ID
	 */
	public static final String AUDIO_CONTENT_ID_ARG = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.INTENT_ARG_CONTENT_ID";

	/**
	 * Key to find web proxy uri in the result bundle.
	 */
	public static final String KEY_RESULT_HTTP_PROXY_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_HTTP_PROXY_URI";

	/**
	 * Key to find the same access point uri in the result bundle.
	 */
	public static final String KEY_RESULT_SAME_ACCESS_POINT_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI";

	/**
	 * Key to find the SCS uri in the result bundle.
	 */
	public static final String KEY_RESULT_SCS_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_SCS_URI";

	/**
	 * Key to find the local file uri in the result bundle.
	 */
	public static final String KEY_RESULT_LOCAL_FILE_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_LOCAL_FILE_URI";
}
