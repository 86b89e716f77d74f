/*
 * Routes taps on the main screen by view id: closing the tips card, refreshing the device list,
 * selecting a nearby device to expand or collapse its action list, opening a my-device detail,
 * going back, and the settings button. Device rows carry their DeviceItem in the view tag, and the
 * current nearby selection is kept in display.selectedDevice, so the expand and collapse calls act
 * on that shared field.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class MainClickListener implements View.OnClickListener {
    final SconnectDisplay display;

    MainClickListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final void onClick(View view) {
        DeviceItem item;
        switch (view.getId()) {
            case R.id.tips_card_close_btn_layout :
                display.deviceListView.hideTipsCard();
                display.deviceListView.updateListInfoLayout();
                // Closing the tips card also stores false under TIPS_POPUP_CHECK in the display's
                // private preferences; apply writes the change without blocking the click.
                SharedPreferences.Editor editor = display.getSharedPreferences("SconnectDisplay", 0).edit();
                display.tipsPopupEnabled = false;
                editor.putBoolean("TIPS_POPUP_CHECK", display.tipsPopupEnabled);
                editor.apply();
                break;
            case R.id.refresh_btn :
            case R.id.refresh_btn_text :
                display.refreshDeviceList();
                break;
            case R.id.device_layout :
                item = (DeviceItem) view.getTag();
                if (item != null) {
                    FeatureSurveyLog.insertLog(display.context, "SDT2", null);
                    // The row is acted on only in the MAIN layout state or when the view's
                    // labelFor value is 1; in other states the tap is logged to the survey and
                    // otherwise ignored.
                    if (display.layoutState == ViewState.MAIN || view.getLabelFor() == 1) {
                        QuickConnectLogger.logDebug("SconnectDisplay", "device_layout onClick", item.getDevice()
                                .getDisplayName());
                        // Three cases: with no selection the item is selected and expanded;
                        // tapping the selected item again collapses it; a different item collapses
                        // the old list before the new one is selected and expanded.
                        if (display.selectedDevice == null) {
                            display.selectedDevice = item;
                            display.deviceListView.expandActionList();
                        } else if (display.selectedDevice.equals(item)) {
                            display.deviceListView.collapseActionList();
                        } else {
                            display.deviceListView.collapseActionList();
                            display.selectedDevice = item;
                            display.deviceListView.expandActionList();
                        }
                    }
                } else {
                    QuickConnectLogger.logWarn("SconnectDisplay", "device_layout onClick", "item is null");
                }
                break;
            case R.id.my_device_layout :
                item = (DeviceItem) view.getTag();
                if (item != null) {
                    FeatureSurveyLog.insertLog(display.context, "SDT2", null);
                    // The listener is removed at once so further taps during the 200 ms delay
                    // cannot queue more detail screens; DelayedDeviceClickTask puts a click
                    // handler back afterwards.
                    view.setOnClickListener(null);
                    view.postDelayed(new DelayedDeviceClickTask(this, item), 200);
                } else {
                    QuickConnectLogger.logWarn("SconnectDisplay", "my_device_layout onClick", "item is null");
                }
                break;
            case R.id.actionbar_btn_layout :
                display.onBackPressed();
                break;
            case R.id.setting_btn :
                // Settings open directly only when there is no setting menu to show.
                if (!display.deviceListView.showSettingMenu()) {
                    display.openQuickConnectSettings();
                    break;
                }
                break;
        }
    }
}
