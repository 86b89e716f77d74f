/*
 * Treats a click on whichever button it is attached to as a cancellation, reporting onCancelled to
 * the helper's callback rather than onDisconnect.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class DialogOkClickListener implements android.content.DialogInterface.OnClickListener {
    final MirrorDialogHelper owner;

    DialogOkClickListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.callback.onCancelled();
    }
}
