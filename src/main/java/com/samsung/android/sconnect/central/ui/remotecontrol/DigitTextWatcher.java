/*
 * Forwards each single character typed into the keypad's number field to the owning
 * KeypadActivity's remoteKeyHandler as a number key; the before and after callbacks do nothing.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DigitTextWatcher implements TextWatcher {
    final KeypadActivity activity;

    DigitTextWatcher(KeypadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a one-character insert is sent: deletions (count 0) and multi-character pastes send
        // nothing, and getNumericValue turns '7' into 7.
        if (count == 1) {
            char pressedNumber = s.charAt(start);
            int number = Character.getNumericValue(pressedNumber);
            QuickConnectLogger.logDebug("KeypadActivity", "onTextChanged", "" + number);
            activity.remoteKeyHandler.sendNumberKey(number);
        }
    }
}
