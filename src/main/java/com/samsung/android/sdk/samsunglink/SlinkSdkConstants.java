/*
 * Declares an empty class with no members.
 */
package com.samsung.android.sdk.samsunglink;

public final class SlinkSdkConstants {
}
