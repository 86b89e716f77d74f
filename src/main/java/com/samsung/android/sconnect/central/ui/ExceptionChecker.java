/*
 * Runs a fixed series of pre-start checks for an activity in order: runtime permissions, a China
 * network-permission popup, enterprise and device-policy Wi-Fi limits, an active mobile hotspot,
 * and the Oxygen state. checkToStart walks the steps from mCheckState with switch fall-through and
 * stops at the first step that shows a dialog or asks for permissions. Before stopping it stores
 * the next step, so a later call resumes there. Dialog buttons, the permission result callback and
 * the hotspot receiver make that later call. At the end, messages go to the activity's handler.
 * terminate undoes the receiver registration and the system settings changed along the way.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.net.WifiHelper;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.PermissionUtil;
import com.samsung.android.sconnect.common.util.Util;

/**
 * The Context passed in must be an Activity, because it is cast to Activity for
 * requestPermissions, finish and runOnUiThread.
 */
public class ExceptionChecker {
    private static final String TAG = "ExceptionChecker";

    /**
     * What values posted to the activity handler: 5000 marks the end of checking after at least
     * one pause, and 5001 asks the activity to prompt for turning Wi-Fi on.
     */
    public static final int MSG_END_CHECK_EXCEPTION = 5000;
    public static final int MSG_SHOW_TPOP_ACTIVATE_WIFI = 5001;

    /**
     * Step numbers follow the order of the switch cases in checkToStart, so falling through a case
     * moves to the next step.
     */
    private static final int CHECK_STEP_1_PERMISSION = 1;
    private static final int CHECK_STEP_2_CHINA = 2;
    private static final int CHECK_STEP_3_POLICY = 3;
    private static final int CHECK_STEP_4_HOTSPOT = 4;
    private static final int CHECK_STEP_5_OXYGEN = 5;
    private static final int CHECK_STEP_END = 6;
    /**
     * The step where the next checkToStart call begins; a step that pauses sets it to the
     * following step before breaking out.
     */
    private int mCheckState = CHECK_STEP_1_PERMISSION;

    private Context mContext = null;
    private Handler mActivityHandler = null;
    /**
     * Starts true and becomes false once any step pauses. The end message is posted only in that
     * case, so a run that passes every check on the first call posts no 5000 message.
     */
    private boolean mIsReturn = true;

    // EDM/DPM
    private boolean mIsBtAllowed = true;
    /**
     * These flags only ever go from true to false, in checkPolicy, and nothing resets them. Only a
     * Wi-Fi block stops the start; the Bluetooth and IrDA values are just exposed through the
     * getters.
     */
    private boolean mIsWifiAllowed = true;
    private boolean mIsIrDAAllowed = true;

    /**
     * Copies of the two China security settings, read with a default of 1, so a missing setting
     * counts as on.
     */
    private int mIsChinaBtSecurity = 1;
    private int mIsChinaWifiSecurity = 1;

    /**
     * Set only when this class has changed a security setting from 1 to 0; terminate writes 1 back
     * and clears the flag.
     */
    private boolean mNeedRecoverChinaBtSecurity = false;
    private boolean mNeedRecoverChinaWificurity = false;

    /**
     * Guards registerReceiver and unregisterReceiver, so the receiver is registered at most once
     * and is never unregistered twice.
     */
    private boolean mIsRegisteredHotSpotEventReceiver = false;

    // dialogs and China popup views
    private AlertDialog mChinaNetworkPermissionDialog;
    private AlertDialog mHotSpotDialog;
    private AlertDialog mPermissionDialog;
    private View mPermissionBtView;
    private View mPermissionWiFiView;
    private View mPermissionUserinfoView;
    private CheckBox mPermissionBtCheckbox;
    private CheckBox mPermissionWifiCheckbox;
    private CheckBox mPermissionUserinfoCheckbox;

    /**
     * True when a permission request is already in flight; the first permission step then skips
     * its own request once and clears this flag.
     */
    private boolean mHasCurrentPermissionsRequest = false;

