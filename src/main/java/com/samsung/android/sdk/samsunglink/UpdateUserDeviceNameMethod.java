package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the UpdateUserDeviceName API methods
 * @hide
 */
public final class UpdateUserDeviceNameMethod {
    /**
     * The name of the API method
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateUserDeviceName.NAME";

    /**
     * The argument for the new device name
     *
     * <p>Intent extra: (EXTRAS) String deviceName = extra.getString({@value #EXTRA_DEVICE_NAME})</p>
     */
    public static final String EXTRA_DEVICE_NAME = "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_NAME";

    /**
     * The argument for the device IMEI
     *
     * <p>Intent extra: (EXTRAS) String deviceImei = extra.getString({@value #EXTRA_DEVICE_IMEI})</p>
     */
    public static final String EXTRA_DEVICE_IMEI = "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_IMEI";
}
