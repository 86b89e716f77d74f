/*
 * Launches the group play app through a single intent action, either joining an existing network
 * as slave (SSID and BSSID required) or starting as master. Both paths attach the content URI and
 * MIME type when the full app is installed. They send the bare action when only a stub is
 * installed, and otherwise open the app store page for the package. No instance state is kept; the
 * constructor only logs.
 */
package com.samsung.android.sconnect.central.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;

public class GroupPlayActionHelper {
    private static final String TAG = "GroupPlayActionHelper";

    /**
     * Intent action used by both launch paths and public so other code can reuse it.
     */
    public final static String ACTION_GROUP_PLAY = "com.samsung.groupcast.action.SEND_SCONNECT";

    private final static String EXTRA_KEY_SSID = "SSID";
    private final static String EXTRA_KEY_BSSID = "BSSID";
    private final static String EXTRA_KEY_URI = "android.intent.extra.STREAM";
    private final static String EXTRA_KEY_TYPE = "Type";

    public final static String EXTRA_TYPE_VALUE_VIDEO = "video/*";
    public final static String EXTRA_TYPE_VALUE_AUDIO = "audio/*";
    public final static String EXTRA_TYPE_VALUE_IMAGE = "image/*";

    public final static int TYPE_VALUE_VIDEO = 1;
    public final static int TYPE_VALUE_AUDIO = 2;
    public final static int TYPE_VALUE_IMAGE = 3;

    public final static boolean MODE_MASTER = true;
    public final static boolean MODE_SLAVE = false;

    public GroupPlayActionHelper(Context context) {
        DLog.v(TAG, "GroupPlayActionHelper", "");
    }

    /**
     * Requires context, ssid and bssid, and returns early without launching if any is null.
     * Missing content is only logged, and the launch continues with null content extras.
     */
    public static void launchGroupPlayAsSlave(Context context, String ssid, String bssid, Uri contentUri,
            String contentMimeType) {
        if (context == null || ssid == null || bssid == null) {
            DLog.e(TAG, "launchGroupPlayAsSlave", "ERROR - missed parameter");
            return;
        }

        if (contentUri == null || contentMimeType == null) {
            DLog.w(TAG, "launchGroupPlayAsSlave", "no content param..." + contentMimeType);
        } else {
            DLog.i(TAG, "launchGroupPlayAsSlave", contentUri + "[" + contentMimeType + "]");
            // Only reached when both content parameters are non-null. The "text/sconnect" type is
            // rewritten to "text/plain" before it is put in the intent.
            if ("text/sconnect".equals(contentMimeType)) {
                contentMimeType = "text/plain";
                DLog.i(TAG, "launchGroupPlayAsSlave", "change mimetype to " + contentMimeType);
            }
        }

        if (AppPackageUtil.isAppInstalled(context, "com.samsung.groupcast")) {
            DLog.d(TAG, "launchGroupPlayAsSlave", "Join to " + ssid + "[" + bssid + "]");

            // The installed app receives the network identifiers together with the content URI and
            // type, even when the content values are null.
            Intent intent = new Intent(ACTION_GROUP_PLAY);
            intent.putExtra(EXTRA_KEY_SSID, ssid);
            intent.putExtra(EXTRA_KEY_BSSID, bssid);

            intent.putExtra(EXTRA_KEY_URI, contentUri);
            intent.putExtra(EXTRA_KEY_TYPE, contentMimeType);

            // NEW_TASK lets a non-Activity context start the activity. CLEAR_TASK clears any
            // existing activities in that task so the app starts fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

        } else if (AppPackageUtil.isStubInstalled(context, "com.samsung.groupcast")) {
            DLog.d(TAG, "launchGroupPlayAsSlave", "call stub");
            Intent intent = new Intent(ACTION_GROUP_PLAY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            DLog.d(TAG, "launchGroupPlayAsSlave", "call link");
            AppPackageUtil.launchAppStore(context, "com.samsung.groupcast", true);
        }
    }

    /**
     * Only context is checked here. contentUri and contentMimeType go into the intent as given,
     * without the "text/sconnect" rewrite used for slave mode.
     */
    public static void launchGroupPlayAsMaster(Context context, Uri contentUri, String contentMimeType) {
        if (context == null) {
            DLog.e(TAG, "launchGroupPlayAsMaster", "ERROR - missed parameter");
            return;
        }

        if (AppPackageUtil.isAppInstalled(context, "com.samsung.groupcast")) {

            DLog.d(TAG, "launchGroupPlayAsMaster", contentUri + "[" + contentMimeType + "]");

            Intent intent = new Intent(ACTION_GROUP_PLAY);

            intent.putExtra(EXTRA_KEY_URI, contentUri);
            intent.putExtra(EXTRA_KEY_TYPE, contentMimeType);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else if (AppPackageUtil.isStubInstalled(context, "com.samsung.groupcast")) {
            DLog.d(TAG, "launchGroupPlayAsSlave", "call stub");
            Intent intent = new Intent(ACTION_GROUP_PLAY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            DLog.d(TAG, "launchGroupPlayAsSlave", "call link");
            AppPackageUtil.launchAppStore(context, "com.samsung.groupcast", true);
        }
    }
}
