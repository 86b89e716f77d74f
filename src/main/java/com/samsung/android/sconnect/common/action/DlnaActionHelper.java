package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.UriUtil;

import java.util.ArrayList;

/**
 * This class provide action for DLNA device. It will make Intent for DLNA.
 */
public class DlnaActionHelper {

    /*
     * Defines
     */
    private static final String TAG = "DlnaActionHelper";
    private static final boolean DEBUG = false;

    /*
     * Intent for sending to SamsungGallery
     */
    private static final String DLNA_ACTION_GALLERY = "com.samsung.android.sconnect.action.IMAGE_DMR";
    private static final String DLNA_ACTION_MUSIC = "com.samsung.android.sconnect.action.MUSIC_DMR";
    private static final String DLNA_ACTION_VIDEO = "com.samsung.android.sconnect.action.VIDEO_DMR";

    private static final String DLNA_EXTRA_KEY_URIS = Intent.EXTRA_STREAM;
    private static final String DLNA_EXTRA_KEY_DMR_ID = "DEVICE";

    /**
     * request to send media file to DMR
     * 
     * @param appContext
     *            : Application appContext
     * @param dmrUuid
     *            : The DMR UUID string
     * @param contentUri
     *            : URI for Media
     * @param mime
     *            : Mime type of media. It should be "audio/*", "image/*" or "video/*".
     * @param passingIntent
     *            : Intent including explicit application's component and extra intent data
     */
    public static void requestPlay(final Context appContext, final String dmrUuid,
            ArrayList<Uri> contentUri, final String mime, final Intent passingIntent) {
        // Routing uses the first of "image", "audio" and "video" found anywhere in the string,
        // tested in that order. Any other type is only logged, and nothing is launched.
        if (mime.contains("image")) {
            launchSamsungGallery(appContext, contentUri, dmrUuid, passingIntent);
        } else if (mime.contains("audio")) {
            launchSamsungMusic(appContext, contentUri, dmrUuid, passingIntent);
        } else if (mime.contains("video")) {
            launchSamsungVideo(appContext, contentUri, dmrUuid, passingIntent);
        } else {
            DLog.w(TAG, "requestPlay", "not support this mime of " + mime);
        }
    }

