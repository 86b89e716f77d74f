package com.samsung.android.sdk.samsunglink;

/**
 * Contains the definition of image URI info method.
 */
public final class ImageUriInfoMethod {

	/**
	 * Method to get image URI info
	 */
	public static final String IMAGE_URI_INFO_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.NAME";

	/**
	 * Argument key for the content ID
	 */
	public static final String IMAGE_CONTENT_ID_ARG = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.INTENT_ARG_CONTENT_ID";

	/**
	 * Key to find web proxy uri in the result bundle.
	 */
	public static final String KEY_RESULT_HTTP_PROXY_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_HTTP_PROXY_URI";

	/**
	 * Key to find the same access point uri in the result bundle.
	 */
	public static final String KEY_RESULT_SAME_ACCESS_POINT_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI";

	/**
	 * Key to find the SCS uri in the result bundle.
	 */
	public static final String KEY_RESULT_SCS_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_SCS_URI";

	/**
	 * Key to find the local file uri in the result bundle.
	 */
	public static final String KEY_RESULT_LOCAL_FILE_URI = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_LOCAL_FILE_URI";
}
