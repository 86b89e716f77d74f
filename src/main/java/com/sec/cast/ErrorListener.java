package com.sec.cast;

/**
 * onError takes no arguments, so no error details reach the listener.
 */
public interface ErrorListener {
    /**
     * Gets the error callback.
     */
    void onError();
}
