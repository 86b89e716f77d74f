/*
 * Declining the update finishes whichever of the display and quick connect screens are set. Unlike
 * the dismiss handler, it does not finish the dialog itself.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class UpdateNegativeListener implements DialogInterface.OnClickListener {
	final UpdateFoundDialog dialog;

	UpdateNegativeListener(UpdateFoundDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogItem, int buttonIndex) {
		QuickConnectLogger.logVerbose("UpdateFoundDialog", "showUpdatePopup", "onClick: negative");
		// Each screen reference is checked for null on its own, so a dialog opened from only one
		// of the two screens still closes that one.
		if (this.dialog.sconnectDisplay != null) {
			this.dialog.sconnectDisplay.finish();
		}
		if (this.dialog.startQuickConnect != null) {
			this.dialog.startQuickConnect.finish();
		}
	}
}
