package com.samsung.android.sdk.samsunglink;

/**
 * Sizes that are used for a class of API calls that return images.
 */
public enum ThumbnailSize {
    /**
     * Sent by name in the icon query, so renaming a constant changes requests.
     */
    SMALL, LARGE
}
