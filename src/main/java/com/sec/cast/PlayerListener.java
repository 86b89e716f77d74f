/*
 * Public single-method listener interface; onPlayerEvent takes no arguments and returns nothing.
 */
package com.sec.cast;

public interface PlayerListener {
    void onPlayerEvent();
}
