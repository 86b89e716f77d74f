package com.samsung.android.sdk.samsunglink;

/**
 * A list of strings for the SlinkMediaStore call method to GetSetting.
 * @hide
 */
public final class GetSettingMethod {
    /**
     * Method name for the SlinkMediaStore call; the setting's value comes back under VALUE.
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSetting.NAME";

    /** Key for extra containing the value of the setting.
     */
    public static final String VALUE = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSetting.VALUE";
}
