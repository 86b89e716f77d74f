/*
 * Coordinates with an external voice-room app through broadcast intents, either creating a room or
 * joining one, and reports a started room's BSSID to a peer. startGroupVoiceTalk records the
 * peer's p2p MAC and broadcasts a start with no BSSID. When the app answers with the STARTED
 * action, mReceiver forwards that BSSID with a fresh request id through PreDiscoveryHelper.
 * joinGroupVoiceTalk stores the room id and asks whether the app is running; the reply either
 * sends a plain join or shows a restart dialog. initiate must run before any reply arrives,
 * because it sets mPreDiscoveryHelper and registers the receiver.
 */
package com.samsung.android.sconnect.central.action;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.net.PreDiscoveryHelper;
import com.samsung.android.sconnect.common.util.DLog;

public class GroupVoiceTalkActionHelper {
    private final static String TAG = "GroupVoiceTalkActionHelper";
    private final static String GROUPVOICE_TALK_ACTION_STARTED = "com.sec.android.app.groupvoicetalk.sconnect.started";
    private final static String GROUPVOICE_TALK_ACTION_IS_RUNNING_REQ = "com.sec.android.app.groupvoicetalk.sconnect.isrunning.request";
    private final static String GROUPVOICE_TALK_ACTION_IS_RUNNING_RESP = "com.sec.android.app.groupvoicetalk.sconnect.isrunning.response";
    private final static String GROUPVOICE_TALK_ACTION_START = "com.sec.android.app.groupvoicetalk.sconnect.start";

    /**
     * Extras keys shared by the intents this class sends and reads.
     */
    private final static String KEY_IS_RUNNING = "isrunning";
    private final static String KEY_IS_RESTART = "isrestart";
    /**
     * Carries a room id on outgoing start intents and the started room's BSSID on the incoming
     * STARTED action.
     */
    private final static String KEY_BSSID = "BSSID";

    private Context mContext = null;
    private PreDiscoveryHelper mPreDiscoveryHelper = null;

    /**
     * Static, so the value set by startGroupVoiceTalk on one instance is the one any instance's
     * receiver sends when STARTED arrives.
     */
    private static String mP2pMac = null;
    /**
     * Static room id set by the latest joinGroupVoiceTalk call and read later, asynchronously, by
     * the running-state reply handler and the restart dialog.
     */
    private static String mRoomId = null;

    /**
     * Constructor</br>
     *
     * @param context Context
     */
    public GroupVoiceTalkActionHelper(Context context) {
        DLog.v(TAG, "GroupVoiceTalkActionHelper", " --");
        mContext = context;
    }