    /**
     * Launch image viewer on SAMSUNG devices.
     * 
     * @param appContext
     *            : Application appContext
     * @param dmrUuid
     *            : The DMR UUID string
     * @param contentUri
     *            : Uri List for MEDIA
     * @param passingIntent
     *            : Intent including explicit application's component and extra intent data
     */
    private static void launchSamsungGallery(final Context appContext,
            final ArrayList<Uri> contentUri, final String dmrUuid, final Intent passingIntent) {
        // A null context, URI list or UUID ends the request with only a log entry. The caller is
        // not told.
        if (appContext == null || contentUri == null || dmrUuid == null) { // wrong parameter
            DLog.e(TAG, "launchSamsungGallery", "ERROR - missed parameter");
            return;
        }

        // Update URI with MediaStore info, skipping media that can't be resolved
        ArrayList<Uri> contentUriToPass = new ArrayList<Uri>();

        // Kept URIs stay in input order. The launched intent can carry fewer items than were
        // passed in.
        for (Uri uri : contentUri) {
            Uri tempUri = UriUtil.queryMediaUri(appContext, uri, "image/*");
            if (tempUri != null) {
                contentUriToPass.add(tempUri);
            }
        }

        // The list is empty when no URI resolved or when the input list was empty. The toast is
        // posted to the main looper so it shows on the main thread, whatever thread this runs on.
        if (contentUriToPass.isEmpty()) {
            DLog.e(TAG, "launchSamsungGallery", "can NOT scan this media filepath under .nomedia");
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext,
                            R.string.unsupported_file_format,
                            Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        Intent intent = null;
        
        // A passed intent is changed in place and reused, so the caller's object is modified and
        // its other extras travel along.
        if (passingIntent != null) {
            intent = passingIntent;
        } else {
            intent = new Intent();
        }
        
        // Clearing component and package makes this an implicit intent, resolved only by the
        // action and type set below. Any explicit target from the caller is discarded.
        intent.setComponent(null);
        intent.setPackage(null);
        intent.setAction(DLNA_ACTION_GALLERY);
        // setType also clears any data URI on the intent, so the media travels only in the
        // EXTRA_STREAM list.
        intent.setType("image/*");
        intent.putExtra(DLNA_EXTRA_KEY_URIS, contentUriToPass); // Set uri for media file
        // The flags set next replace, rather than add to, any flags already on a passed intent.
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrUuid); // Target DMR UUID
        // Start in a new, cleared task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try { // Launch Activity
            DLog.i(TAG, "launchSamsungGallery", intent.toString() + " to " + dmrUuid);
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) { // In case of activity not found
            DLog.e(TAG, "launchSamsungGallery", "ActivityNotFoundException");
        }
    }

    /**
     * Launch music player on SAMSUNG devices.
     * 
     * @param appContext
     *            : Application appContext
     * @param dmrUuid
     *            : The DMR UUID string
     * @param contentUri
     *            : Uri List for MEDIA
     * @param passingIntent
     *            : Intent including explicit application's component and extra intent data
     */
    private static void launchSamsungMusic(final Context appContext,
            final ArrayList<Uri> contentUri, final String dmrUuid, final Intent passingIntent) {
        if (appContext == null || contentUri == null || dmrUuid == null) { // wrong parameter
            DLog.e(TAG, "launchSamsungMusic", "ERROR - missed parameter");
            return;
        }

        // Update URI with MediaStore info, skipping media that can't be resolved
        ArrayList<Uri> contentUriToPass = new ArrayList<Uri>();

        // These are the same rules as the gallery path: unresolved URIs are dropped, and an empty
        // result shows a toast instead of launching.
        for (Uri uri : contentUri) {
            Uri tempUri = UriUtil.queryMediaUri(appContext, uri, "audio/*");
            if (tempUri != null) {
                contentUriToPass.add(tempUri);
            }
        }

        if (contentUriToPass.isEmpty()) {
            DLog.e(TAG, "launchSamsungMusic", "can't handle it");
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext,
                            R.string.unsupported_file_format,
                            Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        
        Intent intent = null;
        
        if (passingIntent != null) {
            intent = passingIntent;
        } else {
            intent = new Intent();
        }

        // This rewrites the intent the same way as the gallery path, clearing its explicit target
        // and replacing its flags.
        intent.setComponent(null);
        intent.setPackage(null);
        intent.setAction(DLNA_ACTION_MUSIC);
        intent.setType("audio/*");
        intent.putExtra(DLNA_EXTRA_KEY_URIS, contentUriToPass); // Set uri for media file
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrUuid); // Target DMR UUID
        // Start in a new, cleared task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try { // Launch Activity
            DLog.i(TAG, "launchSamsungMusic", intent.toString() + " to " + dmrUuid);

            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) { // In case of activity not found
            DLog.e(TAG, "launchSamsungMusic", "ActivityNotFoundException");
        }
    }

    /**
     * Launch video player on SAMSUNG devices.
     * 
     * @param appContext
     *            : Application appContext
     * @param dmrUuid
     *            : The DMR UUID string
     * @param contentUri
     *            : Uri List for MEDIA
     * @param passingIntent
     *            : Intent including explicit application's component and extra intent data
     */
    private static void launchSamsungVideo(final Context appContext,
            final ArrayList<Uri> contentUri, final String dmrUuid, final Intent passingIntent) {
        if (appContext == null || contentUri == null || dmrUuid == null) { // wrong parameter
            DLog.e(TAG, "launchSamsungVideo", "ERROR - missed parameter");
            return;
        }

        // Update URI with MediaStore info where available
        ArrayList<Uri> contentUriToPass = new ArrayList<Uri>();

        // Unlike the image and audio paths, an unresolved URI is kept as given, so every input
        // item is passed on in order.
        for (Uri uri : contentUri) {
            Uri tempUri = UriUtil.queryMediaUri(appContext, uri, "video/*");
            if (tempUri == null) {
                // Add file with original URI
                contentUriToPass.add(uri);
            } else {
                // In case of adding media who had scanned, just add it
                contentUriToPass.add(tempUri);
            }
        }

        // Because of the fallback above, this is reached only when the input list itself was
        // empty.
        if (contentUriToPass.isEmpty()) {
            DLog.e(TAG, "launchSamsungVideo", "can't handle it");
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext,
                            R.string.unsupported_file_format,
                            Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        Intent intent = null;
        
        if (passingIntent != null) {
            intent = passingIntent;
        } else {
            intent = new Intent();
        }
        
        // Component and package are cleared and flags replaced, as in the gallery path, and a
        // passed intent is modified in place.
        intent.setComponent(null);
        intent.setPackage(null);
        intent.setAction(DLNA_ACTION_VIDEO);
        intent.setType("video/*");
        intent.putExtra(DLNA_EXTRA_KEY_URIS, contentUriToPass); // Set uri for media file
        intent.putExtra(DLNA_EXTRA_KEY_DMR_ID, dmrUuid); // Target DMR UUID
        // Start in a new, cleared task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try { // Launch Activity
            DLog.i(TAG, "launchSamsungVideo", intent.toString() + " to " + dmrUuid);

            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) { // In case of activity not found
            DLog.e(TAG, "launchSamsungVideo", "ActivityNotFoundException");
        }
    }

}
