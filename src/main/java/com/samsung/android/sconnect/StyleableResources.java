package com.samsung.android.sconnect;

public final class StyleableResources {
    /**
     * Entry order is fixed, because the INDEX constants below are positions in this array.
     */
    public static final int[] ATTRS = {2130771968, 2130771969};
    // Index of each attribute within ATTRS
    public static final int ATTR_7F010000_INDEX = 0;
    public static final int ATTR_7F010001_INDEX = 1;
}
