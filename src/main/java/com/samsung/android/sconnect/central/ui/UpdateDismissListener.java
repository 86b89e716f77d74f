/*
 * When the update dialog is dismissed, finishes whichever of the display and quick connect screens
 * it holds, then finishes the dialog itself.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class UpdateDismissListener implements DialogInterface.OnDismissListener {
	final UpdateFoundDialog dialog;

	UpdateDismissListener(UpdateFoundDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		QuickConnectLogger.logVerbose("UpdateFoundDialog", "showUpdatePopup", "onDismiss");
		// Either screen reference may be null, and only the ones that are set get finished.
		if (this.dialog.sconnectDisplay != null) {
			this.dialog.sconnectDisplay.finish();
		}
		if (this.dialog.startQuickConnect != null) {
			this.dialog.startQuickConnect.finish();
		}
		this.dialog.finish();
	}
}
