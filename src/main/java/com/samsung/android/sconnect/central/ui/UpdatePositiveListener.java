/*
 * Accepting the update clears the stored update-check values and opens the app store page for this
 * app's own package.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.AppPackageUtil;

final class UpdatePositiveListener implements DialogInterface.OnClickListener {
	final UpdateFoundDialog dialog;

	UpdatePositiveListener(UpdateFoundDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogItem, int buttonIndex) {
		QuickConnectLogger.logVerbose("UpdateFoundDialog", "showUpdatePopup", "onClick: positive");
		// Mode 0 is MODE_PRIVATE. Setting versionCode and lastCheckTime to 0 in the
		// SconnectDisplay preferences clears the remembered version and the time of the last
		// check.
		SharedPreferences.Editor editor = this.dialog.context.getSharedPreferences("SconnectDisplay", 0).edit();
		editor.putLong("versionCode", 0L);
		editor.putLong("lastCheckTime", 0L);
		// apply writes to disk in the background, so the store launch does not wait for it.
		editor.apply();
		AppPackageUtil.launchAppStore(this.dialog.context, this.dialog.context.getApplicationContext().getPackageName(), Boolean.valueOf(true));
	}
}
