package com.samsung.android.sconnect.common.discovery;

/**
 * Callback for changes in the discovery on/off state.
 */
public interface ResultListener {

    /**
     * Called when the discovering state is changed.
     *
     * @param discoveryState on/off
     */
    void onStateChanged(boolean discoveryState);
}
