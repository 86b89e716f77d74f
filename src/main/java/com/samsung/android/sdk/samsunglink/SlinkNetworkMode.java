package com.samsung.android.sdk.samsunglink;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

/**
 * The current network modes available for the device.
 */
public enum SlinkNetworkMode {
    /** Network connectivity off **/
    OFF,
    /** Connected via Ethernet or Wi-Fi **/
    WIFI,
    /** Connected via mobile data at slow speeds **/
    MOBILE_2G,
    /** Connected via mobile data at moderate speeds **/
    MOBILE_3G,
    /** Connected via mobile data at very fast speeds **/
    MOBILE_LTE,
    /** Value for which no match was found locally **/
    UNKNOWN,
    ;

    private static final String TAG = SlinkNetworkMode.class.getSimpleName();

    /**
     * A null or empty column gives OFF before valueOf is tried. Unrecognized names give UNKNOWN.
     */
    public static SlinkNetworkMode getNetworkMode(Cursor cursor) {
        // Throws IllegalArgumentException if the cursor lacks the column; this is not caught.
        int idx = cursor.getColumnIndexOrThrow("network_mode");

        String networkMode = cursor.getString(idx);
        SlinkNetworkMode mode;
        if (TextUtils.isEmpty(networkMode)) {
            mode = OFF;
        } else {
            try {
                // Exact, case-sensitive match, so "wifi" gives UNKNOWN.
                mode = valueOf(networkMode);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Unrecognized value for network mode: " + networkMode, e);
                mode = UNKNOWN;
            }
        }

        return mode;
    }

    public void toContentValues(ContentValues values) {
        // Writes name(), the form getNetworkMode reads back, so values round-trip.
        values.put("network_mode", this.name());
    }
}
