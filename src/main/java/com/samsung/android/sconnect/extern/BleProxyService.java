/*
 * Exposes a bound service through which other apps register a callback under their package name
 * and later remove it by that name. Both calls are passed to the preferences object of the running
 * SconnectManager. Binding always returns the one IBleProxyService stub held by the service. Its
 * two methods act only when SconnectManager.peekInstance() returns a manager, and return false
 * otherwise. Destroying the service clears all registered callbacks from those preferences.
 */
package com.samsung.android.sconnect.extern;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.DLog;

public class BleProxyService extends Service {
    private static final String TAG = "BleProxyService";

    /**
     * One stub instance serves every bound client; calls from other processes run on binder
     * threads rather than the main thread.
     */
    private final IBleProxyService.Stub mBleProxyService = new IBleProxyService.Stub() {
        @Override
        public boolean registerCallback(IBleProxyCallback callback, String packageName)
                throws RemoteException {
            DLog.i(TAG, "registerCallback", packageName + " [IBleProxyCallback]" + callback);
            boolean retVal = false;

            // When peekInstance returns null, the callback is not stored anywhere and the caller
            // receives false.
            SconnectManager manager = SconnectManager.peekInstance();
            if (manager != null) {
                manager.getPreferences().addBleProxyCallback(callback, packageName);
                retVal = true;
            }

            return retVal;
        }

        @Override
        public boolean unregisterCallback(String packageName) throws RemoteException {
            DLog.i(TAG, "unregisterCallback", packageName);
            boolean retVal = false;

            SconnectManager manager = SconnectManager.peekInstance();
            if (manager != null) {
                // Removal is keyed only by package name, so the callback object itself is not
                // needed here.
                manager.getPreferences().removeBleProxyCallback(packageName);
                retVal = true;
            }

            return retVal;
        }
    };

    @Override
    public void onCreate() {
        DLog.i(TAG, "onCreate", "");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DLog.i(TAG, "onDestroy", "");

        // Clearing here keeps registrations from outliving the service; it is skipped when no
        // manager exists.
        SconnectManager manager = SconnectManager.peekInstance();
        if (manager != null) {
            manager.getPreferences().clearBleProxyCallbacks();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        DLog.i(TAG, "onBind", "intent : " + intent);
        return mBleProxyService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DLog.i(TAG, "onUnbind", "intent : " + intent);
        return super.onUnbind(intent);
    }
}
