/*
 * Starts and binds a file-share service once Wi-Fi P2P is ready. While P2P is not ready, sendFile
 * posts the send back to its handler. A map of transfers is kept and reported to a listener. If
 * starting the service fails, sendFile tries once more with the action renamed. setUpdateListener
 * schedules a status message one second later. updateCurrentTransferStatus reports each stored
 * transfer as in progress, or clears the map and drops the listener when the P2P network is not
 * connected. transferList is locked on itself around each iteration and change here.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.compat.WifiP2pManagerCompat;
import com.samsung.android.sconnect.central.action.IFileShareService;
import com.samsung.android.sconnect.central.action.IFileShareServiceCallback;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.HashMap;
import java.util.Set;

public final class FileShareHelper {
	private static final String TAG = "FileShareHelper";
	private static final String STATUS_STARTED = "STATUS_STARTED";
	private static final String STATUS_PROGRESS = "STATUS_PROGRESS";
	private static final String STATUS_COMPLETED = "STATUS_COMPLETED";
	private static final String STATUS_FAILED = "STATUS_FAILED";
	private static final int MSG_UPDATE_STATUS = 1000;
	/**
	 * sendFile posts this message kind, with the pending intent in obj, while P2P is not ready.
	 */
	private static final int MSG_SEND_RETRY = 1001;
	/**
	 * Delay in milliseconds, used both for the send retry and for the first status update.
	 */
	private static final int UPDATE_DELAY_MS = 1000;

	/**
	 * Stays null with the no-argument constructor. sendFile then does nothing, and
	 * updateCurrentTransferStatus returns at once.
	 */
	Context context = null;
	/**
	 * cancelTransfer does nothing while this is null.
	 */
	IFileShareService service;
	/**
	 * Keyed by device MAC string, with TransferItem values. The map is also the lock for its own
	 * iteration and changes.
	 */
	HashMap transferList = new HashMap();
	TransferStatusListener updateListener = null;
	IFileShareServiceCallback callback = new FileShareCallback(this);

	private Handler handler = new FileShareHandler(this);
	ServiceConnection connection = new FileShareConnection(this);

	public FileShareHelper() {
		QuickConnectLogger.logNotice(TAG, "FileShareHelper", "EXEC");
	}

	public FileShareHelper(Context context) {
		this.context = context;
	}

	private static void noOp() {

	}

	/**
	 * Returns early with no listener, map or context. If the P2P network is not connected, the
	 * listener is dropped and the map emptied. Later calls then return at the first check until
	 * setUpdateListener is called again.
	 */
	void updateCurrentTransferStatus() {
		if (updateListener == null || transferList == null || context == null) {
			return;
		}
		boolean isP2pOn = isP2pConnected();

		if (isP2pOn) {
			synchronized (transferList) {
				for (String key : (Set<String>) transferList.keySet()) {
					TransferItem item = (TransferItem) transferList.get(key);
					QuickConnectLogger.logNotice(TAG, "updateCurrentTransferStatus", "item: " + item.getTransferName());

					updateListener.onStatusChanged(item.getTransferName(), item.getTransferId(), FileShareHelper.STATUS_PROGRESS);
				}
			}
		} else {
			QuickConnectLogger.logWarn(TAG, "updateCurrentTransferStatus", "P2P is unable to use: init mTransferList & mUpdateListener!!");
			updateListener = null;
			synchronized (transferList) {
				transferList.clear();
			}
		}
	}

	/**
	 * CONNECTED, VERIFYING_POOR_LINK and CAPTIVE_PORTAL_CHECK count as connected. A null
	 * NetworkInfo, or any other state such as CONNECTING, gives false.
	 */
	private boolean isP2pConnected() {
		boolean isP2pOn = false;
		QuickConnectLogger.logVerbose(TAG, "checkP2pNetwork", "");
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 13 is the Wi-Fi P2P network type
		final NetworkInfo info = connectivityManager.getNetworkInfo(13);

		if (info != null) {
			QuickConnectLogger.logDebug(TAG, "checkP2pNetwork", "P2P: " + info.getDetailedState());
			isP2pOn = NetworkInfo.DetailedState.CONNECTED.equals(info.getDetailedState())
					|| NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(info.getDetailedState())
					|| NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(info.getDetailedState());
		}
		return isP2pOn;
	}

	/**
	 * Check p2p network enable & connection state
	 */
	final boolean isP2pReady() {
		boolean isReady = false;
		// A missing manager, or P2P switched off, leaves the result false without asking about the
		// connection.
		WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
		if (manager != null && WifiP2pManagerCompat.isWifiP2pEnabled(manager)) {
			isReady = WifiP2pManagerCompat.isWifiP2pConnected(manager);
		}
		return isReady;
	}

	public final void sendFile(Intent intent) {
		QuickConnectLogger.logNotice(TAG, "sendFile", "");

		if (context != null) {
			// The same intent is posted again after 1 second and goes back to the handler instead
			// of being sent now.
			if (!isP2pReady()) {
				QuickConnectLogger.logWarn(TAG, "sendFile", "p2p is not connected. try it later");
				Message msg = new Message();
				msg.what = MSG_SEND_RETRY;
				msg.obj = intent;
				handler.sendMessageDelayed(msg, UPDATE_DELAY_MS);
			} else {
				// startService returns null when no service matches the intent. Only a started
				// service is bound, with flag 1.
				ComponentName localComponentName = this.context.startService(intent);
				if (localComponentName != null) {
					QuickConnectLogger.logNotice(TAG, "sendFile", "bindService");
					this.context.bindService(intent, connection, 1);
				} else {
					QuickConnectLogger.logWarn(TAG, "sendFile", "startService Failed!!");
					// Fallback: an action such as com.samsung.android.quickconnect.FILE_SEND
					// becomes android.intent.action.SCONNECT, and the start and bind are tried
					// once more. If this also returns null, nothing more is done.
					if (intent != null && intent.getAction().contains("com.samsung.android.quickconnect.FILE_SEND")) {
						String action = intent.getAction().replace("com.samsung.android.quickconnect.FILE_SEND", "android.intent.action.SCONNECT");
						intent.setAction(action);

						localComponentName = this.context.startService(intent);
						if (localComponentName != null) {
							QuickConnectLogger.logNotice(TAG, "sendFile", "bindService " + action);
							this.context.bindService(intent, connection, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * A null listener only clears the field. A non-null listener also schedules one status message
	 * 1 second later.
	 */
	public final void setUpdateListener(TransferStatusListener listener) {
		QuickConnectLogger.logNotice(TAG, "setUpdateListener", listener + "");
		updateListener = listener;
		if (updateListener != null) {
			handler.sendEmptyMessageDelayed(MSG_UPDATE_STATUS, UPDATE_DELAY_MS);
		}
	}

	/**
	 * The entry is removed only after service.shareFile(mac) returns. A RemoteException skips the
	 * removal and prints the stack trace.
	 */
	public final void cancelTransfer(String mac) {
		QuickConnectLogger.logNotice(TAG, "cancelTransfer", mac);
		if (mac != null && service != null) {
			try {
				service.shareFile(mac);
				synchronized (transferList) {
					if (transferList.containsKey(mac)) {
						transferList.remove(mac);
					} else {
						QuickConnectLogger.logWarn(TAG, "cancelTransfer", "No matched mac in mTransferList: " + mac);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
