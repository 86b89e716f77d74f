/*
 * Opens the media source picker activity from a dialog button and asks for its result.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.sconnect.central.ui.picker.MediaSourceSelector;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Dialog button handler that opens the media source picker and expects its result under request
 * code REQUEST_PRINT.
 */
final class MediaSourceLaunchListener implements DialogInterface.OnClickListener {
    final SconnectDisplay display;

    MediaSourceLaunchListener(SconnectDisplay display) {
        this.display = display;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent sms = new Intent(this.display, MediaSourceSelector.class);
        sms.putExtra("request_code", SconnectDisplay.REQUEST_PRINT);
        // CLEAR_TOP together with SINGLE_TOP makes the platform reuse a picker instance that is
        // already running and clear the activities above it, instead of stacking a new one.
        sms.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            this.display.startActivityForResult(sms, SconnectDisplay.REQUEST_PRINT);
        } catch (Exception e) {
            QuickConnectLogger.logWarn("SconnectDisplay", "invokeAction", "ACTION_PRINT " + e);
        }

    }
}
