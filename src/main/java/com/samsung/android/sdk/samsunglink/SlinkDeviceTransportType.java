package com.samsung.android.sdk.samsunglink;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

/**
 * The Samsung Link device transport type
 */
public enum SlinkDeviceTransportType {

    /**
     * This device's files are accessed locally.
     */
    LOCAL,
    /**
     * This device's files are accessed through Samsung Link.
     */
    SLINK,
    /**
     * This device's files are accessed through a web storage service.
     */
    WEB_STORAGE,
    /**
     * This device is a locally non-registered device.
     */
    UNREGISTERED,
    /**
     * value returned from server for which no match was found locally
     */
    UNKNOWN,;

    private static final String TAG = SlinkDeviceTransportType.class.getSimpleName();

    /**
     * Maps the "transport_type" column to a constant by exact name, falling back to UNKNOWN.
     */
    public static SlinkDeviceTransportType getDeviceTransportType(Cursor cursor) {
        // Throws IllegalArgumentException if the cursor lacks the column; this is not caught.
        int idx = cursor.getColumnIndexOrThrow("transport_type");
        // NOTE: not all server side values map to local enums, so be flexible for
        // now and gracefully fallback to UNKNOWN.
        String transportType = cursor.getString(idx);
        SlinkDeviceTransportType type;
        try {
            // valueOf is case-sensitive, so "slink" gives UNKNOWN, not SLINK.
            type = transportType == null ? UNKNOWN : valueOf(transportType);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Unrecognized value for deviceTransportType: " + transportType, e);
            type = UNKNOWN;
        }
        return type;
    }

    public void toContentValues(ContentValues values) {
        // Writes name(), the form getDeviceTransportType reads back, so values round-trip.
        values.put("transport_type", this.name());
    }
}
