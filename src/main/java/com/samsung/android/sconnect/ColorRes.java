/*
 * Holds four int constants, 2131099648 through 2131099651, each named after its own value.
 */
package com.samsung.android.sconnect;

public final class ColorRes {
    public static final int COLOR_2131099648 = 2131099648;
    public static final int COLOR_2131099649 = 2131099649;
    public static final int COLOR_2131099650 = 2131099650;
    public static final int COLOR_2131099651 = 2131099651;
}
