package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

public final class ChromecastHelper {
    private static final String TAG = "ChromecastActionHelper";
    private static final String PACKAGE_NAME = "com.sec.chromecast.remoteplayer";
    /**
     * The intent names this component explicitly, so only this activity of that package can
     * receive the play request.
     */
    private static final String ACTIVITY_NAME = "com.sec.chromecast.remoteplayer.VideoBrowserActivity";
    private static final String EXTRA_STREAM = "android.intent.extra.STREAM";
    private static final String EXTRA_DEVICE_ID = "deviceid";

    public ChromecastHelper() {
        QuickConnectLogger.logVerbose(TAG, "ChromecastActionHelper", "");
    }

    /**
     * A null mimeType ends the request with a log entry like the other parameters. mediaList must
     * hold at least one Uri, because both log lines read its first entry.
     */
    private static void requestPlay(Context context, String targetId, ArrayList mediaList, String mimeType) {
        if (context == null || mediaList == null || targetId == null || mimeType == null) {
            QuickConnectLogger.logErrorMessage(TAG, "requestPlay", "ERROR - missed parameter");
            return;
        }
        // Stays null only on the refused path, where the error log prints it as null.
        String mime = null;
        if (mimeType.startsWith("image/")) {
            mime = "image/*";
        } else if (mimeType.startsWith("audio/")) {
            mime = "audio/*";
        } else if (mimeType.startsWith("video/")) {
            mime = "video/*";
        } else {
            // Only the first Uri is logged, even when the list holds several.
            QuickConnectLogger.logErrorMessage(TAG, "requestPlay", "type ERROR for " + ((Uri)mediaList.get(0)).getPath() + " [MIME]" + mimeType + " >> " + mime);
            return;
        }
        QuickConnectLogger.logDebug(TAG, "requestPlay", String.valueOf(((Uri)mediaList.get(0)).getPath()) + " [MIME]" + mimeType + " >> " + mime);
        Intent share = new Intent("android.intent.action.MAIN");
        share.setComponent(new ComponentName(PACKAGE_NAME, ACTIVITY_NAME));
        // The whole list goes under the stream extra, not only the first Uri that the logs show.
        share.putExtra(EXTRA_STREAM, mediaList);
        share.putExtra(EXTRA_DEVICE_ID, targetId);
        share.putExtra("android.intent.extra.MIME_TYPES", mime);
        share.setFlags(268468224);
        try {
            context.startActivity(share);
            QuickConnectLogger.logVerbose(TAG, "requestPlay", " complete");
        }
        catch (ActivityNotFoundException e) {
            QuickConnectLogger.logErrorMessage(TAG, "requestPlay", "ActivityNotFoundException");
        }
    }
}
