package com.samsung.android.sdk.samsunglink;

/**
 * Type IDs that can be used to identify a type of content
 */
public final class ContentTypeIds
{
	/**
	 * -1 means no content type; every real type id is positive.
	 */
	public static final long NONE = -1;
	public static final long FIRST = 1;
	public static final long SECOND = 2;
	public static final long THIRD = 3;
	public static final long FOURTH = 4;
	public static final long FIFTH = 5;
}
