/*
 * OK handler of the too-many-images alert. It invokes action 105 on the display's
 * selectedMyDevice, which it reaches through its two parent runnables, so pressing OK still leads
 * to an action on the device.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class ImageTooLargeOkListener implements DialogInterface.OnClickListener {
    final ImageTooLargeDialogRunnable parent;

    ImageTooLargeOkListener(ImageTooLargeDialogRunnable parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.parent.parent.display.invokeActionOnDevice(this.parent.parent.display.selectedMyDevice, 105);
    }
}
