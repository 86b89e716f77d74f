/*
 * Sorts the display's shared content into forwardable URIs and records whether any had to be
 * dropped, then resumes a waiting share if its dialog is still up.
 */
package com.samsung.android.sconnect.central.ui;

import android.net.Uri;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.UriUtil;

import java.util.ArrayList;

final class DrmCheckTask implements Runnable {
    final SconnectDisplay display;

    DrmCheckTask(SconnectDisplay display) {
        this.display = display;
    }

    private static SconnectDisplay getDisplay(DrmCheckTask task) {
        return task.display;
    }

    @Override
    public final void run() {
        QuickConnectLogger.logDebug("SconnectDisplay", "checkDRMContents", "start check...");
        display.drmContents = new ArrayList();
        int i = 0;
        int size = display.contentsList.size();
        // Each URI is normalized and written back into contentsList in place, so later readers see
        // the normalized form; only URIs that isAvailableForward accepts enter drmContents.
        for (int count = 0; count < size; count++) {
            Uri normalized = UriUtil.normalizeMediaUri((Uri) display.contentsList.get(count));
            display.contentsList.set(count, normalized);
            if (UriUtil.isAvailableForward(display.context, normalized)) {
                display.drmContents.add(normalized);
            } else {
                i = 1;
            }
        }

        // sendStatus is 1 if any URI was rejected, else 0; for example, with three URIs and the
        // second rejected, two land in drmContents and sendStatus is 1, while an empty list gives
        // an empty drmContents and 0.
        display.sendStatus = i;
        QuickConnectLogger.logDebug("SconnectDisplay", "checkDRMContents", "mIsContainsDRMContents: " + display.sendStatus);
        // The follow-up action runs only while the sharing dialog is showing; otherwise the
        // results just stay in the display's fields.
        if (display.sharingDialog != null && display.sharingDialog.isShowing()) {
            display.sharingDialog.dismiss();
            display.handler.post(new DrmCheckDoneTask(this));
        }
    }
}
