/*
 * Broadcast receiver for a waiting dialog that reacts to answers and errors for its pending
 * request. An acked or error event whose KEY equals requestKey and whose ADDRESS equals the device
 * alias sets the device flags, dismisses the dialog and stops the popup scan. A CONNECTING_ERROR
 * key may mark a failure and queues message 2000 on the dialog's handler. A printer-connected
 * event finishes the dialog.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class EventReceiver extends BroadcastReceiver {
    final WaitingDialog dialog;

    EventReceiver(WaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The FINISH branch does not return, so the action checks below still run for the same
        // intent.
        if (intent.getBooleanExtra("FINISH", false)) {
            QuickConnectLogger.logNotice("WaitingDialog", "mEventReceiver", "Waiting popup should be close without any action");
            this.dialog.closeWithoutAction();
            this.dialog.finish();
        }
        String CONFIRM_DIALOG_CLOSE = intent.getAction();
        if ("com.samsung.android.sconnect.central.EVENT_ASKING_ACKED".equals(CONFIRM_DIALOG_CLOSE) || "com.samsung.android.sconnect.central.EVENT_ASKING_ERROR".equals(CONFIRM_DIALOG_CLOSE)) {
            String msgId = intent.getStringExtra("KEY");
            String deviceAddress = intent.getStringExtra("ADDRESS");
            // A missing RES extra counts as accepted.
            boolean ACCEPTED = intent.getBooleanExtra("RES", true);
            // A matching key with a different address changes nothing. A key that is neither the
            // request key nor CONNECTING_ERROR is only logged.
            if (this.dialog.requestKey.equals(msgId)) {
                QuickConnectLogger.logDebug("WaitingDialog", "mEventReceiver", CONFIRM_DIALOG_CLOSE + " [mAction]" + this.dialog.command + " [msgId]" + msgId);
                if (this.dialog.deviceInfo.alias != null && this.dialog.deviceInfo.alias.equals(deviceAddress)) {
                    QuickConnectLogger.logNotice("WaitingDialog", "mEventReceiver", "acked from [device]" + this.dialog.deviceInfo.name + " [answer]" + ACCEPTED);
                    // flags 1 means accepted and 2 means declined or failed. The decline
                    // toast is posted to the main looper.
                    if (ACCEPTED) {
                        this.dialog.deviceInfo.flags = 1;
                    } else {
                        this.dialog.deviceInfo.flags = 2;
                        new Handler(this.dialog.appContext.getMainLooper()).post(new DeclineToastTask(this));
                    }
                    this.dialog.dismissWithResponse();
                    // The popup scan is stopped only when both the manager instance and its
                    // service manager exist.
                    if (!(SconnectManager.peekInstance() == null || SconnectManager.peekInstance().getServiceManager() == null)) {
                        SconnectManager.peekInstance().getServiceManager().stopPopupScan();
                    }
                }
            } else if ("CONNECTING_ERROR".equals(msgId)) {
                // A CONNECTING_ERROR with no address fails the dialog only while it waits for a
                // device or auto-connects. One carrying this dialog's address fails it. Other
                // addresses leave the state unchanged.
                if (deviceAddress == null || deviceAddress.isEmpty()) {
                    if (this.dialog.isWaitingForDevice() || this.dialog.isAutoConnectDevice()) {
                        this.dialog.deviceInfo.flags = 2;
                    }
                } else if (deviceAddress.equals(this.dialog.deviceInfo.alias)) {
                    this.dialog.deviceInfo.flags = 2;
                }
                // Message 2000 is sent only when the handler exists and none is already queued, so
                // several errors in a row queue it just once. It is sent even when the address
                // matched neither rule above.
                if (!(this.dialog.handler == null || this.dialog.handler.hasMessages(2000))) {
                    this.dialog.handler.sendEmptyMessage(2000);
                }
            } else {
                QuickConnectLogger.logWarn("WaitingDialog", "mEventReceiver", CONFIRM_DIALOG_CLOSE + " ignored [msgId]" + msgId + " [askingMsgId]" + this.dialog.requestKey);
            }
        } else if ("com.samsung.android.sconnect.central.EVENT_PLUGIN_PRINTER_CONNECTED".equals(CONFIRM_DIALOG_CLOSE)) {
            QuickConnectLogger.logDebug("WaitingDialog", "mEventReceiver", "P2P Printer Searched - " + CONFIRM_DIALOG_CLOSE);
            this.dialog.finish();
        }
    }
}
