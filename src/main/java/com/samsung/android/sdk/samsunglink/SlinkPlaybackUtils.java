package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

/**
 * This class builds Intents for Samsung Link activities and queries the media cursor described by an Intent.
 * The only instance of this class is obtained by calling getInstance().
 *
 */
public final class SlinkPlaybackUtils {

	/**
	 * Action of a Samsung Link playback Intent.
	 *
	 */
	public static final String ACTION_START_PLAYBACK = "android.intent.action.START_SLINK_PLAYBACK";

	/**
	 * A String extra containing the where clause to narrow the selection.
	 *
	 * @see SlinkPlaybackUtils#EXTRA_SELECTION_ARGS
	 *
	 */
	public static final String EXTRA_SELECTION = "selection";

	/**
	 * A String[] extra containing the selection arguments to narrow the selection query.
	 *
	 * @see SlinkPlaybackUtils#EXTRA_SELECTION
	 */
	public static final String EXTRA_SELECTION_ARGS = "selectionArgs";

	/**
	 * A String extra containing the sort order.
	 *
	 */
	public static final String EXTRA_SORT_ORDER = "sortOrder";

	/**
	 * A String extra containing the ID of the row on which the queried cursor is positioned.
	 *
	 * @see #EXTRA_SELECTED_ID_COLUMN
	 */
	public static final String EXTRA_SELECTED_ID = "selectedId";

	/**
	 * A String extra containing the name of the column whose value is compared with the selected ID.
	 *
	 * @see #EXTRA_SELECTED_ID
	 */
	public static final String EXTRA_SELECTED_ID_COLUMN = "selectedIdColumn";

	/**
	 * A Boolean extra for automatic playback.
	 *
	 */
	public static final String EXTRA_AUTOPLAY = "autoplay";

	/**
	 * A long extra containing the ID of the device the Intent applies to.
	 */
	public static final String EXTRA_DEVICE_ID = "deviceId";


  public static final String  EXTRA_ATTACHMENT_MODE  = "attachmentMode";
  public static final String  ACTION_ATTACH  = "com.samsung.android.sdk.samsunglink.attachment.Attach";

  public static final String ACTION_HOW_TO_USE = "com.samsung.android.sdk.samsunglink.register.HowToUse";

	/** Used internally by this class. Set in constructor. */
	private final Context appContext;

	/**
	 * This is a row ID extra
	 *
	 */
	public static final String EXTRA_ROW_ID = "rowId";

	public static final String ACTION_START_DOCUMENT_VIEWER = "com.samsung.android.sdk.samsunglink.StartDocumentViewer";


	/** The only instance of this class. */
	private static SlinkPlaybackUtils instance;


private Intent createHowToUseIntent() {
	final Intent intent  = new Intent( ACTION_HOW_TO_USE );

	intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.common.GuideAddOthersActivity"));

	SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );

	return intent;
}

/**
 * Being static, this builder targets "com.sec.pcw" directly, regardless of
 * SlinkConstants.packageName, and adds no app id.
 */
private static Intent createAttachIntent(long deviceId) {
   final Intent intent = new Intent( ACTION_ATTACH );
   intent.setComponent(new ComponentName("com.sec.pcw", "com.mfluent.asp.ui.ContentsActivity"));
   intent.putExtra(EXTRA_DEVICE_ID, deviceId);

   // FLAG_ACTIVITY_CLEAR_TASK takes effect only when the starter also sets FLAG_ACTIVITY_NEW_TASK.
   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

   return intent;
}

