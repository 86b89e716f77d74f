/*
 * A list filled on construction with the fully qualified class names of six UI classes from the
 * central and peripheral packages. As a raw ArrayList it holds them as plain Objects, so lookups
 * such as contains must pass the String name.
 */
package com.samsung.android.sconnect.common.util;

import com.samsung.android.sconnect.central.ui.DisconnectDialog;
import com.samsung.android.sconnect.central.ui.QuickConnectSettings;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.central.ui.WaitingDialog;
import com.samsung.android.sconnect.central.ui.picker.MediaSourceSelector;
import com.samsung.android.sconnect.periph.ui.AcceptDialog;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
final class ExcludedActivityList extends ArrayList
{
    ExcludedActivityList()
    {
        add(SconnectDisplay.class.getName());
        add(MediaSourceSelector.class.getName());
        add(AcceptDialog.class.getName());
        add(WaitingDialog.class.getName());
        add(DisconnectDialog.class.getName());
        add(QuickConnectSettings.class.getName());
    }
}
