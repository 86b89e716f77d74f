/*
 * Hosts an update prompt as an activity. onCreate shows an AlertDialog titled with the app name,
 * and passes this activity to the dialog's positive, negative and dismiss listeners. onDestroy
 * dismisses the dialog if it is still showing.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class UpdateFoundDialog extends Activity {
    private static final String logTag = "UpdateFoundDialog";
    Context context;
    private Dialog updateDialog = null;
    /**
     * Both fields read the static instances once, at construction, so each holds whatever was
     * published then, possibly null, and is not refreshed later.
     */
    SconnectDisplay sconnectDisplay = (SconnectDisplay)SconnectDisplay.activityInstance;
    StartQuickConnect startQuickConnect = (StartQuickConnect)StartQuickConnect.currentActivity;

    private void showUpdatePopup() {
        QuickConnectLogger.logDebug(logTag, "showUpdatePopup", "");
        try {
            // Any exception while building or showing the dialog is only logged, and the activity
            // stays open.
            updateDialog = new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.update_ps, getString(R.string.app_name)))
                    .setMessage(R.string.update_dialog_body)
                    .setPositiveButton(R.string.update_now, new UpdatePositiveListener(this))
                    .setNegativeButton(R.string.cancel, new UpdateNegativeListener(this))
                    .show();
            // Touches outside the dialog do not cancel it.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setOnDismissListener(new UpdateDismissListener(this));

        } catch (Exception e) {
            QuickConnectLogger.logError(logTag, "showUpdatePopup", "Exception", e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QuickConnectLogger.logVerbose(logTag, "onCreate", "");
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // The dialog is shown only when a launching intent exists; otherwise the activity finishes
        // at once.
        if (intent != null) {
            showUpdatePopup();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            QuickConnectLogger.logErrorMessage(logTag, "onCreate", "intent is NULL");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        QuickConnectLogger.logVerbose(logTag, "onDestroy", "");
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (updateDialog != null && updateDialog.isShowing()) {
            QuickConnectLogger.logDebug(logTag, "onDestroy", "dismiss mUpdateDialog");
            updateDialog.dismiss();
        }
        super.onDestroy();
    }
}
