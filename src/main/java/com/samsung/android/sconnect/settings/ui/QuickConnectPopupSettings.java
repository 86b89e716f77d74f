/*
 * A settings screen with one check box, whose value is kept under PERMISSION_POPUP_CHECK in a
 * private shared-preferences file. The activity hosts a fragment and opens the preferences file in
 * onCreate. While it is alive, it listens for a home-resume broadcast and closes itself when the
 * top activity is not in GUIUtil.sharedList. The fragment reads the stored value once in
 * onActivityCreated and applies it on each resume. It writes the value itself whenever the box
 * changes, and refuses the framework's own write.
 */
package com.samsung.android.sconnect.settings.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public class QuickConnectPopupSettings extends PreferenceActivity {
    private static final String TAG = "QuickConnectPopupSettings";

    private static final String PREF_KEY_POPUP = "SconnectDisplay";
    private static final String KEY_POPUP = "quick_connect_popup_settings";
    private static final boolean IS_POPUP_ENABLE = true;
    private static final boolean IS_POPUP_DISABLE = false;

    /**
     * This is static so the static helpers can reach it; it is assigned in onCreate.
     */
    private static SharedPreferences preference;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DLog.d(TAG, "onCreate", "--");
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction().replace(android.R.id.content, new QuickConnectPopupSettingsFragment())
            .commit();

        getActionBar().setDisplayShowHomeEnabled(false);
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        registerBroadcast();

        // This is assigned after commit() but before it is first read. The transaction runs later
        // on the main thread, so the fragment's onActivityCreated, which calls getPopupPref, runs
        // after this line.
        preference = getSharedPreferences(PREF_KEY_POPUP, MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        DLog.d(TAG, "onDestroy", "--");
        super.onDestroy();
        unregisterBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.intent.action.HOME_RESUME");
        registerReceiver(mReceiver,filter);
    }

    private final BroadcastReceiver mReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Sticky replays delivered at registration are ignored, so only a live home-resume
            // event can close the screen.
            if (!isInitialStickyBroadcast()) {
                if (action.equals("com.sec.android.intent.action.HOME_RESUME")) {
                    DLog.w(TAG, "mReceiver", ("HOME_RESUME"));

                    // The screen stays only when the top activity's name is listed in
                    // GUIUtil.sharedList; otherwise it finishes.
                    String topActivityName = SconnectUtils.getTopActivityName(QuickConnectPopupSettings.this);
                    if (GUIUtil.sharedList.contains(topActivityName)) {
                        DLog.w(TAG, "mReceiver", ("HOME_RESUME - Quick Connect has top activity"));
                    } else {
                        DLog.w(TAG, "mReceiver", ("HOME_RESUME - Quick Connect does not have top activity. Finish activity"));
                        finish();
                    }
                }
            }
        }
    };

    private void unregisterBroadcast(){
        unregisterReceiver(mReceiver);
    }

    private static void putPopupPref(boolean value) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("PERMISSION_POPUP_CHECK", value);
        // commit() writes synchronously, so the value is on disk before the call returns.
        editor.commit();
    }

    private static boolean getPopupPref() {
        boolean ret_value;
        // This defaults to true when nothing has been stored yet, so the box starts checked.
        ret_value = preference.getBoolean("PERMISSION_POPUP_CHECK", true);

        return ret_value;
    }

    public static class QuickConnectPopupSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private static String TAG = "[SConnect] Popup Settings";
        private static String TAG_CLASS = "QuickConnectPopupSettings : ";

        private Activity mActivity = null;
        private CheckBoxPreference mPopupPrefScreen;
        private QuickConnectEnabler mEnabler = null;
        /**
         * This caches the check state: it is loaded in onActivityCreated and updated on change, so
         * each resume restores the latest value.
         */
        private boolean mIsPopup = false;

        @Override
        public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            // The preferences must exist before onActivityCreated looks up KEY_POPUP.
            addPreferencesFromResource(R.xml.quick_connect_popup_settings);

            mActivity = this.getActivity();
            // The title is set only when headers are hidden or the activity is single-pane. Any
            // exception during this setup is only logged.
            try {
                if (mActivity instanceof PreferenceActivity) {
                    PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
                    if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                        mActivity.getActionBar().setTitle(getText(R.string.advanced));
                        mActivity.getActionBar().setDisplayOptions(16, 16);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, TAG_CLASS + "onCreate - Exception Title : " + e);
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            mPopupPrefScreen = (CheckBoxPreference) findPreference(KEY_POPUP);
            mEnabler = new QuickConnectEnabler(mActivity, null, mPopupPrefScreen, null);
            // The value is read once here; later changes are tracked in mIsPopup, not reread.
            mIsPopup = QuickConnectPopupSettings.getPopupPref();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mPopupPrefScreen != null) {
                // Calling setChecked from code does not invoke the change listener, so restoring
                // the value here does not store it again.
                mPopupPrefScreen.setOnPreferenceChangeListener(this);
                mPopupPrefScreen.setChecked(mIsPopup);
            }

            if (mEnabler != null) {
                mEnabler.procOnResume();
            }
        }

        @Override
        public void onPause() {
            Log.d(TAG, TAG_CLASS + "onPause - called");
            super.onPause();
            if (mPopupPrefScreen != null) {
                // The listener is detached while paused, so no writes happen until the next
                // resume.
                mPopupPrefScreen.setOnPreferenceChangeListener(null);
            }

            if (mEnabler != null) {
                mEnabler.procOnPause();
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final String key = preference.getKey();
            Log.d(TAG, TAG_CLASS + "onPreferenceChange - key [" + key + "]");

            if (key != null) {
                if (key.equals(KEY_POPUP)) {
                    mIsPopup = (boolean) newValue;
                    mPopupPrefScreen.setChecked(mIsPopup);

                    if (mIsPopup) {
                        putPopupPref(IS_POPUP_ENABLE);
                    } else {
                        putPopupPref(IS_POPUP_DISABLE);
                    }
                }
                return false;
            }
            return true;
        }
    }
}
