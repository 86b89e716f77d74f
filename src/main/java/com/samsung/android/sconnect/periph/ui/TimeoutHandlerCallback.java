package com.samsung.android.sconnect.periph.ui;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class TimeoutHandlerCallback implements Handler.Callback {
    final AcceptDialog acceptDialog;

    TimeoutHandlerCallback(AcceptDialog dialog) {
        super();
        this.acceptDialog = dialog;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 2001 is the answer timeout, as the log line names it. The dialog closes and
            // onDestroy sends RES=false.
            case 2001:
                QuickConnectLogger.logDebug("AcceptDialog", "mHandler", "MSG_TIMEOUT_TO_ANSWER");
                this.acceptDialog.finish();
                break;
            default:
                break;
        }
        // Returns true for every message, even unknown ones, so the Handler's own handleMessage
        // never runs.
        return true;
    }
}
