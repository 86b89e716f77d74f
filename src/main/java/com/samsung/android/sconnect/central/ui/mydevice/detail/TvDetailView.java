/*
 * Detail view for a TV that, when FeatureUtil.isWithTvInstalled reports true, adds a briefing
 * widget kept in step with the com.samsung.android.app.withtv package. readyToDraw, run from the
 * base constructor, builds the widget, registers TvStatusReceiver, and reads that package's shared
 * preference for this device's Wi-Fi MAC to show or hide the widget. For group devices, the
 * constructor then fills the widget from the content provider via updateBriefingState and sets
 * initialized, which TvCheckedListener checks before broadcasting. The registered receiver must be
 * released through unregisterStatusReceiver.
 */
package com.samsung.android.sconnect.central.ui.mydevice.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.central.ui.mydevice.widget.BriefingOnTVWidget;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class TvDetailView extends MyDeviceDetailView {

    private static final String logTag = "TvDetailView";

    private static final String updateViewAction = "com.samsung.android.app.briefontv.UPDATE_VIEW";

    private static final String statusAction = "com.samsung.android.app.briefontv.STATUS";

    private static final String alarmUpdateAction = "com.samsung.android.app.briefontv.ALARM_UPDATE";

    private static final String stopAction = "com.samsung.android.app.briefontv.STOP";

    private static final String prefsName = "BriefingOnTV";

    private TvStatusReceiver statusReceiver;

    /**
     * These values match the provider's "active" column: 0 means a stored but disabled briefing,
     * and 1 means an enabled one.
     */
    private static final int inactiveValue = 0;

    private static final int activeValue = 1;

    /**
     * This mirrors the last state read from the provider. It is false when no row matches this
     * device or reading fails.
     */
    private boolean briefingOn = false;

    public static final String providerUri = "content://com.samsung.android.app.briefontv.contentprovider.data";

    BriefingOnTVWidget briefingWidget;

    SharedPreferences prefs;

    private String wifiMac = "";

    /**
     * This stays false until the constructor body finishes, and TvCheckedListener uses it to skip
     * switch changes made during setup.
     */
    boolean initialized = false;

    public TvDetailView(final Context context, final DeviceItem itemTemp) {
        super(context, itemTemp);
        // briefingWidget exists only when readyToDraw saw the same feature check succeed, so this
        // guard keeps the widget calls below from running on a null field.
        if (FeatureUtil.isWithTvInstalled(context)) {

            if (device.getDevice().isGroupDevice()) {
                // Content is shown only when showInitViewIfEmpty returns false.
                // updateBriefingState then fills in the stored time, repeat days and on/off state.
                boolean chk = briefingWidget.showInitViewIfEmpty();
                if (!chk) {
                    briefingWidget.showContent();
                }
                updateBriefingState();
            }

        }
        this.initialized = true;
    }

    @Override
    protected final void readyToDraw() {

        if (FeatureUtil.isWithTvInstalled(context)) {
            boolean chk = false;
            // init briefing widget and add
            briefingWidget = new BriefingOnTVWidget(context);
            briefingWidget.setItem(device);

            container.addView(briefingWidget);

            wifiMac = device.getDevice().getDeviceId().wifiMac;

            // init receiver
            final IntentFilter filter = new IntentFilter(statusAction);
            filter.addAction(updateViewAction);

            statusReceiver = new TvStatusReceiver(this);
            // The receiver stays registered until unregisterStatusReceiver is called.
            context.registerReceiver(statusReceiver, filter);

            try {
                // If the package is missing or its preferences cannot be read, the exception is
                // logged and chk stays false, so the widget is hidden.
                final Context otherContext = context.createPackageContext("com.samsung.android.app.withtv", 0);
                prefs = otherContext.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
                chk = prefs.getBoolean(wifiMac, false);
                QuickConnectLogger.logDebug(logTag, "readyToDrawInfo", "pref  -" + wifiMac + " : " + chk);

            }
            catch (Exception e) {
                QuickConnectLogger.logDebug(logTag, "readyToDrawInfo", "" + e);
            }

            if (!chk) {
                briefingWidget.hide();
            } else {
                briefingWidget.show();

            }

            // At this point briefingOn still holds its default false, because this runs before the
            // constructor has read the provider.
            briefingWidget.enableBriefing(briefingOn);
            briefingWidget.setOnOffListener(new TvCheckedListener(this));
            briefingWidget.setEndListener(new TvStopClickListener(this));
        }
    }

    @Override
    public final void onConnectionResult(final DeviceInfo deviceInfo) {

    }

    /**
     * Tells the briefing package to turn this device's alarm on or off, identifying the device by
     * its Wi-Fi MAC. A failure is only logged.
     */
    public final void sendAlarmUpdate(final boolean checked) {
        try {
            final Intent intent = new Intent(alarmUpdateAction);
            intent.putExtra("WIFI_MAC", device.getDevice().getDeviceId().wifiMac);
            intent.putExtra("ALARM_ACTIVE", checked);
            mContext.sendBroadcast(intent);
            QuickConnectLogger.logDebug(logTag, "updateIntoBrefingOnTV", "sendBroadcast " + device.getDevice().getDeviceId().wifiMac);
        }
        catch (Exception ex) {
            QuickConnectLogger.logDebug(logTag, "updateIntoBrefingOnTV provider", "Unable to access Database::" + ex.getMessage());
        }
    }

    /**
     * Scans every provider row for one whose _id equals this device's Wi-Fi MAC, exactly and
     * case-sensitively. The first matching row with active 1 or 0 sets briefingOn, loads time and
     * repeat days into the widget, closes the cursor and returns. A matching row with any other
     * active value is skipped.
     */
    public final void updateBriefingState() {

        final ContentResolver resolver = context.getContentResolver();

        final Uri uNI = Uri.parse(providerUri);

        Cursor cr = null;
        try {
            cr = resolver.query(uNI, null, null, null, null);

            String wifiMac;

            // A null cursor skips the loop and falls through to the no-entry handling below.
            while ((null != cr) && cr.moveToNext()) {

                wifiMac = cr.getString(cr.getColumnIndex("_id"));

                int activeint = cr.getInt(cr.getColumnIndex("active"));
                int tempAlerttime = cr.getInt(cr.getColumnIndex("alarmtime"));
                int repeatType = cr.getInt(cr.getColumnIndex("repeatType"));

                QuickConnectLogger.logDebug(logTag, "setBrefinOnSatate", "alerttime : " + tempAlerttime + " repeattype : " + repeatType
                        + " active : " + activeint);
                // For example, a row (_id equal to this MAC, active 1, alarmtime t, repeatType r)
                // turns the switch on and shows t and r. The same row with active 0 shows t and r
                // with the switch off.
                if (wifiMac.equals(this.device.getDevice().getDeviceId().wifiMac) && (activeValue == activeint)) {

                    briefingOn = true;
                    if (null != briefingWidget) {
                        briefingWidget.showContent();
                        briefingWidget.enableBriefing(true);
                        briefingWidget.setTime(tempAlerttime);
                        briefingWidget.setRepeatDays(repeatType);
                    }
                    cr.close();
                    return;
                } else if (wifiMac.equals(this.device.getDevice().getDeviceId().wifiMac) && (inactiveValue == activeint)) {
                    briefingOn = false;
                    if (null != briefingWidget) {
                        briefingWidget.showContent();
                        briefingWidget.setTime(tempAlerttime);
                        briefingWidget.setRepeatDays(repeatType);
                        briefingWidget.enableBriefing(false);
                    }
                    cr.close();
                    return;
                }

            }

            // Here no row matched, so the widget is switched off. Its content view is left as it
            // was and no time is set.
            if (null != cr) {
                cr.close();
            }

            // no entry for this device
            briefingOn = false;

            if (null != briefingWidget) {
                briefingWidget.enableBriefing(briefingOn);
            }
        }
        catch (Exception ex) {
            // The cursor is closed on failure too, so a bad column or provider error does not leak
            // it.
            if (null != cr) {
                cr.close();
            }
            QuickConnectLogger.logDebug(logTag, "setBriefingOnState provider", "Unable to access Database::" + ex.getMessage());
        }

    }

    /**
     * This does nothing if readyToDraw never registered a receiver. The field is not cleared
     * afterwards, so it should be called once per view.
     */
    public final void unregisterStatusReceiver() {

        if (null != statusReceiver) {
            context.unregisterReceiver(statusReceiver);
        }

    }
}
