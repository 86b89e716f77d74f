/*
 * Callbacks for the two dialog buttons; CustomDialog invokes only onNegativeButtonClick.
 */
package com.samsung.android.sconnect.central.ui;

public interface DialogEventListener {
    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
