package com.samsung.android.sdk.samsunglink;

/**
 * A list of strings for the SlinkMediaStore call method to SetSetting
 *
 * @hide
 */
public final class SetSettingMethod {
    /**
     * The new value goes under VALUE as an untyped Object; ValueType lists the types allowed.
     */
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSetting.NAME";

    /**
     * Key for the value extra.
     *
     * Intent extra: (EXTRAS) Object value = extras.get({@value #VALUE})
     */
    public static final String VALUE = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSetting.VALUE";
}
