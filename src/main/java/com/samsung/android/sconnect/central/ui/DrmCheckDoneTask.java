/*
 * Posted once the content check finishes, to run the pending action on the selected my-device with
 * index 0.
 */
package com.samsung.android.sconnect.central.ui;

final class DrmCheckDoneTask implements Runnable {
    final DrmCheckTask task;

    DrmCheckDoneTask(DrmCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.display.invokeActionOnDevice(task.display.selectedMyDevice, 0);
    }
}
