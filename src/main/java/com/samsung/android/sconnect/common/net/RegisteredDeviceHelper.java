/*
 * Loads registered TVs from a content provider on a background task, turns each row into a Tv and
 * then a DeviceRegistered, and reports each as an added SconnectDevice to the listener given to
 * the constructor. startDiscovery clears the shared mDeviceList, the task's main-thread completion
 * fills it, and doUnregisterTv searches and shrinks it, so a TV can be unregistered only after a
 * discovery has loaded it. Registration is sent as a broadcast intent, while renaming and deleting
 * go to the provider directly, matched on the ble column. Every access to mDeviceList is
 * synchronized on the list itself.
 */
package com.samsung.android.sconnect.common.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.samsung.android.library.beaconmanager.Tv;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceRegistered;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegisteredDeviceHelper implements IDiscoveryAction, ICentralHelper {

    private static final String TAG = "RegisteredDeviceHelper";
    private Context mContext = null;
    /**
     * Holds the devices from the latest load, and is the only place doUnregisterTv looks for a
     * device to remove.
     */
    private ArrayList<DeviceRegistered> mDeviceList = new ArrayList<>();
    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener = null;

    private static final String TV_MODEL_NAME = "name";
    private static final String ALLOW_SERVICE = "allowedservice";

    private static final String AP_SSID = "ssid";
    private static final String AP_BSSID = "bssid";

    private static final String BLE_MAC = "ble";
    private static final String BT_MAC = "bt";
    private static final String P2P_MAC = "p2p";
    private static final String WIFI_MAC = "wifi";
    private static final String ETHER_MAC = "ethernet";

    static final String PROVIDER_NAME = "com.samsung.android.easysetup.registeredtv";
    static final String URL = "content://" + PROVIDER_NAME;
    /**
     * The query, the update and the delete all use this same URI with no path appended.
     */
    static final Uri REGISTEREDTV_CONTENT_URI = Uri.parse(URL);

    public RegisteredDeviceHelper(Context context, SconnListener.IDeviceDiscoveryListener discoveryListener) {
        mContext = context;
        mDiscoveryListener = discoveryListener;
    }

    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener discoveryListener) {
        DLog.i(TAG, "startDiscovery", "--");
        synchronized (mDeviceList) {
            // Clearing before the load starts means the list holds only devices from the query
            // that follows.
            mDeviceList.clear();
        }
        // The discoveryListener argument is not used here; results go to the listener stored by
        // the constructor.
        new LoadRegisterTv().execute();
    }

    @Override
    public void stopDiscovery() {
        DLog.i(TAG, "stopDiscovery", "--");
    }

    @Override
    public void startCentral(Object central) {
        DLog.i(TAG, "startCentral", "--");
    }

    @Override
    public void stopCentral() {
        DLog.i(TAG, "stopCentral", "--");
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        // Returns null; devices reach callers only through the listener callbacks.
        return null;
    }

    @Override
    public boolean checkEnabledNetwork() {
        return true;
    }

    /**
     * Reads the row under the cursor by column name, so the cursor must already be on a row. The
     * allowedservice column is read as a string and parsed, and a null or non-numeric value throws
     * NumberFormatException. The catch in doInBackground then stops the loop, but tvList keeps the
     * rows read before it, and onPostExecute still reports them.
     */
    private Tv makeTv(Cursor c) {
        String m_modelName = c.getString(c.getColumnIndex(TV_MODEL_NAME));
        String m_btMac = c.getString(c.getColumnIndex(BT_MAC));
        String m_bleMac = c.getString(c.getColumnIndex(BLE_MAC));
        String m_p2pMac = c.getString(c.getColumnIndex(P2P_MAC));
        String m_wifiMac = c.getString(c.getColumnIndex(WIFI_MAC));
        String m_ethernetMac = c.getString(c.getColumnIndex(ETHER_MAC));
        String m_ssid = c.getString(c.getColumnIndex(AP_SSID));
        String m_bssid = c.getString(c.getColumnIndex(AP_BSSID));
        int m_allowService = Integer.parseInt(c.getString(c.getColumnIndex(ALLOW_SERVICE)));
        return new Tv(m_modelName, m_btMac, m_bleMac, m_p2pMac, m_wifiMac, m_ethernetMac, m_ssid, m_bssid, m_allowService);
    }

    private class LoadRegisterTv extends AsyncTask<Integer, Integer, Long> {
        List<Tv> tvList = new ArrayList<>();
        /**
         * Row count returned by the task; it stays 0 when the query returns null, returns no rows
         * or fails on the first row.
         */
        Long result = (long) 0;

        @Override
        protected Long doInBackground(Integer... params) {
            Cursor mCursor = null;
            try {
                // A null projection, selection and sort order ask for every column of every row.
                mCursor = mContext.getContentResolver().query(REGISTEREDTV_CONTENT_URI, null, null, null, null);
                if (mCursor != null) {
                    if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
                        do {
                            Tv tv = makeTv(mCursor);
                            tvList.add(tv);
                        } while (mCursor.moveToNext());
                    }
                }
                if (tvList != null) {
                    result = (long) tvList.size();
                }
            } catch (Exception e) {
                DLog.e(TAG, "TvRegisterControl ", "can't read DB :" + e);
            } finally {
                // The cursor is closed whether the loop finished or an exception stopped it.
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Long result) {
            if (tvList != null) {
                if (tvList.size() > 0) {
                    for (Tv tv : tvList) {
                        DLog.i(TAG, "LoadRegisterTv", "tvList :" + tv);
                        DeviceRegistered deviceRegister = new DeviceRegistered(tv);
                        SconnectDevice device = new SconnectDevice(mContext);
                        device.setDeviceInfo(deviceRegister);
                        synchronized (mDeviceList) {
                            mDeviceList.add(deviceRegister);
                        }
                        mDiscoveryListener.onDeviceAdded(device);
                    }
                }
            }
        }
    }

    /**
     * Renames every provider row whose ble column equals bleMac. A name that Util.isMac accepts is
     * refused before any write. The update count is only logged, a bleMac with no match changes
     * nothing, and any exception is swallowed.
     */
    public void doUpdateTv(Context context, String bleMac, String deviceName) throws RemoteException {
        if (Util.isMac(deviceName)) {
            DLog.e(TAG, "doUpdateTv", "fail. name :" + deviceName);
            return;
        } else {
            try {
                ContentValues update_val = new ContentValues();
                update_val.put(TV_MODEL_NAME, deviceName);
                int update_count = mContext.getContentResolver().update(REGISTEREDTV_CONTENT_URI, update_val, BLE_MAC + " = ?", new String[] {bleMac});
                DLog.e(TAG, "doUpdateTv", "update_count :" + update_count);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Writes nothing itself; it broadcasts a register intent. The MACs are upper-cased with
     * Locale.ENGLISH, so "aa:bb" becomes "AA:BB" whatever the device locale. btMac is required,
     * bleMac and deviceName are added only when non-null, and isOOB is always false.
     */
    public void doRegisterTv(Context context, String bleMac, String btMac, String deviceName, boolean needDisable) throws RemoteException {
        DLog.d(TAG, "doRegisterTv", "btMac :" + btMac);
        if (context != null && btMac != null) {
            DLog.d(TAG, "doRegisterTv", "com.samsung.android.easysetup.registertv");
            Intent it = new Intent("com.samsung.android.easysetup.registertv");
            it.putExtra("btMac", btMac.toUpperCase(Locale.ENGLISH));
            if (bleMac != null) {
                it.putExtra("bleMac", bleMac.toUpperCase(Locale.ENGLISH));
            }
            if (deviceName != null) {
                it.putExtra("deviceName", deviceName);
            }
            it.putExtra("needDisable", needDisable);
            it.putExtra("isOOB", false);
            context.sendBroadcast(it);
        } else {
            DLog.e(TAG, "doRegisterTv", "context error");
        }
    }

    /**
     * Returns true only when a device with an equal mBleMac is in mDeviceList and the provider
     * deletes at least one row for it. The string comparison is exact, so the case must match the
     * stored value. Any exception, including from an entry whose mBleMac is null, leaves the
     * result false.
     */
    public boolean doUnregisterTv(Context context, String bleMac) throws RemoteException {
        boolean result = false;
        DeviceRegistered removeItem = null;

        try {
            synchronized (mDeviceList) {
                for (DeviceRegistered device : mDeviceList) {
                    if(device.mBleMac.equals(bleMac)) {
                        removeItem = device;
                        break;
                    }
                }
                if (removeItem == null) {
                    DLog.e(TAG, "doUnregisterTv", "FAIL : removeDevice is null");
                } else {
                    // The delete runs inside the synchronized block, so the list cannot change
                    // between the lookup and the removal.
                    int deleteCount = mContext.getContentResolver().delete(REGISTEREDTV_CONTENT_URI, BLE_MAC + " = ?", new String[] {bleMac});
                    if (deleteCount > 0) {
                        SconnectDevice device = new SconnectDevice(mContext);
                        device.setDeviceInfo(removeItem);
                        mDeviceList.remove(removeItem);
                        mDiscoveryListener.onDeviceRemoved(device);
                        result = true;
                    } else {
                        DLog.e(TAG, "doUnregisterTv", "no device is deleted");
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return result;
    }

}
