package com.samsung.android.sconnect.central.ui.mydevice.detailview;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.common.util.DLog;

/**
 * mydevice detailview when mobile is paired
 */
public class MobileDetailView extends MyDeviceDetailView {
    private static final String TAG = "MobileDetailView";

    public MobileDetailView(Context appContext, DisplayItem item) {
        super(appContext, item);
    }

    @Override
    protected void readyToDrawInfo() {
        if (mItem.getDevice().isSlinkActive()) {
            mInfoWidget.showProgress();
        } else {
            DLog.e(TAG, "readyToDrawInfo", "isSlinkActive FALSE");
        }
    }

    @Override
    public void drawInfo(MyDeviceInfo info) {
        // Cleared first so each result replaces the earlier lines instead of adding to them.
        mInfoWidget.clear();
        // result 2: connection failed
        if (info.getResult() == 2) {
            DLog.d(TAG, "drawinfo", "connection fail " + info.getResult());
            // On failure the info area stays empty after the clear above.
            Toast.makeText(mContext.getApplicationContext(),
                    getResources().getString(R.string.connection_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Without a battery reading the icon divider is kept, and only memory can be shown.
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