private Intent createDocumentViewerIntent(final SlinkMediaSet mediaSet) {
	final Intent slinkDocumentViewerIntent = new Intent( ACTION_START_DOCUMENT_VIEWER );
	slinkDocumentViewerIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.StartDocumentViewerActivity"));

	// The media set writes its own extras onto the Intent before the app id is added.
	mediaSet.writeToIntent(slinkDocumentViewerIntent);

	SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( slinkDocumentViewerIntent );

	return slinkDocumentViewerIntent;
}

	/**
	 * Constructs a SlinkPlaybackUtils based on the context passed in.
	 *
	 * @param context
	 * 			 Context to use to access the content provider.
	 */
	private SlinkPlaybackUtils(final Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Gets the singleton for this class.
	 *
	 * @param context
	 *            An Android Context.
	 * @return The singleton for this class.
	 */
	public static synchronized SlinkPlaybackUtils getInstance(final Context context) {

		if (context == null) throw new NullPointerException("context is null");

		if (instance == null) {
			instance = new SlinkPlaybackUtils(context);
		}

		return instance;
	}

	private static boolean isPlaybackIntent(final Intent intent) {
		return ACTION_START_PLAYBACK.equals(intent.getAction());
	}

	/**
	 * Same target as createDocumentViewerIntent, but the content is identified by a single
	 * EXTRA_ROW_ID.
	 */
	private Intent createDocumentViewerIntentForRow(final long rowId) {
		final Intent slinkDocumentViewerIntent = new Intent( ACTION_START_DOCUMENT_VIEWER );
		slinkDocumentViewerIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.StartDocumentViewerActivity"));
		slinkDocumentViewerIntent.putExtra(EXTRA_ROW_ID, rowId);

		SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( slinkDocumentViewerIntent );

		return slinkDocumentViewerIntent;
	}

	private Cursor queryCursorFromIntent(final Intent intent) {
		return queryCursor(intent, null);
	}

	/**
	 * False when the provider throws IllegalArgumentException or returns no result.
	 */
	private boolean isUiAppAvailableInStore() {
		boolean isUiAppAvailableInStore = false;
		Bundle result = null;

		try {
			result = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetUIAppAvailabilityInSamsungAppStore.NAME", null, null);
		} catch ( IllegalArgumentException e ) {
			Log.e("slinklib", "::isUIAppAvailableInSamsungAppStore maybe platform is disabled");
		}

		if (result != null) isUiAppAvailableInStore = result.getBoolean( "method_result" );

		return isUiAppAvailableInStore;
	}

	/**
	 * The loader re-runs queryCursor on its background thread and reloads on content changes.
	 */
	private CursorLoader createLoader(final Intent intent) {
		return new SlinkPlaybackLoader(appContext, intent);
	}

	/**
	 * Gives -1 when the extra is absent.
	 */
	private static long getDeviceIdExtra(Intent intent) {
		return intent.getLongExtra(EXTRA_DEVICE_ID, -1L);
	}

	/**
	 * Returns null when the Intent has no data Uri or the provider returns null. If
	 * EXTRA_SELECTED_ID is set, the cursor is left on the first row whose named column equals it
	 * as a string. Otherwise, or when no row matches, the cursor is left on the first row.
	 */
	public final Cursor queryCursor(final Intent intent, final CancellationSignal cancellationSignal) {
		Cursor cursor = null;

		final Uri query = intent.getData();
		if (query != null) {
			cursor = appContext.getContentResolver().query(query, null, intent.getStringExtra(EXTRA_SELECTION), intent.getStringArrayExtra(EXTRA_SELECTION_ARGS), intent.getStringExtra(EXTRA_SORT_ORDER), cancellationSignal);
			if (cursor != null) {
				//Handle the case of a selectedId
				final String requestedSelectedId = intent.getStringExtra(EXTRA_SELECTED_ID);
				if (requestedSelectedId != null) {
					final String selectedIdColumnName = intent.getStringExtra(EXTRA_SELECTED_ID_COLUMN);
					// Throws IllegalArgumentException when the named column is not in the cursor.
					final int selectedIdColumn;
					try {
						selectedIdColumn = cursor.getColumnIndexOrThrow(selectedIdColumnName);
					} catch (IllegalArgumentException e) {
						cursor.close();
						throw e;
					}
					if (cursor.moveToFirst()) {
						do {
							if (requestedSelectedId.equals(cursor.getString(
									selectedIdColumn))) {
								// Returns at once to keep the matching position; falling through
								// would reset it with moveToFirst.
								return cursor;
							}
						} while (cursor.moveToNext());
					}
				}
				// On an empty cursor this returns false and the position stays before the first
				// row.
				cursor.moveToFirst();
			}
		}
		return cursor;
	}

}
