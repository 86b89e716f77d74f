/*
 * Holds one int constant, 2130903040, named after its own value.
 */
package com.samsung.android.sconnect;

public final class StyleRes {
    public static final int STYLE_2130903040 = 2130903040;
}
