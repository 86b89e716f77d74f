package com.samsung.android.sdk.samsunglink;

/**
 * Auth info related method call
 */
public final class AuthInfoMethod {

	/**
	 * Method to get the auth info
	 */
	public static final String AUTH_INFO_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAuthInfo.NAME";
}
