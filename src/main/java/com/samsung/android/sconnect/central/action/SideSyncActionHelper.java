/*
 * Starts a session in an external app by broadcast, choosing the action from this device's role.
 * On the source side only SOURCE_START is sent, with no extras. Otherwise SYNC_START carries the
 * peer's name, p2p MAC and Bluetooth MAC. In both cases FLAG_INCLUDE_STOPPED_PACKAGES is set so
 * the broadcast reaches the app even while it is stopped.
 */
package com.samsung.android.sconnect.central.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sconnect.common.util.DLog;

public class SideSyncActionHelper {
    private final static String TAG = "SideSyncActionHelper";

    private final static String SIDESYNC_ACTION_SOURCE_START = "com.samsung.android.app.sconnect.SIDESYNC_SOURCE_START";
    private final static String SIDESYNC_ACTION_SYNC_START = "com.samsung.android.app.sconnect.SIDESYNC_SYNC_START";
    private final static String KEY_NAME = "NAME";
    private final static String KEY_P2PMAC = "P2PMAC";
    private final static String KEY_BTMAC = "BTMAC";

    /**
     * Start SideSync application
     *
     * @param context Context
     * @param deviceName Peer device name
     * @param p2pMac Peer device p2p mac address
     * @param btMac Peer device btmac
     * @param isSource Flag whether device is source device or not
     */
    public static void startSideSync(Context context, String deviceName, String p2pMac, String btMac, boolean isSource) {
        DLog.d(TAG, "startSideSync", "===================================================================");

        Intent intent;
        // In the source branch no extras are sent, so deviceName, p2pMac and btMac have no effect
        // there.
        if (isSource) {
            DLog.d(TAG, "startSideSync", " Send intent to SideSync [ Source ] ");
            DLog.d(TAG, "startSideSync", " - action : com.samsung.android.app.sconnect.SIDESYNC_SOURCE_START");

            intent = new Intent(SIDESYNC_ACTION_SOURCE_START);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            DLog.d(TAG, "startSideSync", " Send intent to SideSync [ Sync ] ");
            DLog.d(TAG, "startSideSync", " - action : com.samsung.android.app.sconnect.SIDESYNC_SYNC_START");
            DLog.d(TAG, "startSideSync", " - extra  : [NAME, " + deviceName + "]");
            DLog.d(TAG, "startSideSync", " - extra  : [P2PMAC, " + p2pMac + "]");
            DLog.d(TAG, "startSideSync", " - extra  : [BTMAC, " + btMac + "]");

            intent = new Intent(SIDESYNC_ACTION_SYNC_START);
            // Null arguments go into the bundle as null; nothing here checks them before sending.
            Bundle bundle = new Bundle();
            bundle.putString(KEY_NAME, deviceName);
            bundle.putString(KEY_P2PMAC, p2pMac);
            bundle.putString(KEY_BTMAC, btMac);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }

        DLog.d(TAG, "startSideSync", "===================================================================");
        // sendBroadcast returns at once with no result, so this method cannot tell whether any app
        // received the intent.
        context.sendBroadcast(intent);
    }
}
