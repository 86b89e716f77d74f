/*
 * A non-selectable row that shows a description. Tutorial mode uses the layout that includes a
 * button; otherwise the plain layout is used.
 */
package com.samsung.android.sconnect.settings.ui;

import android.content.Context;
import android.preference.Preference;

import com.samsung.android.sconnect.R;

public class QuickConnectDescriptionPreference extends Preference {

    public QuickConnectDescriptionPreference(Context context, boolean isTutorialMode) {
        super(context);
        if (isTutorialMode) {
            setLayoutResource(R.layout.quick_connect_description_with_button);
        } else {
            setLayoutResource(R.layout.quick_connect_description);
        }
        // The row is not selectable, so tapping it does nothing.
        setSelectable(false);
    }
}
