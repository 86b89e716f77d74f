package com.samsung.android.sdk.samsunglink;

/**
 * A list of strings for the SlinkMediaStore call method to MRRControl.
 * @hide
 */
public final class MrrControlMethod {
    public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.MRRControl.NAME";

    /** Intent argument keys */
    public static final String ARG_CMD           = "INTENT_ARG_CMD";
    /**
     * Same string as VersatileInformationMethod.ARG_DEVICE_ID, so changing one without the other
     * splits what the receiver reads.
     */
    public static final String ARG_DEVICE_ID     = "INTENT_ARG_DEVICEID";
    public static final String ARG_BASE_LOCATION = "INTENT_ARG_BASELOCATION";
    public static final String ARG_OLD_ITEM_NAME = "INTENT_ARG_OLDITEMNAME";
    public static final String ARG_NEW_ITEM_NAME = "INTENT_ARG_NEWITEMNAME";
    public static final String ARG_IS_FOLDER     = "INTENT_ARG_ISFOLDER";
}
