/*
 * Builds the rows of the visibility choice dialog. Each position yields a string resource id from
 * mVisibilityOptions, a row is inflated or recycled, and a title, an overlay description, a radio
 * state from mIsVisibleAlways and a spoken description are applied. Text sizes and row height come
 * from GUIUtil delta dimension ids and are set on every call, apart from the height, which is set
 * only on inflate.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.sconnect.R;

import java.util.List;

/**
 * Adapter for the visibility choice dialog. Each entry in mVisibilityOptions is a string resource id
 * that picks the row's text.
 */
final class VisibilityListAdapter extends ArrayAdapter {
    final QuickConnectSettings quickConnectSettings;

    VisibilityListAdapter(QuickConnectSettings quickconnectsettings, Context context, List list) {
        super(context, android.R.layout.simple_list_item_2, list);
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {


        // Entries must be Integer ids; a different element type fails this cast.
        int j = ((Integer)quickConnectSettings.mVisibilityOptions.get(i)).intValue();
        // Only a freshly inflated row needs its minimum height; a recycled one keeps it from
        // before.
        if(view == null)
        {
            view = ((LayoutInflater)quickConnectSettings.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.settings_visibility_list_item, viewgroup, false);

            view.setMinimumHeight((int)quickConnectSettings.getResources().getDimension(quickConnectSettings.mGUIUtil.getDeltaDimenId(R.dimen.winset_choice_dialog_item_height)));
        }
        TextView titleView = (TextView)view.findViewById(R.id.text1);
        TextView descriptionView = (TextView)view.findViewById(R.id.text2);
        RadioButton radiobutton = (RadioButton)view.findViewById(R.id.radioBtn);
        
        // Unit 0 is pixels, matching getDimension; the title gets the primary size and the
        // description the secondary size.
        titleView.setTextSize(0, quickConnectSettings.getResources().getDimension(quickConnectSettings.mGUIUtil.getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));
        descriptionView.setTextSize(0, quickConnectSettings.getResources().getDimension(quickConnectSettings.mGUIUtil.getDeltaDimenId(R.dimen.winset_dialog_list_secondary_text_size)));


        // For an id matching neither case, the texts and radio keep whatever the recycled row
        // showed and the description becomes empty.
        String s="";
        switch (j)
        {
        default:
            break;
        case R.string.only_when_quick_connect_enabled:
            titleView.setText(R.string.only_when_quick_connect_enabled);
            // getOverlayStringId picks which description string resource is shown, and the same
            // call is repeated when the spoken description is built.
            descriptionView.setText(quickConnectSettings.mGUIUtil.getOverlayStringId(R.string.only_when_quick_connect_enabled_description));
            // The two rows are mutually exclusive: this one is checked exactly when
            // mIsVisibleAlways is false.
            radiobutton.setChecked(quickConnectSettings.mIsVisibleAlways^true);

            // The spoken text joins title, description and ticked state with commas, for example
            // title, description, ticked when mIsVisibleAlways is false.
            s = (new StringBuilder(String.valueOf(quickConnectSettings.getString(R.string.only_when_quick_connect_enabled)))).append(", ").append(quickConnectSettings.getString(quickConnectSettings.mGUIUtil.getOverlayStringId(R.string.only_when_quick_connect_enabled_description))).append(", ").append(quickConnectSettings.getString(radiobutton.isChecked()? R.string.tb_ticked : R.string.tb_not_ticked)).toString();
            break;
        case R.string.always_visible:
            titleView.setText(R.string.always_visible);
            descriptionView.setText(quickConnectSettings.mGUIUtil.getOverlayStringId(R.string.always_visible_description));
            radiobutton.setChecked(quickConnectSettings.mIsVisibleAlways);

            s = (new StringBuilder(String.valueOf(quickConnectSettings.getString(R.string.always_visible)))).append(", ").append(quickConnectSettings.getString(quickConnectSettings.mGUIUtil.getOverlayStringId(R.string.always_visible_description))).append(", ").append(quickConnectSettings.getString(radiobutton.isChecked()? R.string.tb_ticked : R.string.tb_not_ticked)).toString();
            break;
        }

         // Applied to the whole row so accessibility reads title, description and state as one
         // item.
         view.setContentDescription(s);

        return view;
    }
}
