/*
 * Hosts a bound Android service that hands every client the same ServiceStub and relays discovery
 * events to a single remote ISconnectCallback. DeviceListener receives discovery events and calls
 * the list methods here, which give each supported device a string index from a counter starting
 * at 1000; those indexes are what the callback sees. ActionHandler runs the timed work: stopping
 * discovery after TIME_DISCOVERY and finishing the service after TIME_DELAYED. The flags
 * isDiscoveryStarted and isCallbackRegistered are shared with those helper classes, which read and
 * set them.
 */
package com.samsung.android.sconnect.central.extern;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.CentralManager;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectionService extends Service {
    static final String TAG = "ConnectionService";

    /**
     * Milliseconds a discovery may run before the 2001 message queued by startDiscoveryDevice
     * stops it.
     */
    private static final int TIME_DISCOVERY = 10000;

    /**
     * Milliseconds terminate waits before the finish message is handled.
     */
    private static final int TIME_DELAYED = 2000;

    /**
     * These codes must match the cases in ActionHandler's switch, which uses the literal numbers.
     */
    private static final int HANDLER_ACTION_FINISH = 2000;
    private static final int HANDLER_ACTION_STOP_DISCOVERY = 2001;

    private static final int TYPE_DISCOVERY = 8;

    private Context mContext = null;
    /**
     * The one client callback. DeviceListener checks it for null before every call, and while it
     * is null no device event is forwarded or recorded.
     */
    ISconnectCallback mISconnectCallback = null;

    CentralManager mCentralManager = null;

    /**
     * Raw map from index string to DeviceInfo. While it is null, every list method returns null,
     * so DeviceListener forwards no device event to the callback.
     */
    private HashMap mDeviceList = null;
    /**
     * Next index to hand out. addToDeviceList reads it and then increments it, so the first device
     * gets "1000" and the next "1001"; removed indexes are not reused.
     */
    private int mId = 1000;

    /**
     * Set and cleared only by DeviceListener.onStart and onStop. ActionHandler and
     * refreshDiscoveryDevice read it to decide whether a stop is needed.
     */
    boolean isDiscoveryStarted = false;
    boolean isCallbackRegistered = false;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * service, so timed actions run there.
     */
    private Handler mActionHandler = new ActionHandler(this);
    private Handler mGUIHandler = new Handler(new DeviceEventHandler(this));

    public DeviceDiscoveryListener mDeviceListener = new DeviceListener(this);

    private final ISconnectService.Stub mISconnect = new ServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        QuickConnectLogger.logVerbose(TAG, "onBind", "");
        // Every bind returns the same stub instance, so all clients share this service's state.
        return mISconnect;
    }

    @Override
    public void onDestroy() {
        QuickConnectLogger.logVerbose(TAG, "onDestroy", "");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QuickConnectLogger.logWarn(TAG, "onStartCommand", "DISABLED_SERVICE");
        // With an intent, the default start behaviour applies. A null intent, which the system
        // passes when it restarts a sticky service, gets START_STICKY so the restart policy stays
        // the same.
        if (intent != null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "onStartCommand", "intent is null");
            return Service.START_STICKY;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        QuickConnectLogger.logVerbose(TAG, "onUnbind", "");
        return super.onUnbind(intent);
    }

    private void checkEnabledConnection() {
        boolean isEnabledBT = checkEnabledBt();
        boolean isEnabledWifi = checkEnabledWifi();
        QuickConnectLogger.logVerbose(TAG, "checkEnabledConnection", "BT:" + isEnabledBT + ", WIFI:" + isEnabledWifi);
        String chinaNALSecurity = CscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy");
        // A non-empty setting equal to this literal suppresses all three toasts below.
        boolean isNalDevice = (!chinaNALSecurity.isEmpty() && "ChinaNalSecurity".equals(chinaNALSecurity));
        if (!isNalDevice) {
            // The most specific case is checked first: both radios, then Bluetooth alone, then
            // Wi-Fi alone. With neither enabled, nothing is shown.
            if (isEnabledBT && isEnabledWifi) {
                Toast.makeText(mContext, R.string.wifi_bt_activate_msg, Toast.LENGTH_LONG).show();
            } else if (isEnabledBT) {
                Toast.makeText(mContext, R.string.bt_activate_msg, Toast.LENGTH_LONG).show();
            } else if (isEnabledWifi) {
                Toast.makeText(mContext, R.string.wifi_activate_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean checkEnabledWifi() {
        if (mCentralManager != null) {
            mCentralManager.isScanning();
        }
        return false;
    }

    private boolean checkEnabledBt() {
        if (mCentralManager != null) {
            mCentralManager.isStarted();
        }
        return false;
    }

    private void startDiscoveryDevice() {
        QuickConnectLogger.logVerbose(TAG, "startDiscoveryDevice", "");
        if (mCentralManager != null) {
            CentralManager.prepare();
            mCentralManager.startDiscovery(TYPE_DISCOVERY);
            // Any pending stop is cancelled first, so a restarted discovery gets the full ten
            // seconds instead of being cut short by the earlier timer.
            mActionHandler.removeMessages(HANDLER_ACTION_STOP_DISCOVERY);
            mActionHandler.sendEmptyMessageDelayed(HANDLER_ACTION_STOP_DISCOVERY, TIME_DISCOVERY);
        } else {
            QuickConnectLogger.logWarn(TAG, "startDiscoveryDevice", "mSConnectManager is null");
        }
    }


    /**
     * Package-private so ActionHandler can call it when the timer fires. It does not clear
     * isDiscoveryStarted; only DeviceListener.onStop does.
     */
    final void stopDiscoveryDevice() {
        QuickConnectLogger.logVerbose(TAG, "stopDiscoveryDevice", "");
        if (mCentralManager != null) {
            CentralManager.prepare();
            mCentralManager.stopDiscovery();
        }
    }

    @SuppressWarnings("unchecked")
    final String addToDeviceList(SconnectDevice device) {
        if (device != null) {
            // for discovered device list
            if (mDeviceList != null) {
                String index = Integer.toString(mId++);
                addToDeviceList(device, index);
                return index;
            }
        } else {
            QuickConnectLogger.logWarn(TAG, "addToDeviceList", "device is null");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void addToDeviceList(SconnectDevice device, String index) {
        if (device != null) {
            QuickConnectLogger.logDebug(TAG, "addToDeviceList", device.getName() + ", " + index);
            if (mDeviceList != null) {
                mDeviceList.put(index, new DeviceInfo(device, index));
            }
        } else {
            QuickConnectLogger.logWarn(TAG, "addToDeviceList", "device is null");
        }
    }

    /**
     * Finds the entry by device id, drops it and returns its index so the client learns which
     * entry left. Returns null when nothing matched or the list is empty.
     */
    final String removeFromDeviceList(SconnectDevice device) {
        QuickConnectLogger.logVerbose(TAG, "removeFromDeviceList", "");
        if (mDeviceList != null && mDeviceList.size() > 0 && device != null) {
            String index = getDeviceIndexFromList(device);
            if (index != null) {
                mDeviceList.remove(index);
                return index;
            }
        }
        return null;
    }

    /**
     * Swaps the stored DeviceInfo for one built from the fresh device and keeps its index, so a
     * device first reported as "1003" is still "1003" after each change. Returns null for a device
     * that was never added, so changes to unknown devices are not reported.
     */
    final String updateToDeviceList(SconnectDevice device) {
        QuickConnectLogger.logVerbose(TAG, "updateToDeviceList", "");
        if (mDeviceList != null && mDeviceList.size() > 0 && device != null) {
            String index = getDeviceIndexFromList(device);
            if (index != null) {
                removeFromDeviceList(device);
                addToDeviceList(device, index);
                return index;
            }
        }
        return null;
    }

    /**
     * Scans linearly, comparing device ids, and returns the matching entry's name field as the
     * index.
     */
    private String getDeviceIndexFromList(SconnectDevice device) {
        if (mDeviceList != null && mDeviceList.size() > 0 && device != null) {
            synchronized (mDeviceList) {
                for (Object o : mDeviceList.values()) {
                    DeviceInfo info = (DeviceInfo) o;
                    if (device.getDeviceId().equals(info.getDeviceId())) {
                        QuickConnectLogger.logDebug(TAG, "getDeviceIndexFromList", "MATCHED:" + info.name);
                        return info.name;
                    }
                }
            }
            QuickConnectLogger.logWarn(TAG, "getDeviceIndexFromList", "NO MATCHED ITEM");
        }
        return null;
    }

    /**
     * Accepts only device types 1 and 2. DeviceListener drops events for any other type and for a
     * null device.
     */
    final boolean isSupportedDeviceType(SconnectDevice device) {
        if (device != null) {
            switch (device.getDeviceType()) {
                case 1:
                case 2:
                    return true;
                default:
                    QuickConnectLogger.logWarn(TAG, "isSupportedDeviceType",
                            "NOT SUPPORTED:" + device.getDeviceType());
                    return false;
            }
        } else {
            return false;
        }
    }

    private void terminate() {
        QuickConnectLogger.logVerbose(TAG, "terminate", "");

        // remove other message and handler
        mActionHandler.removeCallbacksAndMessages(null);
        mActionHandler.sendEmptyMessageDelayed(ConnectionService.HANDLER_ACTION_FINISH, TIME_DELAYED);
    }

    private void stopCentral() {
        QuickConnectLogger.logVerbose(TAG, "stopCentral", "");
        if (mCentralManager != null) {
            mCentralManager.stopCentralByConnector();
        }
    }

    private void refreshDiscoveryDevice() {
        QuickConnectLogger.logVerbose(TAG, "refreshDiscoveryDevice", "");
        // Stops only when a discovery is marked running, then starts again; the start also resets
        // the ten-second stop timer.
        if (isDiscoveryStarted) {
            stopDiscoveryDevice();
        }
        startDiscoveryDevice();
    }

    /**
     * target must not be null, because its name is logged before anything else.
     */
    private void doAction(SconnectDevice target, int actionType, ArrayList paths) {
        QuickConnectLogger.logVerbose(TAG, "doAction", target.getName() + ", " + actionType);

        try {
            // The work is posted as a runnable, so it runs later on the action handler's thread,
            // not on the caller's.
            mActionHandler.post(new DeviceListNotifier(this, target, actionType, paths));
        } catch (Exception e) {
            QuickConnectLogger.logException(TAG, "doAction", "Exception", e);
            e.printStackTrace();
        }
    }
}
