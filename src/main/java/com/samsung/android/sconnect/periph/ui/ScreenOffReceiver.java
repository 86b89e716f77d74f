/*
 * Finishes the AcceptDialog given at construction when an ACTION_SCREEN_OFF broadcast arrives, and
 * logs the action under the dialog's tag. Any other action does nothing.
 */
package com.samsung.android.sconnect.periph.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ScreenOffReceiver extends BroadcastReceiver {
    final AcceptDialog acceptDialog;

    ScreenOffReceiver(AcceptDialog dialog) {
        super();
        this.acceptDialog = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            QuickConnectLogger.logDebug("AcceptDialog", "mScreenOffReceiver", intent.getAction());
            this.acceptDialog.finish();
        }
    }
}
