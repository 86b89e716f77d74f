package com.samsung.android.sdk.samsunglink;

/**
 * Themes that are used for a class of API calls that return images.
 */
public enum ThemeMode {
    /**
     * Sent by name in the icon query, so renaming a constant changes requests.
     */
    DARK, LIGHT
}
