package com.sec.cast;

/**
 * Both callbacks are driven by the ServiceConnection, so they arrive on the main thread.
 */
public interface ServiceListener {

    /**
     * When you conform to this, you will receive the results of facility connection.
     *
     * @param deviceFinder the device finder to use.
     */
    void onServiceConnected(DeviceFinder deviceFinder);

    /**
     * When you conform to this, you will receive the results of facility disconnection.
     */
    void onServiceDisconnected();
}
