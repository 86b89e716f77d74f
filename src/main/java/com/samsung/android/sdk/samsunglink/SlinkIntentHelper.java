/*
 * Keeps one lazily created helper per process, holding the application context, and writes an
 * integer identifying the calling app into intents. addAppIdToIntent finds the current process's
 * name among the running app processes and maps it to an AppId by case-insensitive substring
 * checks. The result is cached in clientApp. A NONE result is not treated as cached, so the lookup
 * runs again on the next call.
 */
package com.samsung.android.sdk.samsunglink;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.util.List;

/**
 * Singleton that adds the id of the client application to intents
 */
public class SlinkIntentHelper {
	private static final String TAG = SlinkIntentHelper.class.getSimpleName();

	private final Context context;
	/**
	 * NONE doubles as "not yet resolved", so a client that never matches is looked up again on
	 * every addAppIdToIntent call.
	 */
	private AppId clientApp = AppId.NONE;
	private static SlinkIntentHelper instance;

	private SlinkIntentHelper(Context context) {
		/*
		 * Store the application context.
		 */
		this.context = context.getApplicationContext();
	}

	@SuppressWarnings("unused")
	private static int getMyPid() {
		return Process.myPid();
	}

	/**
	 * Returns a SlinkIntentHelper
	 * 
	 * @param cxt
	 *            the context
	 */
	public static synchronized SlinkIntentHelper getInstance(Context cxt) {
		// Synchronized so concurrent first calls create a single instance; the context passed on
		// later calls is ignored.
		if (instance == null) {
			instance = new SlinkIntentHelper(cxt);
		}
		return instance;
	}

	/**
	 * Checks run in a fixed order and the first match wins. For example, a name containing
	 * "com.sec.pcw" yields SLINK_UI_APP even if it also contains a later substring.
	 */
	private AppId resolveClientApp(int pid) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		String processName = null;

		for (RunningAppProcessInfo info : procInfos) {
			if (info.pid == pid) {
				processName = info.processName;
				break;
			}
		}

		// Reached when no running process has the given pid.
		if (processName == null) {
			Log.w(TAG, "::getClientApp() : Unkown Client App");
			return AppId.NONE;
		}
		Log.v(TAG, "::getClientApp() : processName : " + processName);
		if (processName.toLowerCase().contains("com.sec.pcw")) {
			return AppId.SLINK_UI_APP;
		} else if (processName.toLowerCase().contains("com.sec.android.gallery3d")) {
			return AppId.GALLERY_APP;
		} else if (processName.toLowerCase().contains("com.samsung.everglades.video")
				|| processName.toLowerCase().contains("com.sec.android.app.videoplayer")) {
			return AppId.VIDEO_APP;
		} else if (processName.toLowerCase().contains("com.sec.android.app.music")) {
			return AppId.MUSIC_APP;
		} else if (processName.toLowerCase().contains("com.samsung.android.sdk.samsunglink.example")) {
			return AppId.SLINK_PLATFORM_SAMPLE_APP;
		}
		else {
			Log.w(TAG, "::getClientApp() : Unkown Client App");
			return AppId.NONE;

		}
	}

	/**
	 * Returns null when no running process has the given pid.
	 */
	private String getProcessName(int pid) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo info : procInfos) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * Adds client app id to the intent
	 * 
	 * @param intent
	 *            to update
	 */
	public final void addAppIdToIntent(Intent intent) {
		if (this.clientApp == AppId.NONE) {
			this.clientApp = this.resolveClientApp(Process.myPid());
		}
		Log.d(TAG, "::addAppIdToIntent() ClientApp: " + clientApp);
		// Writes the cached id, or NONE's id when the client is unknown.
		intent.putExtra("com.samsung.android.sdk.samsunglink.APPLICATION_ID", clientApp.getAppId());
	}
}
