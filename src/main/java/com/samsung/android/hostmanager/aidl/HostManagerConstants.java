/*
 * Collects shared compile-time constants: string keys for device and feature properties, two
 * service interface descriptors, broadcast actions, intent extras and preference keys, and several
 * runs of integer codes. Many names share one value; for example, CODE_1, CODE_1_A, CODE_1_B,
 * CODE_1_C, CODE_1_D, CODE_1_E and CODE_1_G all equal 1. A received number alone therefore cannot
 * tell which group it belongs to, so the group must be known from context. Because these are
 * constant expressions, the compiler copies their values into the code that reads them, so
 * changing one requires rebuilding every user.
 */
package com.samsung.android.hostmanager.aidl;

public final class HostManagerConstants {
    /**
     * Keys for software version and model number. Lookups match on the exact string value, so
     * these must stay spelled exactly as written.
     */
    public static final String SW_VERSION_KEY = "swVersion";
    public static final String MODEL_NUMBER_KEY = "modelNumber";
    /**
     * Keys for device feature flags and security settings. Only the key strings are defined here,
     * not the type of the value stored under each key.
     */
    public static final String FEATURE_DOUBLE_PRESS_POWERKEY_KEY = "Device_Feature_double_Pressing_Powerkey";
    public static final String FEATURE_RETRANSMISSION_KEY = "Device_Deature_Retransmission";
    public static final String SECURITY_MODULE_KEY = "Security_Module";
    public static final String SECURITY_LEVEL_KEY = "Security_Level";
    public static final String SECURITY_PEER_TO_PEER_KEY = "Security_Peer_To_Peer";
    /**
     * The negative codes run from -1 to -6 as their own group. The descriptor string placed
     * between them has nothing to do with this numbering.
     */
    public static final int CODE_MINUS_1 = -1;
    /**
     * Fully qualified interface name of the IUHostManager service, in the same form that
     * ConnectListenerProxy writes as its binder interface token.
     */
    public static final String UHM_SERVICE_DESCRIPTOR = "com.samsung.android.hostmanager.service.IUHostManager";
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_MINUS_3 = -3;
    public static final int CODE_MINUS_4 = -4;
    public static final int CODE_MINUS_5 = -5;
    public static final int CODE_MINUS_6 = -6;
    /**
     * CODE_0_A and CODE_1_A start one group. CODE_1 through CODE_9 skip 4 and 5, so those two
     * values have no name in this run.
     */
    public static final int CODE_0_A = 0;
    public static final int CODE_1_A = 1;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    /**
     * Groups B (0 to 5), C (0 to 4) and D (0, 1, and CODE_2_D further down) are separate
     * numberings that reuse the same small integers.
     */
    public static final int CODE_0_B = 0;
    public static final int CODE_1_B = 1;
    public static final int CODE_2_B = 2;
    public static final int CODE_3_B = 3;
    public static final int CODE_4_B = 4;
    public static final int CODE_5_B = 5;
    public static final int CODE_0_C = 0;
    public static final int CODE_1_C = 1;
    public static final int CODE_2_C = 2;
    public static final int CODE_3_C = 3;
    public static final int CODE_4_C = 4;
    public static final boolean FLAG_TRUE = true;
    public static final boolean FLAG_FALSE = false;
    public static final int CODE_0_D = 0;
    public static final int CODE_1_D = 1;
    /**
     * Fully qualified interface name of the ICHostManager service, in the same descriptor form as
     * UHM_SERVICE_DESCRIPTOR.
     */
    public static final String CHM_SERVICE_DESCRIPTOR = "com.samsung.android.hostmanager.service.ICHostManager";
    /**
     * 13 to 16 form another run. CODE_16_H has the same value as CODE_16_E and CODE_16_F.
     */
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16_H = 16;
    /**
     * Keys for device identity, platform, platform version and host manager version, followed by
     * notification size and attribute priority keys, split by device or app and by BT or BLE.
     */
    public static final String DEVICE_ID_KEY = "Device_ID";
    public static final String DEVICE_NAME_KEY = "Device_NAME";
    public static final String DEVICE_PLATFORM_KEY = "Device_Platform";
    public static final String DEVICE_PLATFORM_VERSION_KEY = "Device_Platform_Version";
    public static final String DEVICE_HOST_MANAGER_VERSION_KEY = "Device_HostManager_Version";
    public static final String DEVICE_BT_NOTIFICATION_SIZE_KEY = "DeviceBTNotificationSize";
    public static final String DEVICE_BT_NOTIFICATION_ATTRIBUTE_PRIORITY_KEY = "DeviceBTNotificationAttributePriority";
    public static final String DEVICE_BLE_NOTIFICATION_SIZE_KEY = "DeviceBLENotificationSize";
    public static final String DEVICE_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY_KEY = "DeviceBLENotificationAttributePriority";
    public static final String APP_BT_NOTIFICATION_SIZE_KEY = "AppBTNotificationSize";
    public static final String APP_BT_NOTIFICATION_ATTRIBUTE_PRIORITY_KEY = "AppBTNotificationAttributePriority";
    public static final String APP_BLE_NOTIFICATION_SIZE_KEY = "AppBLENotificationSize";
    public static final String APP_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY_KEY = "AppBLENotificationAttributePriority";
    /**
     * Keys for connectivity types and their versions, followed by device feature keys for backup,
     * notification sync, compression, encryption, authentication, file transfer and multicasting.
     */
    public static final String CONNECTIVITY_BT_KEY = "Connectivity_BT";
    public static final String CONNECTIVITY_BT_VERSION_KEY = "Connectivity_BT_Version";
    public static final String CONNECTIVITY_BLE_KEY = "Connectivity_BLE";
    public static final String CONNECTIVITY_BLE_VERSION_KEY = "Connectivity_BLE_Version";
    public static final String CONNECTIVITY_WIFI_KEY = "Connectivity_WIFI";
    public static final String CONNECTIVITY_WIFI_DIRECT_KEY = "Connectivity_WIFI_DIRECT";
    public static final String CONNECTIVITY_PAN_KEY = "Connectivity_PAN";
    public static final String FEATURE_APP_DATA_BACKUP_KEY = "Device_Feature_App_Data_Backup";
    public static final String FEATURE_APP_BACKUP_KEY = "Device_Feature_App_Backup";
    public static final String FEATURE_NOTI_SYNC_KEY = "Device_Feature_Noti_Sync";
    public static final String FEATURE_DATA_COMPRESSION_KEY = "Device_Feature_Data_Compression";
    public static final String FEATURE_ENCRYPTION_KEY = "Device_Feature_Encryption";
    public static final String FEATURE_AUTHENTICATION_KEY = "Device_Feature_Authentication";
    public static final String FEATURE_FILE_TRANSFER_KEY = "Device_Feature_File_Transfer";
    public static final String FEATURE_MULTI_CASTING_KEY = "Device_Feature_Multi_Casting";
    public static final int CODE_2_D = 2;
    /**
     * Group E doubles at each step (1, 2, 4, 8, 16), so its values are distinct bits. They can be
     * combined with OR and tested with AND; for example, 2 | 8 = 10, and 10 & 8 is nonzero.
     */
    public static final int CODE_1_E = 1;
    public static final int CODE_2_E = 2;
    public static final int CODE_4_E = 4;
    public static final int CODE_8_E = 8;
    public static final int CODE_16_E = 16;
    public static final int CODE_16_F = 16;
    public static final int CODE_100 = 100;
    public static final int DEFAULT_CODE_99 = 99;
    /**
     * Message type strings that mark a connection manager error and a link state change.
     */
    public static final String CONNECTION_MANAGER_ONERROR_MESSAGE_TYPE = "connection_manager_message_type_onerror";
    public static final String CONNECTION_MANAGER_LINK_STATE_CHANGED_MESSAGE_TYPE = "connection_manager_message_type_link_state_changed";
    /**
     * Broadcast action strings for backup, restore and reset completion, followed by the names of
     * extras and preference keys.
     */
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String ACTION_WATCHMANAGER_BACKUP_COMPLETE = "com.samsung.android.app.watchmanager_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESET_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";
    public static final String INCOMING_CALL_PREF_KEY = "INCOMING_CALL_PREF";
    public static final String EXTRA_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
    public static final String EXTRA_BACKUP_LOCAL_OR_CLOUD = "BACKUP_LOCAL_OR_CLOUD";
    public static final String LAST_BACKUP_TIME = "LAST_BACKUP_TIME";
    public static final String EXTRA_LAST_RESTORE_TIME = "LAST_RESTORE_TIME";
    public static final String ACTION_WATCHMANAGER_BACKUP = "android.intent.watchmanager.action.BACKUP";
    public static final String PC_CERTIFICATION_KEY = "PC_Certification";
    public static final String GEAR2_DEVICE_NAME = "Gear2";
    /**
     * Keys for a status value and a progress value.
     */
    public static final String STATUS_KEY = "status";
    public static final String PROGRESS_KEY = "progress";
    /**
     * Group G numbers 1 to 12 with no gaps.
     */
    public static final int CODE_1_G = 1;
    public static final int CODE_2_G = 2;
    public static final int CODE_3_G = 3;
    public static final int CODE_4_G = 4;
    public static final int CODE_5_G = 5;
    public static final int CODE_6_G = 6;
    public static final int CODE_7_G = 7;
    public static final int CODE_8_G = 8;
    public static final int CODE_9_G = 9;
    public static final int CODE_10_G = 10;
    public static final int CODE_11_G = 11;
    public static final int CODE_12_G = 12;
}
