/*
 * Holds two named integer constants for other code to reference.
 */
package com.samsung.android.sconnect;

public final class ColorResources {
    public static final int COLOR_7F070000 = 2131165184;
    public static final int COLOR_7F070001 = 2131165185;
}
