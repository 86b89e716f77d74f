/*
 * Waits 100 ms, then starts the LoadingDialog activity in a new task kept out of recents, but only
 * if actionManager.waitingDialogShown is still true. If the flag is cleared during the delay, no
 * dialog starts.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Intent;

import com.samsung.android.sconnect.central.ui.LoadingDialog;

final class LoadingDialogLauncher implements Runnable {
    final ActionManager actionManager;

    LoadingDialogLauncher(ActionManager manager) {
        actionManager = manager;
    }

    @Override
    public void run() {
        try {
            // Thread.sleep blocks whichever thread runs this for 100 ms; an interrupt cuts the
            // wait short, and the flag check still runs.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (actionManager.waitingDialogShown) {
            Intent intent = new Intent(actionManager.context, LoadingDialog.class);
            // NEW_TASK allows starting from a context that is not an Activity, and combined with
            // CLEAR_TASK it clears any existing task for the dialog before starting it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            actionManager.context.startActivity(intent);
        }
    }
}
