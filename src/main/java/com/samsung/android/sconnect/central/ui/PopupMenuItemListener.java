/*
 * Handles the popup menu: help launches the help app, device visibility opens the settings screen,
 * and the china popup item shows the dialog asking whether to use the feature; other ids are
 * ignored.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final SconnectDisplay display;

    PopupMenuItemListener(SconnectDisplay display) {
        this.display = display;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help_menu :
                QuickConnectLogger.logDebug("SconnectDisplay", "onMenuItemClick", "help menu");
                display.launchHelpApp();
                break;
            case R.id.device_visibility_menu :
                display.openQuickConnectSettings();
                break;
            case R.id.china_popup_menu :
                display.showAskToUseQuickConnectDialog();
                break;
            default :
                break;
        }
        // Every item, handled or not, returns false, so the click is reported as not consumed.
        return false;
    }
}
