/*
 * Turns a mime type and a list of content Uris into an activity launch for one of three player
 * actions: image, audio or video. requestPlay picks the media kind by a substring test on the type
 * and calls the matching list method. That method converts each Uri with UriUtil.queryMediaUri
 * using the kind's wildcard type, then starts the activity with the converted list and the
 * renderer id in the DEVICE extra. Every launch method logs and returns when any parameter is
 * null, and logs instead of throwing when no activity handles the action. No state is kept; every
 * launch method is static.
 */
package com.samsung.android.sconnect.central.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.UriUtil;

import java.util.ArrayList;

/**
 * It's just a helper to launch Samsung DMR.
 */
public class DlnaActionHelper {

    private static final String TAG = "DlnaActionHelper";
    private static final boolean DEBUG = true;

    /* SAMSUNG DLNA */
    private static final String DLNA_ACTION_GALLERY = "com.samsung.android.sconnect.action.IMAGE_DMR";
    private static final String DLNA_ACTION_MUSIC = "com.samsung.android.sconnect.action.MUSIC_DMR";
    private static final String DLNA_ACTION_VIDEO = "com.samsung.android.sconnect.action.VIDEO_DMR";
    private static final String DLNA_EXTRA_KEY_DMR_ID = "DEVICE";
    /**
     * Same string value as Intent.EXTRA_STREAM.
     */
    private static final String DLNA_EXTRA_KEY_URIS = "android.intent.extra.STREAM";

    /**
     * Constructor
     */
    public DlnaActionHelper() {
        DLog.v(TAG, "DlnaActionHelper", "");
    }

    private static void launchSamsungGallery(Context context, Uri uri, String dmrId) {
        if (context == null || uri == null || dmrId == null) {
            DLog.e(TAG, "launchSamsungGallery", "ERROR - missed parameter");
            return;
        }

        DLog.d(TAG, "launchSamsungGallery", uri.toString() + " to " + dmrId);

        Intent intent = new Intent(DLNA_ACTION_GALLERY);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrId);
        // NEW_TASK lets a context that is not an activity start the player; CLEAR_TASK clears any
        // existing task of that activity first, so each launch starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "launchSamsungGallery", "ActivityNotFoundException");
        }
    }

    private static void launchSamsungMusic(Context context, Uri uri, String dmrId) {
        if (context == null || uri == null || dmrId == null) {
            DLog.e(TAG, "launchSamsungMusic", "ERROR - missed parameter");
            return;
        }

        DLog.d(TAG, "launchSamsungMusic", uri.toString() + " to " + dmrId);

        Intent intent = new Intent(DLNA_ACTION_MUSIC);
        intent.setDataAndType(uri, "audio/*");
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "launchSamsungMusic", "ActivityNotFoundException");
        }

    }

    private static void launchSamsungVideo(Context context, Uri uri, String dmrId) {
        if (context == null || uri == null || dmrId == null) {
            DLog.e(TAG, "launchSamsungVideo", "ERROR - missed parameter");
            return;
        }

        DLog.d(TAG, "launchSamsungVideo", uri.toString() + " to " + dmrId);

        Intent intent = new Intent(DLNA_ACTION_VIDEO);
        intent.setDataAndType(uri, "video/*");
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "launchSamsungVideo", "ActivityNotFoundException");
        }
    }

    private static void launchSamsungGallery(Context context, ArrayList<Uri> uris, String dmrId) {
        if (context == null || uris == null || dmrId == null) {
            DLog.e(TAG, "launchSamsungGallery", "ERROR - missed parameter");
            return;
        }
        Uri newUri = null;
        ArrayList<Uri> newUris = new ArrayList<>();
        for (Uri uri : uris) {
            DLog.d(TAG, "launchSamsungGallery", uri.toString() + " to " + dmrId);
            newUri = UriUtil.queryMediaUri(context, uri, "image/*");
            newUris.add(newUri);
        }

        Intent intent = new Intent(DLNA_ACTION_GALLERY);
        intent.setType("image/*");
        intent.putExtra(DLNA_EXTRA_KEY_URIS, newUris);
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "launchSamsungGallery", "ActivityNotFoundException");
        }
    }

    private static void launchSamsungMusic(Context context, ArrayList<Uri> uris, String dmrId) {
        if (context == null || uris == null || dmrId == null) {
            DLog.e(TAG, "launchSamsungMusic", "ERROR - missed parameter");
            return;
        }
        Uri newUri = null;
        ArrayList<Uri> newUris = new ArrayList<>();
        for (Uri uri : uris) {
            DLog.d(TAG, "launchSamsungMusic", uri.toString() + " to " + dmrId);
            newUri = UriUtil.queryMediaUri(context, uri, "audio/*");
            newUris.add(newUri);
        }

        Intent intent = new Intent(DLNA_ACTION_MUSIC);
        intent.setType("audio/*");
        intent.putExtra(DLNA_EXTRA_KEY_URIS, newUris);
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "launchSamsungMusic", "ActivityNotFoundException");
        }
    }

    private static void launchSamsungVideo(Context context, ArrayList<Uri> uris, String dmrId) {
        if (context == null || uris == null || dmrId == null) {
            DLog.e(TAG, "launchSamsungVideo", "ERROR - missed parameter");
            return;
        }

        Uri newUri = null;
        ArrayList<Uri> newUris = new ArrayList<>();
        for (Uri uri : uris) {
            DLog.d(TAG, "launchSamsungVideo", uri.toString() + " to " + dmrId);
            newUri = UriUtil.queryMediaUri(context, uri, "video/*");
            newUris.add(newUri);
        }

        Intent intent = new Intent(DLNA_ACTION_VIDEO);
        intent.setType("video/*");
        intent.putExtra(DLNA_EXTRA_KEY_URIS, newUris);
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DLog.e(TAG, "launchSamsungVideo", "ActivityNotFoundException");
        }
    }

    /**
     * @param context Context
     * @param dmrId dmr deviceId to run on
     * @param uris data Uri
     * @param type type of data
     */
    public static void requestPlay(Context context, String dmrId, ArrayList<Uri> uris, String type) {
        // The type must not be null, or contains throws NullPointerException before anything
        // launches. The first kind found wins: "image/jpeg" goes to the gallery path, "audio/mpeg"
        // to music, "video/mp4" to video, and "text/plain" is only logged.
        if (type.contains("image")) {
            launchSamsungGallery(context, uris, dmrId);
        } else if (type.contains("audio")) {
            launchSamsungMusic(context, uris, dmrId);
        } else if (type.contains("video")) {
            launchSamsungVideo(context, uris, dmrId);
        } else {
            DLog.w(TAG, "requestPlay", "not support this mime of " + type);
        }
    }

}
