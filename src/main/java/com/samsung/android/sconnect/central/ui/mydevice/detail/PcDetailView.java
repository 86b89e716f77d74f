/*
 * Detail view for a PC. It shows progress while the base constructor builds the layout if the
 * device is connected, then draws either a failure toast or storage information when the
 * connection result arrives.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class PcDetailView extends MyDeviceDetailView {
    private static final String logTag = "PcDetailView";

    public PcDetailView(final Context context, final DeviceItem itemTemp) {
        super(context, itemTemp);
    }

    @Override
    protected final void readyToDraw() {
        // This runs inside the base constructor, so it relies only on fields the base class has
        // already assigned.
        if (device.getDevice().isConnected()) {
            infoWidget.showProgress();
        } else {
            QuickConnectLogger.logErrorMessage(logTag, "readyToDrawInfo", "isSlinkActive FALSE");
        }

    }

    @Override
    public final void onConnectionResult(final DeviceInfo deviceInfo) {
        // Clearing first drops the progress indicator or any earlier result before redrawing.
        infoWidget.clear();
        // 2: the connection failed
        if (deviceInfo.getType() == 2) {
            QuickConnectLogger.logDebug(logTag, "drawinfo", "connection fail " + deviceInfo.getType());
            Toast.makeText(mContext.getApplicationContext(), this.getResources().getString(R.string.connection_failed), Toast.LENGTH_SHORT)
            .show();
        } else {
            // No battery section is drawn for a PC. So when setMemory returns true, it is the icon
            // widget's divider that is hidden, not the battery widget's.
            boolean chk = infoWidget.setMemory(deviceInfo.getStorages());
            if (chk) {
                icon.hideDivider();
            }

        }

    }


}
