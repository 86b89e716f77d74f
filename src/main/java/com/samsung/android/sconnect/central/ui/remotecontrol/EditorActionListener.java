/*
 * Handles the keyboard action button of the keypad number field: a Done action sends the fixed
 * number key 104 through the activity's remoteKeyHandler and reports the event as consumed.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final KeypadActivity activity;

    EditorActionListener(KeypadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Masking keeps only the action bits, so option flags ORed into actionId don't stop the
        // Done match; any other action returns false.
        int action = actionId & EditorInfo.IME_MASK_ACTION;
        QuickConnectLogger.logDebug("KeypadActivity", "onEditorAction", "" + action);
        boolean consumed = false;
        switch (action) {
            case EditorInfo.IME_ACTION_DONE:
                activity.remoteKeyHandler.sendNumberKey(104);
                consumed = true;
                break;
        }
        return consumed;
    }
}
