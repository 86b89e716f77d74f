/*
 * Sends feature-usage survey records as broadcasts. Callers pass one of the short feature codes
 * declared here plus an optional extra string, often one of the label constants. insertLog packs
 * them with the fixed app id into a ContentValues and broadcasts it to a single provider package.
 * Nothing is sent unless the survey-mode check passes, and the class keeps no state between calls.
 */
package com.samsung.android.sconnect.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

public final class FeatureSurveyLog {
    private static final String SURVEY_LOG_TAG = "SurveyLog";
    private static final String APP_ID = "com.samsung.android.sconnect";

    public static final String PRESS_IR = "Press IR";
    public static final String LAUNCH_IR = "Launch IR";
    public static final String DLNA = "DLNA";
    public static final String MY_DEVICE = "MyDevice";
    public static final String NEARBY = "Nearby";

    public static final String CHROMECAST = "CHRM";
    public static final String PRINTER = "PRT2";
    public static final String SHARE = "SHRE";
    public static final String SCREEN = "SCRN";

    public static final String MY_DEVICE_NAME = "MyDevice";
    public static final String NEARBY_NAME = "Nearby";

    public static final String SINK = "SINK";

    public static final String MY_DEVICE_LABEL = "MyDevice";
    public static final String NEARBY_LABEL = "Nearby";

    public static final String WIFI_SP2 = "WSP2";
    public static final String LAUNCH = "LNCH";
    public static final String BLUETOOTH_DEVICE_INFO = "BTDI";

    public static final String SDT_VERSION_2 = "SDT2";

    public static final String VISIBILITY = "VISB";
    public static final String ALWAYS_ALL = "Always_All";
    public static final String ALWAYS_CONTACT = "Always_Contact";
    public static final String ENABLED_ALL = "Enabled_All";

    public static final String REQUEST = "RQST";

    public static final String SELECT_MEDIA = "SELM";
    public static final String PICKER = "Picker";
    public static final String INTENT = "Intent";
    public static final String INTENT_CHANGED_TO_PICKER = "Intent but changed to Picker";

    public static final String TV_IR = "TVIR";

    /**
     * The broadcast is sent without waiting for or checking any reply, and nothing is returned.
     * When survey mode is on, context must be non-null because sendBroadcast is called on it.
     */
    public static void insertLog(Context context, String feature, String extra) {
        if (FeatureUtil.isSurveyModeSupported()) {
            ContentValues Content = new ContentValues();
            Content.put("app_id", APP_ID);
            Content.put("feature", feature);
            // A null extra leaves the key out of the record entirely rather than storing a null
            // value.
            if (extra != null) {
                Content.put("extra", extra);
            }
            if (0 != 0) {
                Content.put("value", (long)0);
            }

            QuickConnectLogger.logDebug(SURVEY_LOG_TAG, "insertLog",
                    "[feature]" + feature + " [extra]" + extra + " [value] " + 0);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            // ContentValues is Parcelable, so the whole record travels as one extra under the key
            // data.
            intent.putExtra("data", Content);
            // Restricting the intent to one package means only that package's receivers get the
            // record.
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
        return;
    }
}
