/*
 * Declares an empty final class with no fields or methods.
 */
package com.samsung.android.sdk.samsunglink;

public final class SlinkStoreHolder {
}
