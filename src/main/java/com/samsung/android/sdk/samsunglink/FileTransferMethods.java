package com.samsung.android.sdk.samsunglink;

/**
 * call method for file transfer
 */
public final class FileTransferMethods {


    /**
     * Method name to fetch to get the file transfer session information
     */
    public static final String FILE_TRANSFER_SESSION_INFO_NAME =
        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.FileTransferSessionInfo.NAME";
    /**
     * Argument key for the session id
     */
    public static final String SESSION_ID_ARG = "INTENT_ARG_SESSION_ID";

}
