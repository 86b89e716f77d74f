/*
 * Holds no fields or methods, and being final it cannot be subclassed.
 */
package com.samsung.android.sdk.samsunglink;

public final class MediaStoreHolder
{
}
