// Stand-in for the maker's FloatingFeature: a stock device enables none of its features.
package com.samsung.android.feature;

public class FloatingFeature {

    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String tag) {
        return false;
    }
}
