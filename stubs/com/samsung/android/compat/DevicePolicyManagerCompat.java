// Stand-in for the maker's DevicePolicyManager allow-queries, answered from the stock user restrictions.
package com.samsung.android.compat;

import android.app.ActivityThread;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

public final class DevicePolicyManagerCompat {

    private static boolean restricted(String restriction) {
        UserManager um = ActivityThread.currentApplication().getSystemService(UserManager.class);
        return um != null && um.hasUserRestriction(restriction);
    }

    public static boolean getAllowWifi(DevicePolicyManager manager, ComponentName admin) {
        return !restricted(UserManager.DISALLOW_CHANGE_WIFI_STATE);
    }

    /** 0 when Bluetooth is blocked, 2 when it is allowed. */
    public static int getAllowBluetoothMode(DevicePolicyManager manager, ComponentName admin) {
        return restricted(UserManager.DISALLOW_BLUETOOTH) ? 0 : 2;
    }

    public static boolean getAllowIrDA(DevicePolicyManager manager, ComponentName admin) {
        return true;
    }
}
