/*
 * Reports one use of an app feature by broadcasting a ContentValues record to a context-logging
 * provider package, and does nothing when survey mode is not supported. Callers pass one of the
 * four-letter feature codes below, optionally with one of the extra strings and a numeric value.
 */
package com.samsung.android.sconnect.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

public class SurveyLog {
    private static final String TAG = "SurveyLog";

    /**
     * Four-letter codes sent in the feature column.
     */
    public static final String FEATURE_VISIBILITY = "VISB";
    public static final String FEATURE_SELECT_METHOD_ = "SELM";
    public static final String FEATURE_SELECT_DEVICE = "SDT2";
    public static final String FEATURE_TV2MOBILE = "SINK";
    public static final String FEATURE_MOBILE2TV = "SCRN";
    public static final String FEATURE_FILE_SHARE = "SHRE";
    public static final String FEATURE_CHROMECAST = "CHRM";
    public static final String FEATURE_WIFI_SHARE_PROFILE = "WSP2";
    public static final String FEATURE_RECEIVE_REQUEST = "RQST";
    public static final String FEATURE_CONTROL_TV = "TVIR";
    public static final String FEATURE_PRINT = "PRT2";
    public static final String FEATURE_BT_DISCONNECT = "BTDI";
    public static final String FEATURE_DLNA = "DLNA";
    public static final String FEATURE_LAUNCH_APP = "LNCH";

    /**
     * Strings sent in the extra column; several pairs share the same text, so only the feature
     * code separates, for example, a MyDevice entry for DLNA from one for TV2MOBILE.
     */
    public static final String VISIBILITY_EXTRA_ALWAYS_CONTACT = "Always_Contact";
    public static final String VISIBILITY_EXTRA_ALWAYS_ALL = "Always_All";
    public static final String VISIBILITY_EXTRA_ENABLED_ALL = "Enabled_All";
    public static final String SELECT_METHOD_EXTRA_INTENT = "Intent";
    public static final String SELECT_METHOD_EXTRA_PICKER = "Picker";
    public static final String SELECT_METHOD_EXTRA_CHANGED_PICKER = "Intent but changed to Picker";
    public static final String TV2MOBILE_EXTRA_MY = "MyDevice";
    public static final String TV2MOBILE_EXTRA_NEAR = "Nearby";
    public static final String MOBILE2TV_EXTRA_MY = "MyDevice";
    public static final String MOBILE2TV_EXTRA_NEAR = "Nearby";
    public static final String DLNA_EXTRA_MY = "MyDevice";
    public static final String DLNA_EXTRA_NEAR = "Nearby";
    public static final String EXTRA_LAUNCH_CONTROL_TV = "Launch IR";
    public static final String EXTRA_IR_TO_TV = "Press IR";

    /**
     * Default app_id used when a caller passes null; it equals this app's package name.
     */
    private static final String APP_ID_QC = "com.samsung.android.sconnect";

    public static void insertLog(Context context, String appId, String feature,
            String extra, long value) {
        if(!FeatureUtil.isSurveyModeSupported()) return;
        ContentValues cv = new ContentValues();

        if (appId == null) {
            cv.put("app_id", APP_ID_QC);
        } else {
            cv.put("app_id", appId);
        }

        cv.put("feature", feature);
        // A null extra is left out of the record rather than sent as an empty column.
        if (extra != null) cv.put("extra", extra);
        // Zero is treated as no value, so a real count of 0 is sent without a value column.
        if (value != 0) cv.put("value", value);

        DLog.d(TAG, "insertLog", "[feature]"+feature + " [extra]"+extra + " [value] " + value);

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action."
                + "USE_APP_FEATURE_SURVEY");
        intent.putExtra("data", cv);
        // Setting the package limits delivery of the broadcast to the provider's package.
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
    }
}
