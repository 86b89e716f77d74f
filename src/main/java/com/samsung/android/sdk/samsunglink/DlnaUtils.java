/*
 * Sends DMR requests to the provider's call interface at SlinkCallMethod.CONTENT_URI, packing each
 * request's arguments into a Bundle under that method's own keys. One shared instance holds the
 * application context and is created lazily by getInstance; clearDmrIp and setAllowedDmrIp both
 * use its ContentResolver and discard the returned Bundle.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;

public final class DlnaUtils {
    /**
     * Public keys under the SlinkDLNAUtils prefix; the methods below put their values under their
     * own ClearDMRIP and SetAllowedDMRIP keys instead.
     */
    public static final String ACTION_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SlinkDLNAUtils.NAME";
    public static final String EXTRA_DEVICE_ID = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SlinkDLNAUtils.EXTRA_DEVICE_ID";
    public static final String EXTRA_IP = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SlinkDLNAUtils.EXTRA_IP";
    
    private static DlnaUtils instance = null;
    
    private final Context appContext;

    private DlnaUtils(Context context) {
        // Keeping the application context means this long-lived singleton does not retain a
        // short-lived component such as an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; after that the given context is
     * only checked for null.
     */
    private static synchronized DlnaUtils getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (instance == null) {
            instance = new DlnaUtils(context);
        }
        return instance;
    }
    
    private void clearDmrIp(int dmrId) {
        Bundle extras = new Bundle();
        extras.putInt("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.ClearDMRIP.EXTRA_DEVICE_ID", dmrId);
        // No catch here, so an IllegalArgumentException from the resolver reaches the caller.
        appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.ClearDMRIP.NAME", null, extras);
    }

    private void setAllowedDmrIp(int dmrType, String ip) {
        Bundle extras = new Bundle();
        extras.putInt("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetAllowedDMRIP.EXTRA_DEVICE_ID", dmrType);
        extras.putString("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetAllowedDMRIP.EXTRA_IP", ip);
        appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetAllowedDMRIP.NAME", null, extras);
    }
}
