/*
 * Reports whether the user chose to disconnect or cancelled the prompt.
 */
package com.samsung.android.sconnect.central.ui;

public interface DisconnectCallback {
    void onDisconnect();
    void onCancelled();
}
