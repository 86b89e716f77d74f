/*
 * Keeps the peripheral-side Sconnect services up for the owner user: entering STATE_RUNNING
 * initialises the shared SconnectManager, and entering STATE_IDLE terminates it. onCreate starts
 * running and registers for user-switch broadcasts, which UserReceiver turns into mHandler
 * messages that end in setState. onStartCommand handles start, stop and lower intents, raising or
 * dropping the process's foreground priority through the activity manager. Non-owner users get
 * neither the running state nor the receiver.
 */
package com.samsung.android.sconnect.periph;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;

import com.samsung.android.compat.IActivityManagerCompat;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class PeriphService extends Service {

	String TAG = "PeriphService";
	/* package */ static final int STATE_IDLE = 0;
	/* package */ static final int STATE_RUNNING = 1;
	/* package */ static final int MSG_IDLE = 0;
	/* package */ static final int MSG_RUN = 1;
	/**
	 * Starts at STATE_IDLE, so the first setState(STATE_RUNNING) from onCreate is a real
	 * transition and runs runService.
	 */
	private int mState = 0;
	private SconnectManager sconnectManager = null;
	private Context mContext;
	/**
	 * Token passed with every setProcessForeground call for this service instance.
	 */
	final IBinder mToken = new Binder();
	IActivityManager mAm = ActivityManagerNative.getDefault();
	boolean mIsForeground = false;
	Handler mHandler = new PeriphHandler(this);
	/**
	 * Keeps registration and unregistration paired, so the receiver is neither registered twice
	 * nor unregistered when it never was.
	 */
	private boolean mIsUserReceiver = false;
	private BroadcastReceiver mUserReceiver = new UserReceiver(this);


	private void runService() {
		QuickConnectLogger.logVerbose(TAG, "runService", "");
		// mContext is first assigned here, so registerUserReceiver, called in onCreate right after
		// setState(STATE_RUNNING), relies on this having run.
		mContext = this;
		sconnectManager = SconnectManager.getInstance(mContext); 
		sconnectManager.initServices();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		QuickConnectLogger.logInfo(TAG, "onCreate", "[START]");
		if (ActivityManager.getCurrentUser() == UserHandle.USER_OWNER) {
			QuickConnectLogger.logInfo(TAG, "onCreate", "[START] USER_OWNER");
			setState(STATE_RUNNING);
			registerUserReceiver();
		} else {
			QuickConnectLogger.logInfo(TAG, "onCreate", "[START] not USER_OWNER");
		}
	}

	@Override
	public void onDestroy() {
		QuickConnectLogger.logInfo(TAG, "onDestroy", "[END]");
		if (mHandler != null) {
			// Pending run and idle messages are dropped so none of them changes state after the
			// service is destroyed.
			mHandler.removeMessages(MSG_IDLE);
			mHandler.removeMessages(MSG_RUN);
		}
		unregisterUserReceiver();
		// Idling last terminates the SconnectManager once no user-switch event can start it again.
		setState(STATE_IDLE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Sticky by default, so the system recreates the service after it is killed; it is then
		// restarted with a null intent, which the branch below only logs.
		int result = Service.START_STICKY;

		if (ActivityManager.getCurrentUser() == UserHandle.USER_OWNER) {
			QuickConnectLogger.logInfo(TAG, "onStartCommand", "USER_OWNER");

			if (intent == null) {
				QuickConnectLogger.logInfo(TAG, "onStartCommand", intent + " [flags]"
						+ flags + " [startId]" + startId);
			} else {
				QuickConnectLogger.logInfo(TAG, "onStartCommand",
						intent.toString() + " [flags]" + flags + " [startId]"
								+ startId);
				String action = intent.getAction();
				if ("com.samsung.android.sconnect.periph.START_SERVICE".equals(action)) {
					boolean isForeground = intent.getBooleanExtra(
							PeriphServiceUtil.EXTRA_PROCESS_FORCE_FG, false);
					if (isForeground) {
						setProcessForeground(true);
					}
				} else if ("com.samsung.android.sconnect.periph.STOP_SERVICE".equals(action)) {
					stopSelf();
				} else if ("com.samsung.android.sconnect.periph.LOWER_SERVICE".equals(action)) {
					setProcessForeground(false);
					// After lowering priority the service is made not sticky, so the system does
					// not recreate it if it is killed.
					result = Service.START_NOT_STICKY;
				}
			}
		} else {
			QuickConnectLogger.logInfo(TAG, "onStartCommand", "not USER_OWNER");
			// Non-owner users get -1, not one of the Service start-mode constants, and none of the
			// intent actions is handled.
			return -1;
		}
		return result;
	}

	void setState(int state) {
		QuickConnectLogger.logInfo(TAG, "setState", mState + " >> " + state);
		// Calls with the current state are ignored, so runService and idleService run only on real
		// transitions; a MSG_RUN arriving while already running does nothing.
		if (mState != state) {
			mState = state;
			if (STATE_RUNNING == mState) {
				runService();
			} else if (mState == STATE_IDLE) {
				idleService();
			}
		}
	}

	private void setProcessForeground(boolean foreground) {
		QuickConnectLogger.logDebug(TAG, "setProcessForeground", mIsForeground + " >> "
				+ foreground);
		// mIsForeground changes only after the remote call succeeds, so a RemoteException leaves
		// the old value and a later call tries again.
		if (mIsForeground == foreground) {
			return;
		}
		try {
			IActivityManagerCompat.setProcessForeground(mAm, mToken, Process.myPid(), foreground);
			QuickConnectLogger.logNotice(TAG, "setProcessForeground", "[myPid]"
					+ Process.myPid() + " >> [isForeground]" + foreground);
			mIsForeground = foreground;
		} catch (RemoteException e) {
			QuickConnectLogger.logWarningWithThrowable(TAG, "setProcessForeground",
					"RemoteException", e);
		}
	}

	private void idleService() {
		QuickConnectLogger.logVerbose(TAG, "idleService", "");
		if (sconnectManager != null) {
			sconnectManager.terminate();
		}
	}

	private void registerUserReceiver() {
		QuickConnectLogger
				.logDebug(TAG, "registerUserReceiver", "mIsUserReceiver == " + mIsUserReceiver);
		if (!mIsUserReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_USER_BACKGROUND);
			filter.addAction(Intent.ACTION_USER_FOREGROUND);
			try {
				mContext.registerReceiver(mUserReceiver, filter);
				mIsUserReceiver = true;
			} catch (Exception e) {
				QuickConnectLogger.logWarningWithThrowable(TAG, "registerUserReceiver",
						"Exception", e);
			}
		}
	}

	private void unregisterUserReceiver() {
		QuickConnectLogger.logDebug(TAG, "unregisterUserReceiver",
				"mIsUserReceiver == " + mIsUserReceiver);
		if (mIsUserReceiver) {
			try {
				mContext.unregisterReceiver(mUserReceiver);
				mIsUserReceiver = false;
			} catch (Exception e) {
				QuickConnectLogger.logWarningWithThrowable(TAG, "unregisterUserReceiver",
						"Exception", e);
			}
		}
	}
}
