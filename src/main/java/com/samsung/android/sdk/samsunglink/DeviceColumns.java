package com.samsung.android.sdk.samsunglink;

import android.provider.BaseColumns;

/**
 * Columns for metadata pertaining to devices.
 */
public interface DeviceColumns extends BaseColumns {

    /**
     * The device's alias name.
     */
    public static final String ALIAS_NAME = "alias_name";

    /**
     * The device's model name.
     */
    public static final String MODEL_NAME = "model_name";

    /**
     * The device's model id.
     */
    public static final String MODEL_ID = "model_id";

    /**
     * The device's transport type.
     */
    public static final String TRANSPORT_TYPE = "transport_type";

    /**
     * The device's physical type.
     */
    public static final String PHYSICAL_TYPE = "physical_type";

    /**
     * The device's network mode.
     */
    public static final String NETWORK_MODE = "network_mode";

    /**
     * The device's priority.
     */
    public static final String DEVICE_PRIORITY = "device_priority";

    /**
     * Whether the device is on the local network.
     */
    public static final String IS_ON_LOCAL_NETWORK = "is_on_local_network";

    /**
     * The device's local IP address.
     */
    public static final String LOCAL_IP_ADDRESS = "local_ip_address";

    /**
     * Whether the device is syncing.
     */
    public static final String IS_SYNCING = "is_syncing";

    /**
     * Whether the device supports auto archive.
     */
    public static final String SUPPORTS_AUTO_ARCHIVE = "supports_auto_archive";

    /**
     * The device's registration date.
     */
    public static final String REGISTRATION_DATE = "registration_date";

    /**
     * Whether the device supports three-box transfer.
     */
    public static final String SUPPORTS_THREEBOX_TRANSFER = "supports_threebox_transfer";

    /**
     * The MAC address of the device's BT radio.
     */
    public static final String MAC_BT = "mac_bt";

    /**
     * The MAC address of the device's BT Low Energy radio.
     */
    public static final String MAC_BLE = "mac_ble";

    /**
     * The MAC address of the device's WiFi radio.
     */
    public static final String MAC_WIFI = "mac_wifi";

    /**
     * The MAC address of the device's WiFi Direct radio.
     */
    public static final String MAC_WIFI_DIRECT = "mac_wifi_direct";

    /**
     * Value for sorting the device by network mode.
     */
    public static final String NETWORK_MODE_SORT = "network_mode_sort";
}
