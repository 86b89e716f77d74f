package com.samsung.android.sdk.samsunglink;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

/**
 * The Samsung Link device physical type
 */
public enum SlinkDevicePhysicalType {
    /**
     * phone
     */
    DEVICE_PHONE,
    /**
     * tab
     */
    DEVICE_TAB,
    /**
     * pc
     */
    PC,
    /**
     * blu-ray
     */
    BLURAY,
    /**
     * camera
     **/
    CAMERA,
    /**
     * Smart Phone Companion (SPC)
     */
    SPC,
    /**
     * TV
     */
    TV,
    /**
     * phone on windows device
     **/
    DEVICE_PHONE_WINDOWS,

    /**
     * value returned from server for which no match was found locally
     */
    UNKNOWN,
    ;

    private static final String TAG = SlinkDevicePhysicalType.class.getSimpleName();

    /**
     * Maps the "physical_type" column to a constant by exact name, falling back to UNKNOWN.
     */
    public static SlinkDevicePhysicalType getDevicePhysicalType(Cursor cursor) {
        // Throws IllegalArgumentException if the cursor lacks the column; this is not caught.
        int idx = cursor.getColumnIndexOrThrow("physical_type");
        // NOTE: not all server side values map to local enums, so be flexible for
        // now and gracefully fallback to UNKNOWN.
        String physicalType = cursor.getString(idx);
        SlinkDevicePhysicalType type;
        try {
            // valueOf is case-sensitive, so "tv" gives UNKNOWN, not TV.
            type = valueOf(physicalType);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.w(TAG, "Unrecognized value for devicePhysicalType: " + physicalType, e);
            type = UNKNOWN;
        }
        return type;
    }

    public void toContentValues(ContentValues values) {
        // Writes name(), the form getDevicePhysicalType reads back, so values round-trip.
        values.put("physical_type", this.name());
    }
}
