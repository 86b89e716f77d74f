// Stand-in for the Samsung Link platform's media provider (authority com.samsung.android.sdk.samsunglink.provider.SLinkMedia): its device table and the call methods the SDK uses.
package com.samsung.android.sdk.samsunglink.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.sdk.samsunglink.DeviceContract;

/**
 * Keeps the device table in an in-memory SQLite database, so rows last only as long as the
 * process, and every query is answered from that table whatever the URI. The sign-in status is a
 * flag that starts false. delete and update change nothing and return 0.
 */
public class SLinkMedia extends ContentProvider {
    private static final String CALL = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.";
    private SQLiteDatabase db;
    private boolean signedIn;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY, alias_name, model_name, model_id, transport_type,"
                + " physical_type, network_mode, device_priority, is_on_local_network, mac_bt, mac_ble, mac_wifi,"
                + " mac_wifi_direct, info)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(DeviceContract.DEVICE_PATH, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), DeviceContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(DeviceContract.DEVICE_PATH, null, values);
        getContext().getContentResolver().notifyChange(DeviceContract.CONTENT_URI, null);
        return ContentUris.withAppendedId(DeviceContract.CONTENT_URI, id);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (method.equals(CALL + "SignIn.NAME")) {
            signedIn = true;
            return null;
        } else if (method.equals("com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetSignInStatus.NAME")
                || method.equals(CALL + "IsInitialized.NAME")) {
            result.putBoolean("method_result", signedIn);
        } else if (method.equals(CALL + "RequestNetworkRefresh.NAME")) {
            getContext().getContentResolver().notifyChange(DeviceContract.CONTENT_URI, null);
            return null;
        } else if (method.equals(CALL + "GetDeviceInfo.NAME") && "info".equals(extras.getString("INTENT_ARG_DEVICE_CMD"))) {
            try (Cursor cursor = db.query(DeviceContract.DEVICE_PATH, new String[] {"info"}, "_id = ?",
                    new String[] {String.valueOf(extras.getLong("INTENT_ARG_DEVICE_ID"))}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                result.putString("method_result_str", cursor.getString(0));
            }
        } else {
            return null;
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return DeviceContract.CONTENT_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
