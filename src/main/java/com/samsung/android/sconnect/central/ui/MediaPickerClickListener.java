/*
 * Opens the media source picker when the unsupported-format dialog is confirmed, reaching the
 * display through the pending send task that built that dialog.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.sconnect.central.ui.picker.MediaSourceSelector;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class MediaPickerClickListener implements DialogInterface.OnClickListener {
    final PendingSendTask task;

    MediaPickerClickListener(PendingSendTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(task.holder.display, MediaSourceSelector.class);
        intent.putExtra("request_code", 1003);
        intent.setFlags(603979776);
        // Request code 1003 goes both into the extra and into startActivityForResult; if the
        // launch throws, the error is only logged and the display stays as it was.
        try {
            task.holder.display.startActivityForResult(intent, 1003);
        } catch (Exception e) {
            QuickConnectLogger.logWarn("SconnectDisplay", "onPrintPickerResult", "" + e);
        }
    }
}
