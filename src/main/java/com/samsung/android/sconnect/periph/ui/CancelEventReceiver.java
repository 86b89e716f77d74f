/*
 * Closes the pending accept dialog when a cancel broadcast arrives whose KEY extra equals the
 * dialog's requestKey. A cancel for another request is only logged as a warning, and any other
 * action is ignored.
 */
package com.samsung.android.sconnect.periph.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class CancelEventReceiver extends BroadcastReceiver {
    final AcceptDialog acceptDialog;

    CancelEventReceiver(AcceptDialog dialog) {
        super();
        this.acceptDialog = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String key;
        if ("com.samsung.android.sconnect.periph.EVENT_CANCELLED_FROM_ASKING".equals(action)) {
            key = intent.getStringExtra("KEY");
            // A missing KEY extra yields null, which fails this equality, so the broadcast is
            // logged and the dialog stays open.
            if (this.acceptDialog.requestKey.equals(key)) {
                QuickConnectLogger.logDebug("AcceptDialog", "mEventReceiver", String.valueOf(action) + " [mAction]" + this.acceptDialog.command + " [msgId]" + key);
                this.acceptDialog.finish();
                return;
            }
            QuickConnectLogger.logWarn("AcceptDialog", "mEventReceiver", String.valueOf(action) + " ignored [msgId]" + key + " [answeringMsgId]" + this.acceptDialog.requestKey);
        }
    }
}
