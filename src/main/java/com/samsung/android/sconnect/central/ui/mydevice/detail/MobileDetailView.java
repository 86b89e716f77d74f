/*
 * Detail view for a mobile device. While the base constructor builds the layout, it shows a
 * progress indicator in the info widget if the device reports a connection. When a connection
 * result arrives, it replaces that progress with a failure toast or with the battery and storage
 * readings.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class MobileDetailView extends MyDeviceDetailView {
    private static final String logTag = "MobileDetailView";

    public MobileDetailView(final Context context, final DeviceItem itemTemp) {
        super(context, itemTemp);
    }


    @Override
    protected final void readyToDraw() {
        // This runs from the base constructor, before this subclass is fully built, so only fields
        // the base class has set (device, infoWidget) may be used here. A disconnected device is
        // only logged and no progress is shown.
        if (device.getDevice().isConnected()) {
            infoWidget.showProgress();
        } else {
            QuickConnectLogger.logErrorMessage(logTag, "readyToDrawInfo", "isSlinkActive FALSE");
        }

    }

    @Override
    public final void onConnectionResult(final DeviceInfo deviceInfo) {
        // Clearing first means each result redraws the info area from scratch instead of adding to
        // the progress or earlier readings.
        infoWidget.clear();
        // 2: the connection failed
        if (deviceInfo.getType() == 2) {
            QuickConnectLogger.logDebug(logTag, "drawinfo", "connection fail " + deviceInfo.getType());
            Toast.makeText(mContext.getApplicationContext(), this.getResources().getString(R.string.connection_failed), Toast.LENGTH_SHORT)
            .show();
        } else {
            // Divider handling depends on which sections appear. A battery reading hides the icon
            // widget's divider, and a true result from setMemory hides the battery widget's
            // divider.
            if (null != deviceInfo.getBattery()) {
                infoWidget.addBattery(deviceInfo.getBattery().percent);
                icon.hideDivider();
            }

            boolean chk = infoWidget.setMemory(deviceInfo.getStorages());
            if (chk) {
                infoWidget.getBatteryWidget().hideDivider();
            }

        }

    }

}
