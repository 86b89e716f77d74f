/*
 * Handles broadcasts from the briefing package for the owning TV view. A STATUS intent whose
 * WIFI_MAC matches the device, compared ignoring case, shows the widget when its STATUS extra is
 * true. Otherwise it hides the widget and removes the MAC extras from the hosting Activity's
 * intent. An UPDATE_VIEW intent reloads the state from the provider.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class TvStatusReceiver extends BroadcastReceiver {

    final TvDetailView owner;

    TvStatusReceiver(final TvDetailView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == "com.samsung.android.app.briefontv.STATUS") {
            final String wifiMac = intent.getStringExtra("WIFI_MAC");
            QuickConnectLogger.logDebug("TvDetailView", "BriefinOnTvReceiver", "wifi_mac " + wifiMac);
            // STATUS broadcasts for other TVs are ignored, since one receiver per detail view
            // listens for all of them.
            if (owner.device.getDevice().getDeviceId().wifiMac.equalsIgnoreCase(wifiMac)) {

                final boolean isNoWifiStateNet = intent.getBooleanExtra("STATUS", false);

                QuickConnectLogger.logDebug("TvDetailView", "BriefinOnTvReceiver", "endCurrentstate:" + isNoWifiStateNet);
                if (isNoWifiStateNet) {

                    owner.briefingWidget.show();
                } else {

                    owner.briefingWidget.hide();
                    // The view's context must be an Activity here, and dropping these extras keeps
                    // them out of that Activity's intent once the widget is hidden.
                    final Intent iData = ((Activity)owner.getContext()).getIntent();
                    iData.removeExtra("WIFI_MAC");
                    iData.removeExtra("SMARTLY_CONNECTED_DEVICE_MAC");
                }

            }
        }

        // This is checked separately from STATUS, so each action is handled on its own.
        if (intent.getAction() == "com.samsung.android.app.briefontv.UPDATE_VIEW") {
            owner.updateBriefingState();
        }

    }

}
