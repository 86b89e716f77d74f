package com.samsung.android.sdk.samsunglink;

/**
 * A list of the constants sent by the SlinkMediaStore API methods
 * @hide
 */
public final class SlinkConstants {

    /**
     * Permission for Samsung Link protected broadcasts.
     */
    public static final String BROADCAST_PERMISSION =
            "com.samsung.android.sdk.samsunglink.permission.BROADCAST_SAMSUNG_LINK";

    /**
     * Permission granting private access.
     */
    public static final String PRIVATE_ACCESS_PERMISSION =
            "com.samsung.android.sdk.samsunglink.permission.PRIVATE_ACCESS";

    /**
     * Broadcast action sent upon a cloud authentication failure.
     */
    public static final String ACTION_CLOUD_AUTHENTICATION_FAILURE =
            "com.samsung.android.sdk.samsunglink.SlinkConstants.ACTION_CLOUD_AUTHENTICATION_FAILURE";

    /**
     * Broadcast action sent when local media is inserted.
     */
    public static final String ACTION_LOCAL_MEDIA_INSERTED =
            "com.samsung.android.sdk.samsunglink.LOCAL_MEDIA_INSERTED";

    /**
     * Key for the UI app theme.
     */
    public static final String UI_APP_THEME_KEY =
            "com.samsung.android.sdk.samsunglink.SLINK_UI_APP_THEME";

    /**
     * Broadcast action to wake and do a local sync.
     */
    public static final String ACTION_WAKE_DO_LOCAL_SYNC =
            "com.samsung.android.sdk.samsunglink.BROADCAST_WAKE_DO_LOCAL_SYNC";

    /**
     * Key for whether HomeSync is private.
     */
    public static final String HOMESYNC_IS_PRIVATE_KEY =
            "com.samsung.android.sdk.samsunglink.SLINK_HOMESYNC_IS_PRIVATE";

    ////////////////////////////////////////////////////////////////
    // Argument keys

    /**
     * Key for device id extra.
     */
    public static final String DEVICE_ID_EXTRA_KEY =
            "com.samsung.android.sdk.samsunglink.DEVICE_ID_EXTRA_KEY";

    /**
     * Key for change option extra.
     */
    public static final String CHANGE_OPTION_EXTRA_KEY =
            "com.samsung.android.sdk.samsunglink.CHANGE_OPTION_EXTRA_KEY";

    /**
     * Key for recycle bin extra.
     */
    public static final String RECYCLE_BIN_EXTRA_KEY =
            "com.samsung.android.sdk.samsunglink.RECYCLE_BIN_EXTRA_KEY";

    /**
     * Key for the application id extra.
     */
    public static final String APPLICATION_ID = "com.samsung.android.sdk.samsunglink.APPLICATION_ID";

    ////////////////////////////////////////////////////////////////
    // Well-known packages

    public static final String PCW_PACKAGE = "com.sec.pcw";

    /**
     * Samsung Gallery application package name.
     */
    public static final String GALLERY_PACKAGE = "com.sec.android.gallery3d";

    /**
     * Samsung Music application package name.
     */
    public static final String MUSIC_PACKAGE = "com.sec.android.app.music";

    /**
     * Samsung video application package name.
     */
    public static final String VIDEO_PACKAGE = "com.samsung.everglades.video";

    /**
     * Samsung video player application package name.
     */
    public static final String VIDEO_PLAYER_PACKAGE = "com.sec.android.app.videoplayer";

    /**
     * Samsung Link sample application package name.
     */
    public static final String SAMPLE_PACKAGE = "com.samsung.android.sdk.samsunglink.example";

    ////////////////////////////////////////////////////////////////
    // Platform constants

    /**
     * Base Samsung Link platform package.
     */
    public static final String PACKAGE_NAME = "com.samsung.android.sdk.samsunglink";

    /**
     * Default timeout, in milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = 50 * 1000;

    /**
     * The package name in use; defaults to the platform package.
     */
    public static String packageName = PACKAGE_NAME;
}
