/*
 * Interface of shared constants: result codes, a permission name, broadcast action strings, state
 * and progress values, device type names and category numbers, link types, the package and class
 * names of related apps, and two lookup arrays. Interface fields are implicitly public static
 * final, so the scalar and string values are compile-time constants that are copied into the code
 * that uses them.
 */
package com.samsung.android.hostmanager.aidl;

public interface WatchManagerConstants {
    // Common
    int RESULT_CODE_1001 = 1001;
    /**
     * Result codes run from 1001 to 1006 with no gaps.
     */
    int RESULT_CODE_1002 = 1002;
    int RESULT_CODE_1003 = 1003;
    int RESULT_CODE_1004 = 1004;
    int RESULT_CODE_1005 = 1005;
    int RESULT_CODE_1006 = 1006;

    boolean FLAG_ENABLED = true;
    boolean FLAG_DISABLED = false;

    String PERMISSION_ACCESS_UHM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";

    // Action
    String ACTION_STEALTH_MODE = "com.samsung.uhm.action.STEALTH_MODE";
    String ACTION_NOTIFICATION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";
    String ACTION_NOTIFICATION_SETTING_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE";
    String ACTION_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";

    /**
     * STATE_UNKNOWN is -1, so it cannot collide with STATE_NONE or any other non-negative state.
     */
    int STATE_NONE = 0;
    int STATE_UNKNOWN = -1;

    /**
     * Upper bound for progress values; for example, a progress of 50 is half of PROGRESS_MAX.
     */
    int PROGRESS_MAX = 100;

    /**
     * Device Types
     */
    String DEVICE_TYPE_GEAR = "Gear";
    String DEVICE_TYPE_GEAR2 = "Gear 2";
    String DEVICE_TYPE_GEAR3 = "Gear 3";
    String DEVICE_TYPE_GEAR_BLINK = "Gear Blink";

    int DEVICE_CATEGORY_1 = 1;
    int DEVICE_CATEGORY_2 = 2;
    int DEVICE_CATEGORY_3 = 3;
    int DEVICE_CATEGORY_4 = 4;
    int DEVICE_CATEGORY_5 = 5;

    int LINK_TYPE_NONE = 0;
    int LINK_TYPE_BT = 1;
    int LINK_TYPE_BLE = 2;

    int ERROR_CODE_103 = 103;

    // Package
    String WATCH_MANAGER_PACKAGE = "com.samsung.android.app.watchmanager";
    String WATCH_MANAGER_STUB_PACKAGE = "com.samsung.android.app.watchmanagerstub";
    String HOST_MANAGER_APP_PACKAGE = "com.samsung.android.hostmanager.app";
    String GEAR1_PLUGIN_PACKAGE = "com.samsung.android.gear1plugin";
    String GEAR2_PLUGIN_PACKAGE = "com.samsung.android.gear2plugin";
    String BLINK_PLUGIN_PACKAGE = "com.samsung.android.blinkplugin";
    String NECKLET_PLUGIN_PACKAGE = "com.samsung.android.neckletplugin";

    // Class
    String CONNECT_ACTIVITY_CLASS = "com.samsung.android.app.watchmanager.activity.HMConnectActivity";
    String MAIN_FRAGMENT_ACTIVITY_CLASS = "com.samsung.android.gear2plugin.activity.HMMainFragmentActivity";
    String SECOND_FRAGMENT_ACTIVITY_CLASS = "com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity";

    /**
     * Lists five of the package names above. BLINK_PLUGIN_PACKAGE and NECKLET_PLUGIN_PACKAGE are
     * not included.
     */
    String[] WATCH_MANAGER_PACKAGES = { WATCH_MANAGER_PACKAGE, WATCH_MANAGER_STUB_PACKAGE,
            HOST_MANAGER_APP_PACKAGE, GEAR1_PLUGIN_PACKAGE, GEAR2_PLUGIN_PACKAGE };

    /**
     * Model names grouped into four rows of one to six names each, where the row index is the
     * group. For example, "Gear Fit" is in row 1 and "Gear Circle" is in row 3.
     */
    String[][] DEVICE_MODEL_NAMES = {
            { "Galaxy Gear", "Gear 2", "Gear 2 Neo", "Gear", "Gear 3", "Gear 2 Solo" },
            { "Gear Fit" }, { "Gear Blink" }, { "Gear Necklet", "Gear Circle" } };
}
