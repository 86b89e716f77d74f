// Stand-in for the maker's CscFeature: a stock device has no carrier feature values.
package com.sec.android.app;

public class CscFeature {

    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String tag) {
        return "";
    }
}
