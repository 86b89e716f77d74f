package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;

/**
 * This class provide action for chromecast.
 */
public class ChromecastActionHelper {
    /*
     * Constant
     */
    private static final String TAG = "ChromecastActionHelper";

    private static final String CHROMECAST_PLAYER = "com.sec.chromecast.remoteplayer";
    private static final String CHROMECAST_PLAYER_ACTIVITY = 
            CHROMECAST_PLAYER + ".VideoBrowserActivity";

    private static final String EXTRA_KEY_DEVICE = "deviceid";
    private static final String EXTRA_KEY_URIS = Intent.EXTRA_STREAM;

    public ChromecastActionHelper() {
        DLog.v(TAG, "ChromecastActionHelper", "");
    }

    /**
     * request to send media file to DMR
     * 
     * @param context
     *            : Application context
     * @param cromecastId
     *            : The chromecast device ID string
     * @param contentUri
     *            : URI for Media
     * @param mime
     *            : Mime type of media. It should be "audio/*", "image/*" or "video/*".
     */
    public static void requestPlay(final Context context, final String cromecastId,
            ArrayList<Uri> contentUri, final String mime) {

        // A null context, device ID, URI list or MIME type ends the request with only a log entry.
        // The caller gets no error back.
        if (context == null || contentUri == null || cromecastId == null || mime == null) { // wrong parameter
            DLog.e(TAG, "requestPlay", "ERROR - missed parameter");
            return;
        }
        
        String mimeType = null;
        if (mime.startsWith("image/")) {
            mimeType = "image/*";
        } else if (mime.startsWith("audio/")) {
            mimeType = "audio/*";
        } else if (mime.startsWith("video/")) {
            mimeType = "video/*";
        } else {
            DLog.e(TAG, "requestPlay", "type ERROR for " + contentUri.get(0).getPath()
                    + " [MIME]" + mime + " >> " + mimeType);
            return;
        }
        
        DLog.d(TAG, "requestPlay", 
                contentUri.get(0).getPath() + " [MIME]" + mime + " >> " + mimeType);

        // The component is explicit, so only that player activity can receive this intent. If the
        // player is not installed, the launch fails with ActivityNotFoundException, which is only
        // logged.
        Intent intent = new Intent(Intent.ACTION_MAIN);

        // Set package name and component name
        intent.setComponent(new ComponentName(CHROMECAST_PLAYER, CHROMECAST_PLAYER_ACTIVITY));

        intent.putExtra(EXTRA_KEY_URIS, contentUri); // Set uri for media file
        intent.putExtra(EXTRA_KEY_DEVICE, cromecastId); // Target device ID
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType); // Set MIME type
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
        // such as the application context. CLEAR_TASK discards whatever the player's task was
        // showing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try { // Launch Activity
            context.startActivity(intent);
            DLog.v(TAG, "requestPlay", " complete");
        } catch (ActivityNotFoundException e) { // In case of activity not found
            DLog.e(TAG, "requestPlay", "ActivityNotFoundException");
        }
    }
}
