/*
 * Sends device-management requests to the Samsung Link content provider through a lazily created
 * singleton. Each method makes one ContentResolver.call on SlinkMediaStore.CallMethods.CONTENT_URI
 * with a method name. The rename passes its values in an extras Bundle, while the wake and delete
 * calls pass the IMEI as the call's string argument. The boolean methods return the
 * "method_result" key of the returned Bundle; the two void methods send no arguments and discard
 * the result.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;

public class SlinkFrameworkUserPortal {

    /**
     * Set by the first getInstance call and reused afterwards, so the contexts passed in later
     * calls are ignored.
     */
    private static SlinkFrameworkUserPortal sInstance;

    private final Context context;

    /**
     * Gets a single instance of the SlinkFrameworkUserPortal class.
     *
     * @param context the context of your application
     * @return the SlinkFrameworkUserPortal instance
     */
    public static synchronized SlinkFrameworkUserPortal getInstance(Context context) {
        // The null check runs before the instance test, so a null context fails even after the
        // singleton exists.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (sInstance == null) {
            sInstance = new SlinkFrameworkUserPortal(context);
        }

        return sInstance;
    }

    private SlinkFrameworkUserPortal(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity it was given.
        this.context = context.getApplicationContext();
    }

    // method to updateuserDeviceName
    public boolean updateuserDeviceName(String deviceName, String deviceImei) {

        // Both the new name and the IMEI travel in extras, and the string argument of the call is
        // null.
        Bundle extra = new Bundle();
        extra.putString("com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_NAME", deviceName);
        extra.putString("com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_IMEI", deviceImei);

        return context.getContentResolver().call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateUserDeviceName.NAME",
                null,
                extra).getBoolean("method_result");
    }

    // method to wakeup a device
    public boolean turnOnDevice(String deviceImei) {

        // Unlike the rename, the IMEI is passed as the call's string argument and no extras Bundle
        // is sent.
        return context.getContentResolver().call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.TurnOnDevice.NAME",
                deviceImei,
                null).getBoolean("method_result");
    }

    // method to delete the PC
    public boolean deleteUserPC(String deviceImei) {

        return context.getContentResolver().call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.DeleteUserPC.NAME",
                deviceImei,
                null).getBoolean("method_result");
    }

    // method to delete the Mobile
    public boolean deleteUserMobile(String deviceImei) {

        return context.getContentResolver().call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.DeleteUserMobile.NAME",
                deviceImei,
                null).getBoolean("method_result");
    }

    // method send Wakeup Push In Background
    public void sendWakeupPushInBackground() {
        // No arguments are sent and the returned Bundle is not read.
        context.getContentResolver().call(
                SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SendWakeupPushInBackground.NAME", null,
                null);
    }

    // method set device info
    public void setDeviceInfo() {
        context.getContentResolver().call(SlinkMediaStore.CallMethods.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetDeviceInfo.NAME", null, null);
    }

}
