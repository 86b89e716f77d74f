/*
 * Discovers devices through the sdial ServiceProvider, but only when a specific service package is
 * installed. startCentral creates an empty list and starts the service. When the service connects,
 * IPlayerEventListener stores the DeviceFinder, attaches IMediaDeviceDiscoveryListener and begins
 * a scan. Each add or remove wraps the device's name and id in a DeviceChromecast inside a
 * SconnectDevice, updates mDeviceList and forwards it to the discovery listener. stopCentral
 * detaches the finder, drops the list and stops the service.
 */
package com.samsung.android.sconnect.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceChromecast;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;
import com.sec.android.sdial.CAVPlayer;
import com.sec.android.sdial.Device;
import com.sec.android.sdial.DeviceFinder;
import com.sec.android.sdial.ServiceProvider;

import java.util.ArrayList;

/**
 * Chromecast Helper implementing the IDiscoveryAction interface.
 *
 */

public class ChromecastHelper implements IDiscoveryAction, ICentralHelper {
    private static final String TAG = "ChromecastHelper";

    private Context mContext = null;

    private DeviceFinder mDeviceFinder;

    private ArrayList<SconnectDevice> mDeviceList = null;

    /**
     * Receives every add and remove, and is replaced by the listener given to startDiscovery. The
     * finder callbacks call it without a null check, so it must be set before devices arrive.
     */
    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener =
            null;

    private ServiceProvider.IServiceConnectionEventlistener mServiceConnectionListener =
            null;

    public ChromecastHelper(Context context,
            SconnListener.IDeviceDiscoveryListener discoveryListener) {
        mContext = context;
        mDiscoveryListener = discoveryListener;
    }

    @Override
    public void startCentral(Object object) {
        // Starts with an empty list and no finder; no scan can run until onServiceConnected
        // supplies the finder.
        mDeviceList = new ArrayList<SconnectDevice>();
        mDeviceFinder = null;

        // If the package is absent nothing is started, but the list was already created, so
        // getDeviceList() returns an empty list rather than null.
        if (AppPackageUtil
                .isAppInstalled(mContext, "com.sec.android.chromecastservice")) {
            DLog.i(TAG, "initiate",
                    "AppPackageUtil.isAppInstalled  is true");
            ConnectCF();
        }
    }

    @Override
    public void stopCentral() {
        if (AppPackageUtil.isAppInstalled(mContext,
                "com.sec.android.chromecastservice")) {
            DisconnectCF();
        }
    }

    private void ConnectCF() {
        ServiceProvider.startService(mContext,
                IPlayerEventListener);
    }

