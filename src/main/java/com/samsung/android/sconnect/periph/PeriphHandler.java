/*
 * Turns the MSG_IDLE and MSG_RUN messages queued by UserReceiver into PeriphService state changes.
 * Running them through a queue lets a pending MSG_RUN be cancelled; other message codes are
 * ignored.
 */
package com.samsung.android.sconnect.periph;

import android.os.Handler;
import android.os.Message;

final class PeriphHandler extends Handler {
	final PeriphService service;

	PeriphHandler(PeriphService service) {
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case PeriphService.MSG_IDLE:
			service.setState(PeriphService.STATE_IDLE);
			break;
		case PeriphService.MSG_RUN:
			service.setState(PeriphService.STATE_RUNNING);
			break;

		}
	}
}
