/*
 * Receives user-switch broadcasts for PeriphService and schedules its state through mHandler.
 * Going to the background idles the service at once, while returning to the foreground schedules
 * running after a 4000 ms delay.
 */
package com.samsung.android.sconnect.periph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class UserReceiver extends BroadcastReceiver {

	final PeriphService service;

	UserReceiver(PeriphService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_USER_BACKGROUND.equals(action)) {
			QuickConnectLogger.logInfo(service.TAG, "mUserReceiver", "ACTION_USER_BACKGROUND");
			// Dropping a pending MSG_RUN first means a quick foreground-then-background switch
			// ends idle instead of running once the delay expires.
			service.mHandler.removeMessages(PeriphService.MSG_RUN);
			service.mHandler.sendEmptyMessage(PeriphService.MSG_IDLE);
		} else if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
			QuickConnectLogger.logInfo(service.TAG, "mUserReceiver", "ACTION_USER_FOREGROUND");
			// Removing the earlier MSG_RUN restarts the 4000 ms wait, so repeated foreground
			// broadcasts lead to a single run.
			service.mHandler.removeMessages(PeriphService.MSG_RUN);
			service.mHandler.sendEmptyMessageDelayed(PeriphService.MSG_RUN, 4000);
		}
	}
}
