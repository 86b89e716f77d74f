/*
 * A callback with a single method and no arguments, used to signal that something changed.
 */
package com.samsung.android.sconnect.common.discovery;

public interface EventCallback {
    public void onUpdate() ;
}
