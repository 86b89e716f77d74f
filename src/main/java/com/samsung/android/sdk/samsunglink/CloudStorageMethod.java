package com.samsung.android.sdk.samsunglink;

/**
 * Contains the definition to get cloud storage account info.
 */
public final class CloudStorageMethod {

	/**
	 * Method to get cloud storage account info
	 */
	public static final String CLOUD_STORAGE_ACCOUNT_INFO_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetCloudStorageAccountInfo.NAME";

	/**
	 * Cloud storage provider type arg
	 */
	public static final String PROVIDER_TYPE_ARG = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetCloudStorageAccountInfo.INTENT_ARG_PROVIDER_TYPE";
}
