/*
 * Handles the briefing widget's end button. It broadcasts a STOP request carrying the device's
 * Wi-Fi and Ethernet MACs, then rereads the briefing package's preference for this Wi-Fi MAC and
 * hides the widget if that flag is now false.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class TvStopClickListener implements View.OnClickListener {

    final TvDetailView owner;

    TvStopClickListener(final TvDetailView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        try
        {
            final Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.briefontv.STOP");
            intent.putExtra("WIFI_MAC", owner.device.getDevice().getDeviceId().wifiMac);
            intent.putExtra("ETH_MAC", owner.device.getDevice().getDeviceId().ethMac);
            owner.context.sendBroadcast(intent);
            QuickConnectLogger.logDebug("TvDetailView", "setEndBrefingLayoutListner", "sendBroadcast suc");

            // owner.prefs is replaced with a fresh handle. MODE_MULTI_PROCESS asks for values
            // written by the other package's process.
            Context otherContext = owner.context.createPackageContext("com.samsung.android.app.withtv", 0);
            owner.prefs = otherContext.getSharedPreferences("BriefingOnTV", Context.MODE_MULTI_PROCESS);
            boolean chk = owner.prefs.getBoolean(owner.device.getDevice().getDeviceId().wifiMac, false);
            if (!chk) {
                owner.briefingWidget.hide();
            }

        }
        catch (Exception ex) {
            // Any failure, such as the package being absent, is logged as a warning and the widget
            // is left as it was.
            QuickConnectLogger.logWarn("TvDetailView", "setEndBrefingLayoutListner", "exception " + ex);
        }
    }
}
