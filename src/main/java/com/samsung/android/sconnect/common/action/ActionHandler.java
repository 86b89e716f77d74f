/*
 * Runs on ActionManager's Handler and handles three message kinds that ActionManager and its
 * callbacks post. A start message carries a DeviceListEntry whose device, entries and type go to
 * startAction. A request timeout gathers the pending P2P addresses, cancels every peer connect and
 * drops the held intents. A waiting timeout clears the pending confirmation requests.
 */
package com.samsung.android.sconnect.common.action;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.discovery.P2pHelper;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

final class ActionHandler implements Handler.Callback {
    final ActionManager actionManager;

    ActionHandler(ActionManager manager) {
        actionManager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        QuickConnectLogger.logDebug("ActionManager", "mActionHandler", "[what]" + msg.what);

        switch (msg.what) {
            case ActionManager.MSG_START_ACTION:
                QuickConnectLogger.logNotice("ActionManager", "mActionHandler",
                        "MSG_REQUEST_START");
                // msg.obj is set by ActionRequestCallback.onError, and a null obj is ignored
                // instead of starting an action.
                DeviceListEntry entry = (DeviceListEntry) msg.obj;
                if (entry != null) {
                    actionManager.startAction(entry.device, entry.entries, entry.deviceType);
                }
                break;
            case ActionManager.MSG_REQUEST_TIMEOUT:
                QuickConnectLogger.logErrorMessage("ActionManager", "mActionHandler",
                        "MSG_P2P_TIMEOUT");
                boolean result = false;
                // Addresses from the request list and the target list are merged, so an address in
                // either one can match a held intent; if p2pHelper is null the list stays empty
                // and only the removeHoldingIntentAll step below runs.
                ArrayList<String> requestList = new ArrayList<String>();
                P2pHelper p2pHelper =
                        actionManager.getSconnectManager()
                                .getP2pManager();
                if (p2pHelper != null) {
                    requestList.addAll(p2pHelper.getRequestList());
                    requestList.addAll(p2pHelper.getTargetAddresses());
                    p2pHelper.cancelAllConnectPeers();
                }
                if (!requestList.isEmpty()) {
                    for (String address : requestList) {
                        if ((address != null)
                                && actionManager.removeHoldingIntent(address)) {
                            // result records whether at least one timed-out address still had a
                            // held intent, and a connecting error is sent only in that case.
                            result = true;
                        }
                    }
                }

                // Held intents that matched no address are dropped as well, so none are left after
                // a timeout.
                actionManager.removeHoldingIntentAll();

                if (result) {
                    SconnectManager sconnectManager =
                            SconnectManager.peekInstance();
                    // peekInstance is used without a null check, so a SconnectManager instance
                    // must exist when this timeout fires.
                    sconnectManager.sendConnectingError("");
                }
                break;
            case ActionManager.MSG_WAITING_TIMEOUT:
                QuickConnectLogger.logDebug("ActionManager", "mActionHandler",
                        "MSG_REQUEST_CLEAR");
                actionManager.clearPendingRequests();
                break;
            default:
                break;
        }

        // Returning true marks every message as consumed, including what values with no case here.
        return true;
    }
}
