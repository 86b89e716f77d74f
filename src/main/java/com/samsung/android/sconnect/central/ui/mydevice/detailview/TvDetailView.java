/*
 * Builds a TV detail view that, when with-TV support is on, adds a briefing widget between the
 * info widget and the action list. It keeps the widget's switch, alarm time and repeat value in
 * sync with a content provider row whose _id is the TV's Wi-Fi MAC. readyToDrawInfo runs from the
 * base constructor, creates the widget, registers a broadcast receiver and wires its listeners;
 * the constructor then loads provider state. Status and update broadcasts, switch toggles and the
 * end-briefing button all lead back to setBriefingOnState or the shared end-state flag. The owner
 * must call unRegisterReceiver when done.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detailview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.central.ui.mydevice.widget.BriefingOnTVWidget;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;

/**
 * mydevice detailview when with tv is paired
 */
public class TvDetailView extends MyDeviceDetailView {
    private static final String TAG = "TvDetailView";

    public  static final String WORDURI = "content://com.samsung.android.app.briefontv.contentprovider.data";
    private static final int BREIFING_STATE_OFF = 0;
    private static final int BREIFING_STATE_ON = 1;
    private static final String BRIEFING_STATE_ALARM_UPDATE_ACTION = "com.samsung.android.app.briefontv.ALARM_UPDATE";
    private static final String BRIEFING_STATE_NAME = "BriefingOnTV";
    private static final String BRIEFING_STATE_STATUS_ACTION = "com.samsung.android.app.briefontv.STATUS";
    private static final String BRIEFING_STATE_STOP_ACTION = "com.samsung.android.app.briefontv.STOP";
    private static final String BRIEFING_STATE_UPDATE_ACTION = "com.samsung.android.app.briefontv.UPDATE_VIEW";
    public TvDetailView(Context appContext, DisplayItem item) {
        super(appContext, item);
        // This is the same feature check readyToDrawInfo used, so mBrefingOnTV exists whenever
        // this block runs; only smartly connected devices also load provider state.
        if (FeatureUtil.isWithTvSupport(mAppContext) && item.getDevice().isSmartlyConnect()) {
            if (!mBrefingOnTV.setInitText()) {
                mBrefingOnTV.hideInitText();
            }
            setBriefingOnState();
        }
        // Set last so the switch listener ignores changes made while the view is being built.
        mAlarmToggleStart = true;
    }

    private boolean mNowOnOff = false;
    private String mPrefkey = "";
    /**
     * mBrefingOnTV, mBriefPref and mBriefinOnTvReceiver have no initializer, so values that
     * readyToDrawInfo assigns during the super constructor survive; initializers such as those of
     * mNowOnOff and mPrefkey run after super returns and reset those fields.
     */
    private BriefingOnTVWidget mBrefingOnTV;
    private SharedPreferences mBriefPref;
    private boolean mAlarmToggleStart = false;
    private BriefinOnTvReceiver mBriefinOnTvReceiver;

