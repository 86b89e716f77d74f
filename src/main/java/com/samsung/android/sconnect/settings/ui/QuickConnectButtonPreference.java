/*
 * A preference row with a start button that closes the hosting activity with RESULT_OK. The
 * constructor needs an Activity as its context, because it keeps that context as one and later
 * calls setResult and finish on it.
 */
package com.samsung.android.sconnect.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;

public class QuickConnectButtonPreference extends Preference {

    private Activity mContext = null;
    private LinearLayout mStartButton = null;

    public QuickConnectButtonPreference(Context context) {
        super(context);
        // Any context that is not an Activity makes this cast throw ClassCastException.
        mContext = (Activity)context;
        setLayoutResource(R.layout.bottom_button_layout);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        Log.d("QuickConnect", "QuickConnectButtonPreference : getView - ");
        View v =  super.getView(convertView, parent);
        mStartButton = (LinearLayout) v.findViewById(R.id.nextLayout);

        TextView mbutton = (TextView) v.findViewById(R.id.next_btn_text);
        mbutton.setText(R.string.quick_connect_settings_start);

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("QuickConnect", "QuickConnectDescriptionPreference : getView - Start Button!!");
                // The result is set before finish, so the caller that started this activity for a
                // result receives RESULT_OK.
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }
        });
        return v;
    }
}
