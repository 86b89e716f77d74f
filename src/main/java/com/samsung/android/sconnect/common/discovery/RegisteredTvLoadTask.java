/*
 * Loads the registered TV list from the helper's BLE scan manager on a background thread, retrying
 * up to three times. Then, on the main thread, it rebuilds the helper's registered device list and
 * reports each TV to the helper's listener as an added device. The two steps share the tvList
 * field: doInBackground fills it and onPostExecute reads it after loading finishes. The Long
 * result is the list size, and onPostExecute does not read it.
 */
package com.samsung.android.sconnect.common.discovery;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.samsung.android.library.beaconmanager.Tv;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.TvDeviceInfo;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.List;

final class RegisteredTvLoadTask extends AsyncTask<Void, Void, Long> {

    final RegisteredDeviceHelper manager;

    List<Tv> tvList = null;

    private RegisteredTvLoadTask(RegisteredDeviceHelper registeredDeviceHelper) {
        manager = registeredDeviceHelper;
    }

    RegisteredTvLoadTask(RegisteredDeviceHelper registeredDeviceHelper, byte ignored) {
        this(registeredDeviceHelper);
    }

    /**
     * Each failed attempt costs one try: a null scan manager or a null list also sleeps 100 ms
     * before retrying, while an exception retries at once. Example: null, null, then a list of two
     * gives 2L; three failures give 0L and leave tvList null.
     */
    private Long loadRegisteredTvs() {
        int tryCount = 3;
        Long result = 0L;
        while (true) {
            if (tryCount <= 0) {
                return result;
            }
            QuickConnectLogger.logNotice("RegisteredDeviceHelper", "doInBackground",
                    "BleScanManager:" + manager.mBleScanManager);
            try {
                if (manager.mBleScanManager != null) {
                    tvList = manager.mBleScanManager.getRegisteredTvList();
                    if (tvList != null) {
                        return (long) tvList.size();
                    }
                }
                --tryCount;
                QuickConnectLogger
                        .logWarn("RegisteredDeviceHelper", "LoadRegisterTv:", "get fail: retry  - "
                                + tryCount);
                // An InterruptedException from this sleep is caught by the general handler below
                // and also costs a try.
                Thread.sleep(100);
            } catch (RemoteException e) {
                QuickConnectLogger.logErrorMessage("RegisteredDeviceHelper", "LoadRegisterTv:",
                        "" + e);
                --tryCount;
            } catch (Exception e) {
                QuickConnectLogger.logErrorMessage("RegisteredDeviceHelper", "LoadRegisterTv:",
                        "" + e);
                --tryCount;
            }
        }
    }

    private void addTvDevices() {
        // Cleared first, even when loading failed, so the list holds only TVs from this load and a
        // failed load leaves it empty with no callbacks.
        manager.mRegisteredDevices.clear();
        if ((tvList != null) && (tvList.size() > 0)) {
            for (Tv tv : tvList) {
                QuickConnectLogger.logNotice("RegisteredDeviceHelper", "LoadRegisterTv",
                        "tvList :" + tv);
                TvDeviceInfo tvDeviceInfo = new TvDeviceInfo(tv);
                SconnectDevice sconnectDevice = new SconnectDevice(manager.mContext);
                sconnectDevice.setNetworkInfo(tvDeviceInfo);
                manager.mRegisteredDevices.add(tvDeviceInfo);
                manager.mListener.onDeviceAdded(sconnectDevice);
            }
        }
    }

    @Override
    protected final Long doInBackground(Void... params) {
        return loadRegisteredTvs();
    }

    @Override
    protected final void onPostExecute(Long aLong) {
        addTvDevices();
    }
}
