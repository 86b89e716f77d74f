/*
 * Requests focus for the number field when run; KeypadActivity posts it to the field once the
 * field is made visible.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import com.samsung.android.sconnect.central.ui.remotecontrol.widget.KeyControlEditText;

final class FocusRunnable implements Runnable {
    final KeypadActivity activity;
    private final KeyControlEditText editText;

    FocusRunnable(KeypadActivity activity, KeyControlEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.requestFocus();
    }
}
