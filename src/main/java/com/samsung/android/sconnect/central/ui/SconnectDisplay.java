/*
 * Drives the share and connect screen: it reads the incoming share intent, works out a content
 * type and a bitmask of allowed actions, checks network and device policy, and then starts central
 * discovery through CentralManager. Discovery results come back on the handler and through the
 * receivers registered here, and they are merged into the nearby, hidden, discarded and "my
 * device" lists by updateDevice and updateMyDevice. User choices reach invokeAction, which either
 * connects at once and finishes, shows a dialog, or opens a picker whose result returns through
 * onActivityResult and a worker thread. Setup has a required order: verifyInputData, then
 * setContentsInfo, then initDeviceListView, then checkNetworkToStart, and only then
 * startSconnectDisplay. Scan mode and the pause timestamp are switched between onPause, onStop and
 * onResume, and onDestroy releases what onCreate and startSconnectDisplay acquired.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.compat.DevicePolicyManagerCompat;
import com.samsung.android.compat.WifiManagerCompat;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ActionFormatter;
import com.samsung.android.sconnect.central.CentralManager;
import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.ui.mydevice.MyDeviceViewManager;
import com.samsung.android.sconnect.central.ui.picker.IntentUriExtractor;
import com.samsung.android.sconnect.central.ui.picker.MediaSourceSelector;
import com.samsung.android.sconnect.central.ui.remotecontrol.RemoteActivity;
import com.samsung.android.sconnect.common.action.BluetoothActionHelper;
import com.samsung.android.sconnect.common.action.TransferStatusListener;
import com.samsung.android.sconnect.common.discovery.P2pHelper;
import com.samsung.android.sconnect.common.discovery.WifiHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.installer.InstallApkService;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.HomeScreenChecker;
import com.samsung.android.sconnect.common.util.MimeTypeResolver;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.common.util.WfdUtil;
import com.samsung.android.sconnect.common.withtv.DeviceSettingsHelper;
import com.samsung.android.sconnect.common.withtv.WithTvUpdateUtil;
import com.samsung.android.sconnect.periph.PeriphServiceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SconnectDisplay extends Activity {
    public static final String TAG = "SconnectDisplay";
    /**
     * Assigned the newest instance in onCreate; nothing in this class sets it back to null, so it
     * keeps pointing at this object after onDestroy.
     */
    public static Activity activityInstance;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; onDestroy
     * calls finishActivity with each of them so no picker or settings screen outlives this
     * activity.
     */
    public static final int REQUEST_SEND_OTHER = 1001;
    public static final int REQUEST_PLAY_CONTENT = 1002;
    public static final int REQUEST_PRINT = 1003;
    public static final int REQUEST_WIFI_SHARE_PROFILE = 1005;
    public static final int REQUEST_CHROMECAST = 1006;
    public static final int REQUEST_QUICK_CONNECT_SETTINGS = 1007;

    /**
     * Dialogs that must wait until the window has focus: checkNetworkToStart and
     * checkChinaNalAndStart store one of these, and onWindowFocusChanged shows it once and then
     * resets the field to NONE.
     */
    public static final int PENDING_DIALOG_NONE = -1;
    public static final int PENDING_DIALOG_NETWORK_PERMISSION = 2;
    public static final int PENDING_DIALOG_TETHERING_WARNING = 3;

    private static final String EXTRA_STREAM = "android.intent.extra.STREAM";
    private static final String EXTRA_FORWARD_LOCK = "FORWARD_LOCK";
    private static final String EXTRA_WEBPAGE = "WEBPAGE";
    /**
     * 120000 ms is two minutes; onResume and finishMyDeviceDetailView rebuild the device list when
     * the screen stayed paused or in the detail view longer than this.
     */
    private static final long DISCOVERY_LOCK_TIME = 120000L;
    /**
     * Upper limit for one send: invokeAction with action 0 refuses a list of 501 items, and the
     * same number is formatted into the refusal message.
     */
    private static final int MAX_SEND_CONTENT_COUNT = 500;

    private ActivityManager activityManager;
    private AccessibilityManager accessibilityManager;
    /**
     * Both progress dialogs are created once in initDeviceListView and reused; loadingDialog is
     * shown before background connect or picker-result work, and sharingDialog while the content
     * check has not finished yet.
     */
    ProgressDialog loadingDialog;
    ProgressDialog sharingDialog;
    AlertDialog tetheringDialog;
    AlertDialog networkPermissionDialog;
    private AlertDialog configDialog;
    private View visibilityOnLayout;
    private View visibilityOffLayout;
    private RadioButton visibilityOnRadio;
    private RadioButton visibilityOffRadio;
    View onLayout;
    View offLayout;
    RadioButton onRadio;
    RadioButton offRadio;
    private View bluetoothLayout;
    private View wifiLayout;
    private View userInfoLayout;
    CheckBox bluetoothCheckBox;
    CheckBox wifiCheckBox;
    CheckBox userInfoCheckBox;
    DeviceItem selectedMyDevice;
    /**
     * These four fields are declared here but no method in this class reads or writes them.
     */
    int extraCount;
    ArrayList unusedList;
    int unusedCounter;
    boolean unusedFlag;
    /**
     * Items are Uri objects; verifyInputData fills the list from the intent, and it stays null
     * when the intent carries neither a stream nor text.
     */
    ArrayList contentsList;
    ArrayList drmContents;
    Context context;
    private Resources resources;
    ArrayList deviceInfoList = new ArrayList<>();
    ViewManager deviceListView = null;
    /**
     * invokeAction reads this for action 0: a value below zero means the content check is still
     * running and only the sharing dialog is shown, 1 shows the unable-to-send dialog, and any
     * other value lets the send go ahead.
     */
    int sendStatus = -1;
    private boolean isFirstFocus = true;
    /**
     * Only NONE, NETWORK_PERMISSION and TETHERING_WARNING are ever stored here.
     */
    private int pendingDialogType = PENDING_DIALOG_NONE;
    /**
     * Defaults to true and is loaded from preferences only on China NAL security builds, so
     * elsewhere it always stays true.
     */
    boolean permissionPopupEnabled = true;
    boolean btTurnOn = false;
    boolean wifiTurnOn = false;
    /**
     * Values read from the system settings before they are changed; resetNetworkSetting writes
     * them back, and the default of 1 is used when the setting does not exist.
     */
    int btSecuritySetting = 1;
    int wifiPermissionSetting = 1;
    GUIUtil resourceHelper = null;
    public boolean tipsPopupEnabled = true;
    /**
     * isDiscovering gates stopDiscoveryIfRunning; isSending is not touched by any method in this
     * class.
     */
    boolean isDiscovering = false;
    boolean isSending = false;
    /**
     * Set in onStop when scanning was paused; onResume uses it to turn scanning back on and then
     * clears it in the refresh path.
     */
    private boolean wasStopped = false;
    /**
     * The main list shown to the user; each item keeps its own view, which updateDevice moves onto
     * the replacement item.
     */
    ArrayList<DeviceItem> nearbyDevices = new ArrayList<>();
    /**
     * Devices with no usable action, found before any content was ready;
     * addToHiddenOrDiscardedList adds them and only initializeDeviceList clears them.
     */
    ArrayList discardedDevices = new ArrayList<>();
    /**
     * Devices with no usable action while content is ready; updateDevice takes one out of here and
     * posts code 3000 once it offers actions again.
     */
    ArrayList<DeviceItem> hiddenDevices = new ArrayList<>();
    ArrayList<DeviceItem> myDevices = new ArrayList<>();
    DeviceItem selectedDevice = null;
    private boolean forwardLock = false;
    private boolean webpage = false;
    /**
     * Guard for startSconnectDisplay; once true it is never reset in this class, so the central
     * start sequence runs at most once per instance.
     */
    private boolean started = false;
    Intent currentIntent = null;
    /**
     * 0 means no recognised content; setContentsInfo recalculates it, and the value 13 marks a
     * list whose URIs resolved to different media types.
     */
    int contentsType = 0;
    private String contentsScheme = "";
    String mimeType = "";
    String contentsDescription = null;
    /**
     * MAC address passed in the intent; onNewIntent compares it with each my-device MAC and opens
     * the detail view of the match.
     */
    String smartlyDeviceMac = null;
    CentralManager centralManager = null;
    ActionFormatter contentActionManager = null;
    IntentUriExtractor mediaSourcePicker = null;
    /**
     * Screen state that decides how back, pause, resume and device updates behave; onDestroy sets
     * FINISHING.
     */
    public ViewState layoutState = ViewState.NONE;
    MyDeviceViewManager myDeviceDetailView = null;
    boolean refreshRequested = false;
    AlertDialog unableToSendDialog = null;
    AlertDialog disconnectDialog = null;
    private AlertDialog deregisterDialog = null;
    boolean finishAfterPrint = false;
    /**
     * Timestamp in milliseconds taken when the main list was paused or the detail view was opened;
     * -1 means no timer is running.
     */
    long pausedTime = -1L;
    HomeScreenChecker deviceScanner = null;
    /**
     * Bitmask of actions allowed for the content, built from the MIME type or from every URI and
     * then narrowed in setContentsInfo.
     */
    private long contentsActions = 0L;
    /**
     * True only when setContentsInfo found a content type; several invokeAction branches act
     * directly on the shared content when it is set.
     */
    boolean contentsReady = false;
    private long startTime = 0L;
    AlertDialog quickConnectDialog = null;
    /**
     * Not read anywhere in this class; onDestroy only clears it.
     */
    ArrayList pendingList = new ArrayList<>();
    /**
     * Set when a picker returns data so that the next onResume skips a full list refresh and
     * resumes scanning in its other mode; onResume clears it.
     */
    private boolean returningFromActivity = false;
    public boolean isFullHeight = false;
    View.OnClickListener onChoiceClickListener = new DisplayLayoutClickListener(this);
    View.OnClickListener onNetworkOptionClickListener = new CheckboxClickListener(this);
    private AdapterView.OnItemClickListener onItemClickListener = new ActionListItemClickListener(this);
    private PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuItemListener(this);
    View.OnClickListener onCardClickListener = new MainClickListener(this);
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new ModeCheckedChangeListener(this);
    /**
     * All handler messages built here use what 0 with the event code in arg1; onDestroy sets this
     * to null, after which every helper that checks it does nothing.
     */
    Handler handler = new Handler(new DisplayMessageHandler(this));
    private boolean bluetoothReceiverRegistered = false;
    /**
     * Registered only while the adapter is turning off, so that a state change can retry
     * startSconnectDisplay.
     */
    private final BroadcastReceiver bluetoothAdapterReceiver = new BluetoothStateReceiver(this);
    private boolean centralReceiversRegistered = false;
    boolean tetheringReceiverRegistered = false;
    /**
     * Listens for hotspot state while the tethering warning is shown; onDestroy unregisters it
     * when its flag is set.
     */
    BroadcastReceiver tetheringReceiver = new WifiApStateReceiver(this);
    private final BroadcastReceiver centralReceiver = new SystemEventReceiver(this);
    private TransferStatusListener centralEventListener = new FileShareLogger(this);
    private BroadcastReceiver p2pReceiver = new DisplayDisconnectReceiver(this);
    DeviceInfoCallback actionCallback = new DisplayWearableInfoListener(this);

    /**
     * Registers once per flag cycle; the flag turns true only after registration succeeds, so a
     * failed attempt is logged and can be repeated by the next call.
     */
    private void registerBluetoothAdapterReceiver() {
        QuickConnectLogger.logDebug(TAG, "registerBluetoothAdapterReceiver",
                "mIsBluetoothAdapterReceiver = " + this.bluetoothReceiverRegistered);
        if (this.bluetoothReceiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        try {
            this.context.registerReceiver(this.bluetoothAdapterReceiver, filter);
            this.bluetoothReceiverRegistered = true;
        } catch (Exception e) {
            QuickConnectLogger.logError(TAG, "registerBluetoothAdapterReceiver", "Exception", e);
        }
    }

    /**
     * Does nothing when the receiver was never registered; the flag stays true if unregistering
     * throws.
     */
    private void unregisterBluetoothAdapterReceiver() {
        QuickConnectLogger.logDebug(TAG, "unregisterBluetoothAdapterReceiver",
                "mIsBluetoothAdapterReceiver = " + this.bluetoothReceiverRegistered);
        if (this.bluetoothReceiverRegistered) {
            try {
                this.context.unregisterReceiver(this.bluetoothAdapterReceiver);
                this.bluetoothReceiverRegistered = false;
            } catch (Exception e) {
                QuickConnectLogger.logError(TAG, "unregisterBluetoothAdapterReceiver", "Exception", e);
            }
        }
    }

    /**
     * Registers two receivers: a local receiver for the P2P disconnect and print-finished events
     * sent inside the app, and a system receiver for Wi-Fi, P2P, Bluetooth, screen and
     * display-sink events. The flag is set before registering, so a second call does nothing even
     * when context was null and the system receiver was skipped.
     */
    private void registerCentralReceivers() {
        if (!this.centralReceiversRegistered) {
            this.centralReceiversRegistered = true;
            IntentFilter localFilter = new IntentFilter();
            localFilter.addAction("com.samsung.android.sconnect.central.EVENT_DISCONNECTING_P2P");
            localFilter.addAction("com.samsung.android.sconnect.central.EVENT_PRINT_FINISHED");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.p2pReceiver, localFilter);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.p2p.STATE_CHANGED");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.WIFI_DISPLAY_SINK_LISTENING");
            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            if (this.context != null) {
                this.context.registerReceiver(this.centralReceiver, filter);
            }
        }
    }

    /**
     * Clears the flag first, so a repeated call is a no-op; both receivers are removed only when
     * context is set.
     */
    private void unregisterCentralReceivers() {
        if (this.centralReceiversRegistered) {
            this.centralReceiversRegistered = false;
            if (this.context != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.p2pReceiver);
                this.context.unregisterReceiver(this.centralReceiver);
            }
        }
    }

    /**
     * The message gets MAX_SEND_CONTENT_COUNT formatted in, and the cancel button has no listener,
     * so cancelling only closes the dialog.
     */
    private void showUnableToSendMaxDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.unable_to_send_files)
                .setMessage(this.context.getString(R.string.unable_to_send_maximum_number_of_content,
                        Integer.valueOf(MAX_SEND_CONTENT_COUNT)))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new MaxSendDismissListener(this)).show();
    }

    /**
     * Hands the current share data (streams, forward-lock flag, webpage flag and MIME type) to
     * StartQuickConnect and then finishes this activity; onCreate calls it on the first launch.
     */
    private void launchStartQuickConnect() {
        Intent intent = new Intent(this, StartQuickConnect.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putParcelableArrayListExtra(EXTRA_STREAM, this.contentsList);
        intent.putExtra(EXTRA_FORWARD_LOCK, this.forwardLock);
        intent.putExtra(EXTRA_WEBPAGE, this.webpage);
        intent.setType(this.mimeType);
        this.context.startActivity(intent);
        finish();
    }

    /**
     * Makes the device list unfocusable, reads the number of hotspot clients through the compat
     * call, and registers the hotspot receiver if it is not already registered. The dialog cannot
     * be cancelled, so the user must pick OK, which goes to WifiApOffClickListener, or Cancel,
     * which finishes through FinishClickListener.
     */
    private void showTetheringWarningDialog() {
        this.deviceListView.setFocusableAll(false);

        WifiManager wifiManager = (WifiManager) this.context.getSystemService("wifi");

        // Samsung API command 3 returns the number of connected hotspot clients
        Message msg = new Message();
        msg.what = 3;
        int clientNum = WifiManagerCompat.callSECApi(wifiManager, msg);

        if (!this.tetheringReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

            this.context.registerReceiver(this.tetheringReceiver, filter);

            this.tetheringReceiverRegistered = true;
        }

        this.tetheringDialog = new AlertDialog.Builder(this)
                .setTitle(this.resourceHelper.getOverlayStringId(R.string.tethering_warning_dialog_title))
                .setMessage(getString(this.resourceHelper.getOverlayStringId(R.string.tethering_warning_dialog_msg),
                        Integer.valueOf(clientNum)))
                .setCancelable(false).setPositiveButton(R.string.ok, new WifiApOffClickListener(this))
                .setNegativeButton(R.string.cancel, new FinishClickListener(this)).show();

        // Focus goes back to the list here only when the permission popup is turned off; otherwise
        // the list stays unfocusable while this dialog is up.
        if (!this.permissionPopupEnabled) {
            this.deviceListView.setFocusableAll(true);
        }
    }

    /**
     * Shown by checkNetworkToStart when WifiHelper reports IBSS mode enabled; it cannot be
     * cancelled and only offers OK.
     */
    private void showOxygenDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.mirroring_warning_dialog_title)
                .setMessage(R.string.unable_to_run_quickconnect_while_oxygen).setCancelable(false)
                .setPositiveButton(R.string.ok, new OxygenDialogClickListener(this)).show();
    }

    /**
     * Runs DrmCheckTask on a new thread; setContentsInfo starts it only after it has a non-null
     * first URI.
     */
    private void startBackgroundTask() {
        new Thread(new DrmCheckTask(this)).start();
    }

    /**
     * Linear search by SconnectDevice.equals; returns the first match or null.
     */
    DeviceItem findMyDeviceItem(SconnectDevice device) {
        Iterator iterator = this.myDevices.iterator();
        while (iterator.hasNext()) {
            DeviceItem item = (DeviceItem) iterator.next();
            if (item.getDevice().equals(device)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Puts the event code in arg1, not in what, matching sendHandlerMessage; the delay is in
     * milliseconds.
     */
    private void sendHandlerMessageDelayed(int what, Object object, int timeout) {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(0, what, 0);
            message.obj = object;
            this.handler.sendMessageDelayed(message, timeout);
        }
    }

    /**
     * Runs IntentSelectionRunnable with the picker result and the action to carry out, off the
     * main thread; onActivityResult passes 103 or 107.
     */
    private void runActionInThread(Intent data, int actionId) {
        new Thread(new IntentSelectionRunnable(this, data, actionId)).start();
    }

    /**
     * Opens DisconnectDialog with CONTINUE false, so it only tells the user about the connection;
     * a failure to start it is logged and ignored.
     */
    private void showDisconnectPopup(String deviceName) {
        Intent intent = new Intent(this.context, DisconnectDialog.class);
        intent.setFlags(8421376);

        intent.putExtra("DEVICE", deviceName);
        intent.putExtra("CONTINUE", false);
        try {
            startActivity(intent);
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "unableToSendPopup", "" + e);
        }
    }

    /**
     * With WFD connected this falls back to the plain popup; otherwise the dialog gets CONTINUE
     * true and the action id so it can carry on with that action after the disconnect.
     */
    private void showDisconnectConfirmPopup(String deviceName, int action) {
        if (WfdUtil.isConnected(this.context)) {
            showDisconnectPopup(deviceName);
        } else {
            Intent intent = new Intent(this.context, DisconnectDialog.class);
            intent.setFlags(8421376);

            intent.putExtra("DEVICE", deviceName);
            intent.putExtra("ACT", action);
            intent.putExtra("CONTINUE", true);
            try {
                startActivity(intent);
            } catch (Exception e) {
                QuickConnectLogger.logWarn(TAG, "disconnectConfirmPopup", "" + e);
            }
        }
    }

    /**
     * Records whether central is started and scanning, then picks one of three paths. On China NAL
     * security builds with the popup on, the permission dialog is shown now or stored for
     * onWindowFocusChanged when pending is true. With the popup off, both security settings are
     * written as 0 before starting. Without China NAL, it only shows the Wi-Fi toast when scanning
     * is on and then starts. onCreate passes pending true through checkNetworkToStart, because the
     * window has no focus yet.
     */
    private void checkChinaNalAndStart(boolean pending) {
        String message = null;
        this.btTurnOn = this.centralManager.isStarted();
        this.wifiTurnOn = this.centralManager.isScanning();
        if (FeatureUtil.isChinaNalSecurity()) {
            // Stores the current values first so resetNetworkSetting can put them back; missing
            // settings read as 1.
            this.btSecuritySetting = Settings.Global.getInt(getContentResolver(), "bluetooth_security_on_check", 1);
            this.wifiPermissionSetting = Settings.Secure.getInt(getContentResolver(), "wlan_permission_available", 1);
            QuickConnectLogger.logDebug(TAG, "checkChinaAndStart",
                    "ChinaNalSecurity(btSetting:" + this.btSecuritySetting + ", wifiSetting:"
                            + this.wifiPermissionSetting + ")");
            if (this.permissionPopupEnabled) {
                if (pending) {
                    this.pendingDialogType = PENDING_DIALOG_NETWORK_PERMISSION;
                } else {
                    showNetworkPermissionDialog();
                }
            } else {
                Settings.Global.putInt(getContentResolver(), "bluetooth_security_on_check", 0);
                Settings.Secure.putInt(getContentResolver(), "wlan_permission_available", 0);
                if (this.wifiTurnOn) {
                    message = this.context.getResources()
                            .getString(this.resourceHelper.getOverlayStringId(R.string.wifi_activate_msg));
                }
                if (message != null) {
                    // prefix with a right-to-left mark on RTL layouts
                    String text = SconnectUtils.isRtlLanguage() ? "\u200f" + message : message;
                    Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
                }
                startSconnectDisplay();
            }
        } else {
            // Same toast-then-start sequence as the popup-off branch above, without reading or
            // changing any setting.
            if (this.wifiTurnOn) {
                message = this.context.getResources()
                        .getString(this.resourceHelper.getOverlayStringId(R.string.wifi_activate_msg));
            }
            if (message != null) {
                String text = SconnectUtils.isRtlLanguage() ? "\u200f" + message : message;
                Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
            }
            startSconnectDisplay();
        }
    }

    /**
     * Unwraps a chooser-style wrapper in EXTRA_INTENT first, then returns true when there is a
     * stream list, a single stream Uri or text. A null intent or an intent with none of these
     * returns false, and onNewIntent then keeps the current content.
     */
    private static boolean hasShareData(Intent intent) {
        if (intent == null) {
            QuickConnectLogger.logDebug(TAG, "isIntentHasData", "input is null");
            return false;
        }

        Intent originalIntent = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
        if (originalIntent != null) {
            QuickConnectLogger.logWarn(TAG, "isIntentHasData", "change to originalIntent");
            intent = originalIntent;
        }

        if (QuickConnectLogger.enabled) {
            if ((intent.getExtras() == null) || (intent.getExtras().keySet() == null)) {
                QuickConnectLogger.logWarn(TAG, "isIntentHasData", "dump keySet : nothing");
            } else {
                QuickConnectLogger.logVerbose(TAG, "isIntentHasData", "dump keySet : " + intent.getExtras().keySet().toString());
            }
        }

        // A list in EXTRA_STREAM takes priority; only when it is absent are the single Uri and
        // then the text checked.
        ArrayList list = intent.getParcelableArrayListExtra(EXTRA_STREAM);
        if (list == null) {
            Uri uri = (Uri) intent.getParcelableExtra(EXTRA_STREAM);

            if (uri != null) {
                QuickConnectLogger.logDebugMasked(TAG, "isIntentHasData", "get uri : " + uri.toString());
                return true;
            }

            CharSequence text = intent.getCharSequenceExtra("android.intent.extra.TEXT");

            if (text != null) {
                QuickConnectLogger.logDebugMasked(TAG, "isIntentHasData", "get CharSequence : " + text);
                return true;
            }
        } else {
            QuickConnectLogger.logDebugMasked(TAG, "isIntentHasData", Arrays.toString(list.toArray()));
            return true;
        }
        return false;
    }

    /**
     * Treats a touch as outside when it lies beyond the view bounds by more than the window touch
     * slop. For example, with width 1080 and slop 16, x = 1100 is outside because 1100 > 1096,
     * while x = -10 is inside because -10 is not below -16.
     */
    private boolean isTouchOutOfBounds(View view, MotionEvent folkEvent) {
        final int x = (int) folkEvent.getX();
        final int y = (int) folkEvent.getY();
        final int slop = ViewConfiguration.get(this.context).getScaledWindowTouchSlop();
        final int width = view.getWidth();
        final int height = view.getHeight();
        return ((x < -slop) || (y < -slop) || (x > (width + slop))
                || (y > (height + slop)));
    }

    /**
     * Compares sizes and containment, not counts per item: [a, a, b] and [a, b, b] both have size
     * 3 and each contains the other's items, so they count as the same.
     */
    private static boolean isSameList(ArrayList sourceList, ArrayList targetList) {
        return (sourceList.size() == targetList.size()) && (sourceList.containsAll(targetList));
    }

    /**
     * Removes only messages with this what value and this exact obj.
     */
    private void removeHandlerMessage(int what, Object object) {
        if (this.handler != null) {
            this.handler.removeMessages(what, object);
        }
    }

    /**
     * Fills smartlyDeviceMac, forwardLock, webpage, mimeType and contentsList from the intent,
     * using EXTRA_INTENT instead when a wrapped intent is present. For content the order is stream
     * list, then a single stream Uri wrapped in a new list, then text. A null intent returns early
     * and leaves every field as it was.
     */
    private void verifyInputData(Intent intent) {
        QuickConnectLogger.logDebugMasked(TAG, "verifyInputData", SconnectUtils.getCallingInfo(this.context));
        if (intent == null) {
            QuickConnectLogger.logErrorMessage(TAG, "verifyInputData", "ERROR - Intent is null");
            return;
        }

        Intent originalIntent = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
        if (originalIntent != null) {
            QuickConnectLogger.logWarn(TAG, "verifyInputData", "change to originalIntent");
            intent = originalIntent;
        }

        if (QuickConnectLogger.enabled) {
            if ((intent.getExtras() != null) && (intent.getExtras().keySet() != null)) {
                QuickConnectLogger.logVerbose(TAG, "verifyInputData", "dump keySet : " + intent.getExtras().keySet().toString());
            } else {
                QuickConnectLogger.logWarn(TAG, "verifyInputData", "dump keySet : nothing");
            }
        }

        this.smartlyDeviceMac = intent.getStringExtra("SMARTLY_CONNECTED_DEVICE_MAC");
        this.forwardLock = intent.getBooleanExtra(EXTRA_FORWARD_LOCK, false);
        this.webpage = intent.getBooleanExtra(EXTRA_WEBPAGE, false);
        QuickConnectLogger.logDebugMasked(TAG, "verifyInputData",
                "mSmartlyConnnectedDeviceMac[" + (this.smartlyDeviceMac == null ? "null" : this.smartlyDeviceMac));
        QuickConnectLogger.logDebug(TAG, "verifyInputData", "mIsContentsForwardLock[" + this.forwardLock);
        QuickConnectLogger.logDebug(TAG, "verifyInputData", "mIsContentsWebpage[" + this.webpage);
        this.mimeType = intent.getType();
        QuickConnectLogger.logDebug(TAG, "verifyInputData", "mMimeType[" + this.mimeType + "]");

        // This replaces any earlier list, so on a new intent the previous content is dropped even
        // when the new one is empty.
        this.contentsList = intent.getParcelableArrayListExtra(EXTRA_STREAM);
        if (this.contentsList == null) {
            Uri uri = (Uri) intent.getParcelableExtra(EXTRA_STREAM);
            if (uri != null) {
                QuickConnectLogger.logDebug(TAG, "verifyInputData", "get uri : " + uri.toString());
                this.contentsList = new ArrayList<>();
                this.contentsList.add(uri);
                QuickConnectLogger.logNotice(TAG, "verifyInputData", Arrays.toString(this.contentsList.toArray()));
            } else {
                CharSequence text = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                if (text != null) {
                    QuickConnectLogger.logDebugMasked(TAG, "verifyInputData", "get CharSequence : " + text);
                    this.contentsList = new ArrayList<>();
                    this.contentsList.add(Uri.parse("text://" + text));
                    this.mimeType = "text/sconnect";
                    QuickConnectLogger.logNotice(TAG, "verifyInputData", Arrays.toString(this.contentsList.toArray()));
                } else {
                    QuickConnectLogger.logWarn(TAG, "verifyInputData", "WARN - Extra is empty");
                }
            }
        } else {
            QuickConnectLogger.logNotice(TAG, "verifyInputData", Arrays.toString(this.contentsList.toArray()));
        }
    }

    /**
     * When drmContents has items, the dialog offers to send the remaining files through
     * DeviceSendClickListener with this device and type; when it is null or empty, only an OK
     * message is shown.
     */
    private void showUnableToSendDialog(DeviceItem item, int contentsType) {
        QuickConnectLogger.logDebug(TAG, "showUnableToSendDialog", "");
        if ((this.drmContents != null) && (!this.drmContents.isEmpty())) {
            new AlertDialog.Builder(this.context)
                    .setTitle(R.string.unable_to_send_some_files)
                    .setMessage(R.string.unable_to_send_drm_send_other_files_msg)
                    .setPositiveButton(R.string.send_remaining_files,
                            new DeviceSendClickListener(this, item, contentsType))
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            new AlertDialog.Builder(this.context)
                    .setTitle(R.string.unable_to_send_files)
                    .setMessage(R.string.unable_to_send_drm_msg)
                    .setPositiveButton(R.string.ok, null).show();
        }
    }

    /**
     * Message builder failures, for example when the window is gone, are caught and logged.
     */
    private void showUnableToConnectDialog(String deviceName) {
        try {
            new AlertDialog.Builder(this).setTitle(this.resourceHelper.getOverlayStringId(R.string.unable_to_connect_to_device))
                    .setMessage(this.context.getString(this.resourceHelper.getOverlayStringId(R.string.wifi_connection_wait_msg),
                            deviceName))
                    .setPositiveButton(R.string.ok, null).show();
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "showUnableToConnectDialog", "" + e);
        }
    }

    /**
     * Reads the Reason extra: TOUCH_OUT_OF_BOUNDS finishes the activity, NORMAL_CLOSE returns to
     * MAIN and re-evaluates the height, and any other reason leaves layoutState unchanged.
     * onActivityResult calls it only on tablets.
     */
    private void handleSettingsResult(Intent data) {
        String reason = data.getStringExtra("Reason");
        if ("TOUCH_OUT_OF_BOUNDS".equals(reason)) {
            finish();
        } else if ("NORMAL_CLOSE".equals(reason)) {
            this.layoutState = ViewState.MAIN;
            updateHalfViewState();
        }
    }

    /**
     * True only when content is ready and either a device type other than 11 meets content type 1,
     * 2 or 3, or device type 11 meets content type 3. For example device type 11 with content type
     * 1 gives false, so action 103 goes on to the sound picker branch instead of connecting
     * directly.
     */
    private boolean isTransferBlocked(int deviceType) {
        boolean audioToDlnaAudio = (deviceType == 11) && (this.contentsType == 3);

        boolean mediaToOther = (deviceType != 11)
                && ((this.contentsType == 1) || (this.contentsType == 3) || (this.contentsType == 2));

        return this.contentsReady && (mediaToOther || audioToDlnaAudio);
    }

    /**
     * Linear search by device equality; returns null when the device is not in the discarded list.
     */
    DeviceItem findInDiscardedList(DeviceItem target) {
        Iterator iterator = this.discardedDevices.iterator();
        while (iterator.hasNext()) {
            DeviceItem item = (DeviceItem) iterator.next();
            if (item.getDevice().equals(target.getDevice())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Network type 0 is ConnectivityManager.TYPE_MOBILE; when it has no network info, roaming is
     * taken as false. Roaming only chooses the title and message; OK retries the action through
     * RetrySendClickListener and Cancel goes to MobileDataCancelListener.
     */
    private void showMobileDataDialog(int action) {
        QuickConnectLogger.logVerbose(TAG, "showMobileDataDialog", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        NetworkInfo mobile = ((ConnectivityManager) this.context.getSystemService("connectivity")).getNetworkInfo(0);
        boolean isRoaming;
        if (mobile != null) {
            isRoaming = mobile.isRoaming();
            QuickConnectLogger.logDebug("NetUtil", "isDataRoaming", "[isRoaming]" + isRoaming);
        } else {
            QuickConnectLogger.logErrorMessage("NetUtil", "isDataRoaming", "networkInfo is NULL");
            isRoaming = false;
        }

        if (isRoaming) {
            builder.setTitle(R.string.connect_via_roaming_network).setMessage(
                    R.string.using_mobile_data_when_roaming);
        } else {
            builder.setTitle(R.string.connect_via_mobile_network).setMessage(
                    GUIUtil.getInstance(this.context)
                            .getOverlayStringId(R.string.your_device_is_not_connected_to_a_wifi_network));
        }

        builder.setPositiveButton(R.string.ok, new RetrySendClickListener(this, action))
                .setNegativeButton(R.string.cancel, new MobileDataCancelListener(this)).show();
    }

    /**
     * Processes a send-other picker result on a new thread; onActivityResult shows the loading
     * dialog before calling it.
     */
    private void startPickerResultTask(Intent data) {
        new Thread(new PickerResultRunnable(this, data)).start();
    }

    /**
     * Same linear search as findInDiscardedList, over the hidden list.
     */
    private DeviceItem findInHiddenList(DeviceItem target) {
        Iterator iterator = this.hiddenDevices.iterator();
        while (iterator.hasNext()) {
            DeviceItem item = (DeviceItem) iterator.next();
            if (item.getDevice().equals(target.getDevice())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Processes the Wi-Fi profile share result on a new thread, without a loading dialog.
     */
    private void startSharedIntentTask(Intent data) {
        new Thread(new WifiShareResultRunnable(this, data)).start();
    }

    /**
     * Processes a print picker result on a new thread after onActivityResult shows the loading
     * dialog.
     */
    private void startPendingIntentTask(Intent data) {
        new Thread(new PrintPickerResultRunnable(this, data)).start();
    }

    /**
     * Merges an updated device into the nearby list and returns true when it was handled. A
     * matching device that no longer offers actions is removed from the list and its view and
     * parked in hidden or discarded; otherwise the new item takes over the old view and list slot.
     * A device not in the nearby list but found in the hidden list with actions is taken out of
     * hidden and code 3000 is posted with it. Anything else returns false so the caller can add it
     * as new.
     */
    boolean updateDevice(DeviceItem newItem) {
        SconnectDevice device = newItem.getDevice();
        for (DeviceItem item : this.nearbyDevices) {
            if (!item.getDevice().equals(device)) {
                continue;
            }
            QuickConnectLogger.logDebug(TAG, "updateDevice", "find update device " + device.getDisplayName());
            if (isUselessDevice(newItem)) {
                QuickConnectLogger.logDebug(TAG, "updateDevice", "action is not avilable.");
                // Removing inside the for-each is only safe because the method returns right
                // after, before the iterator advances again.
                this.nearbyDevices.remove(item);
                if (this.selectedDevice != null && this.selectedDevice.equals(item)) {
                    this.deviceListView.collapseActionList();
                }
                this.deviceListView.removeNearbyDeviceView(item);
                addToHiddenOrDiscardedList(item);
            } else {
                // The old view moves to the new item so the row is updated in place instead of
                // being rebuilt.
                newItem.setView(item.getView());
                int index = this.nearbyDevices.indexOf(item);
                this.nearbyDevices.set(index, newItem);
                if (this.selectedDevice != null && this.selectedDevice.equals(item)) {
                    // The selection always moves to the new item, but the action list is redrawn
                    // only when the set of actions changed, for example from [0, 102] to [0, 102,
                    // 103].
                    if (isSameList(this.selectedDevice.getDevices(), newItem.getDevices())) {
                        this.selectedDevice = newItem;
                    } else {
                        this.selectedDevice = newItem;
                        this.deviceListView.notifyActionListChanged();
                    }
                }
                this.deviceListView.setDeviceItemView(newItem);
            }
            return true;
        }
        if (newItem.getDevices() != null && !newItem.getDevices().isEmpty()) {
            DeviceItem hidden = findInHiddenList(newItem);
            if (hidden != null) {
                QuickConnectLogger.logDebug(TAG, "updateDevice",
                        "find update device from hided list: " + device.getDisplayName());
                this.hiddenDevices.remove(hidden);
                sendHandlerMessageWithObject(3000, device);
                return true;
            }
        }
        return false;
    }

    /**
     * Same merge for the my-device list: with actions, the new item takes over the old view and
     * slot, and its own original view goes to updateMyDeviceView; without actions it is removed
     * and the pager refreshed. When the detail view shows this device, it is refreshed with the
     * new item. An unknown device that has actions posts code 3010 and returns true.
     */
    boolean updateMyDevice(DeviceItem newItem) {
        SconnectDevice device = newItem.getDevice();
        for (DeviceItem item : this.myDevices) {
            if (!item.getDevice().equals(device)) {
                continue;
            }
            QuickConnectLogger.logDebug(TAG, "updateMyDevice", "find update device " + device.getDisplayName());
            if (newItem.getDevices() != null && !newItem.getDevices().isEmpty()) {
                View view = newItem.getView();
                newItem.setView(item.getView());
                int index = this.myDevices.indexOf(item);
                this.myDevices.set(index, newItem);
                this.deviceListView.updateMyDeviceView(newItem, view);
            } else {
                QuickConnectLogger.logDebug(TAG, "updateMyDevice", "action is not avilable.");
                this.myDevices.remove(item);
                this.deviceListView.removeMyDeviceView(item);
                this.deviceListView.refreshMyDevicePager();
            }
            // selectedMyDevice is read without a null check, so in the MYDEVICE state it must
            // already point to the device whose detail is open.
            if (this.layoutState == ViewState.MYDEVICE && this.selectedMyDevice.getDevice().equals(item.getDevice())) {
                QuickConnectLogger.logWarn(TAG, "updateMyDevice", "update my device detail view");
                this.selectedMyDevice = newItem;
                this.myDeviceDetailView.refreshDetail(this.selectedMyDevice);
            }
            return true;
        }
        if (newItem.getDevices() != null && !newItem.getDevices().isEmpty()) {
            QuickConnectLogger.logDebug(TAG, "updateMyDevice",
                    "cannot found from mMyDeviceList, add this device: " + device.getDisplayName());
            sendHandlerMessageWithObject(3010, device);
            return true;
        }
        return false;
    }

    /**
     * A device is useless when it has no actions, or when its only action is 105 and the P2P
     * manager reports it already connected by its P2P MAC. For example actions [105] with a
     * connected P2P MAC give true, [105, 0] give false, and an empty or null list gives true.
     */
    static boolean isUselessDevice(DeviceItem item) {
        boolean useless = true;
        ArrayList availableActions = item.getDevices();
        if (availableActions != null && !availableActions.isEmpty()) {
            // a printer that is already connected over p2p has nothing left to offer
            if (availableActions.size() == 1 && availableActions.contains(105)
                    && item.getDevice().getDeviceId().p2pMac != null
                    && SconnectManager.peekInstance().getP2pManager().isConnectedWith(item.getDevice().getDeviceId().p2pMac)) {
                QuickConnectLogger.logDebug(TAG, "isUselessDevice",
                        "remove connected printer: " + item.getDevice().getDisplayName());
            } else {
                useless = false;
            }
        }
        return useless;
    }

    /**
     * Only one copy is kept per device: with content ready it goes to the hidden list, where
     * updateDevice can bring it back; without content it goes to the discarded list.
     */
    final void addToHiddenOrDiscardedList(DeviceItem item) {
        QuickConnectLogger.logWarn(TAG, "updateUselessNearbyDevice",
                "Available action is not exist: " + item.getDevice().getDisplayName());

        if (this.contentsReady) {
            if (findInHiddenList(item) == null) {
                QuickConnectLogger.logVerbose(TAG, "updateUselessNearbyDevice", "Add to hided list");
                this.hiddenDevices.add(item);
            }
        } else if (findInDiscardedList(item) == null) {
            QuickConnectLogger.logVerbose(TAG, "updateUselessNearbyDevice", "Add to discard list");
            this.discardedDevices.add(item);
        }
    }

    /**
     * Returns false when the manager instance or its connect helper is missing; otherwise it asks
     * the helper about the device's Bluetooth MAC.
     */
    private static boolean isConnectedBtDevice(DeviceItem item) {
        boolean connected = false;
        if (SconnectManager.peekInstance() != null) {
            BluetoothActionHelper btHelper = SconnectManager.peekInstance().getCentralManager().getConnectHelper();
            if (btHelper != null) {
                connected = btHelper.isDeviceConnected(item.getDevice().getDeviceId().btMac);
            }
        }
        return connected;
    }

    private boolean isWifiConnected() {
        return WfdUtil.isWfdConnected(this.context);
    }

    /**
     * Creates the CentralManager on first use, resets the static IR and fallback flags to true,
     * and then clears them according to enterprise and device policy. A Wi-Fi block shows a dialog
     * that finishes the activity; otherwise an active hotspot defers the tethering warning, IBSS
     * mode shows the mirroring warning, and the normal case continues to checkChinaNalAndStart
     * with pending set. The static flags are shared by every ActionFormatter.
     */
    private void checkNetworkToStart() {
        QuickConnectLogger.logDebug(TAG, "checkNetworkToStart", "");

        if (this.centralManager == null) {
            this.centralManager = new CentralManager(this.context, this.handler, getLoaderManager());
        }

        ActionFormatter.irEnabled = true;
        ActionFormatter.fallbackEnabled = true;

        boolean wifiAllowed = true;

        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) this.context.getSystemService("enterprise_policy");
        RestrictionPolicy policy;
        // The restriction policy is checked only when the enterprise service and its policy exist;
        // Wi-Fi is blocked when either Wi-Fi or Wi-Fi Direct is disallowed.
        if (edm != null && (policy = edm.getRestrictionPolicy()) != null) {
            if ((!policy.isWiFiEnabled(false)) || (!policy.isWifiDirectAllowed(false))) {
                QuickConnectLogger.logDebug(TAG, "checkNetworkToStart", "EDM block wifi");
                wifiAllowed = false;
            }
            if (!policy.isBluetoothEnabled(false)) {
                QuickConnectLogger.logDebug(TAG, "checkNetworkToStart", "EDM block bt");
                ActionFormatter.fallbackEnabled = false;
            }
        }

        DevicePolicyManager manager = (DevicePolicyManager) this.context.getApplicationContext().getSystemService("device_policy");
        if (manager != null) {
            if (!DevicePolicyManagerCompat.getAllowWifi(manager, null)) {
                QuickConnectLogger.logDebug(TAG, "checkNetworkToStart", "DPM block wifi");
                wifiAllowed = false;
            }
            // A Bluetooth mode of 0 from the device policy is treated as blocked and turns off the
            // fallback flag.
            if (DevicePolicyManagerCompat.getAllowBluetoothMode(manager, null) == 0) {
                QuickConnectLogger.logDebug(TAG, "checkNetworkToStart", "DPM block bt");
                ActionFormatter.fallbackEnabled = false;
            }
            if (!DevicePolicyManagerCompat.getAllowIrDA(manager, null)) {
                QuickConnectLogger.logDebug(TAG, "checkNetworkToStart", "DPM block Irda");
                ActionFormatter.irEnabled = false;
            }
        }

        // -1 means no blocking message; only a Wi-Fi block sets a message id.
        int msgId;
        if (!wifiAllowed) {
            msgId = this.resourceHelper.getOverlayStringId(R.string.security_policy_wifi_msg);
        } else {
            msgId = -1;
        }

        // Only one of these branches runs, so when a policy message is shown the discovery start
        // is skipped and the activity finishes on OK or cancel.
        if (msgId != -1) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msgId)
                    .setPositiveButton(R.string.ok, new FinishOkListener(this))
                    .setOnCancelListener(new FinishDialogCancelListener(this)).show();
        } else if (WifiHelper.isWifiApEnabled(this.context)) {
            this.pendingDialogType = PENDING_DIALOG_TETHERING_WARNING;
        } else if (WifiHelper.isWifiIbssEnabled(this.context)) {
            QuickConnectLogger.logErrorMessage(TAG, "checkNetworkToStart", "isOxygenEnabled, showOxygenDialog()");
            showOxygenDialog();
        } else {
            checkChinaNalAndStart(true);
        }
    }

    /**
     * Content type 0 means setContentsInfo found nothing it could classify.
     */
    private boolean hasContentType() {
        return this.contentsType != 0;
    }

    /**
     * Writes back the values saved in checkChinaNalAndStart; it does nothing on builds without
     * China NAL security, and it runs both after start and on destroy.
     */
    private void resetNetworkSetting() {
        QuickConnectLogger.logDebug(TAG, "resetNetworkSetting",
                "isChinaNalSecurity: " + FeatureUtil.isChinaNalSecurity());
        if (FeatureUtil.isChinaNalSecurity()) {
            Settings.Global.putInt(getContentResolver(), "bluetooth_security_on_check", this.btSecuritySetting);
            Settings.Secure.putInt(getContentResolver(), "wlan_permission_available", this.wifiPermissionSetting);
        }
    }

    /**
     * Builds the on and off choice dialog with the radio matching permissionPopupEnabled; both
     * rows share onChoiceClickListener, which reads the radio and layout fields stored here. Text
     * size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is used in raw pixels. The
     * dialog is kept in quickConnectDialog so the listeners can close it.
     */
    void showAskToUseQuickConnectDialog() {
        View settingView = LayoutInflater.from(this.context).inflate(R.layout.settings_ask_to_use_quickconnect, null);

        QuickConnectLogger.logDebug(TAG, "askToUseQuickconnect", "mIsShowPopup:" + this.permissionPopupEnabled);
        this.onRadio = ((RadioButton) settingView.findViewById(R.id.radio_on));
        this.offRadio = ((RadioButton) settingView.findViewById(R.id.radio_off));
        if (this.permissionPopupEnabled) {
            this.onRadio.setChecked(true);
        } else {
            this.offRadio.setChecked(true);
        }
        this.onLayout = settingView.findViewById(R.id.on_layout);
        this.offLayout = settingView.findViewById(R.id.off_layout);
        this.onLayout.setOnClickListener(this.onChoiceClickListener);
        this.offLayout.setOnClickListener(this.onChoiceClickListener);

        ((TextView) settingView.findViewById(R.id.on_textview)).setTextSize(0,
                getResources().getDimension(this.resourceHelper
                        .getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));
        ((TextView) settingView.findViewById(R.id.off_textview)).setTextSize(0,
                getResources().getDimension(this.resourceHelper
                        .getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.onLayout.getLayoutParams();
        param.height = (int) getResources().getDimension(this.resourceHelper
                .getDeltaDimenId(R.dimen.winset_choice_dialog_item_height));
        this.onLayout.setLayoutParams(param);

        param = (LinearLayout.LayoutParams) this.offLayout.getLayoutParams();
        param.height = (int) getResources().getDimension(this.resourceHelper
                .getDeltaDimenId(R.dimen.winset_choice_dialog_item_height));
        this.offLayout.setLayoutParams(param);

        this.quickConnectDialog = new AlertDialog.Builder(this.context)
                .setTitle(R.string.ask_to_use_quick_connect).setView(settingView)
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create();

        this.quickConnectDialog.show();
    }

    /**
     * Inflates the Bluetooth, Wi-Fi and user-info rows, stores their layouts and checkboxes in
     * fields for CheckboxClickListener, and makes the device list unfocusable. The positive button
     * is disabled after show, because AlertDialog creates its buttons only on show; -1 is
     * DialogInterface.BUTTON_POSITIVE. Cancelling the dialog finishes the activity through
     * FinishCancelListener.
     */
    private void showNetworkPermissionDialog() {
        QuickConnectLogger.logDebug(TAG, "showNetworkPermissionDialog", "btTurnOn:" + this.btTurnOn
                + ", wifiTurnOn:" + this.wifiTurnOn);
        this.deviceListView.setFocusableAll(false);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View permissionView = inflater.inflate(R.layout.network_permission_dialog, null);

        this.bluetoothLayout = permissionView.findViewById(R.id.bt_layout);
        this.wifiLayout = permissionView.findViewById(R.id.wifi_layout);
        this.userInfoLayout = permissionView.findViewById(R.id.userinfo_layout);

        this.bluetoothLayout.setOnClickListener(this.onNetworkOptionClickListener);
        this.wifiLayout.setOnClickListener(this.onNetworkOptionClickListener);
        this.userInfoLayout.setOnClickListener(this.onNetworkOptionClickListener);

        this.bluetoothCheckBox = ((CheckBox) permissionView.findViewById(R.id.bt_checkbox));
        this.wifiCheckBox = ((CheckBox) permissionView.findViewById(R.id.wifi_checkbox));
        this.userInfoCheckBox = ((CheckBox) permissionView.findViewById(R.id.userinfo_checkbox));

        ((TextView) permissionView.findViewById(R.id.wifi_textview))
                .setText(this.resourceHelper.getOverlayStringId(R.string.use_wifi));

        ((TextView) permissionView.findViewById(R.id.bt_textview)).setTextSize(0,
                getResources().getDimension(this.resourceHelper
                        .getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));
        ((TextView) permissionView.findViewById(R.id.wifi_textview)).setTextSize(0,
                getResources().getDimension(this.resourceHelper
                        .getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));
        ((TextView) permissionView.findViewById(R.id.userinfo_textview)).setTextSize(0,
                getResources().getDimension(this.resourceHelper
                        .getDeltaDimenId(R.dimen.winset_dialog_list_primary_text_size)));

        this.bluetoothLayout.setMinimumHeight((int) getResources().getDimension(this.resourceHelper
                .getDeltaDimenId(R.dimen.winset_choice_dialog_item_height)));
        this.wifiLayout.setMinimumHeight((int) getResources().getDimension(this.resourceHelper
                .getDeltaDimenId(R.dimen.winset_choice_dialog_item_height)));
        this.userInfoLayout.setMinimumHeight((int) getResources().getDimension(this.resourceHelper
                .getDeltaDimenId(R.dimen.winset_choice_dialog_item_height)));

        this.networkPermissionDialog = new AlertDialog.Builder(this.context)
                .setTitle(R.string.permission_request).setView(permissionView)
                .setPositiveButton(R.string.ok, new PermissionConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .setOnCancelListener(new FinishCancelListener(this)).create();

        this.networkPermissionDialog.show();
        this.networkPermissionDialog.getButton(-1).setEnabled(false);
    }

    /**
     * Synchronized so that only one caller passes the started check. With the Bluetooth manager in
     * state 13, which the log calls turning off, it shows the initiating view and registers the
     * adapter receiver to try again later. Otherwise it marks itself started, drops that receiver,
     * and clears the lists before startCentral so new results land in empty lists. The saved
     * security settings are then restored and the central receivers registered.
     */
    final synchronized void startSconnectDisplay() {
        if (this.started) {
            QuickConnectLogger.logWarn(TAG, "startSconnectDisplay", "skip startSconnectDisplay, already started.");
        } else if (SconnectManager.peekInstance().getBtManager().getState() == 13) {
            QuickConnectLogger.logWarn(TAG, "startSconnectDisplay", "connectivity not ready - BT_STATE_TURNING_OFF");
            this.layoutState = ViewState.INITIATING;

            registerBluetoothAdapterReceiver();

            this.deviceListView.showInitiating();
        } else {
            this.started = true;

            unregisterBluetoothAdapterReceiver();

            this.deviceListView.hideInitiating();

            this.layoutState = ViewState.MAIN;
            initializeDeviceList();

            this.deviceListView.showScanning();

            this.centralManager.startCentral(this.centralEventListener);

            resetNetworkSetting();

            registerCentralReceivers();

            // Announces the start to other components with a broadcast that is not limited to this
            // app.
            sendBroadcast(new Intent("com.samsung.android.sconnect.APPLICATION_START"));
        }
    }

    /**
     * Resets the type, the action mask and the ready flag, then derives them from the first URI
     * and the MIME type. A null or empty list, or a null first URI, leaves type 0 and readiness
     * false. The DRM check thread starts once a first URI exists.
     */
    private void setContentsInfo() {
        this.contentsType = 0;
        this.contentsActions = 0L;
        this.contentsReady = false;

        if ((this.contentsList == null) || (this.contentsList.isEmpty())) {
            QuickConnectLogger.logWarn(TAG, "setContentsInfo", "mContentsList is null / empty");
            return;
        }

        Uri uri = (Uri) this.contentsList.get(0);
        if (uri == null) {
            QuickConnectLogger.logWarn(TAG, "setContentsInfo", "mContentsList.get(0) is null");
            return;
        }

        startBackgroundTask();

        int listSize = this.contentsList.size();
        this.contentsScheme = uri.getScheme();

        // The MIME type wins when it yields a non-zero code; the URIs are examined only when it
        // gives 0 or there is no MIME type.
        if ((this.mimeType != null) && (!this.mimeType.isEmpty())) {
            QuickConnectLogger.logWarn(TAG, "setContentsInfo", "check with Mime (" + this.mimeType + ")");
            this.contentsType = MimeTypeResolver.getCodeFromMime(this.mimeType);
            this.contentsActions = MimeTypeResolver.getFlagsFromMime(this.mimeType);
        }

        if (this.contentsType == 0) {
            QuickConnectLogger.logVerbose(TAG, "setContentsInfo", "check with uris...");
            String uriStr = uri.toString();
            this.contentsType = MimeTypeResolver.getMediaType(uriStr, this.context);
            this.contentsActions = MimeTypeResolver.getFlags(uriStr);

            // Actions are ANDed across URIs, so only actions every item allows remain: flags
            // 0b1011 and 0b0011 give 0b0011. Any URI whose media type differs from the first turns
            // the type into 13.
            for (int i = 1; i < listSize; i++) {
                uriStr = ((Uri) this.contentsList.get(i)).toString();
                this.contentsActions &= MimeTypeResolver.getFlags(uriStr);

                // different media types in one share become "mixed"
                if (this.contentsType != MimeTypeResolver.getMediaType(uriStr, this.context)) {
                    this.contentsType = 13;
                }
            }
        }

        // A webpage share always ends up as type 8, whatever the MIME type or URIs gave.
        if (this.webpage) {
            this.contentsType = 8;
        }

        if (hasContentType()) {
            this.contentsReady = true;

            // Worked example with mask 0x281, type 13 and no forward lock: bit 0x80 is cleared
            // because 13 is not 1, 2 or 3, giving 0x201, and then bit 0x200 is cleared for type
            // 13, giving 0x001.
            if ((this.contentsType != 1) && (this.contentsType != 3) && (this.contentsType != 2)) {
                this.contentsActions &= ~0x80L;
            }

            // Forward-locked content loses bit 1, the lowest bit of the mask.
            if (this.forwardLock) {
                this.contentsActions &= ~1L;
            }

            if (this.contentsType == 13) {
                this.contentsActions &= ~0x200L;
            }
        }

        QuickConnectLogger.logDebug(TAG, "setContentsInfo", "Scheme:" + this.contentsScheme + ", Type:"
                + SconnectUtils.getContentTypeName(this.contentsType) + ", Size:" + listSize + ", Action: "
                + Long.toBinaryString(this.contentsActions));
    }

    /**
     * Empties every device list and the selection and resets the views; the caller's thread then
     * sleeps for 100 ms, and an interrupt during that sleep is printed and ignored.
     */
    private void initializeDeviceList() {
        QuickConnectLogger.logDebug(TAG, "initializeDeviceList", " -- ");
        this.selectedDevice = null;
        this.nearbyDevices.clear();
        this.discardedDevices.clear();
        this.hiddenDevices.clear();
        this.myDevices.clear();

        this.deviceListView.resetDeviceLists();

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last decimal digit of the help app's versionCode chooses the launch form: a version
     * ending in 2 opens the section extra, one ending in 3 opens the app-id extra, and any other
     * digit opens nothing. For example 1234563 % 10 = 3. A missing help package is caught and
     * printed.
     */
    void launchHelpApp() {
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo("com.samsung.helphub", 0);
            QuickConnectLogger.logDebug(TAG, "launchHelpApp", "Help versionCode : " + packInfo.versionCode);

            switch (packInfo.versionCode % 10) {
                case 1:
                    break;
                case 2:
                    Intent intentv2 = new Intent("com.samsung.helphub.HELP");
                    intentv2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentv2.putExtra("helphub:section", "sconnect");
                    intentv2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentv2);
                    break;

                case 3:
                    Intent intent = new Intent("com.samsung.helphub.HELP");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("helphub:appid", "quick_connect");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rule type 1 and 2 apply their own settings rule and any other value does nothing; the update
     * thread starts only when the WithTv component is installed and its updating rule is 2.
     */
    final void checkUpdate() {
        int ruleType = DeviceSettingsHelper.getRuleType(this.context);

        if (ruleType == 1) {
            DeviceSettingsHelper.applyFirstRule(this.context);
        } else if (ruleType == 2) {
            DeviceSettingsHelper.applySecondRule(this.context);
        }

        if (FeatureUtil.isWithTvInstalled(this.context)) {
            if (WithTvUpdateUtil.getUpdatingRule(this.context) == 2) {
                WithTvUpdateUtil.runStubApiThread(this.context);
            }
        } else {
            QuickConnectLogger.logWarn(TAG, "updateCheck", "isWithTvSupport FALSE");
        }
    }

    /**
     * Counts items to display: type 7 counts contacts and type 8 counts web pages, other types use
     * the list size, and no content gives 0. A new ViewManager is created on every call, including
     * from onNewIntent, and it shares the device lists owned by this activity. The two progress
     * dialogs are created only once.
     */
    private void initDeviceListView() {
        int contentsCount;

        if (hasContentType() && (this.contentsList != null) && !this.contentsList.isEmpty()) {
            contentsCount = this.contentsList.size();
            if (this.contentsType == 7) {
                contentsCount = SconnectUtils.countContacts(this.contentsList);
            } else if (this.contentsType == 8) {
                contentsCount = SconnectUtils.countWebpages(this.contentsList);
            }
        } else {
            contentsCount = 0;
        }

        this.deviceListView = new ViewManager(this.context, this.onCardClickListener, this.onMenuItemClickListener,
                this.onItemClickListener, this.onCheckedChangeListener, this.contentsType, contentsCount,
                this.nearbyDevices, this.myDevices, this.resourceHelper, this.deviceInfoList);

        this.deviceListView.setUpViews();

        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this.context);
            this.loadingDialog.setMessage(getString(R.string.loading));
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setIndeterminate(false);
        }

        if (this.sharingDialog == null) {
            this.sharingDialog = new ProgressDialog(this.context);
            this.sharingDialog.setTitle(R.string.share_selected_content_header);
            this.sharingDialog.setMessage(getString(R.string.preparing_to_share_content_ing_short));
            this.sharingDialog.setIndeterminate(false);
        }
    }

    /**
     * Built once and reused; the isShowing check keeps repeated errors from stacking dialogs.
     */
    void showUnableToSendFileDialog() {
        if (this.unableToSendDialog == null) {
            this.unableToSendDialog =
                    new AlertDialog.Builder(this.context).setTitle(R.string.unable_to_send_file)
                            .setMessage(R.string.unexpected_error_msg)
                            .setPositiveButton(R.string.ok, null).create();
        }

        if (!this.unableToSendDialog.isShowing()) {
            this.unableToSendDialog.show();
        }
    }

    /**
     * The message is rebuilt from selectedMyDevice on every show, so the caller must set
     * selectedMyDevice first, as action 104 does.
     */
    private void showDisconnectQuestionDialog() {
        if (this.disconnectDialog == null) {
            this.disconnectDialog = new AlertDialog.Builder(this.context).setTitle(R.string.disconnect_q)
                    .setPositiveButton(R.string.ok, new DisconnectConfirmListener(this))
                    .setNegativeButton(R.string.cancel, null).create();
        }

        if (!this.disconnectDialog.isShowing()) {
            this.disconnectDialog.setMessage(getString(R.string.disconnect_msg,
                    this.selectedMyDevice.getDevice().getDisplayName()));
            this.disconnectDialog.show();
        }
    }

    /**
     * Built once; the positive button goes to SendConfirmClickListener, and
     * finishMyDeviceDetailView dismisses the dialog if it is still open.
     */
    private void showDeregisterTvDialog() {
        if (this.deregisterDialog == null) {
            this.deregisterDialog = new AlertDialog.Builder(this.context)
                    .setMessage(this.resourceHelper.getOverlayStringId(R.string.tv_will_be_deregistered))
                    .setPositiveButton(R.string.action_deregister, new SendConfirmClickListener(this))
                    .setNegativeButton(R.string.cancel, null).create();
        }

        if (!this.deregisterDialog.isShowing()) {
            this.deregisterDialog.show();
        }
    }

    /**
     * Only ever switches to full height; nothing here returns to half height. The check is skipped
     * while the tips popup is on, when already full, or after destroy. In the main state, with a
     * limit of 4, five nearby devices switch to full height; the MYDEVICE state always does, and
     * SETTINGS never does.
     */
    final void updateHalfViewState() {
        if (this.handler == null || this.tipsPopupEnabled || this.isFullHeight) {
            return;
        }

        if ((this.layoutState != ViewState.MYDEVICE) && (this.layoutState != ViewState.SETTINGS)) {
            if (this.myDevices.size() > 0) {
                if (this.nearbyDevices.size() > this.resources.getInteger(R.integer.half_view_device_num_with_my_device)) {
                    this.isFullHeight = true;
                }
            } else if (this.nearbyDevices.size() > this.resources.getInteger(R.integer.half_view_device_num)) {
                this.isFullHeight = true;
            }
        } else if (this.layoutState == ViewState.MYDEVICE) {
            this.isFullHeight = true;
        }

        if (this.isFullHeight) {
            this.handler.post(new ViewRefreshRunnable(this));
        }
    }

    /**
     * Sends immediately with what 0 and the event code in arg1, the same layout
     * DisplayMessageHandler receives from sendHandlerMessageDelayed.
     */
    public final void sendHandlerMessage(int what) {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(0, what, 0);
            this.handler.sendMessage(message);
        }
    }

    /**
     * Same as sendHandlerMessage, with the device or other payload in obj; updateDevice and
     * updateMyDevice use it for codes 3000 and 3010.
     */
    public final void sendHandlerMessageWithObject(int what, Object object) {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(0, what, 0);
            message.obj = object;
            this.handler.sendMessage(message);
        }
    }

    public final void setSelectedDevice(DeviceItem item) {
        this.selectedDevice = item;
    }

    /**
     * Uses the activity's current content list; callers that have picker results use invokeAction
     * with their own list.
     */
    public final void invokeActionOnDevice(DeviceItem item, int action) {
        invokeAction(item, action, this.contentsList);
    }

    /**
     * Dispatches one action for one device. Each case either connects through CentralManager and
     * usually finishes the activity, shows a blocking or confirmation dialog, or starts a picker
     * whose result returns in onActivityResult. Nothing happens after destroy or while finishing.
     * contentsList may differ from the activity's own list, so some cases use the argument and
     * others use this.contentsList.
     */
    public final void invokeAction(DeviceItem deviceItem, int action, ArrayList contentsList) {
        SconnectDevice device = deviceItem.getDevice();
        QuickConnectLogger.logDebug(TAG, "invokeAction", "Action:" + action + " Name:" + device.getDisplayName()
                + " NetType:" + device.getNetType());

        if ((this.handler == null) || isFinishing()) {
            QuickConnectLogger.logWarn(TAG, "invokeAction", "context does not exist");
            return;
        }

        SconnectManager sm = SconnectManager.getInstance(this.context);

        P2pHelper p2pHelper = sm.getP2pManager();

        switch (action) {
            case 0:
                // A P2P connection already pending blocks a new P2P target outside the current
                // group; the same guard appears in several cases below.
                if ((p2pHelper.hasPendingTargets()) && (device.hasP2pMac()) && (!device.isMyGroupDevice())) {
                    showUnableToConnectDialog(device.getDisplayName());
                    break;
                }
                // The checks run in this order: first the item limit, then the content check
                // result, then the sharing dialog while the check is pending; only then does the
                // send start.
                if ((contentsList != null) && (contentsList.size() > MAX_SEND_CONTENT_COUNT)) {
                    showUnableToSendMaxDialog();
                    break;
                }
                if ((contentsList != null) && (this.sendStatus == 1)) {
                    showUnableToSendDialog(deviceItem, this.contentsType);
                    break;
                }
                if ((contentsList != null) && (this.sendStatus < 0)) {
                    this.sharingDialog.show();
                    break;
                }
                FeatureSurveyLog.insertLog(this.context, "SELM", "Intent");
                this.centralManager.connectDevice(device, action, contentsList, this.contentsType);
                finish();
                break;
            case 1: {
                // Tries the vendor settings action first and falls back to the platform-named one;
                // when neither exists the user gets an error toast.
                Intent intent = new Intent("com.samsung.settings.WIFI_SHARE_PROFILE");
                intent.addFlags(1140850688);
                try {
                    startActivityForResult(intent, REQUEST_WIFI_SHARE_PROFILE);
                } catch (ActivityNotFoundException e) {
                    Intent fallbackIntent = new Intent("android.settings.WIFI_SHARE_PROFILE");
                    fallbackIntent.addFlags(1140850688);
                    try {
                        startActivityForResult(fallbackIntent, REQUEST_WIFI_SHARE_PROFILE);
                    } catch (ActivityNotFoundException ne) {
                        QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_PROFILE_SHARE: " + ne);
                        Toast.makeText(this.context, R.string.unexpected_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 6:
                // A SideSync session already running blocks the start; otherwise connect and
                // finish.
                if (SconnectUtils.isSideSyncConnected(this.context)) {
                    QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_START_SIDESYNC, failed. sidesync already running");
                    Toast.makeText(this.context, R.string.unexpected_error_msg, Toast.LENGTH_LONG).show();
                } else {
                    QuickConnectLogger.logDebug(TAG, "invokeAction", "ACTION_START_SIDESYNC");
                    this.centralManager.connectDevice(device, action, this.contentsList, this.contentsType);
                    finish();
                }
                break;
            // ACTION_SEND_OTHER_CONTENTS: remembers the device in selectedMyDevice for the picker
            // result, collapses the action list or refreshes the detail view, and opens
            // MediaSourceSelector with REQUEST_SEND_OTHER.
            case 100: {
                if ((p2pHelper.hasPendingTargets()) && (device.hasP2pMac()) && (!device.isMyGroupDevice())) {
                    showUnableToConnectDialog(device.getDisplayName());
                    break;
                }
                this.selectedMyDevice = deviceItem;
                Intent intent = new Intent(this, MediaSourceSelector.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("request_code", REQUEST_SEND_OTHER);
                try {
                    if (this.layoutState == ViewState.MYDEVICE) {
                        if (this.myDeviceDetailView != null) {
                            this.myDeviceDetailView.refreshDetail("ADAPTER_REFRESH");
                        }
                    } else if (this.deviceListView != null) {
                        this.deviceListView.collapseActionList();
                    }
                    startActivityForResult(intent, REQUEST_SEND_OTHER);
                } catch (Exception e) {
                    QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_SEND_OTHER_CONTENTS " + e);
                }
                break;
            }
            // ACTION_MIRROR_SCREEN: the checks run in order. A device already mirroring in our
            // group gets action 109 and a list refresh without finishing. Another WFD connection
            // gets the disconnect popup, a pending P2P target blocks, and a device that
            // checkDevice accepts gets the confirm popup. Only then does it connect and finish.
            case 102:
                if ((WfdUtil.isWfdConnected(this.context)) && (device.isMyGroupDevice())) {
                    QuickConnectLogger.logDebug(TAG, "invokeAction", "ACTION_MIRROR_SCREEN, this is Mirroring connected device");
                    this.centralManager.connectDevice(device, 109, null);
                    refreshDeviceList();
                } else if (WfdUtil.isConnected(this.context)) {
                    showDisconnectPopup(device.getDisplayName());
                } else if ((p2pHelper.hasPendingTargets()) && (device.hasP2pMac()) && (!device.isMyGroupDevice())) {
                    showUnableToConnectDialog(device.getDisplayName());
                } else if (this.centralManager.checkDevice(device.getDeviceId().p2pMac)) {
                    showDisconnectConfirmPopup(device.getDisplayName(), 102);
                } else {
                    this.centralManager.connectDevice(device, action, null);
                    finish();
                }
                break;
            // ACTION_PLAY_CONTENT: refused while mirroring; otherwise it connects directly, opens
            // the sound picker for device type 11, or opens MediaSourceSelector. currentIntent is
            // cleared before each picker starts.
            case 103: {
                int upnpDeviceType = device.getUpnpVersion();
                QuickConnectLogger.logDebug(TAG, "invokeAction", "ACTION_PLAY_CONTENT_VIA_ mContentsType[" + this.contentsType
                        + "], upnpDeviceType[" + upnpDeviceType + "]");

                if (WfdUtil.isWfdConnected(this.context)) {
                    Toast.makeText(this.context,
                            R.string.unable_to_play_or_view_content_while_screen_mirroring_enabled, Toast.LENGTH_LONG).show();
                    break;
                }

                // Ready content for a matching device is sent right away: the loading dialog shows
                // while ConnectAndFinishRunnable connects on its own thread.
                if (isTransferBlocked(device.getDeviceType())) {
                    this.loadingDialog.show();
                    new Thread(new ConnectAndFinishRunnable(this, device, action, contentsList)).start();
                    break;
                }

                if (device.getDeviceType() == 11) {
                    QuickConnectLogger.logDebug(TAG, "invokeAction", "DLNA_AUDIO, go music selector directly.");
                    Intent intent = new Intent("com.sec.android.music.intent.action.SOUND_PICKER");
                    intent.setType("vnd.android.cursor.dir/audio");
                    intent.putExtra("isMultiple", true);
                    this.currentIntent = null;
                    try {
                        if (this.layoutState == ViewState.MYDEVICE) {
                            if (this.myDeviceDetailView != null) {
                                this.myDeviceDetailView.refreshDetail("ADAPTER_REFRESH");
                            }
                        } else if (this.deviceListView != null) {
                            this.deviceListView.collapseActionList();
                        }
                        startActivityForResult(intent, REQUEST_PLAY_CONTENT);
                    } catch (Exception e) {
                        QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_PLAY_CONTENT " + e);
                    }
                    break;
                }

                this.selectedMyDevice = deviceItem;
                Intent intent = new Intent(this, MediaSourceSelector.class);
                intent.putExtra("request_code", REQUEST_PLAY_CONTENT);
                this.currentIntent = null;
                try {
                    if (this.layoutState == ViewState.MYDEVICE) {
                        if (this.myDeviceDetailView != null) {
                            this.myDeviceDetailView.refreshDetail("ADAPTER_REFRESH");
                        }
                    } else if (this.deviceListView != null) {
                        this.deviceListView.collapseActionList();
                    }
                    startActivityForResult(intent, REQUEST_PLAY_CONTENT);
                } catch (Exception e) {
                    QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_PLAY_CONTENT " + e);
                }
                break;
            }
            case 104:
                // The action test is always true inside this case; only net-type bits 0x1000 or
                // 0x8 together with an existing Bluetooth connection lead to the disconnect
                // question instead of a connect.
                if ((action == 104) && (((device.getNetType() & 0x1000) > 0) || ((device.getNetType() & 0x8) > 0))) {
                    if (isConnectedBtDevice(deviceItem)) {
                        QuickConnectLogger.logDebug(TAG, "invokeAction", "ACTION_CONNECT, this is connected device");
                        this.selectedMyDevice = deviceItem;
                        showDisconnectQuestionDialog();
                        break;
                    }
                }
                // If Bluetooth is off, it is turned on first and on China NAL builds the security
                // check setting is written as 0; the connect then starts right away without
                // waiting for the adapter.
                if (!SconnectManager.peekInstance().getBtManager().isBluetoothEnabled()) {
                    if (FeatureUtil.isChinaNalSecurity()) {
                        Settings.Global.putInt(this.context.getContentResolver(), "bluetooth_security_on_check", 0);
                    }
                    SconnectManager.peekInstance().getBtManager().enableBluetoothAdapter();
                    Toast.makeText(this.context,
                            this.context.getString(R.string.connecting_to_ps, device.getName()),
                            Toast.LENGTH_SHORT).show();
                }
                this.centralManager.connectDevice(device, action, contentsList, this.contentsType);
                finish();
                break;
            // ACTION_PRINT: with ready PDF or image content it prints directly, subject to the P2P
            // checks and size limits. In every other case, including ready content of another
            // kind, it opens MediaSourceSelector with REQUEST_PRINT. The activity does not finish
            // here.
            case 105: {
                QuickConnectLogger.logVerbose(TAG, "invokeAction", "ACTION_PRINT");
                if (this.contentsReady && SconnectUtils.isPdfOrImageContents(this.contentsList, this.context)) {
                    // Unlike the other cases, this pending-target check has no group condition, so
                    // any device with a P2P MAC is blocked while a target is pending.
                    if ((p2pHelper.hasPendingTargets()) && (device.hasP2pMac())) {
                        showUnableToConnectDialog(device.getDisplayName());
                        break;
                    }
                    if ((device.hasP2pMac()) && (sm.getP2pManager() != null) &&
                            (sm.getP2pManager().isWifiP2pConnected())) {
                        showDisconnectConfirmPopup(device.getDisplayName(), 105);
                        break;
                    }
                    if (this.contentsType == 1) {
                        QuickConnectLogger.logVerbose(TAG, "invokeAction", "ACTION_PRINT - Print image");
                        // Images are limited to ten: eleven images show the too-large dialog, and
                        // its OK listener decides what happens next.
                        if (contentsList.size() > 10) {
                            new AlertDialog.Builder(this.context)
                                    .setTitle(R.string.unable_to_print_file)
                                    .setMessage(getString(R.string.document_too_large_to_print_image,
                                            Integer.valueOf(10), Integer.valueOf(10)))
                                    .setPositiveButton(R.string.ok, new FinishDialogOkListener(this)).show();
                            break;
                        }
                        this.centralManager.connectDevice(device, action, contentsList, this.contentsType, null, this.context);
                        break;
                    }
                    if (SconnectUtils.isPdfContents(this.contentsList)) {
                        QuickConnectLogger.logVerbose(TAG, "invokeAction", "ACTION_PRINT - Print pdf");
                        // A PDF print takes a single file; two or more show an error whose OK
                        // opens the media picker through MediaSourceLaunchListener.
                        if (this.contentsList.size() > 1) {
                            new AlertDialog.Builder(this.context)
                                    .setTitle(R.string.error)
                                    .setMessage(R.string.document_too_large_to_print_pdf)
                                    .setPositiveButton(R.string.ok, new MediaSourceLaunchListener(this))
                                    .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this)).show();
                            break;
                        }
                        QuickConnectLogger.logVerbose(TAG, "invokeAction", "ACTION_PRINT - Print image by plugin");
                        this.centralManager.connectDevice(device, action, contentsList, this.contentsType, null, this.context);
                    }
                    break;
                }
                if ((p2pHelper.hasPendingTargets()) && (device.hasP2pMac())) {
                    showUnableToConnectDialog(device.getDisplayName());
                    break;
                }
                if ((device.hasP2pMac()) && (sm.getP2pManager() != null) &&
                        (sm.getP2pManager().isWifiP2pConnected())) {
                    showDisconnectConfirmPopup(device.getDisplayName(), 105);
                    break;
                }
                this.selectedMyDevice = deviceItem;

                Intent intent = new Intent(this, MediaSourceSelector.class);
                intent.putExtra("request_code", REQUEST_PRINT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    if (this.deviceListView != null) {
                        this.deviceListView.collapseActionList();
                    }
                    startActivityForResult(intent, REQUEST_PRINT);
                } catch (Exception e) {
                    QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_PRINT " + e);
                }
                QuickConnectLogger.logVerbose(TAG, "invokeAction", "finish after print job - cancel");
                break;
            }
            // ACTION_CHROMECAST: an active WFD connection asks for a disconnect first; ready
            // content is sent and the activity finishes; otherwise MediaSourceSelector opens with
            // REQUEST_CHROMECAST.
            case 107: {
                QuickConnectLogger.logDebug(TAG, "invokeAction", "ACTION_CHROMECAST mContentsType[" + this.contentsType + "]");

                if (WfdUtil.isWfdConnected(this.context)) {
                    showDisconnectConfirmPopup(device.getDisplayName(), 107);
                    break;
                }
                if (this.contentsReady) {
                    this.centralManager.connectDevice(device, action, contentsList, this.contentsType);
                    finish();
                    break;
                }
                this.selectedMyDevice = deviceItem;
                Intent intent = new Intent(this, MediaSourceSelector.class);
                intent.putExtra("request_code", REQUEST_CHROMECAST);
                try {
                    startActivityForResult(intent, REQUEST_CHROMECAST);
                } catch (Exception e) {
                    QuickConnectLogger.logWarn(TAG, "invokeAction", "ACTION_CHROMECAST " + e);
                }
                break;
            }
            // ACTION_TV_TO_MOBILE: only runs with the WithTv component installed. An installed
            // version below the stored preferred version shows the update dialog first; then come
            // the same disconnect and pending checks as mirroring. Dual-display devices ask for
            // confirmation before connecting.
            case 108:
                QuickConnectLogger.logVerbose(TAG, "invokeAction", "ACTION_TV_TO_MOBILE");
                if (FeatureUtil.isWithTvInstalled(this.context)) {
                    if (WithTvUpdateUtil.getInstalledVersionCode(this.context) < WithTvUpdateUtil.getPrefVersionCode(this.context)) {
                        WithTvUpdateUtil.showWithTvDialog(this.context);
                    } else if (WfdUtil.isConnected(this.context)) {
                        showDisconnectPopup(device.getDisplayName());
                    } else if ((p2pHelper.hasPendingTargets()) && (device.hasP2pMac()) && (!device.isMyGroupDevice())) {
                        showUnableToConnectDialog(device.getDisplayName());
                    } else if (this.centralManager.checkDevice(device.getDeviceId().p2pMac)) {
                        showDisconnectConfirmPopup(device.getDisplayName(), 108);
                    } else if (FeatureUtil.isDualDisplaySupported()) {
                        new AlertDialog.Builder(this.context)
                                .setTitle(R.string.enable_screen_mirroring)
                                .setMessage(getString(R.string.enable_screen_mirroring_msg))
                                .setPositiveButton(R.string.ok, new DeviceActionClickListener(this, device, action))
                                .setNegativeButton(R.string.cancel, new EmptyDialogClickListenerB(this)).show();
                    } else {
                        this.centralManager.connectDevice(device, action, null);
                        finish();
                    }
                } else {
                    QuickConnectLogger.logErrorMessage(TAG, "invokeAction",
                            "ACTION_TV_TO_MOBILE isWithTvSupport FALSE");
                }
                break;
            // Opens RemoteActivity with the hide extra and closes this screen.
            case 110: {
                Intent intent = new Intent(this.context, RemoteActivity.class);
                intent.putExtra("hide", "hide");
                startActivity(intent);
                finish();
                break;
            }
            // Group devices get the deregister dialog with the device kept in selectedMyDevice;
            // other devices get the registration dialog built from the inflated layout, whose
            // positive button goes to DeviceListClickListener.
            case 111:
                if (deviceItem.getDevice().isGroupDevice()) {
                    this.selectedMyDevice = deviceItem;
                    showDeregisterTvDialog();
                } else {
                    View view = ((LayoutInflater) getSystemService("layout_inflater"))
                            .inflate(R.layout.smartly_connect_register, null);
                    ((TextView) view.findViewById(R.id.smartly_connect_register_message))
                            .setText(getString(R.string.dialog_tv_control_message, device.getName()));
                    ((TextView) view.findViewById(R.id.first_msg))
                            .setText(this.resourceHelper.getOverlayStringId(R.string.dialog_tv_control_message_item_1));
                    ((TextView) view.findViewById(R.id.second_msg))
                            .setText(this.resourceHelper.getOverlayStringId(R.string.dialog_tv_control_message_item_2));
                    new AlertDialog.Builder(this.context)
                            .setTitle(R.string.action_register_tv)
                            .setView(view)
                            .setPositiveButton(R.string.action_register, new DeviceListClickListener(this, device, action))
                            .setNegativeButton(R.string.cancel, null)
                            .setOnDismissListener(new DialogDismissListener(this)).create()
                            .show();
                }
                break;
            // Any other action code connects with the activity's own content and finishes.
            default:
                this.centralManager.connectDevice(device, action, this.contentsList, this.contentsType);
                finish();
                break;
        }
    }

    public final boolean isContentsReady() {
        return this.contentsReady;
    }

    /**
     * Returns true when it has shown a dialog and the caller must not connect now; only actions 0,
     * 100 and 1 are checked. A net type of exactly 64 with Wi-Fi not connected asks about mobile
     * data. For net type 0x12, bit 0x8 is clear and 0x10 set, so an unconnected P2P MAC gets the
     * disconnect popup; if already connected, bit 0x2 selects the isDeviceConnected check.
     */
    public final boolean checkMobileDataAndConnect(int action, SconnectDevice device) {
        if ((action == 0) || (action == 100) || (action == 1)) {
            if ((device.getNetType() == 64) && (!SconnectManager.peekInstance().getWifiManager().isWifiConnected())) {
                showMobileDataDialog(action);
                return true;
            }
            if (device.getDeviceId().p2pMac != null) {
                if (((device.getNetType() & 0x8) == 0) && ((device.getNetType() & 0x10) > 0)
                        && !SconnectManager.peekInstance().getP2pManager().isConnectedWith(device.getDeviceId().p2pMac)) {
                    showDisconnectPopup(device.getDisplayName());
                    return true;
                }
                if ((device.getNetType() & 0x2) == 0) {
                    if (this.centralManager.checkDevice(device.getDeviceId().p2pMac)) {
                        showDisconnectConfirmPopup(device.getDisplayName(), action);
                        return true;
                    }
                } else if (this.centralManager.isDeviceConnected(device.getDeviceId().p2pMac)) {
                    showDisconnectConfirmPopup(device.getDisplayName(), action);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes queued messages whose Message.what equals the argument, unlike the posted events,
     * which carry their code in arg1.
     */
    public final void removeHandlerMessage(int what) {
        if (this.handler != null) {
            this.handler.removeMessages(what);
        }
    }

    /**
     * While the detail view is already open it only refreshes. Otherwise it starts the pause timer
     * that finishMyDeviceDetailView compares with DISCOVERY_LOCK_TIME, switches the state to
     * MYDEVICE, and creates the detail manager on first use.
     */
    public final void showMyDeviceDetail(DeviceItem item) {
        if ((this.layoutState == ViewState.MYDEVICE) && (this.myDeviceDetailView.hasDetailView())) {
            this.myDeviceDetailView.refreshDetail();
            return;
        }

        QuickConnectLogger.logDebug(TAG, "startMyDeviceDetailView", " -- ");
        this.pausedTime = System.currentTimeMillis();
        this.deviceListView.collapseActionList();
        this.layoutState = ViewState.MYDEVICE;
        this.selectedMyDevice = item;
        this.deviceListView.setActionBarMode(this.layoutState);
        this.deviceListView.hideStubDeviceLayout();
        if (FeatureUtil.isTablet()) {
            updateHalfViewState();
        }

        if (this.myDeviceDetailView == null) {
            this.myDeviceDetailView = new MyDeviceViewManager(this, this.onItemClickListener);
        }
        this.myDeviceDetailView.showDetailView(item);
    }

    /**
     * False for an empty list; the list field is never null in this class.
     */
    public final boolean hasMyDevices() {
        return (this.myDevices != null) && (!this.myDevices.isEmpty());
    }

    /**
     * Returns true, after a toast, when the app is pinned in lock task mode, and callers then skip
     * the action; the toast text depends on whether accessibility is enabled.
     */
    public final boolean checkLockTaskMode() {
        if ((this.activityManager != null) && this.activityManager.isInLockTaskMode()) {
            QuickConnectLogger.logWarn(TAG, "isLockTaskMode", "cannot invoke action on isInLockTaskMode. return!");
            if ((this.accessibilityManager != null) && (this.accessibilityManager.isEnabled())) {
                Toast.makeText(this.context, R.string.lock_to_app_toast_accessible, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.context, R.string.lock_to_app_toast, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    /**
     * On tablets the state becomes SETTINGS and the current height is passed along; the returned
     * Reason is handled by handleSettingsResult.
     */
    public final void openQuickConnectSettings() {
        Intent intent = new Intent(this, QuickConnectSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            if (FeatureUtil.isTablet()) {
                this.layoutState = ViewState.SETTINGS;
                intent.putExtra("IS_FULL_HEIGHT", this.isFullHeight);
            }
            startActivityForResult(intent, REQUEST_QUICK_CONNECT_SETTINGS);
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "onMenuItemClick", "device_visibility_menu " + e);
        }
    }

    /**
     * Does nothing before a CentralManager exists; otherwise it marks the refresh as requested,
     * empties the lists and views, and asks central to rediscover.
     */
    public final void refreshDeviceList() {
        if (this.centralManager != null) {
            this.refreshRequested = true;

            initializeDeviceList();

            this.deviceListView.showScanning();
            this.centralManager.refreshDevices();
        }
    }

    /**
     * Only calls stopDiscovery while isDiscovering is set, which the handler side updates.
     */
    public final void stopDiscoveryIfRunning() {
        if (this.isDiscovering) {
            this.centralManager.stopDiscovery();
        }
    }

    public final boolean isDiscovering() {
        return this.isDiscovering;
    }

    public final DeviceItem getSelectedDevice() {
        return this.selectedDevice;
    }

    public final DeviceItem getSelectedMyDevice() {
        return this.selectedMyDevice;
    }

    /**
     * Returns to MAIN and rebuilds the list when the detail view stayed open longer than two
     * minutes: opened 150000 ms ago gives an elapsed time over 120000, so the list refreshes. The
     * pressed row's drawable jumps to its current state without the transition animation, and a
     * missing view is caught. The tips card and a lingering deregister dialog are reset, and
     * tablets recompute the height.
     */
    public final void finishMyDeviceDetailView() {
        long elapsedTime = 0L;
        this.layoutState = ViewState.MAIN;

        if (this.pausedTime > 0L) {
            elapsedTime = System.currentTimeMillis() - this.pausedTime;
            if (elapsedTime > DISCOVERY_LOCK_TIME) {
                QuickConnectLogger.logDebug(TAG, "finishMyDeviceDetailView", "Exceed DISCOVERY_LOCK_TIME, refresh device list!");
                refreshDeviceList();
            }

            this.pausedTime = -1L;
        }

        QuickConnectLogger.logDebug(TAG, "finishMyDeviceDetailView", "pausedTime: " + elapsedTime + "ms");

        this.deviceListView.setActionBarMode(this.layoutState);
        try {
            this.selectedMyDevice.getView().getBackground().jumpToCurrentState();
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "finishMyDeviceDetailView", "" + e);
        }
        this.selectedMyDevice = null;
        this.myDeviceDetailView.hideDetailView();
        this.deviceListView.showStubDeviceLayout();

        if (this.tipsPopupEnabled) {
            this.deviceListView.showTipsCard();
        } else {
            this.deviceListView.hideTipsCard();
        }

        if ((this.deregisterDialog != null) && this.deregisterDialog.isShowing()) {
            this.deregisterDialog.dismiss();
        }
        if (FeatureUtil.isTablet()) {
            updateHalfViewState();

            this.deviceListView.setViewFullHeight();
        }
    }

    /**
     * Leaves device-select mode on every result, then acts only on RESULT_OK (-1) with data. The
     * returningFromActivity flag tells the next onResume to skip the full refresh. Picker results
     * show the loading dialog and continue on a worker thread; the Wi-Fi profile result runs
     * without one, and settings results apply only on tablets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuickConnectLogger.logDebug(TAG, "onActivityResult", "requestCode:" + requestCode + ", resultCode:" + resultCode);

        SconnectManager.peekInstance().getP2pManager().setDeviceSelectMode(false);

        if (-1 == resultCode) {
            if (data != null) {
                this.returningFromActivity = true;
                switch (requestCode) {
                    case REQUEST_SEND_OTHER:
                        this.loadingDialog.show();
                        startPickerResultTask(data);
                        break;
                    case REQUEST_PLAY_CONTENT:
                        this.loadingDialog.show();
                        runActionInThread(data, 103);
                        break;
                    case REQUEST_PRINT:
                        this.loadingDialog.show();
                        startPendingIntentTask(data);
                        break;
                    case REQUEST_WIFI_SHARE_PROFILE:
                        startSharedIntentTask(data);
                        break;
                    case REQUEST_CHROMECAST:
                        this.loadingDialog.show();
                        runActionInThread(data, 107);
                        break;
                    case REQUEST_QUICK_CONNECT_SETTINGS:
                        if (FeatureUtil.isTablet()) {
                            handleSettingsResult(data);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                QuickConnectLogger.logWarn(TAG, "onActivityResult", "data is null!");
            }
        }
    }

    /**
     * In the main-like states, back first closes an open action list and finishes only when
     * nothing is selected; in the detail view it returns to the list; in other states it is only
     * logged and ignored.
     */
    @Override
    public void onBackPressed() {
        QuickConnectLogger.logDebug(TAG, "onBackPressed", "SconnectLayout: " + this.layoutState);
        if ((this.layoutState == ViewState.NONE)
                || (this.layoutState == ViewState.MAIN)
                || (this.layoutState == ViewState.INITIATING)) {
            if (this.selectedDevice != null) {
                this.deviceListView.collapseActionList();
            } else {
                finish();
            }
        } else if (this.layoutState == ViewState.MYDEVICE) {
            finishMyDeviceDetailView();
        } else {
            QuickConnectLogger.logDebug(TAG, "onBackPressed", "SconnectLayout: " + this.layoutState);
        }
    }

    /**
     * Tears down and rebuilds the list views for the new size, reopens the setting menu if it was
     * open, and refreshes the visibility text while the config dialog shows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        QuickConnectLogger.logNotice(TAG, "onConfigurationChanged", newConfig.toString());

        boolean popupMenuShowing = this.deviceListView.dismissSettingMenu();
        this.deviceListView.removeViews();
        this.deviceListView.updateDisplaySize();
        this.deviceListView.setUpViews();

        if (this.configDialog != null && this.configDialog.isShowing()) {
            this.deviceListView.updateVisibilityText();
        }

        if (popupMenuShowing) {
            this.deviceListView.showSettingMenu();
        }

        this.deviceListView.setRootLayoutTransition(true);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup order matters: content is read and classified before ActionFormatter is built, and the
     * list view exists before checkNetworkToStart, because that path can reach
     * startSconnectDisplay, which uses it. The activity finishes early when a cast player is on
     * top or central already shows a waiting, asking or printer dialog. On the first launch it
     * hands off to StartQuickConnect and skips the network check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.startTime = System.currentTimeMillis();
        QuickConnectLogger.logVerbose(TAG, "onCreate", "" + this.startTime);

        super.onCreate(savedInstanceState);
        this.context = this;
        this.resources = this.context.getResources();

        activityInstance = this;

        RemoteActivity instance = (RemoteActivity) RemoteActivity.sInstance;
        if (instance != null) {
            QuickConnectLogger.logDebug(TAG, "onCreate", "finish RemoteActivity");
            instance.finish();
        }

        ActivityManager activityService = (ActivityManager) this.context.getSystemService("activity");
        if (activityService != null) {
            try {
                // Looks only at the two topmost tasks; any failure while reading them is ignored
                // and start-up continues.
                for (ActivityManager.RunningTaskInfo task : activityService.getRunningTasks(2)) {
                    String topActivityName = task.topActivity.getClassName();
                    QuickConnectLogger.logDebug(TAG, "onCreate", "topActivity :" + topActivityName);

                    if (topActivityName != null
                            && (topActivityName.equals("com.sec.allsharecastplayer.LauncherActivity")
                            || topActivityName.equals("com.sec.allsharecastplayer.LauncherWfdPlayer"))) {
                        QuickConnectLogger.logDebug(TAG, "onCreate", "AllShareCastPlayer is running");
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                // ignore and continue starting
            }
        }

        this.currentIntent = getIntent();
        verifyInputData(this.currentIntent);

        SharedPreferences pref = getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);

        boolean isFirst = pref.getBoolean("FIRST_LAUNCH", true);

        if (FeatureUtil.isChinaNalSecurity()) {
            this.permissionPopupEnabled = pref.getBoolean("PERMISSION_POPUP_CHECK", true);
        }
        this.tipsPopupEnabled = pref.getBoolean("TIPS_POPUP_CHECK", true);

        if (isFirst) {
            launchStartQuickConnect();
        }

        if (FeatureUtil.isTablet() && this.tipsPopupEnabled) {
            this.isFullHeight = true;
        }

        // The update check runs now unless the China NAL permission popup is still going to be
        // shown.
        if (!this.permissionPopupEnabled || !FeatureUtil.isChinaNalSecurity()) {
            checkUpdate();
        }

        SconnectManager sm = SconnectManager.getInstance(this.context);

        if (sm.getCentralManager().isWaitingDialogShown() || sm.getCentralManager().isAsking()
                || sm.getCentralManager().isConnectingPrinter()) {
            QuickConnectLogger.logWarn(TAG, "onCreate",
                    "waiting/accept/connecting/loading popup is showing. finish SconnectDisplay");
            finish();
            return;
        }

        this.resourceHelper = GUIUtil.getInstance(this.context);
        // The running flag 2 set here is cleared in onDestroy only when it still reads 2.
        SconnectUtils.setScRunning(this.context, 2);

        setContentsInfo();

        this.contentActionManager = new ActionFormatter(this.context, this.contentsType, this.contentsActions);
        this.mediaSourcePicker = new IntentUriExtractor(this.context);

        // With WFD already connected, the central manager is created early and its loader refresh
        // stopped; checkNetworkToStart then reuses this instance.
        if (WfdUtil.isWfdConnected(this.context)) {
            this.centralManager = new CentralManager(this.context, this.handler, getLoaderManager());
            this.centralManager.stopLoaderRefresh();
        }

        initDeviceListView();

        if (!isFirst) {
            checkNetworkToStart();
            CentralManager.prepare();
        }

        this.deviceScanner = HomeScreenChecker.getInstance();
        this.deviceScanner.initialize(this.context, this.handler);

        if (InstallApkService.isBeaconManagerVersionDifferent(this.context)) {
            InstallApkService.startInstall(this.context, "BeaconManager.apk");
        }

        PeriphServiceUtil.startService(this.context, true);

        this.activityManager = (ActivityManager) this.context.getSystemService("activity");
        this.accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");

        // DelayedStartRunnable runs 500 ms after onCreate, on this handler.
        this.handler.postDelayed(new DelayedStartRunnable(this), 500L);
    }

    /**
     * Closes any child activities started for a result, marks FINISHING, and drops the handler so
     * later posts through the helpers do nothing, then unregisters every receiver. When
     * stopCentral returns 0, the running flag is cleared, the saved settings restored, central
     * released and the peripheral service lowered unless it is enabled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickConnectLogger.logDebug(TAG, "onDestroy", " -- ");

        if (this.layoutState == ViewState.MYDEVICE && this.myDeviceDetailView != null) {
            this.myDeviceDetailView.hideDetailView();
        }

        finishActivity(REQUEST_SEND_OTHER);
        finishActivity(REQUEST_PLAY_CONTENT);
        finishActivity(REQUEST_CHROMECAST);
        finishActivity(REQUEST_PRINT);
        finishActivity(REQUEST_WIFI_SHARE_PROFILE);
        finishActivity(REQUEST_QUICK_CONNECT_SETTINGS);

        this.layoutState = ViewState.FINISHING;

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        unregisterCentralReceivers();

        unregisterBluetoothAdapterReceiver();

        if (this.tetheringReceiverRegistered) {
            this.context.unregisterReceiver(this.tetheringReceiver);
            this.tetheringReceiverRegistered = false;
        }

        if (this.deviceScanner != null) {
            this.deviceScanner.cancel();
        }

        if (this.centralManager != null) {
            if (this.centralManager.stopCentral() == 0) {
                if (SconnectUtils.getScRunning(this.context) == 2) {
                    SconnectUtils.setScRunning(this.context, 0);
                }

                resetNetworkSetting();

                CentralManager.release();

                if (!PeriphServiceUtil.isEnabled(this.context)) {
                    PeriphServiceUtil.lowerService(this.context);
                }
            }
        } else if (SconnectUtils.getScRunning(this.context) == 2) {
            SconnectUtils.setScRunning(this.context, 0);
        }

        this.pendingList.clear();
    }

    /**
     * New share data restarts the whole content pipeline and rebuilds the list, closing the detail
     * view first; without data only finishAfterPrint is cleared and the current content stays. A
     * smartly-connected MAC then opens the detail view for each my-device whose MAC matches it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QuickConnectLogger.logDebug(TAG, "onNewIntent", "");

        this.currentIntent = intent;
        if (hasShareData(intent)) {
            QuickConnectLogger.logNotice(TAG, "onNewIntent", "new intent has data, Change to new intent!");
            verifyInputData(intent);
            setContentsInfo();

            this.contentActionManager = new ActionFormatter(this.context, this.contentsType, this.contentsActions);

            initDeviceListView();

            if (this.layoutState == ViewState.MYDEVICE) {
                finishMyDeviceDetailView();
            }

            refreshDeviceList();
        } else {
            QuickConnectLogger.logNotice(TAG, "onNewIntent", "new intent not has data");
            this.finishAfterPrint = false;
        }

        this.smartlyDeviceMac = intent.getStringExtra("SMARTLY_CONNECTED_DEVICE_MAC");
        QuickConnectLogger.logDebug(TAG, "onNewIntent", "mSmartlyConnnectedDeviceMac: " + this.smartlyDeviceMac);

        if (this.smartlyDeviceMac != null) {
            for (DeviceItem item : this.myDevices) {
                if ((item.getDevice() != null) && (item.getDevice().getDeviceId() != null)
                        && (this.smartlyDeviceMac.equals(item.getDevice().getDeviceId().mac))) {
                    QuickConnectLogger.logDebug(TAG, "onNewIntent", "found smartly connected device, start detail view!");
                    showMyDeviceDetail(item);
                }
            }
        }
    }

    /**
     * The pause timer runs only from the main list; any other state clears it. Code 3007 tells the
     * handler that the screen paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        QuickConnectLogger.logDebug(TAG, "onPause", " -- ");

        if (this.layoutState == ViewState.MAIN) {
            this.pausedTime = System.currentTimeMillis();
        } else {
            this.pausedTime = -1L;
        }

        sendHandlerMessage(3007);
        this.deviceListView.dismissSettingMenu();
    }

    /**
     * Returning false keeps the system options menu from showing; in the main state,
     * PrepareOptionsMenuRunnable runs 100 ms later instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        QuickConnectLogger.logDebug(TAG, "onPrepareOptionsMenu", "");

        if (this.layoutState == ViewState.MAIN) {
            this.handler.postDelayed(new PrepareOptionsMenuRunnable(this), 100L);
        }
        return false;
    }

    /**
     * Finishes right away after a print job. From the main list, a pause longer than two minutes
     * re-enables scanning and rebuilds the list unless a picker just returned; a shorter pause
     * only refreshes my devices. Scanning then resumes in the mode chosen by
     * returningFromActivity, and code 3008 signals the resume.
     */
    @Override
    protected void onResume() {
        QuickConnectLogger.logVerbose(TAG, "onResume", "");

        super.onResume();

        if (this.finishAfterPrint) {
            QuickConnectLogger.logWarn(TAG, "onResume", "finish after print job");
            finish();
            return;
        }

        long elapsedTime = 0L;
        if ((this.layoutState == ViewState.MAIN) && (this.pausedTime > 0L)) {
            elapsedTime = System.currentTimeMillis() - this.pausedTime;
            if (elapsedTime > DISCOVERY_LOCK_TIME) {
                QuickConnectLogger.logDebug(TAG, "onResume", "Exceed DISCOVERY_LOCK_TIME, refresh device list!");
                // Clearing wasStopped here means the scan-mode block below is skipped, so scanning
                // is switched on only once in this case.
                if (this.wasStopped) {
                    this.wasStopped = false;
                    this.centralManager.setScanMode(true, false);
                }
                if (!this.returningFromActivity) {
                    refreshDeviceList();
                }
            } else if (this.centralManager != null) {
                this.centralManager.refreshMyDevices();
            }

            this.pausedTime = -1L;
        }

        QuickConnectLogger.logDebug(TAG, "onResume", "mPausedTime: " + elapsedTime + "ms");
        sendHandlerMessage(3008);

        if (this.centralManager != null) {
            this.centralManager.stopLoaderRefresh();

            if (this.wasStopped) {
                if (this.returningFromActivity) {
                    this.centralManager.setScanMode(true, false);
                } else {
                    this.centralManager.setScanMode(true, true);
                }
            }
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "onResume", "mCentralManager is NULL");
        }

        this.returningFromActivity = false;

        // startTime is nonzero only on the first resume after onCreate, so the start-up duration
        // is logged once.
        if (this.startTime != 0L) {
            long curTime = System.currentTimeMillis();
            QuickConnectLogger.logVerbose(TAG, "onResume", curTime + " this takes " + (curTime - this.startTime));
            this.startTime = 0L;
        }
        this.deviceListView.updateButtonBackground();
        this.deviceListView.updateVisibilityText();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Skipped in the NONE state; otherwise scanning pauses, the loader refresh starts, and
     * wasStopped lets onResume undo both.
     */
    @Override
    protected void onStop() {
        super.onStop();
        QuickConnectLogger.logDebug(TAG, "onStop", " -- ");

        if ((this.centralManager != null) && (this.layoutState != ViewState.NONE)) {
            this.wasStopped = true;
            this.centralManager.setScanMode(false, false);
            this.centralManager.startLoaderRefresh();
        }
    }

    /**
     * Action 0 is MotionEvent.ACTION_DOWN; a press outside the window bounds plus the touch slop
     * finishes the activity and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent folkEvent) {
        if (folkEvent.getAction() == 0) {
            View decor = getWindow().getDecorView();
            boolean outOfBounds = isTouchOutOfBounds(decor, folkEvent);
            QuickConnectLogger.logDebug(TAG, "onTouchEvent", "ACTION_DOWN: " + outOfBounds);
            if (outOfBounds) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(folkEvent);
    }

    /**
     * A mirroring-capable group device of type 5 open in the detail view updates its mirroring
     * state and returns, leaving any pending dialog for a later focus gain. Otherwise a pending
     * dialog is shown once and the field reset, so it does not come back on the next focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if ((this.layoutState == ViewState.MYDEVICE) && (this.selectedMyDevice.getDevice().isGroupDevice())
                    && (this.selectedMyDevice.getDevice().getDeviceType() == 5)) {
                this.myDeviceDetailView.updateMirroring();
                return;
            }

            if (this.pendingDialogType != PENDING_DIALOG_NONE) {
                QuickConnectLogger.logDebug(TAG, "onWindowFocusChanged", "Pending Dialog exist: " + this.pendingDialogType);
                switch (this.pendingDialogType) {
                    case PENDING_DIALOG_NETWORK_PERMISSION:
                        showNetworkPermissionDialog();
                        break;
                    case PENDING_DIALOG_TETHERING_WARNING:
                        showTetheringWarningDialog();
                        break;
                    default:
                        break;
                }
                this.pendingDialogType = PENDING_DIALOG_NONE;
            }
        }
    }
}
