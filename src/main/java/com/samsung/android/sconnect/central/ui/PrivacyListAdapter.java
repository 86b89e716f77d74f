/*
 * Builds the rows of the privacy choice dialog. For each position it reads a string resource id
 * from the settings screen's option list, inflates a row layout or reuses the recycled one, then
 * sets the label, the radio state from mIsVisibleToContactsOnly and a spoken description. Sizes
 * come from GUIUtil delta dimension ids, and the selection itself is saved elsewhere when a row is
 * clicked.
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
 * Adapter for the privacy choice dialog. mPrivacyOptions holds one string resource id per row.
 */
final class PrivacyListAdapter extends ArrayAdapter {
    final QuickConnectSettings quickConnectSettings;

    PrivacyListAdapter(QuickConnectSettings quickconnectsettings, Context context, List list) {
        super(context, android.R.layout.simple_list_item_1, list);
        quickConnectSettings = quickconnectsettings;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {


        // The list entries must be Integers; any other type fails this cast with a
        // ClassCastException.
        int j = ((Integer)quickConnectSettings.mPrivacyOptions.get(i)).intValue();
        // A recycled view already carries its minimum height, so only newly inflated rows need it
        // set.
        if(view == null)
        {
            view = ((LayoutInflater)quickConnectSettings.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.settings_privacy_list_item, viewgroup, false);
            
            // getDimension returns pixels as a float, which is truncated to an int here, for
            // example 48.7 becomes 48.
            view.setMinimumHeight((int)quickConnectSettings.getResources().getDimension(quickConnectSettings.mGUIUtil.getDeltaDimenId(R.dimen.winset_choice_dialog_item_height)));
        }
        TextView textview = (TextView)view.findViewById(R.id.text1);
        RadioButton radiobutton = (RadioButton)view.findViewById(R.id.radioBtn);
        
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value getDimension returns; the
        // size is reapplied on every call, recycled rows included.
        textview.setTextSize(0, quickConnectSettings.getResources().getDimension(quickConnectSettings.mGUIUtil.getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));

        // An id matching neither case leaves the text and radio as the recycled view had them and
        // sets an empty description.
        String s="";
        switch (j)
        {
        default:
            break;

        case R.string.visible_to_all_devices:
            textview.setText(R.string.visible_to_all_devices);

            // Exactly one row is checked: "all devices" when mIsVisibleToContactsOnly is false,
            // "contacts only" when it is true.
            radiobutton.setChecked(quickConnectSettings.mIsVisibleToContactsOnly^true);
            // The description reads label, comma, then the ticked or not ticked string, taken from
            // the radio state just set.
            s = (new StringBuilder(String.valueOf(quickConnectSettings.getString(R.string.visible_to_all_devices)))).append(", ").append(quickConnectSettings.getString(radiobutton.isChecked()? R.string.tb_ticked : R.string.tb_not_ticked)).toString();
            break;
        case R.string.visible_to_contacts_only:
            textview.setText(R.string.visible_to_contacts_only);
            radiobutton.setChecked(quickConnectSettings.mIsVisibleToContactsOnly);

            s = (new StringBuilder(String.valueOf(quickConnectSettings.getString(R.string.visible_to_contacts_only)))).append(", ").append(quickConnectSettings.getString(radiobutton.isChecked()? R.string.tb_ticked : R.string.tb_not_ticked)).toString();
            break;
        }

         // Setting the description on the whole row lets accessibility services read label and
         // state as one item.
         view.setContentDescription(s);
        return view;
    }
}
