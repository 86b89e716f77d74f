package com.samsung.android.sdk.samsunglink;

/**
 * Call method for the ASP10 file browser error code.
 */
public final class Asp10ErrorMethod {

    /**
     * Method to get ASP10 actual file transfer error code
     */
    public static final String ASP10_ERROR_CODE_NAME
        = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetASP10FileBrowserErrorCode.NAME";
}
