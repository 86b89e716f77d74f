/*
 * Starts the meeting app named by the package string in launchEmeeting, in host or guest mode,
 * handing it a list of Uris. The method returns early only on a null context; a null list is
 * logged and still passed on. Nothing launches when that package is not installed.
 */
package com.samsung.android.sconnect.central.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;

public class EmeetingActionHelper {
    private static final String TAG = "EmeetingActionHelper";

    private static final String EXTRA_KEY_TARGET_BT_MAC_ADDRESS = "BT_MAC_ADDRESS";

    public static final String ACTION_START_EMEETING_HOST = "com.sec.android.emeeting.START_EMEETING_HOST";
    public static final String ACTION_START_EMEETING_GUEST = "com.sec.android.emeeting.START_EMEETING_GUEST";
    public static final String ACTION_NEW_MEETING_CREATED = "com.sec.android.emeeting.NEW_MEETING_CREATED";

    /**
     * Constructor
     */
    public EmeetingActionHelper(Context context) {
        DLog.v(TAG, "EmeetingActionHelper", "");
    }

    /**
     * @param context Context
     * @param isHostMode if true, host mode is running else, guest mode is running
     * @param uris image uri array to share
     * @param targetBtMacAddress remote device mac address
     */
    public static void launchEmeeting(Context context, boolean isHostMode,
            ArrayList<Uri> uris, String targetBtMacAddress) {
        if (context == null) {
            DLog.e(TAG, "launchEmeeting", "ERROR - missed parameter");
            return;
        }

        if (uris == null) {
            DLog.w(TAG, "launchEmeeting", "uris is null");
        }

        if (AppPackageUtil.isAppInstalled(context, "com.sec.android.emeeting")) {
            DLog.d(TAG, "launchEmeeting", "[isHostMode]" + isHostMode);

            Intent intent = new Intent();
            // Only the guest action carries the remote device's address; host mode sends none.
            if (isHostMode == true) {
                intent.setAction(ACTION_START_EMEETING_HOST);
            } else {
                intent.setAction(ACTION_START_EMEETING_GUEST);
                intent.putExtra(EXTRA_KEY_TARGET_BT_MAC_ADDRESS, targetBtMacAddress);
            }

            intent.putExtra(Intent.EXTRA_STREAM, uris);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the install check comes before this call, so an ActivityNotFoundException here
            // reaches the caller.
            context.startActivity(intent);
        } else {
            DLog.e(TAG, "launchEmeeting", "not installed");
        }
    }
}