    /**
     * The finder listener is detached before the reference is dropped, so no further add or remove
     * callbacks reach this helper through it, and the chromecast service is stopped. After this,
     * getDeviceList() returns null.
     */
    private void DisconnectCF() {
        DLog.d(TAG, "DisconnectCF", "Inside DisconnectCF Helper");
        if (mDeviceFinder != null) {
            mDeviceFinder.setDeviceFinderEventListener(null);
            mDeviceFinder = null;
        }
        if (mDeviceList != null) {
            mDeviceList.clear();
            mDeviceList = null;
        }
        ServiceProvider.stopService();
    }


    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener listener) {
        DLog.d(TAG, "startDiscovery", "");
        // When the package is missing the whole call is skipped, and the previous listener stays
        // in place.
        if (AppPackageUtil
                .isAppInstalled(mContext, "com.sec.android.chromecastservice")) {
            mDiscoveryListener = listener;
            // Clearing drops devices from any earlier scan. A null list, as left by stopCentral,
            // is recreated so the callbacks can add to it again.
            if (mDeviceList != null) {
                mDeviceList.clear();
            } else {
                mDeviceList = new ArrayList<SconnectDevice>();
            }

            // Before the service connects there is no finder yet; onServiceConnected starts the
            // scan itself once the finder arrives, so here the call is only logged.
            if (mDeviceFinder == null) {
                DLog.w(TAG, "startDiscovery", "DeviceFinder is null");
            } else {
                mDeviceFinder.startDiscovery();
            }
        }
    }

    @Override
    public void stopDiscovery() {
        DLog.d(TAG, "stopDiscovery", "");
        // Does nothing before the service connects or after stopCentral.
        if (mDeviceFinder != null) {
            mDeviceFinder.stopDiscovery();
        }
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        // Returns the live list itself, not a copy. It is null until startCentral or
        // startDiscovery creates it, and again after stopCentral.
        return mDeviceList;
    }

    @Override
    public boolean checkEnabledNetwork() {
        DLog.v(TAG, "checkEnabledNetwork",
                "");
        // Only the Wi-Fi network is examined. CONNECTED, VERIFYING_POOR_LINK and
        // CAPTIVE_PORTAL_CHECK count as enabled; any other state, or no Wi-Fi info at all, returns
        // false.
        boolean rst = false;
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info != null) {
            DLog.d(TAG, "checkEnabledNetwork",
                    "WIFI: " + info.getDetailedState());
            rst = NetworkInfo.DetailedState.CONNECTED.equals(info
                    .getDetailedState())
                    || NetworkInfo.DetailedState.VERIFYING_POOR_LINK
                    .equals(info.getDetailedState())
                    || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK
                    .equals(info.getDetailedState());
        }
        return rst;
    }

    /**
     * Callback pair passed to ServiceProvider.startService in ConnectCF.
     */
    private ServiceProvider.IServiceConnectionEventlistener IPlayerEventListener = new ServiceProvider.IServiceConnectionEventlistener() {

        @Override
        public void onServiceDisconnected() {
            DLog.d(TAG, "IPlayerEventListener",
                    "In onServiceDisconnected");
            if (mServiceConnectionListener != null) {
                mServiceConnectionListener.onServiceDisconnected();
            }
        }

        @Override
        public void onServiceConnected(DeviceFinder deviceFinder,
                CAVPlayer player) {
            DLog.d(TAG, "IPlayerEventListener",
                    "In onServiceConnected");
            // Stores the finder so startDiscovery, stopDiscovery and DisconnectCF can reach it.
            // The device listener is attached before the scan starts, so the first add events are
            // delivered.
            mDeviceFinder = deviceFinder;
            mDeviceFinder
                    .setDeviceFinderEventListener(IMediaDeviceDiscoveryListener);
            mDeviceFinder.startDiscovery();
        }
    };

    public DeviceFinder.IDeviceFinderEventListener IMediaDeviceDiscoveryListener = new DeviceFinder.IDeviceFinderEventListener() {

        @Override
        public void onDeviceRemoved(Device dev) {
            // Call discoveryListener
            DLog.d(TAG, "onDeviceRemoved",
                    dev.getName() + "/" + dev.getId());

            // A new SconnectDevice is built for the removal, so List.remove only finds the stored
            // entry if SconnectDevice.equals treats the two as equal.
            DeviceChromecast rawDevice = new DeviceChromecast(dev.getName(),
                    dev.getId());
            SconnectDevice device = new SconnectDevice(mContext);
            device.setDeviceInfo(rawDevice);
            if (mDeviceList != null) {
                mDeviceList.remove(device);
            }

            // The listener is told even when the device was not in the list or the list is null.
            mDiscoveryListener.onDeviceRemoved(device);
        }

        @Override
        public void onDeviceAdded(Device dev) {

            DLog.d(TAG, "onDeviceAdded",
                    dev.getName() + "/" + dev.getId());

            DeviceChromecast rawDevice = new DeviceChromecast(dev.getName(),
                    dev.getId());
            SconnectDevice device = new SconnectDevice(mContext);
            device.setDeviceInfo(rawDevice);
            // ArrayList.add makes no duplicate check, so a device reported twice appears twice.
            if (mDeviceList != null) {
                mDeviceList.add(device);
            }

            mDiscoveryListener.onDeviceAdded(device);
        }
    };
}
