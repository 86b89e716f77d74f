/*
 * Builds Intents that open sign-in, usage-confirmation, upgrade and reverse-geocoding components
 * in the platform package, and queries sign-in, account, auth and upgrade state, mostly through
 * ContentResolver.call on SlinkCallMethod.CONTENT_URI. A synchronized, lazily created singleton
 * holds the application Context that the methods use. Each component name set here reads
 * SlinkConstants.packageName, which isPlatformEnabled may reassign, so Intents built before that
 * switch keep the old component. Provider calls catch at least IllegalArgumentException and log
 * it, and the query methods then return false or null.
 */
package com.samsung.android.sdk.samsunglink;

import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SlinkSignInUtils {

	/**
	 * This is the action used to open Samsung Link sign in activity.
	 *
	 */
	public static final String ACTION_SDK_SIGNIN = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.ACTION_SDK_SIGNIN";

	/**
	 * An extra used with {@link #ACTION_SDK_SIGNIN} that carries the label of the calling application.
	 *
	 */
	public static final String EXTRA_SDK_SIGNIN_APP_LABEL = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.EXTRA_SDK_SIGNIN_APP_LABEL";


	/**
	 * Action of the Intent built by createUpgradeIntent.
	 */
	public static final String ACTION_PLATFORM_UPGRADE = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.ACTION_SAMSUNG_LINK_PLATFORM_UPGARDE";

	public static final String ACTION_SIGNIN_STATE_CHANGED = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.BROADCAST_SIGNIN_STATE_CHANGED";
	public static final String EXTRA_SIGNIN_STATE_SIGNED_IN = "SlinkSignInUtils.EXTRA_SIGNIN_STATE_SIGNED_IN";

	public static final String ACTION_AUTH_CHANGED = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.BROADCAST_AUTH_CHANGED";

	public static final String ACTION_REVERSE_GEO_STARTER = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.LOCAL_MEDIA_REVERSE_GEO_SERVICE_STARTER";
	/**
	 * isReverseGeoLocationServiceEnabled compares the platform's version code against this value,
	 * and only codes below it give true.
	 */
	public static final int REVERSE_GEO_VERSION_CODE = 30059;

	public static final int FLAG_ENABLED = 0x00000001;

	public static final String ACTION_CONFIRM_USAGE = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.ACTION_CONFIRM_SAMSUNG_LINK_USAGE";

	public static final String ACTION_TIME_DIFF_ERROR = "com.samsung.android.sdk.samsunglink.SlinkSignInUtils.BROADCAST_TIME_DIFF_ERROR";

	/**
	 * Used as an account type, not a package, by hasSamsungAccount.
	 */
	private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";

	private static final String TAG = SlinkSignInUtils.class.getSimpleName();

	/** The only instance of this class. */
	private static SlinkSignInUtils instance;

	/** Used internally by this class. Set in constructor. */
	private final Context appContext;

	/**
	 * Keeps the application Context rather than the caller's, so the singleton does not hold an
	 * Activity alive.
	 */
	private SlinkSignInUtils(final Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Gets the singleton for this class.
	 *
	 * @param context
	 *            An Android Context.
	 * @return The singleton for this class.
	 */
	public static synchronized SlinkSignInUtils getInstance(final Context context) {
		// The check runs even when the instance already exists, so a null context always throws.
		if (context == null) throw new NullPointerException("context is null");

		// Only the first context creates the instance, and later calls return it whatever context
		// they pass.
		if (instance == null) {
			instance = new SlinkSignInUtils(context);
		}

		return instance;
	}

	/**
	 * Creates an Intent that opens the Samsung Link sign in activity.
	 *
	 * @see #isSignedIn()
	 * @see #ACTION_SDK_SIGNIN
	 *
	 * @return An Intent that opens the sign in activity, or null if the context is null.
	 */
	private Intent createSignInActivityIntent() {
		Intent intent = null;

		// appContext is final and comes from getApplicationContext, so this branch runs only if
		// that call returned null.
		if (appContext == null) {
			Log.e(TAG, "::createSignInActivityIntent context is null");
		} else {
			final ApplicationInfo appInfo = appContext.getApplicationInfo();
			final PackageManager packageManager = appContext.getPackageManager();
			// The label is null when either lookup is missing, and putExtra then stores a null
			// CharSequence.
			final CharSequence label = packageManager != null && appInfo != null ? packageManager.getApplicationLabel(appInfo) : null;

			intent = new Intent(ACTION_SDK_SIGNIN);
			intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.SignInActivity"));
			intent.putExtra(EXTRA_SDK_SIGNIN_APP_LABEL, label);

			// Tags the Intent through SlinkIntentHelper, as is done for each Intent this class
			// builds.
			SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );
		}

		return intent;
	}

	/**
	 * Creates an Intent that opens the activity confirming the use of Samsung Link.
	 *
	 * @see #ACTION_CONFIRM_USAGE
	 *
	 * @return An Intent.
	 */
	private Intent createConfirmUsageIntent() {
		final Intent intent = new Intent(ACTION_CONFIRM_USAGE);
		intent.setComponent(new ComponentName(SlinkConstants.packageName,
																					"com.mfluent.asp.ui.ConfirmSamsungLinkUsageActivity"));

		SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );

		return intent;
	}

	/**
	 * Asks the platform provider to sign in, with the post-failure-notification argument set to
	 * false. A rejected call is only logged, and nothing is returned to the caller.
	 */
	private void signIn() {
		boolean notifyOnFailure = false;

		final Bundle arg = new Bundle(1);

		arg.putBoolean("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.INTENT_ARG_POST_FAILURE_NOTIFICATION",
									 notifyOnFailure);

		try {
			appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.NAME", null, arg);
		} catch ( IllegalArgumentException e ) {
			Log.e("slinklib", "::signIn maybe platform is disabled");
		}
	}

	/**
	 * Sends the same provider method and the same false argument as signIn, so both calls reach
	 * the provider identically.
	 */
	private void signInQuietly() {
		boolean notifyOnFailure = false;

		final Bundle arg = new Bundle(1);

		arg.putBoolean("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.INTENT_ARG_POST_FAILURE_NOTIFICATION",
									 notifyOnFailure);

		try {
			appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.NAME", null, arg);
		} catch ( IllegalArgumentException e ) {
			Log.e("slinklib", "::signIn maybe platform is disabled");
		}
	}

	/**
	 * Returns null when the context is null, the provider call throws IllegalArgumentException, or
	 * the call returns no Bundle. Otherwise it returns the platform-supplied Intent after passing
	 * it through addAppIdToIntent.
	 */
	private Intent getSamsungAccountSignInIntent() {
		Intent intent = null;

		if (appContext == null) {
			Log.e(TAG, "::getSamsungAccountSignInIntent context is null");
		} else {
			Bundle result = null;

			try {
				result = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSamsungAccountSignInIntent.NAME", null, null);
			} catch ( IllegalArgumentException e ) {
				Log.e("slinklib", "::getSamsungAccountSignInIntent maybe platform is disabled");
			}

			if (result == null) {
				Log.e(TAG, "::getSamsungAccountSignInIntent result is null");
			} else {
				// The Intent comes from the provider's Bundle rather than being built here, so its
				// action and target are whatever the platform supplied.
				intent = (Intent) result.getParcelable("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSamsungAccountSignInIntent.RESULT_INTENT");
				SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );
			}
		}

		return intent;
	}

	/**
	 * Returns the provider's string result, or null when the context is null, the call is
	 * rejected, no Bundle comes back, or the Bundle lacks the key.
	 */
	private String getAuthInfo() {
		String authInfo = null;

		if (appContext == null) {
			Log.e(TAG, "::getAuthInfo context is null");
		} else {
			Bundle result = null;

			try {
				result = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAuthInfo.NAME", null, null);
			} catch ( IllegalArgumentException e ) {
				Log.e("slinklib", "::getAuthInfo maybe platform is disabled");
			}

			if (result == null) {
				Log.e(TAG, "::getAuthInfo result is null");
			} else {
				authInfo = result.getString( "method_result" );
			}
		}

		return authInfo;
	}

	/**
	 * Reads versionCode of the package named by SlinkConstants.packageName, so the answer follows
	 * any switch made by isPlatformEnabled. It returns null when the package is not installed or a
	 * null is met along the way.
	 */
	private Integer getPlatformVersionCode() {
		PackageInfo platformPackageInfo = null;

		try {
			PackageManager packageManager = appContext.getPackageManager();
			platformPackageInfo = packageManager.getPackageInfo(SlinkConstants.packageName, 0);
		}
		catch (PackageManager.NameNotFoundException exception) {
			// The not-found log is written only when SlinkMediaContract.enabled is true, but the
			// null result is returned either way.
			if (SlinkMediaContract.enabled) {
				Log.e(TAG, "::getPlatformVersion did not find Samsung Link Platform package: com.samsung.android.sdk.samsunglink", exception);
			}
        } catch (NullPointerException e) {
            Log.e(TAG, "::getPlatformVersionCode null pointer exception ", e);
        }

		return platformPackageInfo != null ? Integer.valueOf(platformPackageInfo.versionCode) : null;
	}

	private boolean isReverseGeoLocationServiceEnabled()
	{
		boolean bEnabled = false;
		// For example, a version code of 30000 takes this branch and gives true, while 30059 or
		// more gives false.
		if ( getPlatformVersionCode() < REVERSE_GEO_VERSION_CODE )
		{
			Log.v(TAG, "::isReverseGeoLocationServiceEnabled() returns true");
			bEnabled = true;
		}
		else
		{
			Log.v(TAG, "::isReverseGeoLocationServiceEnabled() returns false");
			bEnabled = false;
		}
		return bEnabled;
	}


	/**
	 * Starts the platform's reverse-geocoding starter service by explicit component. The verbose
	 * log depends on SlinkMediaContract.enabled, but the service start does not.
	 */
	private void startReverseGeocodeService() {
		if (SlinkMediaContract.enabled) {
			Log.v(TAG, "::startReverseGeocodeService");
		}

		if (appContext == null) {
			Log.e(TAG, "::startReverseGeocodeService context is null");
		} else {
			final Intent intent = new Intent(ACTION_REVERSE_GEO_STARTER);
			intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.sync.LocalMediaReverseGeoLocStarterService"));
			SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );

			appContext.startService(intent);
		}
	}

	/**
	 * Returns the raw integer list from the provider, or null. Unlike the other calls here it
	 * catches every Exception, so any provider failure yields null.
	 */
	private ArrayList getInitialSyncDoneDevices() {
		Log.v(TAG, "::Enter getInitialSyncDoneDevices()");
		ArrayList initialSyncDoneDeviceIds = null;

		if ( appContext == null ) {
			Log.e( TAG, "::getInitialSyncDoneDevices context is null" );
		} else {
			Bundle result = null;
			try {
				result = appContext.getContentResolver().call(
						SlinkCallMethod.CONTENT_URI,
						"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetInitialSyncDoneDevices.NAME",
						null,
						null
				);
			} catch (Exception e) {
				Log.e(TAG, "::getInitialSyncDoneDevices failed with exception.", e);
			}

			if ( result == null ) {
				Log.e( TAG, "::getInitialSyncDoneDevices result is null" );
			} else {
				// getIntegerArrayList returns null when the Bundle has no such key.
				initialSyncDoneDeviceIds = result.getIntegerArrayList( "method_result" );
			}
		}


		return initialSyncDoneDeviceIds;
	}

	/**
	 * Determines whether the user is signed into Samsung Link.
	 *
	 * @see #ACTION_SDK_SIGNIN
	 * @see #EXTRA_SDK_SIGNIN_APP_LABEL
	 *
	 * @return true if the user is signed into Samsung Link, else false.
	 */
	public final boolean isSignedIn() {
		boolean userIsSignedIn = false;

		// The ContentResolver is checked as well, since the call below goes through it.
		if (appContext != null && appContext.getContentResolver() != null) {
			Bundle result = null;

			try {

					result = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetSignInStatus.NAME", null, null);

			} catch (IllegalArgumentException e) {
				Log.e(TAG, "::isSignedIn IllegalArgumentException", e);
				// A rejected call returns false at once, skipping the null-result log below.
				return userIsSignedIn;
			}

			if (result == null) {
				Log.e(TAG, "::isSignedIn result is null");
			} else {
				// Bundle.getBoolean gives false when the key is absent.
				userIsSignedIn = result.getBoolean( "method_result" );
			}

		} else {
			Log.e(TAG, "::isSignedIn context is null");
		}

		return userIsSignedIn;
	}

	/**
	 * Reports whether the platform package is installed and enabled. If it is not installed, this
	 * checks the fallback package. When the fallback is enabled and some activity answers
	 * ACTION_SDK_SIGNIN, it rewrites SlinkConstants.packageName, so later Intents in this and
	 * other classes target the fallback.
	 */
	public final boolean isPlatformEnabled(){
		ApplicationInfo platformAppInfo = null;
		boolean platformEnabled = false;
		try {
			final PackageManager packageManager = appContext.getPackageManager();
			// The literal name is used instead of SlinkConstants.packageName, so this lookup
			// always checks the original package, even after a switch.
			platformAppInfo = packageManager.getApplicationInfo("com.samsung.android.sdk.samsunglink", 0);

			if (platformAppInfo != null && platformAppInfo.enabled) {
				platformEnabled = true;
			}

		} catch ( Exception e ){
		}
		// Reached when the lookup threw, for example because the package is absent. An installed
		// but disabled platform skips this fallback and returns false.
		if ( platformAppInfo == null ) {
			Log.e(TAG, "::isPlatformEnabled, no slinkplatform, check one-apk slink again");
			try {
				// For one-apk, switch to com.sec.pcw if it has an activity for ACTION_SDK_SIGNIN
				ApplicationInfo slinkAppInfo = appContext.getPackageManager().getApplicationInfo("com.sec.pcw", 0);
			    PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.sec.pcw", 0);
				if ( slinkAppInfo != null && packageInfo != null ) {
                    Intent mIntent = new Intent( ACTION_SDK_SIGNIN );
                    // The Intent names no package, so activities from any installed package that
                    // handle the action count as a match.
                    List<ResolveInfo> mList = appContext.getPackageManager()
                                                        .queryIntentActivities(mIntent, 0);
                    Log.i(TAG, "::isPlatformEnabled pcw version code=" + packageInfo.versionCode);

                        if (slinkAppInfo.enabled && mList!= null) {
                            if(  mList.size()>0) {
                                Log.i(TAG, "::isPlatformEnabled pcw has signin intent");
                                // Every later component name and getPlatformVersionCode read this
                                // value.
                                SlinkConstants.packageName = "com.sec.pcw";
                                platformEnabled=true;
                            }
                        }
				}
			} catch (Exception e){}
		}

		return platformEnabled;
	}

	public final boolean hasSamsungAccount() {
		// True when AccountManager holds at least one account of this type; no provider call is
		// made.
		final boolean hasSamsungAccount = AccountManager.get(appContext).getAccountsByType(SAMSUNG_ACCOUNT_PACKAGE).length > 0;

		return hasSamsungAccount;
	}

	/**
	 * Asks the provider whether an upgrade exists. A null context, a rejected call, no Bundle or a
	 * missing key all give false.
	 */
	public final boolean isUpgradeAvailable() {
		boolean upgradeIsAvailable = false;
		Bundle result = null;

		if (appContext == null) {
			Log.e(TAG, "::isUpgradeAvailable context is null");
		} else {
			try {
				result = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsUpgradeAvailable.NAME", null, null);
			} catch ( IllegalArgumentException e ) {
				Log.e("slinklib", "::isUpgradeAvailable maybe platform is disabled");
			}

			if (result == null) {
				Log.e(TAG, "::isUpgradeAvailable result is null");
			} else {
				upgradeIsAvailable = result.getBoolean( "method_result" );
			}
		}

		return upgradeIsAvailable;
	}

	/**
	 * Builds the explicit Intent for the platform's upgrade activity and tags it with the app id.
	 * Unlike the other builders, it is public and does not check the context.
	 */
	public final Intent createUpgradeIntent() {
		final Intent intent = new Intent(ACTION_PLATFORM_UPGRADE);
		intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.UpgradeActivity"));

		SlinkIntentHelper.getInstance(appContext).addAppIdToIntent( intent );

		return intent;
	}


}
