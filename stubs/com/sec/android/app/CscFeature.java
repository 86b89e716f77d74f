// Stand-in for the maker's CscFeature: holds the carrier feature values a run gives it (none on a stock device).
package com.sec.android.app;

import java.util.HashMap;
import java.util.Map;

public class CscFeature {

    private static final CscFeature INSTANCE = new CscFeature();

    private final Map<String, String> values = new HashMap<String, String>();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String tag) {
        String value = values.get(tag);
        return value == null ? "" : value;
    }
}
