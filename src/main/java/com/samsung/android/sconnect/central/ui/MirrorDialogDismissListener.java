/*
 * Tears down the three-ball animation when the dialog is dismissed: each image first has its
 * animation cleared, then ballAnim1, ballAnim2 and ballAnim3 are each cancelled.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.DialogInterface;

final class MirrorDialogDismissListener implements android.content.DialogInterface.OnDismissListener {
    final MirrorDialogHelper owner;

    MirrorDialogDismissListener(MirrorDialogHelper mdh) {
        super();
        owner = mdh;
    }

    public final void onDismiss(DialogInterface dialoginterface) {
        owner.ballImage1.clearAnimation();
        owner.ballImage2.clearAnimation();
        owner.ballImage3.clearAnimation();
        owner.ballAnim1.cancel();
        owner.ballAnim2.cancel();
        owner.ballAnim3.cancel();
    }
}
