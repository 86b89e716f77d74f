/*
 * Reacts to two local broadcasts for the display. A disconnecting event carries an action code in
 * the ACT extra, and each code schedules a different delayed runnable on a new Handler that is
 * also recorded in the display's pendingList; each runnable removes its handler when it fires. A
 * print-finished event only sets finishAfterPrint. Any other action is ignored.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DisplayDisconnectReceiver extends BroadcastReceiver {
    final SconnectDisplay display;

    DisplayDisconnectReceiver(SconnectDisplay sconnectdisplay) {
        super();
        display = sconnectdisplay;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if ("com.samsung.android.sconnect.central.EVENT_DISCONNECTING_P2P".equals(s)) {
            // A missing ACT extra yields -1, which is only logged as an error.
            int i = intent.getIntExtra("ACT", -1);
            if (i == -1) {
                QuickConnectLogger.logErrorMessage("SconnectDisplay", "mLocalReceiver", "EVENT_DISCONNECTING_P2P no action to do");
            } else if (i == 0 || i == 100) {
                QuickConnectLogger.logDebug("SconnectDisplay", "mLocalReceiver", "EVENT_DISCONNECTING_P2P then ACTION_SEND_");
                // Codes 0 and 100 act only while the layout is in the MAIN state; otherwise
                // nothing is scheduled. Discovery stops first, and the send runs 2000 ms later.
                if (display.layoutState == ViewState.MAIN) {
                    QuickConnectLogger.logDebug("SconnectDisplay", "mLocalReceiver", "stop discovery & invoke primary action");
                    display.centralManager.stopDiscovery();

                    // A Handler with no Looper argument binds to the thread running onReceive, so
                    // the runnable later runs on that same thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedDisconnectActionRunnable(this, i, handler), 2000L);
                    display.pendingList.add(handler);
                }
            } else if (i == 105) {
                QuickConnectLogger.logDebug("SconnectDisplay", "mLocalReceiver", "EVENT_DISCONNECTING_P2P then ACTION_PRINT");
                Handler handler = new Handler();
                handler.postDelayed(new PrintFinishedRunnable(this, handler), 2000L);
                display.pendingList.add(handler);
            } else {
                QuickConnectLogger.logDebug("SconnectDisplay", "mLocalReceiver", (new StringBuilder("EVENT_DISCONNECTING_P2P then action ")).append(i).toString());
                Handler handler = new Handler();
                // Adding the handler to pendingList after posting still precedes the run, because
                // the runnable fires no sooner than 3000 ms later on this thread.
                handler.postDelayed(new DelayedActionRunnable(this, i, handler), 3000L);
                display.pendingList.add(handler);
            }
        } else if ("com.samsung.android.sconnect.central.EVENT_PRINT_FINISHED".equals(s)) {
            QuickConnectLogger.logDebug("SconnectDisplay", "mLocalReceiver", "EVENT_PRINTING_FINISHED");
            // The flag is set without scheduling anything; the display decides when to act on it.
            display.finishAfterPrint = true;
        } else {
            return;
        }
    }
}
