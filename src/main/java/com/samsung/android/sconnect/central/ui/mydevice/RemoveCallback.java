/*
 * Callback that refreshDetail runs when the removed item matches the shown device.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

public interface RemoveCallback {
    public abstract void onRemove();
}
