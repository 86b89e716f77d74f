package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Singleton that builds Samsung Link storage Intents and forwards storage sign-out requests to the
 * platform provider.
 */
public final class SlinkStorageUtils {

	/** Action of the Intent that opens the activity for adding a web storage service.
	 *
	 */
	public static final String ACTION_ADD_WEB_STORAGE = "com.samsung.android.sdk.samsunglink.SlinkStorageUtils.ACTION_ADD_WEB_STORAGE";

	/** A String extra used with {@link #ACTION_ADD_WEB_STORAGE} to indicate which web storage service type to add.
	 *
	 */
	public static final String EXTRA_STORAGE_TYPE = "com.samsung.android.sdk.samsunglink.SlinkStorageUtils.EXTRA_STORAGE_TYPE";

	/**
	 * Action of the Intent that carries the original Intent of a cloud authentication event.
	 *
	 */
	public static final String ACTION_CLOUD_AUTH_CALLBACK = "com.samsung.android.sdk.samsunglink.SlinkStorageUtils.ACTION_CLOUD_AUTHENTICATION_EVENT_CALLBACK";

	/**
	 * A Parcelable extra of {@link #ACTION_CLOUD_AUTH_CALLBACK} holding the original Intent.
	 *
	 */
	public static final String EXTRA_ORIGINAL_INTENT = "com.samsung.android.sdk.samsunglink.SlinkStorageUtils.EXTRA_ORIGINAL_INTENT";

	public static final String EXTRA_IS_AUTOUPLOAD = "com.samsung.android.sdk.samsunglink.SlinkStorageUtils.IS_AUTOUPLOAD_EXTRA_KEY";

	/** The only instance of this class. */
	private static SlinkStorageUtils instance;

	/** Used internally by this class. Set in constructor. */
	private final Context appContext;

	private SlinkStorageUtils(final Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Gets the singleton for this class.
	 *
	 * @param context
	 *            An Android Context.
	 * @return The singleton for this class.
	 */
	private static synchronized SlinkStorageUtils getInstance(final Context context) {
		if (context == null) throw new NullPointerException("context is null");

		if (instance == null) {
			instance = new SlinkStorageUtils(context);
		}

		return instance;
	}

	/**
	 * origIntent is modified in place, so the caller's Intent also gains the component and the
	 * app id. A null origIntent throws NullPointerException.
	 */
	private Intent createCloudAuthCallbackIntent(Intent origIntent) {
		// The component and the app id are set on the original Intent, which travels as an extra
		Intent callbackIntent = new Intent( ACTION_CLOUD_AUTH_CALLBACK );
		origIntent.setComponent(new ComponentName(SlinkConstants.packageName,
																				"com.samsung.android.sdk.samsung.ui.CloudAuthenticationEventCallbackActivity"));

		callbackIntent.putExtra(EXTRA_ORIGINAL_INTENT, origIntent);

		SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( origIntent );

		return callbackIntent;
	}

	private Intent createAddWebStorageIntent(final String storageType) {
		final Intent intent = new Intent( ACTION_ADD_WEB_STORAGE );
		intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.AddWebStorageActivity"));

		// A null storageType leaves the extra out entirely rather than storing null.
		if (storageType != null) {
			intent.putExtra(EXTRA_STORAGE_TYPE, storageType);
		}

		SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );

		return intent;
	}



	/**
	 * The service number travels as the call's String argument; for example, 3 is sent as "3". An
	 * IllegalArgumentException is logged and swallowed.
	 */
	private void signOutOfStorageService(int service) {
		try {
			appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignOutOfStorageService.NAME", String.valueOf(service), null);
		} catch ( IllegalArgumentException e ) {
			Log.e("slinklib", "::signOutOfStorageService maybe platform is disabled");
		}
	}
}
