// Stand-in for the maker's CscFeature: a run gives carrier feature values as Java system properties
// named by their tags, e.g. -DCscFeature_Common_ConfigLocalSecurityPolicy=ChinaNalSecurity (none on a stock device).
package com.sec.android.app;

public class CscFeature {

    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String tag) {
        return System.getProperty(tag, "");
    }
}
