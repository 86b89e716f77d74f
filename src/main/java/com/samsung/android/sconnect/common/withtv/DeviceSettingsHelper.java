/*
 * Reads and writes a RULE_TYPE integer in the private DeviceSettings preferences. A value never
 * written reads as 0.
 */
package com.samsung.android.sconnect.common.withtv;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class DeviceSettingsHelper {
    private static final String TAG = "DeviceSettingsHelper";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("DeviceSettings", Context.MODE_PRIVATE);
    }

    public static int getRuleType(Context context) {
        return getPreferences(context).getInt("RULE_TYPE", 0);
    }

    public static void applyFirstRule(Context context) {
        QuickConnectLogger.logDebug(TAG, "applyFirstRule", "");
        // apply updates the in-memory preferences at once and saves to disk in the background, so
        // getRuleType right after this already sees the new value.
        getPreferences(context).edit().putInt("RULE_TYPE", 0).apply();
    }

    public static void applySecondRule(Context context) {
        QuickConnectLogger.logDebug(TAG, "applySecondRule", "");
        getPreferences(context).edit().putInt("RULE_TYPE", 0).apply();
    }
}
