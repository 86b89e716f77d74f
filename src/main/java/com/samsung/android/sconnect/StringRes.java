/*
 * Holds one int constant, 2131623936, the highest value declared across these classes.
 */
package com.samsung.android.sconnect;

public final class StringRes {
    public static final int STRING_2131623936 = 2131623936;
}
