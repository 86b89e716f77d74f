package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.os.Handler;

import com.samsung.android.sconnect.SconnectManager;

final class SendConfirmClickListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    SendConfirmClickListener(SconnectDisplay display) {
        this.display = display;
    }

    /**
     * Puts the TV manager in remove mode and sends the current content with action 111. The detail view closes
     * 300 ms later through a handler on this thread's looper.
     */
    public final void onClick(DialogInterface dialog, int which) {
        SconnectManager.getInstance(display.context).getTvManager().setRemoveMode();
        display.centralManager.connectDevice(display.selectedMyDevice.getDevice(), 111, display.contentsList,
                display.contentsType);

        (new Handler()).postDelayed(new DelayedFinishRunnable(this), 300L);
    }
}
