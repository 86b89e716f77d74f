/*
 * The allow-connect flag is read and written through SconnectUtils, and every change is announced
 * by a settings-changed broadcast. Callers pair procOnResume with procOnPause. Resume loads the
 * stored value, then attaches the switch listener and sets the switch; pause detaches the
 * listener.
 */
package com.samsung.android.sconnect.settings.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.samsung.android.sconnect.common.util.SconnectUtils;

/**
 * Binds a switch to KEY_ALLOW_CONNECT and keeps the contact-only preference enabled only while
 * that key is on. A null switch makes resume and pause do nothing.
 */
public class QuickConnectEnabler implements CompoundButton.OnCheckedChangeListener, Preference.OnPreferenceChangeListener {
    private static String TAG = "[SConnect] Settings";
    private static String TAG_CLASS = "QuickConnectEnabler : ";

    /**
     * The context is used for the content resolver and to send the broadcast.
     */
    private Context mContext = null;
    private ContentResolver mContentResolver = null;
    private Switch mSwitch = null;
    private CheckBoxPreference mContactOnlyPref = null;

    public QuickConnectEnabler(Context context, Switch switch_, CheckBoxPreference contactOnlyPref, QuickConnectDescriptionPreference descriptionPref) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mSwitch = switch_;
        mContactOnlyPref = contactOnlyPref;
    }

    public void procOnResume() {
        Log.d(TAG, TAG_CLASS + "procOnResume - called");
        if (mSwitch != null) {
            boolean isAllowConnectOn = SconnectUtils.isSettingEnabled(mContentResolver, SconnectUtils.KEY_ALLOW_CONNECT);

            if (mContactOnlyPref != null) {
                mContactOnlyPref.setEnabled(isAllowConnectOn);
            }

            // The listener is attached before setChecked. If the switch's state differs from the
            // stored value, onCheckedChanged fires and writes that same value back, and also
            // broadcasts.
            mSwitch.setOnCheckedChangeListener(this);
            mSwitch.setChecked(isAllowConnectOn);
        }
    }

    public void procOnPause() {
        Log.d(TAG, TAG_CLASS + "procOnPause - called");
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.d(TAG, TAG_CLASS + "onCheckedChanged - isChecked [" + isChecked + "]");
        // A CompoundButton ignores setChecked with its current state, so this call does not
        // re-enter the listener.
        mSwitch.setChecked(isChecked);

        // The value is stored as ENABLED or DISABLED, and the contact-only preference below
        // follows the same value.
        SconnectUtils.saveSettingToDb(mContentResolver, SconnectUtils.KEY_ALLOW_CONNECT, isChecked ? SconnectUtils.ENABLED : SconnectUtils.DISABLED);

        if (mContactOnlyPref != null) {
            mContactOnlyPref.setEnabled(isChecked);
        }

        // The broadcast is sent after saving, so receivers read the new value.
        Intent intent = new Intent("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
        mContext.sendBroadcast(intent);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework not to store the new value.
        return false;
    }
}
