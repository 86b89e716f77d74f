/*
 * Negative button handler for the smartly connect dialog. It logs the press and reports a
 * cancellation through the helper's callback.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SmartlyConnectNegativeListener implements DialogInterface.OnClickListener {
	final MirrorDialogHelper dialog;

	SmartlyConnectNegativeListener(MirrorDialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		QuickConnectLogger.logDebug("CustomDialog", "showSmartlyConnectDialog", "NegativeButton OnClick");
		// The callback is called without a null check, so it must be set before the dialog can be
		// clicked.
		this.dialog.callback.onCancelled();
	}
}
