package com.samsung.android.sconnect.central.ui;

import com.samsung.android.sconnect.common.util.FeatureSurveyLog;

final class PickerResultPostRunnable implements Runnable {
    final PickerResultRunnable parent;

    PickerResultPostRunnable(PickerResultRunnable parent) {
        this.parent = parent;
    }

    /**
     * Runs after PickerResultRunnable. When URIs exist, it logs whether picker content replaced
     * intent content and sends them with action 0 and extraCount as the type. An empty result
     * shows the unable-to-send dialog and refreshes the device list.
     */
    public final void run() {
        this.parent.display.loadingDialog.dismiss();
        if ((this.parent.display.unusedList != null) && (!parent.display.unusedList.isEmpty())) {
            if (this.parent.display.selectedMyDevice != null) {
                if (this.parent.display.contentsList == null) {
                    FeatureSurveyLog.insertLog(this.parent.display.context, "SELM", "Picker");
                } else {
                    FeatureSurveyLog.insertLog(this.parent.display.context, "SELM", "Intent but changed to Picker");
                }
                this.parent.display.centralManager.connectDevice(this.parent.display.selectedMyDevice.getDevice(),
                        0, this.parent.display.unusedList, this.parent.display.extraCount);
            }

            // Finishes even when no device is selected and nothing was sent.
            this.parent.display.finish();
        } else {
            this.parent.display.showUnableToSendFileDialog();
            this.parent.display.refreshDeviceList();
        }
    }
}
