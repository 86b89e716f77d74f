/*
 * Shows a paired wearable's detail view, with progress shown only when the wearable manager helper
 * reports its manager installed for this device. drawInfo later clears the info widget and either
 * toasts a connection failure for result 2 or draws battery and storage lines.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detailview;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.common.util.DLog;

/**
 * mydevice DetailView when wearable is paired
 */
public class WearableDetailView extends MyDeviceDetailView {
    private static final String TAG = "WearableDetailView";

    public WearableDetailView(Context appContext, DisplayItem item) {
        super(appContext, item);
    }

    @Override
    protected void readyToDrawInfo() {
        // Runs inside the base constructor, after the info widget is added and before the action
        // list.
        if (SconnectManager.getInstance().getActionManager().getWearableManagerActionHelper()
                .isManagerInstalled(mItem.getDevice())) {
            mInfoWidget.showProgress();
        } else {
            DLog.w(TAG, "readyToDrawInfo", "wearable manager NOT ready");
        }
    }

    @Override
    public void drawInfo(MyDeviceInfo info) {
        mInfoWidget.clear();
        // result 2: connection failed
        if (info.getResult() == 2) {
            DLog.d(TAG, "drawinfo", "connection fail " + info.getResult());
            Toast.makeText(mContext.getApplicationContext(),
                    getResources().getString(R.string.connection_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The two dividers are handled independently: with battery null and setMemory
            // returning true, the icon keeps its divider while the battery widget's divider is
            // removed.
            if (info.getBattery() != null) {
                mInfoWidget.setBattery(info.getBattery().mPercent);
                mIconWidget.removeDivider();
            }
            // if the view shown has only memory line or memory and battery lines,
            // we do not show the divider at the end of memory line
            if (mInfoWidget.setMemory(info.getStorageList())) {
                mInfoWidget.getBatteryWidget().removeDivider();
            }
        }
    }
}
