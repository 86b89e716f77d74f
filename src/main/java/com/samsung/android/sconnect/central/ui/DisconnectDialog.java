/*
 * Activity that only hosts one of three dialogs, chosen in onCreate from the intent's CONTINUE
 * flag and whether a Wi-Fi Display connection is active. It finishes as soon as it is stopped.
 * onDestroy then disconnects P2P through the central manager and broadcasts
 * EVENT_DISCONNECTING_P2P with the ACT value, but only if the session was to continue and
 * confirmed is true. Dialogs go through showDialog and onCreateDialog, so dismissPopup has to
 * remove them by the same id.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.WfdUtil;

public class DisconnectDialog extends Activity {

	private static final String TAG = "DisconnectDialog";

	/**
	 * Dialog ids passed to showDialog. createDialog builds one dialog per id, and any other id
	 * leaves dialog as it was.
	 */
	private static final int DIALOG_END_SESSION = 3000;
	private static final int DIALOG_SIDESYNC_WARNING = 3001;
	private static final int DIALOG_END_CONNECTION = 3002;

	/**
	 * Taken from the DEVICE extra, and replaced by the active device name when WFD is connected. A
	 * null name selects the generic message.
	 */
	private String deviceName = "";
	private int action = -1;
	private boolean continueSession = false;
	AlertDialog dialog = null;
	/**
	 * Starts false and is only read, in onDestroy. The P2P disconnect runs only after something
	 * sets it true.
	 */
	boolean confirmed = false;

	private boolean isSidesyncActive = false;

	private AlertDialog createDialog(final int id) {
		QuickConnectLogger.logVerbose(TAG, "onCreateDialog", "" + id);

		try {
			if (id == DIALOG_END_SESSION) { // switch to another session warning

				dialog = new AlertDialog.Builder(this).setCancelable(true).setIcon(0).setTitle(R.string.end_current_session)
						.setPositiveButton(R.string.ok, new DisconnectOkListener(this))
						.setNegativeButton(R.string.cancel, new DisconnectClickListener(this))
						.setOnCancelListener(new DisconnectCancelListener(this)).create();
				if (deviceName != null) {
					// GUIUtil maps the base string id to an overlay id, and deviceName fills its
					// format argument.
					dialog.setMessage(getString(GUIUtil.getInstance(getApplicationContext()).getOverlayStringId(R.string.to_connect_to_ps_msg), deviceName));
				} else {
					dialog.setMessage(getString(GUIUtil.getInstance(getApplicationContext()).getOverlayStringId(R.string.to_connect_to_other_devices_msg)));
				}

				dialog.show();
			} else if (id == DIALOG_SIDESYNC_WARNING) {

				// The message is picked when the dialog is built: one string while WfdUtil reports
				// a connection, otherwise the one asking to drop all Wi-Fi Direct connections.
				dialog = new AlertDialog.Builder(this)
						.setCancelable(true)
						.setIcon(0)
						.setTitle(GUIUtil.getInstance(getApplicationContext()).getOverlayStringId(R.string.unable_to_connect_to_device))
						.setMessage(
								GUIUtil.getInstance(getApplicationContext()).getOverlayStringId(
										WfdUtil.isConnected(getApplicationContext()) ? R.string.unable_to_perform_requested_action_while_using_sidesync_close_sidesy
												: R.string.disconnect_all_devices_from_their_wifi_direct_connection_and_try_again))
						.setPositiveButton(R.string.ok, new DisconnectNegativeListener(this))
						.setOnCancelListener(new DisconnectDismissListener(this)).show();

			} else if (id == DIALOG_END_CONNECTION) {
				dialog = new AlertDialog.Builder(this).setCancelable(true).setIcon(0).setTitle(R.string.end_current_connection)
						.setPositiveButton(R.string.end, new DisconnectDialogOkListener(this))
						.setNegativeButton(R.string.cancel, new DisconnectDialogDismissListener(this))
						.setOnCancelListener(new DisconnectDialogCancelListener(this)).create();

				if (deviceName != null) {
					dialog.setMessage(getString(R.string.the_current_screen_mirroring_will_end_msg, deviceName));
				} else {
					dialog.setMessage(getString(GUIUtil.getInstance(getApplicationContext()).getOverlayStringId(R.string.to_connect_to_other_devices_msg)));
				}

				dialog.show();
			}
		} catch (final Exception e) {
			// A builder or show failure is only logged, and the method still returns dialog, which
			// may then be null or an earlier dialog.
			QuickConnectLogger.logWarningWithThrowable(TAG, "onCreateDialog", "Exception on create popup", e);
		}

		return dialog;
	}

	protected final void dismissPopup() {
		try {
			QuickConnectLogger.logVerbose(TAG, "popupDestroy", "");
			// Repeats the choice made in onCreate from the same two fields, so the id removed is
			// the one that was shown.
			if (continueSession) {
				if (isSidesyncActive) {
					this.removeDialog(DIALOG_END_CONNECTION);
				} else {
					this.removeDialog(DIALOG_END_SESSION);
				}

			} else {
				this.removeDialog(DIALOG_SIDESYNC_WARNING);
			}

			finish();
		} catch (final Exception exception) {
			QuickConnectLogger.logWarningWithThrowable(TAG, "popupDestroy", "Exception", exception);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Intent intent = getIntent();
		deviceName = intent.getStringExtra("DEVICE");
		action = intent.getIntExtra("ACT", -1);
		continueSession = intent.getBooleanExtra("CONTINUE", false);

		QuickConnectLogger.logDebug(TAG, "onCreate", deviceName + " - " + continueSession);

		// Computed once here; dismissPopup relies on this value to pick which dialog id to remove.
		isSidesyncActive = WfdUtil.isWfdConnected(this);

		if (continueSession) {
			if (isSidesyncActive) {
				// For the end-connection dialog, the name from the intent is discarded in favour
				// of the active WFD device.
				deviceName = WfdUtil.getActiveDeviceName(this);
				showDialog(DIALOG_END_CONNECTION);
			} else {
				showDialog(DIALOG_END_SESSION);
			}
		} else {
			showDialog(DIALOG_SIDESYNC_WARNING);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		return createDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Without confirmed, destroying the activity leaves P2P connected. Without
		// continueSession, the sidesync warning path never disconnects.
		if (continueSession && confirmed) {
			SconnectManager.peekInstance().getCentralManager().disconnectP2p(true);
			final Intent intent = new Intent("com.samsung.android.sconnect.central.EVENT_DISCONNECTING_P2P");
			// Forwards the ACT extra unchanged, which is -1 when the intent had none.
			intent.putExtra("ACT", action);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	@Override
	protected void onStop() {
		// Finishing on stop means leaving the screen ends the activity and reaches onDestroy,
		// where a confirmed disconnect is carried out.
		this.finish();
		super.onStop();
	}
}
