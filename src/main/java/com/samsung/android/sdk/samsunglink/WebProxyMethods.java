package com.samsung.android.sdk.samsunglink;

/**
 * Defines the call method constants for web proxy uris and file deletion
 *
 */
public final class WebProxyMethods {


    /** Content id argument for generating a web proxy uri*/
    public static final String GENERATE_WEB_PROXY_URI_CONTENT_ID_ARG =
        "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.GenerateWebProxyUri.INTENT_ARG_CONTENT_ID";
    /** Method to delete file*/
    public static final String DELETE_FILE_NAME =
        "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.DeleteFile.NAME";

}
