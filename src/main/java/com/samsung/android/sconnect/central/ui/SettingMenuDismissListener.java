/*
 * Clears the manager's settingMenuShowing flag when the settings popup menu closes, by any means,
 * so the flag tracks whether the menu is open.
 */
package com.samsung.android.sconnect.central.ui;

import android.widget.PopupMenu;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class SettingMenuDismissListener implements PopupMenu.OnDismissListener {
    final ViewManager manager;

    SettingMenuDismissListener(ViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        QuickConnectLogger.logVerbose("ViewManager", "mSettingMenu onDismiss", "--");
        this.manager.settingMenuShowing = false;
    }
}
