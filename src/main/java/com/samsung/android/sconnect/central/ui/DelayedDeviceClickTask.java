/*
 * Deferred half of a my-device tap: it shows the device detail and then gives the card back the
 * display's card click handler, which the tap had removed.
 */
package com.samsung.android.sconnect.central.ui;

final class DelayedDeviceClickTask implements Runnable {
    final MainClickListener listener;
    private final DeviceItem item;

    DelayedDeviceClickTask(MainClickListener listener, DeviceItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        listener.display.showMyDeviceDetail(item);
        item.getView().setOnClickListener(listener.display.onCardClickListener);
    }
}
