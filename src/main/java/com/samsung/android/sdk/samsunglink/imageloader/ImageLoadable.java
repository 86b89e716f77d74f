/*
 * Empty package-private interface that declares no methods.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

interface ImageLoadable {
}
