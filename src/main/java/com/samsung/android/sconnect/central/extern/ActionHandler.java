/*
 * Runs the service's timed actions on the handler's thread. Message 2000 stops the service unless
 * a callback is registered, and message 2001 stops a discovery that is marked running.
 * ConnectionService queues these, for example 2001 ten seconds after starting discovery.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ActionHandler extends Handler {
    final ConnectionService service;

    ActionHandler(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        QuickConnectLogger.logWarn(ConnectionService.TAG, "mActionHandler", "msg:" + msg.what);
        switch (msg.what) {
            case 2000:
                // The flag is read when the message is handled, not when it was sent, so a
                // callback registered during the delay keeps the service running.
                if (!service.isCallbackRegistered) {
                    QuickConnectLogger.logNotice(ConnectionService.TAG, "mActionHandler", "FINISH CONNECTOR!!");
                    service.stopSelf();
                }
                break;
            case 2001:
                if (service.isDiscoveryStarted) {
                    service.stopDiscoveryDevice();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
