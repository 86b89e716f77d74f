package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * Process-wide singleton that forwards device info requests to the Samsung Link provider's call
 * method.
 */
public class SlinkDeviceInfoUtils {

    private static SlinkDeviceInfoUtils sInstance;

    private final Context context;

    /**
     * Gets a single instance of the SlinkDeviceInfoUtils class.
     *
     * @param context the context of your application
     * @return the SlinkDeviceInfoUtils instance
     */
    public static synchronized SlinkDeviceInfoUtils getInstance(Context context) {
        // Checked before the instance test, so a null context fails even after the singleton
        // exists.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (sInstance == null) {
            // Only the first caller's context is kept; contexts passed on later calls are ignored.
            sInstance = new SlinkDeviceInfoUtils(context);
        }
        return sInstance;
    }

    private SlinkDeviceInfoUtils(Context context) {
        // Holds the application context so the singleton does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Obtains information about one of your devices.
     *
     * @param deviceId the unique ID for the device you want information about.
     * @return a String object containing the device information
     */
    public String getDeviceInfo(int deviceId) {
        // The default command is "info".
        return getDeviceInfo(deviceId, "info");
    }

    /**
     * Obtains information about one of you devices using a specified command.
     *
     * @param deviceId      the unique ID for the device you want information about.
     * @param commandString a string representing the command to send to the device.
     * @return a String object containing the device information
     */
    public String getDeviceInfo(int deviceId, String commandString) {
        Bundle extra = new Bundle();
        // The int ID is widened to a long extra.
        extra.putLong("INTENT_ARG_DEVICE_ID", deviceId);
        extra.putString("INTENT_ARG_DEVICE_CMD", commandString);

        Bundle bundle = context.getContentResolver().call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetDeviceInfo.NAME",
                null,
                extra);
        // This call's result is read from "method_result_str", not "method_result" as the other
        // calls use.
        return bundle == null ? null : bundle.getString("method_result_str");
    }

    /**
     * Checks whether the local multimedia framework library is present on this device.
     *
     * @return TRUE if the library file exists; otherwise, FALSE.
     */
    public boolean doesLocalMultimediaFrameworkSupportSCS() {
        // The test is only whether this fixed file path exists.
        return new File("/system/lib/libSLinkNTSMngr_jni.so").exists();
    }
}
