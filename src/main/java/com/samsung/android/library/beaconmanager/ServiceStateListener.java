/*
 * Callback pair reporting when a service becomes connected and when it becomes disconnected.
 */
package com.samsung.android.library.beaconmanager;

public interface ServiceStateListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
