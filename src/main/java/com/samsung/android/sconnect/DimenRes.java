/*
 * Holds seven distinct int constants covering 2131361792 to 2131361798 without gaps, declared out
 * of numeric order, each name repeating its value.
 */
package com.samsung.android.sconnect;

public final class DimenRes {
    public static final int DIMEN_2131361794 = 2131361794;
    public static final int DIMEN_2131361798 = 2131361798;
    public static final int DIMEN_2131361796 = 2131361796;
    public static final int DIMEN_2131361797 = 2131361797;
    public static final int DIMEN_2131361793 = 2131361793;
    public static final int DIMEN_2131361792 = 2131361792;
    public static final int DIMEN_2131361795 = 2131361795;
}