    public ExceptionChecker(Context context, Handler handler, boolean hasCurrentPermissionsRequest) {
        mContext = context;
        String activityName = mContext.getClass().getSimpleName();
        DLog.d(TAG, "ExceptionChecker", "for " + activityName);

        mActivityHandler = handler;
        mHasCurrentPermissionsRequest = hasCurrentPermissionsRequest;
    }

    public boolean getBtAllowed() {
        return mIsBtAllowed;
    }

    public boolean getWifiAllowed() {
        return mIsWifiAllowed;
    }

    public boolean getIrDAAllowed() {
        return mIsIrDAAllowed;
    }

    /**
     * Returns true only when the default branch is reached. Example: one denied permission sets
     * the state to 2, sends the request, and returns false. After the grant, the next call starts
     * at step 2. With no popup, policy block, hotspot or Oxygen, it falls through to END. If Wi-Fi
     * is off it posts 5001, then posts 5000 because mIsReturn is false, and returns true.
     */
    boolean checkToStart() {
        boolean isDone = false;

        // Cases have no break unless a check pauses, so passing checks fall through to the next
        // step.
        switch (mCheckState) {
        case CHECK_STEP_1_PERMISSION:
            DLog.d(TAG, "checkToStart", "CHECK_STEP_1_PERMISSION");
            String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mContext, PermissionUtil.PERMISSIONS_SHARE);
            if (deniedPermissions.length > 0) {
                // The state moves forward before the request, so the call made from
                // onRequestPermissionsResult resumes at the China step.
                mCheckState = CHECK_STEP_2_CHINA;

                // Request code 1002 is the value onRequestPermissionsResult matches on.
                if (!mHasCurrentPermissionsRequest) {
                    ((Activity) mContext).requestPermissions(deniedPermissions, 1002);
                } else {
                    DLog.d(TAG, "checkToStart", "CHECK_STEP_1_PERMISSION : SKIP requestPermissions");
                    mHasCurrentPermissionsRequest = false;
                }
                mIsReturn = false;
                break;
            }
        // Reached either directly, when resuming, or by falling through when no permission is
        // denied.
        case CHECK_STEP_2_CHINA:
            DLog.d(TAG, "checkToStart", "CHECK_STEP_2_CHINA");
            // checkChina returns true only when it has shown the China popup; its OK button calls
            // checkToStart again, which resumes at the policy step.
            if (checkChina()) {
                mCheckState = CHECK_STEP_3_POLICY;
                mIsReturn = false;
                break;
            }
        case CHECK_STEP_3_POLICY:
            DLog.d(TAG, "checkToStart", "CHECK_STEP_3_POLICY");
            // When the policy dialog is shown, both of its buttons finish the activity, so the
            // stored hotspot step normally never runs.
            if (checkPolicy()) {
                mCheckState = CHECK_STEP_4_HOTSPOT;
                mIsReturn = false;
                break;
            }
        case CHECK_STEP_4_HOTSPOT:
            DLog.d(TAG, "checkToStart", "CHECK_STEP_4_HOTSPOT");
            // With the hotspot on, resumption comes from mHotSpotEventReceiver once the access
            // point reports it is disabled, not from the dialog button.
            if (WifiHelper.isEnableMobileAP(mContext)) {
                showHotspotDialog();
                mCheckState = CHECK_STEP_5_OXYGEN;
                mIsReturn = false;
                break;
            }
        case CHECK_STEP_5_OXYGEN:
            DLog.d(TAG, "checkToStart", "CHECK_STEP_5_OXYGEN");
            if (WifiHelper.isOxygenEnabled(mContext)) {
                showOxygenDialog();
                mCheckState = CHECK_STEP_END;
                mIsReturn = false;
                break;
            }
        // The Oxygen dialog only finishes the activity, so this step is reached in practice by
        // falling through.
        case CHECK_STEP_END:
            DLog.d(TAG, "checkToStart", "CHECK_STEP_END");
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi prompt is posted only while a handler exists; terminate sets it to null,
            // which stops all later messages.
            if (!wifiManager.isWifiEnabled() && mActivityHandler != null) {
                mActivityHandler.obtainMessage(MSG_SHOW_TPOP_ACTIVATE_WIFI).sendToTarget();
            }
        default:
            // Calls that start at a state past END come straight here.
            if (!mIsReturn && mActivityHandler != null) {
                DLog.d(TAG, "checkToStart", "CHECK_STEP_END to " + mContext.getClass().getSimpleName());
                mActivityHandler.obtainMessage(MSG_END_CHECK_EXCEPTION).sendToTarget();
            }
            isDone = true;
            break;
        }
        return isDone;
    }

    /**
     * Stays true until the dialog's dismiss listener clears the field.
     */
    public boolean isShowingPermissionDialog() {
        return mPermissionDialog != null;
    }

    public void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
    }

    /**
     * Handles the result of the request sent from the permission step; any other request code is
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (1002 == requestCode) {
            // The platform delivers empty result arrays when a request is interrupted, so the
            // checks restart from the permission step and ask again.
            if (permissions.length == 0) {
                DLog.v(TAG, "onRequestPermissionsResult", "permissions.length == 0, check again");
                mCheckState = CHECK_STEP_1_PERMISSION;
                checkToStart();
                return;
            }

            boolean isUpdateInitState = false;
            // The first permission result clears the initial state. Defaults are saved only if
            // that same result grants everything.
            if (Util.isInitState(mContext)) {
                Util.initialized(mContext);
                isUpdateInitState = true;
            }

            // Returns the permissions in the result that were not granted.
            String[] deniedPermissions = PermissionUtil.verifyPermissions(permissions, grantResults);
            if (deniedPermissions.length == 0) {
                DLog.v(TAG, "onRequestPermissionsResult", "no deniedPermissions");

                if (isUpdateInitState) {
                    Util.saveDefault(mContext);
                }
            } else {
                DLog.v(TAG, "onRequestPermissionsResult", "Permission denied!");

                // Only the denied permissions for which the platform suggests showing an
                // explanation get the explanation dialog; the rest go to the storage check below.
                String[] shouldShowPermissions = PermissionUtil.shouldShowRequestPermissions((Activity)mContext, deniedPermissions);
                if (shouldShowPermissions.length > 0) {

                    boolean hasStorage = PermissionUtil.hasStorage(shouldShowPermissions);

                    mPermissionDialog = PermissionUtil.showRequestPermissions((Activity) mContext, shouldShowPermissions,
                            hasStorage ? R.string.app_name : -1, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DLog.v(TAG, "onRequestPermissionsResult", "cancel!");

                                    // Cancelling the explanation closes the activity unless read
                                    // access to external storage is already held; otherwise the
                                    // checks resume at the stored step.
                                    if (!PermissionUtil.hasPermission(mContext,
                                            "android.permission.READ_EXTERNAL_STORAGE")) {
                                        ((Activity) mContext).finish();
                                    } else {
                                        checkToStart();
                                    }
                                }
                            });
                    // Clearing the field on dismiss keeps isShowingPermissionDialog and
                    // dismissPermissionDialog in step with what is on screen.
                    mPermissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DLog.v(TAG, "onRequestPermissionsResult", "dismiss!");
                            mPermissionDialog = null;
                        }
                    });
                    return;
                }
            }

            // Reached with no denials, or with denials for which no explanation is shown; a denied
            // set that hasStorage matches closes the activity.
            if (PermissionUtil.hasStorage(deniedPermissions)) {
                ((Activity) mContext).finish();
            } else {
                checkToStart();
            }
        }
    }

    /**
     * Returns true when it has shown the blocking dialog. Both the enterprise restriction policy
     * and the device policy manager can clear the allowed flags.
     */
    private boolean checkPolicy() {
        boolean shown = false;
        int securityMessage = -1;

        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) mContext.getSystemService("enterprise_policy");
        if (edm != null) {
            RestrictionPolicy rp = edm.getRestrictionPolicy();
            if (rp != null) {
                // Wi-Fi counts as blocked if either Wi-Fi or Wi-Fi Direct is disallowed.
                if (!rp.isWiFiEnabled(false) || !rp.isWifiDirectAllowed(false)) {
                    DLog.d(TAG, "checkNetworkToStart", "EDM block wifi");
                    mIsWifiAllowed = false;
                }
                if (!rp.isBluetoothEnabled(false)) {
                    DLog.d(TAG, "checkNetworkToStart", "EDM block bt");
                    mIsBtAllowed = false;
                }
            }
        }

        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getApplicationContext().getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            if (!dpm.getAllowWifi(null)) {
                DLog.d(TAG, "checkNetworkToStart", "DPM block wifi");
                mIsWifiAllowed = false;
            }
            // A Bluetooth mode of 0 is treated as blocked; any other mode leaves Bluetooth
            // allowed.
            if (dpm.getAllowBluetoothMode(null) == 0) {
                DLog.d(TAG, "checkNetworkToStart", "DPM block bt");
                mIsBtAllowed = false;
            }
            if (!dpm.getAllowIrDA(null)) {
                DLog.d(TAG, "checkNetworkToStart", "DPM block Irda");
                mIsIrDAAllowed = false;
            }
        }

        // Only a Wi-Fi block produces a message, and the resource id is swapped for the one
        // getLocalString returns.
        if (!mIsWifiAllowed) {
            securityMessage = R.string.security_policy_wifi_msg;
            securityMessage = GUIUtil.getInstance(mContext).getLocalString(securityMessage);
        }

        // Both OK and cancelling the dialog finish the activity, so a Wi-Fi block ends the start.
        if (securityMessage != -1) {
            new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                    .setMessage(securityMessage)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) mContext).finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ((Activity) mContext).finish();
                        }
                    })
                    .show();
            shown = true;
        }

        return shown;
    }

    /**
     * Returns true only when the popup is shown. Without the China NAL feature it returns false
     * and leaves the settings untouched.
     */
    private boolean checkChina() {
        boolean shown = true;

        if (FeatureUtil.isChinaNalSecurity()) {
            // Bluetooth lives in Global settings and Wi-Fi in Secure settings; the same keys and
            // tables are used when writing 0 and when terminate writes 1.
            mIsChinaBtSecurity = Settings.Global.getInt(mContext.getContentResolver(), "bluetooth_security_on_check", 1);
            mIsChinaWifiSecurity = Settings.Secure.getInt(mContext.getContentResolver(), "wlan_permission_available", 1);

            DLog.d(TAG, "checkChinaAndStart", "ChinaNalSecurity(btSecurity:" + mIsChinaBtSecurity
                            + ", wifiSecurity:" + mIsChinaWifiSecurity + ")");

            // When the popup applies, the settings change is left to its OK button, and checking
            // pauses until then.
            if (Util.isChinaPopup(mContext)) {

                showChinaNetworkPermissionDialog();

                return shown;
            }

            // A setting is turned off only if it was on, and the recover flag records that, so
            // terminate restores only what this class changed.
            if (mIsChinaBtSecurity == 1) {
                Settings.Global.putInt(mContext.getContentResolver(), "bluetooth_security_on_check", 0);
                mNeedRecoverChinaBtSecurity = true;
            }

            if (mIsChinaWifiSecurity == 1) {
                Settings.Secure.putInt(mContext.getContentResolver(), "wlan_permission_available", 0);
                mNeedRecoverChinaWificurity = true;
            }
        }

        return false;
    }

    /**
     * Builds the three-row consent dialog. It cannot be cancelled by back or outside touches, so
     * only OK or Cancel closes it.
     */
    private void showChinaNetworkPermissionDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View permissionDialog = inflater.inflate(R.layout.network_permission_dialog, null);
        mPermissionBtView = permissionDialog.findViewById(R.id.bt_layout);
        mPermissionWiFiView = permissionDialog.findViewById(R.id.wifi_layout);
        mPermissionUserinfoView = permissionDialog.findViewById(R.id.userinfo_layout);
        mPermissionBtView.setOnClickListener(mChinaNetworkPermissionViewListener);
        mPermissionWiFiView.setOnClickListener(mChinaNetworkPermissionViewListener);
        mPermissionUserinfoView.setOnClickListener(mChinaNetworkPermissionViewListener);
        mPermissionBtCheckbox = (CheckBox) permissionDialog.findViewById(R.id.bt_checkbox);
        // All three boxes start checked, which is why the OK button starts enabled.
        mPermissionBtCheckbox.setChecked(true);
        mPermissionWifiCheckbox = (CheckBox) permissionDialog.findViewById(R.id.wifi_checkbox);
        mPermissionWifiCheckbox.setChecked(true);
        mPermissionUserinfoCheckbox = (CheckBox) permissionDialog.findViewById(R.id.userinfo_checkbox);
        mPermissionUserinfoCheckbox.setChecked(true);

        // Setting TextView
        TextView wifiTextView = (TextView) permissionDialog.findViewById(R.id.wifi_textview);
        wifiTextView.setText(GUIUtil.getInstance(mContext).getLocalString(R.string.use_wifi));

        ((TextView) permissionDialog.findViewById(R.id.bt_textview)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(GUIUtil.getInstance(mContext)
                        .getGUIDeltaValues(R.dimen.winset_dialog_list_primary_text_size)));

        ((TextView) permissionDialog.findViewById(R.id.wifi_textview)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(GUIUtil.getInstance(mContext)
                        .getGUIDeltaValues(R.dimen.winset_dialog_list_primary_text_size)));

        ((TextView) permissionDialog.findViewById(R.id.userinfo_textview)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(GUIUtil.getInstance(mContext)
                        .getGUIDeltaValues(R.dimen.winset_dialog_list_primary_text_size)));

        // getDimension returns pixels, and the cast to int drops the fraction.
        mPermissionBtView.setMinimumHeight((int) mContext.getResources().getDimension(
                GUIUtil.getInstance(mContext).getGUIDeltaValues(R.dimen.winset_choice_dialog_item_height)));

        mPermissionWiFiView.setMinimumHeight((int) mContext.getResources().getDimension(
                GUIUtil.getInstance(mContext).getGUIDeltaValues(R.dimen.winset_choice_dialog_item_height)));

        mPermissionUserinfoView.setMinimumHeight((int) mContext.getResources().getDimension(
                GUIUtil.getInstance(mContext).getGUIDeltaValues(R.dimen.winset_choice_dialog_item_height)));

        mChinaNetworkPermissionDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.permission_request)
                .setView(permissionDialog).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Makes the same settings changes as the non-popup path in checkChina, then
                    // resumes at the policy step already stored in mCheckState.
                    public void onClick(DialogInterface dialog, int which) {
                        if (mIsChinaBtSecurity == 1) {
                            Settings.Global.putInt(mContext.getContentResolver(), "bluetooth_security_on_check", 0);
                            mNeedRecoverChinaBtSecurity = true;
                        }

                        if (mIsChinaWifiSecurity == 1) {
                            Settings.Secure.putInt(mContext.getContentResolver(), "wlan_permission_available", 0);
                            mNeedRecoverChinaWificurity = true;
                        }

                        checkToStart();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) mContext).finish();
                    }
                }).create();

        // AlertDialog creates its buttons when first shown, so getButton must come after show().
        mChinaNetworkPermissionDialog.show();

        // Enable positive button
        Button positiveBtn = mChinaNetworkPermissionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setEnabled(true);
    }

    /**
     * Lets a tap anywhere on a row toggle its checkbox; OK is enabled only while all three boxes
     * are checked. An unknown view id changes no box, but the button state is still recomputed.
     */
    View.OnClickListener mChinaNetworkPermissionViewListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.bt_layout:
                mPermissionBtCheckbox.toggle();
                break;
            case R.id.wifi_layout:
                mPermissionWifiCheckbox.toggle();
                break;
            case R.id.userinfo_layout:
                mPermissionUserinfoCheckbox.toggle();
                break;
            default:
                break;
            }

            if (mPermissionBtCheckbox.isChecked() && mPermissionWifiCheckbox.isChecked()
                    && mPermissionUserinfoCheckbox.isChecked()) {
                mChinaNetworkPermissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                mChinaNetworkPermissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    };

    /**
     * Shows the warning that the mobile hotspot must be turned off. OK only asks Wi-Fi to disable
     * the access point; continuation waits for the state broadcast.
     */
    private void showHotspotDialog() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        Message msg = new Message();
        int msgOpCode = 3;
        msg.what = msgOpCode;
        // The integer returned for this request is formatted into the warning message.
        int num = wifiManager.callSECApi(msg);

        // The receiver is registered before the dialog appears, so the disable event caused by OK
        // is not missed.
        if (!mIsRegisteredHotSpotEventReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
            mContext.registerReceiver(mHotSpotEventReceiver, filter);
            mIsRegisteredHotSpotEventReceiver = true;
        }

        String tethering_warning_dialog_msg = mContext.getString(GUIUtil.getInstance(mContext).getLocalString(
                R.string.tethering_warning_dialog_msg), num);

        mHotSpotDialog = new AlertDialog.Builder(mContext)
                .setTitle(GUIUtil.getInstance(mContext).getLocalString(R.string.tethering_warning_dialog_title))
                .setMessage(tethering_warning_dialog_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WifiManager wifiManager =
                                (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                        // Passing null with false turns the soft access point off. It is the
                        // receiver's disabled event, not this button, that moves the checks on.
                        wifiManager.setWifiApEnabled(null, false);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * Watches access-point state changes while the hotspot dialog is up and resumes checking once
     * the access point is disabled.
     */
    private BroadcastReceiver mHotSpotEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.d(TAG, "onReceive", "mReceiver : WIFI_AP_STATE_CHANGED_ACTION");
            // Registering for a sticky broadcast delivers the current state at once; that first
            // delivery is skipped so only real changes count.
            if (!isInitialStickyBroadcast() && WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                // If the state extra is missing, the failed state is used, which does not match
                // disabled, so nothing happens.
                int state = WifiManager.WIFI_AP_STATE_FAILED;
                int result = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, state);
                DLog.d(TAG, "onReceive", "mReceiver : EXTRA_WIFI_AP_STATE - Result : " + result);

                // Only the disabled state acts. Enabling, disabling-in-progress and failed events
                // leave the receiver and dialog in place.
                if (result == WifiManager.WIFI_AP_STATE_DISABLED) {
                    if (mIsRegisteredHotSpotEventReceiver) {
                        mContext.unregisterReceiver(mHotSpotEventReceiver);
                        mIsRegisteredHotSpotEventReceiver = false;
                    }

                    if (mHotSpotDialog != null) {
                        mHotSpotDialog.dismiss();
                    }

                    // Waits one second off the UI thread, then runs checkToStart on the UI thread,
                    // where it resumes at the Oxygen step stored earlier.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkToStart();
                                    }
                                });
                            } catch (InterruptedException e) {
                                // If the sleep is interrupted, the trace is printed and
                                // checkToStart is not called, so checking does not resume.
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            }
        }
    };

    /**
     * Cannot be cancelled, and its only button finishes the activity, so an Oxygen state always
     * ends the start.
     */
    private void showOxygenDialog() {
        new AlertDialog.Builder(mContext).setTitle(R.string.mirroring_warning_dialog_title)
                .setMessage(R.string.unable_to_run_quickconnect_while_oxygen)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DLog.d(TAG, "showOxygenDialog","finish()");
                        ((Activity) mContext).finish();
                    }
                }).show();

    }

    /**
     * Runs its cleanup only while a handler is set. After the first call the handler is null, so
     * repeated calls do nothing and later check steps post no messages.
     */
    public void terminate() {
        if (mActivityHandler != null) {
            DLog.d(TAG, "terminate", "");
            mActivityHandler = null;

            if (mIsRegisteredHotSpotEventReceiver) {
                mContext.unregisterReceiver(mHotSpotEventReceiver);
                mIsRegisteredHotSpotEventReceiver = false;
            }

            // Writes 1 back only for settings that this class changed to 0.
            if (mNeedRecoverChinaBtSecurity) {
                Settings.Global.putInt(mContext.getContentResolver(), "bluetooth_security_on_check", 1);
                mNeedRecoverChinaBtSecurity = false;
            }

            if (mNeedRecoverChinaWificurity) {
                Settings.Secure.putInt(mContext.getContentResolver(), "wlan_permission_available", 1);
                mNeedRecoverChinaWificurity = false;
            }

        }
    }

    /**
     * True while a receiver is registered or a security setting still needs restoring, that is,
     * whenever terminate has work to do.
     */
    public boolean needTerminate() {
        return (mIsRegisteredHotSpotEventReceiver || mNeedRecoverChinaBtSecurity || mNeedRecoverChinaWificurity);
    }
}
