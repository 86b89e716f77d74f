package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads and writes settings through ContentResolver.call. A null result bundle is treated as an
 * unknown setting name.
 */
public final class SettingsHelper
{
    /**
     * Samsung Link boolean setting for video optimization.
     */
    public static final String VIDEO_OPTIMIZATION_SETTING
            = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.VIDEO_OPTIMIZATION";

    /**
     * Samsung Link boolean setting for marketing push notifications.
     */
    public static final String MARKETING_PUSH_SETTING
        = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.MARKETING_PUSH";
    /**
     * Helper function to parse the settings type from the returned method result from a Settings
     * call.
     *
     * @param name of the setting being queried.
     * @param result bundle containing method result and value.
     * @return the value type parsed from result, or null if not found.
     */
    private static ValueType parseSettingType(String name, Bundle result)
    {
        // Returns null when method_result_str is absent or names no ValueType constant; valueOf
        // needs the exact constant name.
        ValueType type = null;
        String typeStr = result.getString("method_result_str");
        if (typeStr != null) {
            try {
                type = ValueType.valueOf(typeStr);
            } catch (IllegalArgumentException e) {
                // The parse failure is logged only when SlinkMediaContract.enabled is set;
                // otherwise it is silent.
                if (SlinkMediaContract.enabled) {
                    Log.w(SlinkMediaContract.TAG, "Couldn't parse type " + typeStr +
                            " for setting " + name + " in Samsung Link.");
                }
            }
        }
        return type;
    }

    /**
     * Helper function to write a boolean setting.
     *
     * @param resolver interface to interact with the content provider.
     * @param name of the setting being changed.
     * @param value stating the new value to write to the setting.
     */
    static void setSetting(ContentResolver resolver, String name, boolean value)
    {
        // Prepare arguments for the call method
        Bundle args = new Bundle();
        args.putBoolean("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSetting.VALUE", value);

        // Write the setting
        boolean settingFound = false;
        // Only a null bundle counts as failure, and the bundle's contents are not inspected. The
        // resulting IllegalArgumentException is unchecked.
        Bundle result = resolver.call(SlinkCallMethod.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetSetting.NAME", name, args);
        if (result != null) {
            settingFound = true;
        }
        if (!settingFound) {
            throw new IllegalArgumentException(
                    "Setting " + name + " not found in Samsung Link.");
        }
    }

    /**
     * Helper function to read a boolean setting.
     *
     * @param resolver interface to interact with the content provider.
     * @param name of the setting being queried.
     * @return boolean indicating the current value of the setting.
     */
    static boolean getSetting(ContentResolver resolver, String name)
    {
        // Read the setting
        boolean settingFound = false;
        Bundle result = resolver.call(SlinkCallMethod.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSetting.NAME", name, null);
        if (result != null) {
            settingFound = true;
        }

        boolean retValue = false;
        if (settingFound) {
            // Bundle.getBoolean returns false for a missing key, so an absent value reads as false
            // rather than as an error.
            retValue = result.getBoolean("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSetting.VALUE");
        } else {
            throw new IllegalArgumentException(
                    "Setting " + name + " not found in Samsung Link.");
        }
        return retValue;
    }

    /**
     * Unlike getSetting, this fails with the checked SettingNotFoundException and checks the
     * reported type before reading "method_result".
     */
    private static boolean getBooleanSetting(ContentResolver resolver, String name)
        throws Settings.SettingNotFoundException
    {
        Bundle result = resolver.call(SlinkCallMethod.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSetting.NAME", name, null);

        if (result == null) {
            throw new Settings.SettingNotFoundException(
                    "Setting " + name + " not found in Samsung Link.");
        }

        ValueType type = parseSettingType(name, result);
        // Only BOOLEAN returns a value. A missing type and any other type both throw, with
        // different messages.
        if (type == ValueType.BOOLEAN) {
            return result.getBoolean("method_result");
        } else if (type == null) {
            throw new Settings.SettingNotFoundException(
                    "Internal error: Missing or unparsable type for setting " + name + " in Samsung Link.");
        } else {
            throw new Settings.SettingNotFoundException(
                    "Samsung Link setting " + name + " is type " + type + ", not a boolean.");
        }
    }
}
