package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;

import java.net.ConnectException;

/**
 * Singleton wrapper for storage account calls: logout reads the provider's sign-in status result
 * as a String, and accountInfo reads the cloud storage account info result.
 */
public class SlinkFrameworkStorageGateway {

    private static SlinkFrameworkStorageGateway sInstance;

    private final Context context;

    /**
     * Gets a single instance of the SlinkFrameworkStorageGateway class.
     *
     * @param context the context of your application
     * @return the SlinkFrameworkStorageGateway instance
     */
    public static synchronized SlinkFrameworkStorageGateway getInstance(Context context) {
        // Checked first, so a null context fails even when the instance already exists.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (sInstance == null) {
            // Only the first caller's context is kept; later contexts are ignored.
            sInstance = new SlinkFrameworkStorageGateway(context);
        }

        return sInstance;
    }

    private SlinkFrameworkStorageGateway(Context context) {
        // Application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    // queries the sign-in status call method; the argument is not used
    public String logout(String accountName) throws ConnectException {
        // Callers must handle the declared ConnectException. SlinkSignInUtils.isSignedIn reads
        // this same method's result as a boolean.
        return context
                .getContentResolver()
                .call(SlinkMediaStore.CallMethods.CONTENT_URI,
                        "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetSignInStatus.NAME",
                        null,
                        null).getString(
                        "method_result");
    }

    // queries the cloud storage account info call method for the given account's provider type
    public String accountInfo(String accountName) {

        // Same call, extra key and result key as CloudAccountInfoManager's account info request.
        Bundle params = new Bundle();
        params.putString("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetCloudStorageAccountInfo.INTENT_ARG_PROVIDER_TYPE",
                accountName);
        return context
                .getContentResolver()
                .call(SlinkMediaStore.CallMethods.CONTENT_URI,
                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetCloudStorageAccountInfo.NAME",
                        null,
                        params).getString(
                        "method_result_str");
    }

}
