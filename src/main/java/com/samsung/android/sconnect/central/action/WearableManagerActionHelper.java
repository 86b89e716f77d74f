/*
 * Launches the companion manager app for a wearable, or hands off to the app store when that app
 * is missing. startWearableManager gets a package name from the device type and checks through
 * AppPackageUtil whether it is installed. It then dispatches to one of three launchers. Each
 * launcher starts an activity with FLAG_ACTIVITY_NEW_TASK and adds the Bluetooth address only when
 * it is not null.
 */
package com.samsung.android.sconnect.central.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;

public class WearableManagerActionHelper {
    private final static String TAG = "WearableManagerActionHelper";

    /**
     * Values accepted for deviceType; each maps to its own package in getPackageName and its own
     * launcher.
     */
    public final static int DEVICE_TYPE_GENERAL = 0;
    public final static int DEVICE_TYPE_GALAXY_GEAR = 1;
    public final static int DEVICE_TYPE_WINGTIP = 2;

    /**
     * Constructor </br>
     *
     */
    public WearableManagerActionHelper() {
        DLog.v(TAG, "WearableManagerActionHelper", "--");
    }

    /**
     * Start Wearable manager application</br>
     *
     * @param macAddr Wearable's bt address
     * @param deviceType Wearable's device type
     * @param managerName Manager name used to build the package name of a general device
     */
    public static void startWearableManager(Context context, String macAddr, int deviceType, String managerName) {
        DLog.d(TAG, "startWearableManager", "macAddr : " + macAddr + ", deviceType : " + deviceType);

        String packageName = getPackageName(deviceType, managerName);

        if (AppPackageUtil.isAppInstalled(context, packageName)) {
            switch (deviceType) {
                case DEVICE_TYPE_GENERAL:
                    startManager(context, macAddr, packageName);
                    break;
                case DEVICE_TYPE_GALAXY_GEAR:
                    startGearManager(context, macAddr);
                    break;
                case DEVICE_TYPE_WINGTIP:
                    startWingTipManager(context, macAddr);
                    break;
                default:
                    break;
            }
        } else {
            // When the app is missing, the package name goes to the store launcher and nothing is
            // started.
            AppPackageUtil.launchAppStore(context, packageName, true);
        }
    }

    /**
     * General devices build the package name from managerName, so "xyz" gives
     * "com.samsung.android.xyz"; the other two types use fixed names. A general device with a null
     * managerName, or an unknown type, keeps the initial empty string.
     */
    private static String getPackageName(int deviceType, String managerName) {
        String retPackageName = "";

        switch (deviceType) {
            case DEVICE_TYPE_GENERAL:
                if (managerName != null) {
                    retPackageName = "com.samsung.android." + managerName;
                }
                break;
            case DEVICE_TYPE_GALAXY_GEAR:
                retPackageName = "com.samsung.android.app.watchmanager";
                break;
            case DEVICE_TYPE_WINGTIP:
                retPackageName = "com.samsung.android.wms";
                break;
            default:
                break;
        }
        return retPackageName;
    }

    private static void startManager(Context context, String macAddr, String packageName) {
        // The action is derived from the package, so "com.samsung.android.xyz" gives
        // "com.samsung.android.xyz.start"; setPackage limits resolution to that package.
        String actionName = packageName + ".start";

        Intent intent = new Intent(actionName);
        intent.setPackage(packageName);

        if (macAddr != null) {
            // The address goes under "MacAddr" here but under "bt_addr" in the other two
            // launchers.
            intent.putExtra("MacAddr", macAddr);
        }
        // NEW_TASK is needed because context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private static void startGearManager(Context context, String macAddr) {
        ComponentName compName;
        Intent intentBT;
        // Explicit component: the intent targets a specific setup activity in the watch manager
        // package instead of resolving an action.
        compName = new ComponentName(
                "com.samsung.android.app.watchmanager",
                "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        intentBT = new Intent(Intent.ACTION_MAIN);
        intentBT.addCategory(Intent.CATEGORY_LAUNCHER);
        intentBT.setComponent(compName);
        if (macAddr != null) {
            intentBT.putExtra("bt_addr", macAddr);
        }
        intentBT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentBT);
    }

    private static void startWingTipManager(Context context, String macAddr) {
        // Implicit intent resolved by its action and the DEFAULT category, with no package set;
        // startActivity throws ActivityNotFoundException if nothing handles it.
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.wms.PERMISSION_ACTION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (macAddr != null) {
            intent.putExtra("bt_addr", macAddr);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
