/*
 * Handles the WaitingDialog's handler messages and turns the connection state in deviceInfo.flags
 * into an outcome. Message 2000 re-checks completion: a pending state keeps the dialog open and
 * restarts a 50-second connect timeout, posted as 2002, while any settled state finishes it.
 * Message 2001 ends an unanswered request with a declined toast, and 2002 ends a connect that
 * never completed.
 */
package com.samsung.android.sconnect.central.ui;

import android.os.Message;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ResponseCheckCallback implements android.os.Handler.Callback {
    /**
     * Dialog whose state is inspected and which each message may finish or dismiss.
     */
    final WaitingDialog dialog;

    ResponseCheckCallback(WaitingDialog waitingdialog) {
        super();
        dialog = waitingdialog;
    }

    // Device type 8 is a printer
    public final boolean handleMessage(Message message) {
        switch(message.what) {
        case 2000:
            QuickConnectLogger.logDebug("WaitingDialog", "mResponseCheckHandler", "MSG_CHECK_IF_COMPLETE");
            // Finishing is the default; only a printer or a pending state clears it.
            boolean shouldFinish = true;
            boolean connectFailed = false;
            boolean waitForConnect = false;
            if(dialog.deviceInfo.deviceType != 8) {
                if(dialog.deviceInfo.flags == 2)
                    connectFailed = true;
                // State 0 is pending; state 1 is pending only while the P2P manager reports no
                // connection with the alias. Example: flags 1 with isConnectedWith true falls
                // through and finishes, and flags 3 finishes too.
                if(dialog.deviceInfo.flags == 0) {
                    shouldFinish = false;
                    waitForConnect = true;
                    QuickConnectLogger.logNotice("WaitingDialog", "mResponseCheckHandler", (new StringBuilder("MSG_CHECK_IF_COMPLETE. [name]")).append(dialog.deviceInfo.name).append(" [status]").append(dialog.deviceInfo.flags).append("... wait to be CONNECTED").toString());
                } else
                if(dialog.deviceInfo.flags == 1 && !SconnectManager.peekInstance().getP2pManager().isConnectedWith(dialog.deviceInfo.alias)) {
                    shouldFinish = false;
                    waitForConnect = true;
                    QuickConnectLogger.logNotice("WaitingDialog", "mResponseCheckHandler", (new StringBuilder("MSG_CHECK_IF_COMPLETE. [name]")).append(dialog.deviceInfo.name).append(" [status]").append(dialog.deviceInfo.flags).append("... wait to be CONNECTED").toString());
                }
            } else {
                QuickConnectLogger.logNotice("WaitingDialog", "mResponseCheckHandler", "MSG_CHECK_IF_COMPLETE for PRINTER");
                // A printer is never finished by a re-check, and no connect timeout is scheduled
                // for it here.
                shouldFinish = false;
            }
            // For a failed connection clearRequestState runs before finish().
            if(connectFailed)
                WaitingDialog.clearRequestState();
            if(shouldFinish)
                dialog.finish();
            if(waitForConnect) {
                // Removing before re-posting restarts the 50000 ms deadline rather than stacking
                // 2002 messages, so each pending re-check pushes the timeout out by 50 s.
                dialog.handler.removeMessages(2002);
                dialog.handler.sendEmptyMessageDelayed(2002, 50000);
            }
            break;

        case 2001:
            QuickConnectLogger.logDebug("WaitingDialog", "mResponseCheckHandler", "MSG_TIMEOUT_FOR_ACCEPTED");
            // A printer is finished first, then still gets the toast and dismissWithResponse like
            // any other device.
            if(dialog.deviceInfo.deviceType == 8) {
                QuickConnectLogger.logWarn("WaitingDialog", "mResponseCheckHandler", "MSG_TIMEOUT_FOR_ACCEPTED for PRINTER. call finish()");
                dialog.finish();
            }
            Toast.makeText(dialog.appContext, R.string.request_declined, Toast.LENGTH_SHORT).show();
            dialog.dismissWithResponse();
            break;

        case 2002:
            QuickConnectLogger.logWarn("WaitingDialog", "mResponseCheckHandler", "MSG_TIMEOUT_FOR_CONNECT. call finish()");
            Toast.makeText(dialog.appContext, R.string.request_declined, Toast.LENGTH_SHORT).show();
            dialog.finish();
            break;

        default:
            QuickConnectLogger.logErrorMessage("WaitingDialog", "mResponseCheckHandler", (new StringBuilder("UNKNOWN_MSG == ")).append(message.what).toString());
            break;
        }
        // Every message, unknown ones included, is reported as handled.
        return true;
    }
}
