package com.samsung.android.sdk.samsunglink;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

/**
 * Network mode of a device, as stored in the "network_mode" column.
 */
public enum NetworkMode {
    /**
     * Stored by name(), so renaming a constant breaks rows already written.
     */
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_LTE,
    UNKNOWN,
    BLUETOOTH;

    private static final String TAG = NetworkMode.class.getSimpleName();

    /**
     * Constructs a {@link NetworkMode} based on a cursor.
     * 
     * @param cursor
     * @return the network mode stored at the current row, {@link #OFF} if empty,
     *         {@link #UNKNOWN} if it can not be read
     */
    public static NetworkMode fromCursor(Cursor cursor) {
        NetworkMode result;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow("network_mode");
            String networkModeText = cursor.getString(columnIndex);
            // A null or empty column means OFF.
            if (TextUtils.isEmpty(networkModeText)) {
                result = NetworkMode.OFF;
            } else {
                // valueOf is case-sensitive. An unknown name throws IllegalArgumentException,
                // which becomes UNKNOWN below.
                result = valueOf(networkModeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG,
                    "Unrecognized value for network mode: ", e);
            // Also covers a missing column, since getColumnIndexOrThrow throws as well.
            result = NetworkMode.UNKNOWN;
        }
        return result;
    }

    private void toContentValues(ContentValues values) {
        values.put("network_mode", name());
    }
}
