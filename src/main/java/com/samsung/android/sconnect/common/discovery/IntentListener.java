package com.samsung.android.sconnect.common.discovery;

import android.content.Intent;

/**
 * Callback for delivered intents, status reports and errors, all keyed by plain strings.
 */
public interface IntentListener {

    /**
     * Method: handleIntent
     * @param intent Intent
     */
    void handleIntent(Intent intent);


    /**
     * Method: onStatus
     * @param action Action
     * @param status Status string
     */
    void onStatus(String action, String status);

    /**
     * Method: onError
     * @param context Context string
     * @param error Error string
     */
    void onError(String context, String error);
}
