package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * SlinkCallMethod is the subclass that will provide constants and common
 * definitions used by other subclasses of the SlinkCallMethod concept
 *
 */
public final class SlinkCallMethod {

	/**
	 * URI exposing SlinkCallMethod data
	 */
	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(SlinkCallMethod.CALL_METHOD);

	/**
	 * Used by the Provider.call() when specifying the method name.
	 */
	public static final String CALL_METHOD = "call_method";

	/**
	 * Indicates success.
	 */
	public static final int RESULT_OK = 0;

	/**
	 * Indicates failure.
	 */
	public static final int RESULT_ERROR = -1;

	/**
	 * Returns the result of a call to the SlinkMediaStore provider. This is a
	 * <code>int</code> value. The values can be either RESULT_OK or
	 * RESULT_ERROR.
	 */
	public static final String METHOD_RESULT = "method_result";

	/**
	 * Returns the result of a call to the SlinkMediaStore provider. This is a
	 * <code>string</code> value. Please treat as free form text that describes
	 * the result of the call.
	 */
	public static final String METHOD_RESULT_STR = "method_result_str";
}
