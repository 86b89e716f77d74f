package com.samsung.android.sdk.samsunglink;

/**
 * Samsung Link App IDs.
 */
public enum AppId {
    SLINK_UI_APP(200),
    GALLERY_APP(201),
    MUSIC_APP(202),
    VIDEO_APP(203),

    SLINK_PLATFORM_SAMPLE_APP(2050),

    /**
     * -1 lies outside the real ids and marks no app; getAppId returns it unchanged.
     */
    NONE(-1);

    private final int appId;

    /**
     * Constructs a appId
     *
     * @param appId the app id to set
     */
    AppId(final int appId) {
        this.appId = appId;
    }

    /**
     * Gets the appId of a given instance
     *
     * @return the app Id
     */
    public final int getAppId() {
        return appId;
    }
}
