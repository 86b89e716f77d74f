package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

/**
 * Pressing OK finishes the display activity; the button index is ignored.
 */
final class FinishOkListener implements android.content.DialogInterface.OnClickListener {
    final SconnectDisplay display;

    FinishOkListener(SconnectDisplay sconnectdisplay) {
        display = sconnectdisplay;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        display.finish();
    }
}
