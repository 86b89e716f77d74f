/*
 * Handles the answers to requests sent to a remote user, and the incoming requests themselves.
 * Requests that await an answer sit in actionManager.pendingRequests, keyed by appId followed by
 * the remote address. onStatus and onError both remove that key, cancel the MSG_WAITING_TIMEOUT
 * clear once the map is empty, and broadcast EVENT_ASKING_ACKED locally with RES set to false or
 * true. Only onError, when it finds an entry, goes on to post MSG_START_ACTION so that
 * ActionHandler starts the action. handleIntent decides whether an incoming confirm intent is
 * refused, routed to a helper or started as an activity.
 */
package com.samsung.android.sconnect.common.action;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sconnect.common.discovery.IntentListener;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ActionRequestCallback implements IntentListener {
    final ActionManager actionManager;

    ActionRequestCallback(ActionManager manager) {
        actionManager = manager;
    }

    @Override
    public void onStatus(String appId, String remoteAddress) {
        // A request not in the map, for example one already cleared by MSG_WAITING_TIMEOUT, is
        // only logged.
        if (actionManager.pendingRequests.containsKey(appId + remoteAddress)) {
            // The key is appId and remoteAddress joined with no separator, so appId "A" with
            // address "B" gives "AB", the same form onError uses.
            actionManager.pendingRequests.remove(appId + remoteAddress);
            // Once nothing is pending, the scheduled clear (MSG_WAITING_TIMEOUT) has nothing to
            // do, so it is cancelled.
            if (actionManager.pendingRequests.isEmpty()) {
                actionManager.handler.removeMessages(ActionManager.MSG_WAITING_TIMEOUT);
            }

            QuickConnectLogger.logDebug("ActionManager", "onRejected", "");

            Intent intentAcked = new Intent(
                    "com.samsung.android.sconnect.central.EVENT_ASKING_ACKED");
            intentAcked.putExtra("KEY", appId);
            intentAcked.putExtra("ADDRESS", remoteAddress);
            // RES false marks this acknowledgement; onError sends true with the same action and
            // the same KEY and ADDRESS extras.
            intentAcked.putExtra("RES", false);

            // LocalBroadcastManager delivers the intent only to receivers registered inside this
            // process.
            LocalBroadcastManager.getInstance(actionManager.context).sendBroadcast(intentAcked);
        } else {
            QuickConnectLogger.logDebug("ActionManager", "onRejected", "no matching request");
        }
    }

    @Override
    public void onError(String appId, String remoteAddress) {
        // get runs before remove so the entry survives for the start message; a missing key gives
        // null, and the map and the timeout are still updated before returning.
        DeviceListEntry entry = (DeviceListEntry) actionManager.pendingRequests.get(appId + remoteAddress);
        actionManager.pendingRequests.remove(appId + remoteAddress);

        // The clear is cancelled only when the map is empty, so it stays scheduled for requests
        // that are still waiting.
        if (actionManager.pendingRequests.isEmpty()) {
            actionManager.handler.removeMessages(ActionManager.MSG_WAITING_TIMEOUT);
        }

        if (entry == null) {
            QuickConnectLogger.logDebug("ActionManager", "onConfirmed",
                    "no matching request :" + appId);
            return;
        }

        Intent intentAcked = new Intent(
                "com.samsung.android.sconnect.central.EVENT_ASKING_ACKED");
        intentAcked.putExtra("KEY", appId);
        intentAcked.putExtra("ADDRESS", remoteAddress);
        intentAcked.putExtra("RES", true);

        LocalBroadcastManager
                .getInstance(actionManager.context)
                .sendBroadcast(intentAcked);

        QuickConnectLogger.logDebug("ActionManager", "onConfirmed", "request :" + appId);
        // MSG_START_ACTION carries the entry to ActionHandler, which starts the action on the handler's
        // thread.
        Message msg = actionManager.handler.obtainMessage(ActionManager.MSG_START_ACTION);
        msg.obj = entry;
        actionManager.handler.sendMessage(msg);
    }

    @Override
    public void handleIntent(Intent confirmIntent) {
        // In lock task mode no accept dialog can be shown, so the request is answered at once with
        // RES false through handleAcceptResult instead of starting an activity.
        if (((ActivityManager) actionManager.context.getSystemService(Context.ACTIVITY_SERVICE))
                .isInLockTaskMode()) {
            QuickConnectLogger.logWarn("ActionManager", "onRequestReceived",
                    "isLockTaskMode, cannot show accept dialog.");
            confirmIntent.putExtra("RES", false);
            actionManager.handleAcceptResult(confirmIntent);
        } else {

            // CMD defaults to 0 when the extra is absent, and 0 takes the startActivity branch
            // below.
            int cmd = confirmIntent.getIntExtra("CMD",
                    0);

            // needToWarn is true when CMD is 3 and needToDisconnectOnReceiver reports true for the
            // address, or when needToDisconnect reports true for any CMD; || skips
            // needToDisconnect once the first test is true, and getP2pManager must be non-null
            // here.
            boolean needToWarn = cmd == 3
                    && actionManager.getSconnectManager()
                            .getP2pManager()
                            .needToDisconnectOnReceiver(
                                    confirmIntent
                                            .getStringExtra("ADDRESS"));
            needToWarn = needToWarn
                    || actionManager
                            .getSconnectManager()
                                    .getP2pManager()
                            .needToDisconnect(
                                    confirmIntent
                                            .getStringExtra("ADDRESS"));
            if (needToWarn) {
                // NEWCONNECTION travels inside the intent to whichever branch below handles it.
                confirmIntent.putExtra("NEWCONNECTION", true);
                QuickConnectLogger.logDebug("ActionManager", "onRequestReceived",
                        "with warning");
            } else {
                QuickConnectLogger.logDebug("ActionManager", "onRequestReceived",
                        "without warning");
            }

            // CMD 6 and 7 go to helper objects instead of an activity; after starting, CMD 6 also
            // resets discovery through discoveryCallback.onReset.
            if (cmd == 6) {
                actionManager.sideSyncHelper.startFromIntent(confirmIntent);
                actionManager.getSconnectManager().discoveryCallback.onReset();
            } else if (cmd == 7) {
                actionManager.upnpHelper.startPhoneCamera(confirmIntent);
            } else {
                try {
                    // Any failure to start the activity, such as ActivityNotFoundException, is
                    // only logged, and no acknowledgement is sent from here.
                    actionManager.context.startActivity(confirmIntent);
                } catch (Exception e) {
                    QuickConnectLogger.logWarn("ActionManager", "onRequestReceived", "" + e);
                }
            }

        }
    }
}
