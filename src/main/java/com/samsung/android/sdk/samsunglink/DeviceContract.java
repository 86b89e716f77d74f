package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PatternMatcher;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The contract between the Samsung Link provider and applications. Contains definitions
 * for the supported URIs and columns for devices.
*/
public final class DeviceContract implements DeviceColumns {

    /**
     * DEVICE_PATH also feeds the MIME types and CONTENT_URI below, so renaming it changes all of
     * them.
     */
    public static final String DEVICE_PATH = "device";
    public static final String DEVICE_ICON_PATH = "device_icon";

    /**
     * Broadcast action for the deletion of a device.
     */
    public static final String DEVICE_DELETED_ACTION = "com.samsung.android.sdk.samsunglink.device.DeviceDeleted";

    /**
     * The MIME type of the results from Device Contract.
     */
    public static final String CONTENT_TYPE = SlinkMediaContract.getDirMimeType(DEVICE_PATH);

    /**
     * The MIME type of the Device Contract.
     */
    public static final String CONTENT_ITEM_TYPE = SlinkMediaContract.getItemMimeType(DEVICE_PATH);

    /**
     * A content:// style uri to the device provider.
     */
    public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(DEVICE_PATH);

    /**
     * Creates an intentFilter for the deletion of the device with the given deviceId.
     * @param deviceId the deviceId for which device updates are to be received.
     * @return IntentFilter to receive broadcasts from
     */
    private static IntentFilter createDeviceDeletedFilter(long deviceId) {
        IntentFilter intentFilter = new IntentFilter(DEVICE_DELETED_ACTION);
        Uri deviceUri = SlinkMediaContract.getEntryUri(deviceId, DeviceContract.DEVICE_PATH);
        intentFilter.addDataScheme(deviceUri.getScheme());
        // The port is passed as text; Uri.getPort() returns -1 when the uri has no port, which
        // gives "-1".
        intentFilter.addDataAuthority(deviceUri.getHost(), String.valueOf(deviceUri.getPort()));
        // A literal path match, so the filter matches only this one device's entry uri.
        intentFilter.addDataPath(deviceUri.getPath(), PatternMatcher.PATTERN_LITERAL);
        try {
            // With a data type added, a broadcast matches only if it carries this MIME type.
            intentFilter.addDataType(DeviceContract.CONTENT_TYPE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The type is built from a constant, so a failure here is a coding error and is raised
            // unchecked.
            throw new RuntimeException("Trouble creating intentFilter", e);
        }
        return intentFilter;
    }

    /**
     * The uri of the given device.
     *
     * @hide
     * @param deviceId the key of the device in question
     * @return The uri for the given device
     */
    private static Uri getDeviceUri(long deviceId) {
        return SlinkMediaContract.getEntryUri(deviceId, DeviceContract.DEVICE_PATH);
    }

    /**
     * Get the name of the given device.
     *
     * @param deviceCursor the cursor from which to get the device name.
     * @return the name of the given device.
     */
    public static String getDeviceName(Cursor deviceCursor) {
        // Falls back from alias name to model name to model id, and returns null when all three
        // are null or empty. The cursor must sit on a row, and each lookup throws if its column is
        // missing.
        String deviceName = deviceCursor.getString(deviceCursor.getColumnIndexOrThrow(ALIAS_NAME));
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = deviceCursor.getString(deviceCursor.getColumnIndexOrThrow(MODEL_NAME));

            if (TextUtils.isEmpty(deviceName)) {
                deviceName = deviceCursor.getString(deviceCursor.getColumnIndexOrThrow(MODEL_ID));

                if (TextUtils.isEmpty(deviceName)) {
                    // An empty model id becomes null, so callers test for null only.
                    deviceName = null;
                }
            }
        }

        return deviceName;
    }

    /**
     * Loads a Bitmap for a device's icon with the requested size, theme and states.
     * @param context the context whose content resolver opens the icon.
     * @param deviceId the key of the device in question.
     * @param thumbnailSize the requested size of the Bitmap
     * @param themeMode the requested theme (light or dark mode) of image
     * @param connectStates the states added to the request
     * @return The decoded Bitmap of the device icon
     */
    public static Bitmap loadDeviceIcon(Context context, long deviceId, ThumbnailSize thumbnailSize,
                                        ThemeMode themeMode, int[] connectStates)
            throws FileNotFoundException {

        // The query is built like size=SMALL&theme=DARK&state=1&state=2, with one state parameter
        // per array entry, in array order.
        Uri.Builder uriBuilder = SlinkMediaContract.getEntryUri(deviceId, DEVICE_ICON_PATH).buildUpon();
        uriBuilder.appendQueryParameter("size", thumbnailSize.name());
        uriBuilder.appendQueryParameter("theme", themeMode.name());
        // connectStates must not be null; an empty array adds no state parameter.
        for (int connectState : connectStates) {
            uriBuilder.appendQueryParameter("state", String.valueOf(connectState));
        }
        Uri deviceIconUri = uriBuilder.build();
        // openInputStream throws FileNotFoundException when the provider has no such icon, and
        // decodeStream returns null for data it cannot decode.
        InputStream inputStream = context.getContentResolver().openInputStream(deviceIconUri);
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Nothing more to do if closing fails.
                }
            }
        }
    }
}
