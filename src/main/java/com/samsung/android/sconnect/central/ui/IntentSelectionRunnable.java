/*
 * Turns a content-selection result into a URI list and, for action codes 107 and 103, sends it to
 * the selected device, then closes the loading dialog and finishes the display. An empty result
 * posts the failure runnable to the display's handler instead. The display's unusedList is
 * replaced on every run, so URIs from earlier runs are dropped.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

final class IntentSelectionRunnable implements Runnable {
    final SconnectDisplay display;
    private final Intent intent;
    private final int actionCode;

    IntentSelectionRunnable(SconnectDisplay display, Intent intent, int actionCode) {
        this.display = display;
        this.intent = intent;
        this.actionCode = actionCode;
    }

    public final void run() {
        this.display.unusedList = new ArrayList();
        Uri[] uriList = this.display.mediaSourcePicker.processIntent(this.intent);
        if (uriList != null) {
            for (Uri uri : uriList) {
                this.display.unusedList.add(uri);
            }
        }
        // The failure runnable is posted rather than run directly, so its dialog work happens on
        // the handler's thread.
        if ((this.display.unusedList == null) || (this.display.unusedList.isEmpty())) {
            this.display.handler.post(new IntentSelectionFailRunnable(this));
        } else if (this.display.selectedMyDevice != null) {
            if (this.actionCode == 107) {
                this.display.centralManager.connectDevice(this.display.selectedMyDevice.getDevice(), this.actionCode,
                        this.display.unusedList, 0);
            } else if (this.actionCode == 103) {
                this.display.centralManager.connectDevice(this.display.selectedMyDevice.getDevice(), this.actionCode
                        , display.unusedList, 0, null);
            }
            // Any other action code skips both connect calls but still closes the loading dialog
            // and finishes.
            this.display.loadingDialog.dismiss();
            this.display.finish();
        }
    }
}
