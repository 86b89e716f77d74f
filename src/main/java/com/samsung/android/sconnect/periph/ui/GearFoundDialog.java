/*
 * Shows a confirmation dialog for a nearby device and, on OK, broadcasts a connect request whose
 * action and extras depend on an installer package's version code. onCreate copies the intent
 * extras into fields and calls checkNearbyGear. checkNearbyGear chooses the text by whether the
 * manager's package is installed, shows the dialog, and attaches a dismiss listener that finishes
 * the activity. onConfigurationChanged removes that listener before dismissing, then rebuilds the
 * dialog. onStop finishes the activity, so it never stays in the background.
 */
package com.samsung.android.sconnect.periph.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public class GearFoundDialog extends Activity {
    static final String TAG = "GearFoundDialog";
    private Context mContext;
    /**
     * These are copied from the launching intent's extras, and each is null when its extra is
     * absent.
     */
    private String mDeviceName = null;
    private String mDeviceAddress = null;
    private String mDeviceManager = null;
    /**
     * This holds the dialog on screen; it is cleared during a configuration change so that a new
     * one can replace it.
     */
    private Dialog mGearDialog = null;
    private byte[] mData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DLog.v(TAG, "onCreate", "");
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            mDeviceName = intent.getStringExtra("NAME");
            mDeviceAddress = intent.getStringExtra("MAC");
            mDeviceManager = intent.getStringExtra("MANAGER");
            mData = intent.getByteArrayExtra("DATA");

            checkNearbyGear();
            // The flag asks the system to dismiss the keyguard, so the dialog can be answered
            // without unlocking first.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            DLog.e(TAG, "onCreate", "ERROR - missed Intent data");
            // Without an intent there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        DLog.e(TAG, "onDestroy", "--");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DLog.v(TAG, "onConfigurationChanged", "newConfing.orientation: " + newConfig.orientation);

        // The activity handles configuration changes itself, so the old dialog is closed without
        // finishing and a new dialog is built here for the new configuration.
        if (mGearDialog != null) {
            // The dismiss listener from checkNearbyGear calls finish(), so it must be removed
            // before dismiss() runs.
            mGearDialog.setOnDismissListener(null);
            mGearDialog.dismiss();
            mGearDialog = null;
        }
        checkNearbyGear();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This builds the dialog, shows it, and stores it in mGearDialog. Any exception while building
     * is only logged, which leaves the activity open with no dialog.
     */
    protected void checkNearbyGear() {
        DLog.d(TAG, "checkNearbyGear", "mNearbyGear: " + mDeviceName);

        View view = LayoutInflater.from(mContext).inflate(R.layout.gear_dialog, null);

        String titleTxt;
        TextView msgView = (TextView) view.findViewById(R.id.device_name);
        // Installed manager: the text offers to connect. Not installed: the text offers to
        // download it.
        if (AppPackageUtil.isAppInstalled(this, getPackageName(mDeviceManager))) {
            msgView.setText(getString(R.string.tap_ok_to_connect, mDeviceName));
            titleTxt = getString(R.string.connect_to_ps, mDeviceName);
        } else {
            msgView.setText(getString(R.string.tap_ok_to_download, mDeviceName));
            titleTxt = getString(R.string.install_device_manager);
        }

        try {
            mGearDialog = new AlertDialog.Builder(mContext)
                    .setTitle(titleTxt)
                    .setView(view)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The version code picks the broadcast. For example, 150 sends the
                                // first action with MAC and WM_MANAGER, 250 sends the second
                                // action with MAC and the raw DATA bytes, and 100 sends nothing. A
                                // missing package is only logged.
                                PackageInfo pinfo = mContext.getPackageManager()
                                        .getPackageInfo("com.samsung.android.app.watchmanagerstub", 0);
                                int versionCode = pinfo.versionCode;
                                DLog.s(TAG, "onClick", "mDeviceManager : " + mDeviceManager
                                        + ", installer versionCode : " + versionCode
                                        + ", string : " + SconnectUtils.toHexString(mData));
                                if (versionCode >= 101 && versionCode < 200) {
                                    Intent intent = new Intent("com.samsung.android.sconnect.action.CONNECT_WEARABLE");
                                    intent.putExtra("MAC", mDeviceAddress);
                                    intent.putExtra("WM_MANAGER", mDeviceManager);
                                    mContext.sendBroadcast(intent);
                                } else if (versionCode >= 200) {
                                    Intent wmanagerIntent = new Intent("com.samsung.android.wmanger.action.CONNECT_WEARABLE");
                                    wmanagerIntent.putExtra("MAC", mDeviceAddress);
                                    wmanagerIntent.putExtra("DATA", mData);
                                    mContext.sendBroadcast(wmanagerIntent);
                                }

                            } catch (PackageManager.NameNotFoundException e) {
                                DLog.e(TAG, "onClick", "WearableInstaller is not preloaded! - " + e);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DLog.v(TAG, "onClick", "Negative button");
                        }
                    })
                    .show();

            // The listener is attached after show(), and both buttons dismiss an AlertDialog, so
            // any way of closing the dialog ends the activity.
            mGearDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DLog.v(TAG, "onDismiss", "Dismiss");
                    GearFoundDialog.this.finish();
                }
            });

        } catch (Exception e) {
            DLog.e(TAG, "checkNearbyGear", "exception : " + e);
        }
    }

    /**
     * Two manager names map to fixed packages, and any other name is appended to a common prefix;
     * for example "foo" becomes that prefix followed by "foo". The name must not be null, because
     * equals is called on it.
     */
    private static String getPackageName(String managerName) {
        String retPackageName;
        if (managerName.equals("watchmanager")) {
            retPackageName = "com.samsung.android.app.watchmanager";
        } else if (managerName.equals("wms")) {
            retPackageName = "com.samsung.android.wms";
        } else {
            retPackageName = "com.samsung.android." + managerName;
        }
        return retPackageName;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means the activity never lingers once it leaves the screen; it does not
        // wait for the user to answer.
        finish();
    }
}