    /**
     * Initialize Action Helper </br>
     */
    public void initiate () {
        // Fetched here rather than in the constructor, so the STARTED branch of the receiver
        // depends on initiate having been called first.
        mPreDiscoveryHelper = SconnectManager.getInstance().getPreDiscoveryHelper();
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(GROUPVOICE_TALK_ACTION_IS_RUNNING_RESP);
        filter.addAction(GROUPVOICE_TALK_ACTION_STARTED);
        // Listens only for the two replies; the request and start actions are sent by this class,
        // never received. Each registration should be paired with unregisterBroadcastReceiver on
        // the same context.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterBroadcastReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
        // currently registered, so this must follow initiate exactly once.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Handles the app's replies: STARTED carries the BSSID to pass to the peer, and
     * IS_RUNNING_RESP carries a flag that chooses between a direct join and a restart prompt.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(GROUPVOICE_TALK_ACTION_STARTED)) {
                String bssId = intent.getStringExtra(KEY_BSSID);
                DLog.d(TAG, "mReceiver", "===================================================================");
                DLog.d(TAG, "mReceiver", " Receive intent from GroupVoiceTalk [ GroupVoiceTalk started ] ");
                DLog.d(TAG, "mReceiver", " - action : com.sec.android.app.groupvoicetalk.sconnect.started");
                DLog.d(TAG, "mReceiver", " - extra  : [BSSID, " + bssId + "]");
                DLog.d(TAG, "mReceiver", "===================================================================");

                // A new request id for each command, sent as decimal text; for example, a Byte of
                // 5 becomes "5" and -3 becomes "-3".
                Byte id = SconnectManager.getRequestId();
                DLog.d(TAG, "onReceive", "Send command - ID : " + id + ", P2pMac - " + mP2pMac + ", BSSID : " + bssId);

                // Uses the p2p MAC from the most recent startGroupVoiceTalk call; if that was
                // never called, the value is still null.
                mPreDiscoveryHelper.sendGroupVoiceTalkCommand(Byte.toString(id), mP2pMac, bssId);
            } else if (action.equals(GROUPVOICE_TALK_ACTION_IS_RUNNING_RESP)) {
                // A missing extra reads as false, so a reply without the flag leads to a direct
                // join.
                Boolean isRunning = intent.getBooleanExtra(KEY_IS_RUNNING, false);
                DLog.d(TAG, "mReceiver", "===================================================================");
                DLog.d(TAG, "mReceiver", " Receive intent from GroupVoiceTalk [ GroupVoiceTalk started ] ");
                DLog.d(TAG, "mReceiver", " - action : com.sec.android.app.groupvoicetalk.sconnect.isrunning.response");
                DLog.d(TAG, "mReceiver", " - extra  : [isrunning, " + isRunning + "]");
                DLog.d(TAG, "mReceiver", "===================================================================");

                // A running app is not told to join directly; the user decides in the dialog
                // whether it restarts into the stored room.
                if (isRunning) {
                    showRestartDialog();
                } else {
                    Intent startIntent = new Intent(GROUPVOICE_TALK_ACTION_START);
                    Bundle bundle = new Bundle();
                    // isrestart false together with the stored room id asks the idle app to join
                    // that room.
                    bundle.putBoolean(KEY_IS_RESTART, false);
                    bundle.putString(KEY_BSSID, mRoomId);
                    startIntent.putExtras(bundle);
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiving app
                    // even while it is in the stopped state, for example before it has ever been
                    // launched.
                    startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                    DLog.d(TAG, "mReceiver", "===================================================================");
                    DLog.d(TAG, "mReceiver", " Send intent to GroupVoiceTalk [ Join room ] ");
                    DLog.d(TAG, "mReceiver", " - action : com.sec.android.app.groupvoicetalk.sconnect.start");
                    DLog.d(TAG, "mReceiver", " - extra  : [isrestart, false]");
                    DLog.d(TAG, "mReceiver", " - extra  : [BSSID, " + mRoomId + "]");
                    DLog.d(TAG, "mReceiver", "===================================================================");

                    mContext.sendBroadcast(startIntent);
                }
            }
        }
    };

    /**
     * Creates a room. The peer's p2p MAC is remembered for when the STARTED reply arrives, then a
     * start intent is broadcast.
     */
    public void startGroupVoiceTalk(String deviceName, String p2pMac) {
        DLog.v(TAG, "startGroupVoiceTalk", "p2pMac - " + p2pMac);

        mP2pMac = p2pMac;

        Intent intent = new Intent(GROUPVOICE_TALK_ACTION_START);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_RESTART, false);
        // In this class, a start with a null BSSID is the room-creating case; the join cases put a
        // room id here instead.
        bundle.putString(KEY_BSSID, null);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        DLog.d(TAG, "startGroupVoiceTalk", "===================================================================");
        DLog.d(TAG, "startGroupVoiceTalk", " Send intent to startGroupVoiceTalk [ Create Room ] ");
        DLog.d(TAG, "startGroupVoiceTalk", " - action : com.sec.android.app.groupvoicetalk.sconnect.start");
        DLog.d(TAG, "startGroupVoiceTalk", " - extra  : [isrestart, false]");
        DLog.d(TAG, "startGroupVoiceTalk", " - extra  : [BSSID, null]");
        DLog.d(TAG, "startGroupVoiceTalk", "===================================================================");

        mContext.sendBroadcast(intent);
    }

    /**
     * Joining takes two steps. The room id is saved, then checkAppRun sends a query. The reply,
     * handled by mReceiver, sends the actual start, so nothing happens unless the receiver is
     * registered.
     */
    public void joinGroupVoiceTalk(String roomId) {
        DLog.d(TAG, "joinGroupVoiceTalk", "roodId : " + roomId);

        mRoomId = roomId;
        checkAppRun();
    }

    /**
     * Static path for an accepted invitation: it broadcasts a join for roomId immediately, with no
     * running check and no dialog, and leaves mRoomId unchanged.
     */
    public static void acceptToJoinGroupVoiceTalk(Context context, String roomId) {
        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", "roodId : " + roomId);

        Intent startIntent = new Intent(GROUPVOICE_TALK_ACTION_START);

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_RESTART, false);
        bundle.putString(KEY_BSSID, roomId);
        startIntent.putExtras(bundle);
        startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", "===================================================================");
        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", " Send intent to GroupVoiceTalk [ Join room by invitation ] ");
        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", " - action : com.sec.android.app.groupvoicetalk.sconnect.start");
        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", " - extra  : [isrestart, false]");
        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", " - extra  : [BSSID, " + roomId + "]");
        DLog.d(TAG, "acceptToJoinGroupVoiceTalk", "===================================================================");

        context.sendBroadcast(startIntent);
    }

    /**
     * Sends the running-state query; the answer comes back asynchronously as IS_RUNNING_RESP to
     * mReceiver.
     */
    private void checkAppRun() {
        Intent intent = new Intent(GROUPVOICE_TALK_ACTION_IS_RUNNING_REQ);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_RESTART, false);
        bundle.putString(KEY_BSSID, null);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        DLog.d(TAG, "checkAppRun", "=====================================================================");
        DLog.d(TAG, "checkAppRun", " Send intent to GroupVoiceTalk [ Check whether"
                + "GroupVoiceTalk is running or not ]");
        DLog.d(TAG, "checkAppRun", " - action : com.sec.android.app.groupvoicetalk.sconnect.isrunning.request");
        DLog.d(TAG, "checkAppRun", " - extra  : [isrestart, false]");
        DLog.d(TAG, "checkAppRun", " - extra  : [BSSID, null]");
        DLog.d(TAG, "checkAppRun", "=====================================================================");

        mContext.sendBroadcast(intent);
    }

    /**
     * Asks the user whether to restart into the new room. Yes broadcasts a start with isrestart
     * true; No does nothing.
     */
    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.join_new_session)
                .setMessage(R.string.s_talkie_dialog_msg_restart)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startIntent = new Intent(GROUPVOICE_TALK_ACTION_START);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(KEY_IS_RESTART, true);
                        // mRoomId is read when the button is clicked, so a join call made while
                        // the dialog is open changes the room that gets joined.
                        bundle.putString(KEY_BSSID, mRoomId);
                        startIntent.putExtras(bundle);
                        startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                        DLog.d(TAG, "showRestartDialog", "===================================================================");
                        DLog.d(TAG, "showRestartDialog", " Send intent to GroupVoiceTalk [ Restart and join new room ] ");
                        DLog.d(TAG, "showRestartDialog", " - action : com.sec.android.app.groupvoicetalk.sconnect.start");
                        DLog.d(TAG, "showRestartDialog", " - extra  : [isrestart, true]");
                        DLog.d(TAG, "showRestartDialog", " - extra  : [BSSID, " + mRoomId + "]");
                        DLog.d(TAG, "showRestartDialog", "===================================================================");

                        mContext.sendBroadcast(startIntent);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { /* no operation */ }
                })
                .show();
    }
}
