package com.samsung.android.sdk.samsunglink;

/**
 * Defines the call method for the database integrity value
 *
 */
public final class DatabaseIntegrityMethod {

    /* Method to query database integrity value on the device*/
    public static final String DATABASE_INTEGRITY_VALUE_NAME =
        "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetDatabaseIntegrityValue.NAME";
}
