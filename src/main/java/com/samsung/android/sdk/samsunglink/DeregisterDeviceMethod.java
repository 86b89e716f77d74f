package com.samsung.android.sdk.samsunglink;

/**
 * Constants related to the method call for deregistering a device.
 *
 */
public final class DeregisterDeviceMethod {


    /**
     * Method name to deregister device
     */
    public static final String DEREGISTER_DEVICE_NAME =
        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.DeregisterDevice.NAME";
}
