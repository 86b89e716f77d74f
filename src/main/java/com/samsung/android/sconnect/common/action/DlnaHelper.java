/*
 * Sends media to a renderer device. It converts each shared Uri through UriUtil.queryMediaUri and
 * fires an implicit action intent for images, music or video. launchDmr picks the branch by a
 * substring check on the MIME type. Each branch reuses the caller's intent when one is given,
 * clears its component and package, and sets action, type, converted stream list and device id.
 * The image and music branches drop Uris that fail to convert and post a toast to the main looper
 * when none are left.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.UriUtil;

import java.util.ArrayList;

public final class DlnaHelper {
	private static final String TAG = "DlnaActionHelper";
	private static final boolean ENABLED = false;

	private static final String ACTION_IMAGE_DMR = "com.samsung.android.sconnect.action.IMAGE_DMR";
	private static final String ACTION_MUSIC_DMR = "com.samsung.android.sconnect.action.MUSIC_DMR";
	private static final String ACTION_VIDEO_DMR = "com.samsung.android.sconnect.action.VIDEO_DMR";
	private static final String EXTRA_STREAM = "android.intent.extra.STREAM";
	private static final String EXTRA_DEVICE = "DEVICE";

	/**
	 * mimeType must be non-null, because contains is called on it directly. The checks run image,
	 * then audio, then video, so the first word found wins.
	 */
	public static void launchDmr(Context context, String targetId, ArrayList mediaList, String mimeType, Intent rawIntent) {
		// contains matches anywhere in the string, so a type such as application/x-image-raw also
		// takes the image branch.
		if (mimeType.contains("image")) {
			launchGallery(context, mediaList, targetId, rawIntent);
		} else if (mimeType.contains("audio")) {
			launchMusic(context, mediaList, targetId, rawIntent);
		} else if (mimeType.contains("video")) {
			launchVideo(context, mediaList, targetId, rawIntent);
		} else {
			QuickConnectLogger.logWarn(TAG, "requestPlay", "not support this mime of " + mimeType);
			return;
		}
	}

	private static void launchGallery(Context context, ArrayList mediaList, String targetId, Intent rawIntent) {
		if (context == null || mediaList == null || targetId == null) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungGallery", "ERROR - missed parameter");
			return;
		}

		ArrayList<Uri> convertedList = new ArrayList<Uri>();
		// convert mediaUri
		for (Uri uri : (ArrayList<Uri>) mediaList) {
			// A null result is treated as a failed conversion and left out of the list.
			Uri convertUri = UriUtil.queryMediaUri(context, uri, "image/*");
			if (convertUri != null) {
				convertedList.add(convertUri);
			}
		}

		// Posting to the main looper lets the toast be shown even when this method runs on a
		// worker thread.
		if (convertedList.isEmpty()) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungGallery", "can NOT scan this media filepath under .nomedia");
			new Handler(context.getMainLooper()).post(new GalleryToastTask(context));
			return;
		}

		Intent intent;
		// A supplied rawIntent is changed in place, keeping any data and extras the caller put on
		// it.
		if (rawIntent != null) {
			intent = rawIntent;
		} else {
			intent = new Intent();
		}

		// Clearing component and package makes the intent implicit, so the action and type alone
		// select the receiving activity.
		intent.setComponent(null);
		intent.setPackage(null);
		intent.setAction(ACTION_IMAGE_DMR);
		intent.setType("image/*");
		// Only converted Uris are sent, so the list can be shorter than mediaList.
		intent.putExtra(EXTRA_STREAM, convertedList);
		intent.putExtra(EXTRA_DEVICE, targetId);
		intent.setFlags(268468224);
		try {
			QuickConnectLogger.logNotice(TAG, "launchSamsungGallery", intent.toString() + " to " + targetId);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungGallery", "ActivityNotFoundException");
		}
	}

	private static void launchMusic(Context context, ArrayList mediaList, String targetId, Intent rawIntent) {
		if (context == null || mediaList == null || targetId == null) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungMusic", "ERROR - missed parameter");
			return;
		}

		ArrayList<Uri> convertedList = new ArrayList<Uri>();
		// convert mediaUri
		for (Uri uri : (ArrayList<Uri>) mediaList) {
			Uri convertUri = UriUtil.queryMediaUri(context, uri, "audio/*");
			if (convertUri != null) {
				convertedList.add(convertUri);
			}
		}

		if (convertedList.isEmpty()) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungMusic", "can't handle it");
			// Shown when no audio Uri converted, for example when every entry lies in a folder the
			// media store does not index.
			new Handler(context.getMainLooper()).post(new MusicToastTask(context));
			return;
		}

		Intent intent;
		if (rawIntent != null) {
			intent = rawIntent;
		} else {
			intent = new Intent();
		}

		intent.setComponent(null);
		intent.setPackage(null);
		intent.setAction(ACTION_MUSIC_DMR);
		intent.setType("audio/*");
		intent.putExtra(EXTRA_STREAM, convertedList);
		intent.putExtra(EXTRA_DEVICE, targetId);
		intent.setFlags(268468224);
		try {
			QuickConnectLogger.logNotice(TAG, "launchSamsungMusic", intent.toString() + " to " + targetId);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungMusic", "ActivityNotFoundException");
		}
	}

	private static void launchVideo(Context context, ArrayList mediaList, String targetId, Intent rawIntent) {
		if (context == null || mediaList == null || targetId == null) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungVideo", "ERROR - missed parameter");
			return;
		}

		ArrayList<Uri> convertedList = new ArrayList<Uri>();
		// convert mediaUri
		for (Uri uri : (ArrayList<Uri>) mediaList) {
			Uri convertUri = UriUtil.queryMediaUri(context, uri, "video/*");
			convertedList.add(convertUri);
		}

		Intent intent;
		if (rawIntent != null) {
			intent = rawIntent;
		} else {
			intent = new Intent();
		}

		intent.setComponent(null);
		intent.setPackage(null);
		intent.setAction(ACTION_VIDEO_DMR);
		intent.setType("video/*");
		intent.putExtra(EXTRA_STREAM, convertedList);
		intent.putExtra(EXTRA_DEVICE, targetId);
		intent.setFlags(268468224);
		try {
			QuickConnectLogger.logNotice(TAG, "launchSamsungVideo", intent.toString() + " to " + targetId);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			QuickConnectLogger.logErrorMessage(TAG, "launchSamsungVideo", "ActivityNotFoundException");
		}
	}
}
