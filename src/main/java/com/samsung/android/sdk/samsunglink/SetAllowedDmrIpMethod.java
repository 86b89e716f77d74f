package com.samsung.android.sdk.samsunglink;

/**
 * A list of strings for the SlinkMediaStore call method to SetAllowedDmrIp.
 * @hide
 */
public final class SetAllowedDmrIpMethod {
    /**
     * Method name for the SlinkMediaStore call; the IP and device id travel as extras qualified by
     * this method's name.
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetAllowedDMRIP.NAME";

    /**
     * Key for the IP extra.
     *
     * <p>Intent extra: (EXTRAS) String ip = extra.get({@value #EXTRA_IP})</p>
     */
    public static final String EXTRA_IP = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetAllowedDMRIP.EXTRA_IP";

    /**
     * Key for the device id extra.
     *
     * <p>Intent extra: (EXTRAS) String deviceId = extra.get({@value #EXTRA_DEVICE_ID})</p>
     */
    public static final String EXTRA_DEVICE_ID = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetAllowedDMRIP.EXTRA_DEVICE_ID";
}
