/*
 * Quick Connect item listener whose selection callback does nothing.
 */
package com.samsung.android.sconnect.central.ui;

import com.samsung.android.quickconnect.QuickConnectManager;

final class QuickConnectItemListener implements QuickConnectManager.QuickConnectListener {
    final QuickConnectSettings quickConnectSettings;

    QuickConnectItemListener(QuickConnectSettings quickconnectsettings) {
        super();
        quickConnectSettings = quickconnectsettings;
    }

    public final void onItemSelected() {
    	//Nothing
    }
}