    class BriefinOnTvReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BRIEFING_STATE_STATUS_ACTION.equals(intent.getAction())) {
                String wifi_mac = intent.getStringExtra("WIFI_MAC");
                DLog.d(TAG,"BriefinOnTvReceiver", "wifi_mac " + wifi_mac);
                // Matching ignores case, and a missing WIFI_MAC extra never matches, so broadcasts
                // for other TVs are dropped.
                if (mItem.getDevice().getDeviceIDs().mWifiMac.equalsIgnoreCase(wifi_mac)) {
                    boolean endCurrentstate = intent.getBooleanExtra("STATUS", false);
                    DLog.d(TAG,"BriefinOnTvReceiver", "endCurrentstate:" + endCurrentstate);
                    if (endCurrentstate) {
                        mBrefingOnTV.showEndBrefingLayout();
                    } else {
                        mBrefingOnTV.hideEndBrefingLayout();
                        // Requires the view's context to be an Activity; the cast throws
                        // otherwise.
                        Intent mainIntent = ((Activity)mContext).getIntent();
                        mainIntent.removeExtra("WIFI_MAC");
                        mainIntent.removeExtra("SMARTLY_CONNECTED_DEVICE_MAC");
                    }
                }
            }
            // This is checked separately from the status action and with no MAC check, so any
            // update broadcast re-reads the provider.
            if (BRIEFING_STATE_UPDATE_ACTION.equals(intent.getAction())) {
                setBriefingOnState();
            }
        }
    }

    /**
     * The first row whose _id equals the Wi-Fi MAC exactly and whose active value is 0 or 1
     * decides the state and ends the scan; a matching row with any other active value is skipped.
     * With no deciding row, mNowOnOff becomes false and briefing is disabled. Any exception,
     * including a failed query, is only logged and leaves the widget as it was.
     */
    public void setBriefingOnState() {
        ContentResolver cr = mAppContext.getContentResolver();
        Cursor cur = null;
        try {
            cur = cr.query(Uri.parse(WORDURI), null, null, null, null);

            String mac;
            int active;
            int alerttime;
            int repeattype;

            while (cur != null && cur.moveToNext()) {
                mac = cur.getString(cur.getColumnIndex("_id"));
                active = cur.getInt(cur.getColumnIndex("active"));
                alerttime = cur.getInt(cur.getColumnIndex("alarmtime"));
                repeattype = cur.getInt(cur.getColumnIndex("repeatType"));
                DLog.d(TAG,"setBrefinOnSatate", "alerttime : " + alerttime + " repeattype : " + repeattype + " active : " + active);
                if (mac.equals(mItem.getDevice().getDeviceIDs().mWifiMac)) {
                    // When on, the widget is enabled before time and repeat are set; when off,
                    // they are set first and the widget is disabled last.
                    if (active == BREIFING_STATE_ON) {
                        mNowOnOff = true;
                        if (mBrefingOnTV != null) {
                            mBrefingOnTV.hideInitText();
                            mBrefingOnTV.enableBriefing(true);
                            mBrefingOnTV.setTime(alerttime);
                            mBrefingOnTV.setWeek(repeattype);
                        }
                        cur.close();
                        return;
                    } else if (active == BREIFING_STATE_OFF) {

                        mNowOnOff = false;

                        if (mBrefingOnTV != null) {
                            mBrefingOnTV.hideInitText();
                            mBrefingOnTV.setTime(alerttime);
                            mBrefingOnTV.setWeek(repeattype);
                            mBrefingOnTV.enableBriefing(false);
                        }
                        cur.close();
                        return;
                    }
                }
            }
            // no entry for this device
            if (cur != null) {
                cur.close();
            }
            mNowOnOff = false;
            if (mBrefingOnTV != null) {
                mBrefingOnTV.enableBriefing(mNowOnOff);
            }
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
            DLog.d(TAG,"setBriefingOnState provider",
                    "Unable to access Database::" + e.getMessage());
        }
    }

    /**
     * Only broadcasts the new switch value with the Wi-Fi MAC; the provider is not written here,
     * and the toggle listener re-reads it afterwards.
     */
    public void updateIntoBrefingOnTV(boolean isOn) {
        try {
            Intent intent = new Intent(BRIEFING_STATE_ALARM_UPDATE_ACTION);
            intent.putExtra("WIFI_MAC", mItem.getDevice().getDeviceIDs().mWifiMac);
            intent.putExtra("ALARM_ACTIVE", isOn);
            mContext.sendBroadcast(intent);
            DLog.d(TAG,"updateIntoBrefingOnTV", "sendBroadcast " + mItem.getDevice().getDeviceIDs().mWifiMac);
        } catch (Exception e) {
            DLog.d(TAG,"updateIntoBrefingOnTV provider",
                    "Unable to access Database::" + e.getMessage());
        }
    }
    /**
     * Runs inside the base constructor after the info widget is added and before the action list,
     * which fixes the briefing widget's position; this class's field initializers have not run
     * yet.
     */
    protected void readyToDrawInfo() {
        if (FeatureUtil.isWithTvSupport(mAppContext)) {
            mBrefingOnTV = new BriefingOnTVWidget(mAppContext);
            mBrefingOnTV.setItem(mItem);
            mView.addView(mBrefingOnTV);

            mPrefkey = mItem.getDevice().getDeviceIDs().mWifiMac;
            IntentFilter filter = new IntentFilter(BRIEFING_STATE_STATUS_ACTION);
            filter.addAction(BRIEFING_STATE_UPDATE_ACTION);
            mBriefinOnTvReceiver = new BriefinOnTvReceiver();
            // Stays registered until unRegisterReceiver is called.
            mAppContext.registerReceiver(mBriefinOnTvReceiver,filter);
            boolean endCurrentstate = false;
            try {
                // The end-state flag is read from another package's shared preferences, keyed by
                // Wi-Fi MAC; on any failure it stays false and the end layout is hidden.
                mBriefPref = mAppContext.createPackageContext("com.samsung.android.app.withtv"
                , 0).getSharedPreferences(BRIEFING_STATE_NAME
                        , Context.MODE_MULTI_PROCESS);
                endCurrentstate = mBriefPref.getBoolean(mPrefkey, false);
                DLog.d(TAG, "readyToDrawInfo", "pref  -" + mPrefkey + " : "
                        + endCurrentstate);
            } catch (Exception e) {
                DLog.d(TAG,"readyToDrawInfo", "" + e);
            }

            if (endCurrentstate) {
                mBrefingOnTV.showEndBrefingLayout();
            } else {
                mBrefingOnTV.hideEndBrefingLayout();
            }
            // mNowOnOff is still false here, since the constructor loads provider state only after
            // this method returns.
            mBrefingOnTV.enableBriefing(mNowOnOff);
            mBrefingOnTV.setBrefingOnchangeListner(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                    // While mAlarmToggleStart is false, toggles change nothing; after that, each
                    // toggle updates the widget, broadcasts, then re-reads the provider 150 ms
                    // later on this thread's looper.
                    if (mAlarmToggleStart) {
                        mBrefingOnTV.enableBriefing(isOn);
                        updateIntoBrefingOnTV(isOn);
                        Handler hd = new Handler();
                        hd.postDelayed(new Runnable() {
                            public void run() {
                                setBriefingOnState();
                            }
                        }, 150);
                    }
                }
            });
            // Sends the stop broadcast with both MACs, then re-reads the end-state flag; the end
            // layout is hidden only if the flag now reads false, so it stays while the flag is
            // still true.
            mBrefingOnTV.setEndBrefingLayoutListner(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(BRIEFING_STATE_STOP_ACTION);
                        intent.putExtra("WIFI_MAC", mItem.getDevice().getDeviceIDs().mWifiMac);
                        intent.putExtra("ETH_MAC", mItem.getDevice().getDeviceIDs().mEthMac);
                        mAppContext.sendBroadcast(intent);
                        DLog.d(TAG,"setEndBrefingLayoutListner", "sendBroadcast suc");
                        Context con = mAppContext
                                .createPackageContext("com.samsung.android.app.withtv",
                                        0);
                        mBriefPref = con.getSharedPreferences(BRIEFING_STATE_NAME,
                                Context.MODE_MULTI_PROCESS);
                        if (!mBriefPref.getBoolean(mItem.getDevice().getDeviceIDs().mWifiMac, false)) {
                            mBrefingOnTV.hideEndBrefingLayout();
                        }
                    } catch (Exception e) {
                        DLog.w(TAG,"setEndBrefingLayoutListner", "exception " + e);
                    }
                }
            });
        }
    }

    /**
     * The field is not cleared, so call this once; Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is already unregistered.
     */
    public void unRegisterReceiver() {
        if (mBriefinOnTvReceiver != null){
            mAppContext.unregisterReceiver(mBriefinOnTvReceiver);
        }
    }

    /**
     * No battery or storage lines are drawn for a TV.
     */
    @Override
    public void drawInfo(MyDeviceInfo dInfo) {
        // do nothing
    }

}
