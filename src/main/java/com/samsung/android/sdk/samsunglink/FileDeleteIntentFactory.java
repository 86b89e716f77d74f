package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * This is a factory that creates intents to start app activities that delete files.
 * 
 */
public final class FileDeleteIntentFactory
{
	/** singleton instance */
	private static FileDeleteIntentFactory instance;
	
	/** Context from the user of the library. */
	private final Context appContext;
	
	/**
	 * The action of the {@link Intent} sent to create a Delete Modal.
	 */
	public final static String DELETE_MODAL_ACTION = "com.samsung.android.sdk.samsunglink.filedelete.DeleteModal";
	
	/**
	 * private constructor 
	 */
	private FileDeleteIntentFactory(final Context context)
	{
		// Application context, so the singleton does not keep an Activity alive.
		appContext = context.getApplicationContext();
	}
	
	/**
	 * get instance
	 * @return the singleton instance
	 */
	private static synchronized FileDeleteIntentFactory getInstance(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("context is null");
		}
		if (instance == null)
		{
			instance = new FileDeleteIntentFactory(context);
		}
		return instance;
	}
	
	/**
	 * Create a {@link Intent} to launch a Delete Modal.
	 * 
	 * @param mediaSet
	 *            The media to delete.
	 * @return An {@link Intent} that starts the delete activity.
	 */
	private Intent createDeleteIntent(final SlinkMediaSet mediaSet)
	{
		// Both the action and an explicit component are set, so the intent resolves only to that
		// activity class in that package.
		final Intent intent = new Intent(DELETE_MODAL_ACTION);
		intent.setComponent(new ComponentName(SlinkConstants.packageName,
				"com.mfluent.asp.ui.DeleteActivity"));
		// mediaSet must not be null. Its data is written before the app id is added.
		mediaSet.writeToIntent(intent);
		
		// The helper is obtained with this factory's application context, not the caller's.
		final SlinkIntentHelper slinkIntentHelper = SlinkIntentHelper.getInstance(appContext);
		slinkIntentHelper.addAppIdToIntent(intent);
		return intent;
	}
}
