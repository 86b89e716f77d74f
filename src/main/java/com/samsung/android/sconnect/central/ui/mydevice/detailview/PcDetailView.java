/*
 * Shows a paired PC's detail view. readyToDrawInfo is called from the base constructor and puts
 * the info widget into progress when Slink is active; a later drawInfo call replaces that with the
 * storage list. Result 2 shows a connection-failed toast instead, and no battery line is drawn.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detailview;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.common.util.DLog;

/**
 * mydevice detail view when PC is paired
 */
public class PcDetailView extends MyDeviceDetailView {
    private static final String TAG = "PcDetailView";

    public PcDetailView(Context appContext, DisplayItem item) {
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
        // Clearing first drops the progress indicator or earlier content, so repeated calls do not
        // stack lines.
        mInfoWidget.clear();
        // result 2: connection failed
        if (info.getResult() == 2) {
            DLog.d(TAG, "drawinfo", "connection fail " + info.getResult());
            Toast.makeText(mContext.getApplicationContext(),
                    getResources().getString(R.string.connection_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The icon divider is removed only when setMemory returns true; on false it stays.
            if (mInfoWidget.setMemory(info.getStorageList())) {
                mIconWidget.removeDivider();
            }
        }
    }
}
