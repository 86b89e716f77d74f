/*
 * Client-side handle to a binder service in another package that scans for TVs. Each constructor
 * starts that service by explicit component name and then binds to it. The bind completes later in
 * BeaconServiceConnection, which fills the package-visible service field and notifies the
 * listener. Every remote call first tests that field and returns false, or null, while it is
 * unset, so callers should wait for the listener's connected event before scanning or setting
 * filters. unbindBeaconService ends the session for good.
 */
package com.samsung.android.library.beaconmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public final class BeaconManager
{
    private static final String TAG = "BeaconManager";
    /**
     * Base for log tags: the public constructor appends the app's package name in parentheses to
     * it.
     */
    private static String defaultPrefix = "BleScanManager(150604)";
    /**
     * Static, so it is shared by every instance and by BeaconServiceConnection; the most recently
     * built manager decides the prefix on all log lines.
     */
    static String logPrefix = null;
    private Context context;
    /**
     * Created at field initialisation so it exists before the constructor calls bindBeaconService;
     * unbindBeaconService sets it to null.
     */
    private ServiceConnection serviceConnection =new BeaconServiceConnection(this);
    ServiceStateListener stateCallback;
    /**
     * Written by BeaconServiceConnection on connect and disconnect and cleared by
     * unbindBeaconService; every remote call tests it for null first.
     */
    IBleProxyService service;
    /**
     * This stub, not the caller's object, is what is handed to the service; the caller's callback
     * is kept separately in tvCallback.
     */
    private IBleProxyTvCallback tvCallbackStub = new TvCallbackStub(this);
    IBleProxyTvCallback tvCallback;

    /**
     * Builds the prefix from the current static logPrefix rather than defaultPrefix, and sets no
     * stateCallback, so connection events reach no listener.
     */
    private BeaconManager(Context paramContext)
    {
        this.context = paramContext;
        try {
        	 String packeageName = this.context.getPackageName();
        	 logPrefix = new StringBuilder(String.valueOf(logPrefix)).append("(").append(packeageName).append(")").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
       
        // The bind below passes flags 0 (no BIND_AUTO_CREATE), which does not create the service,
        // so this explicit start is what gets it running.
        Intent startIntent = new Intent();
        startIntent.setClassName("com.samsung.android.beaconmanager", "com.samsung.android.beaconmanager.BeaconService");
        paramContext.startService(startIntent);
        Log.v("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("BleScanManager").append("create *****").toString());
        bindBeaconService();
        Log.v("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("BleScanManager").append("bind *****").toString());
    }

    /**
     * Returns before the connection exists: service stays null until onServiceConnected runs, so
     * remote calls made right away return false.
     */
    public BeaconManager(Context context, ServiceStateListener stateCallback)
    {
        this.context = context;
        try {
        	String packeageName = this.context.getPackageName();
            // Replaces whatever the static prefix held; if getPackageName throws, the exception is
            // only printed and the old prefix stays.
            logPrefix = new StringBuilder(String.valueOf(defaultPrefix)).append("(").append(packeageName).append(")").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        Intent startIntent = new Intent();
        startIntent.setClassName("com.samsung.android.beaconmanager", "com.samsung.android.beaconmanager.BeaconService");
        context.startService(startIntent);
        Log.v("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("BleScanManager").append("create *****").toString());
        // Assigned before bindBeaconService so the listener is already in place when the
        // connection callback arrives.
        this.stateCallback = stateCallback;
        bindBeaconService();
        Log.v("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("BleScanManager").append("bind *****").toString()); }

    /**
     * Returns false and leaves tvCallback untouched when not connected. Otherwise it stores the
     * given callback, even a null one, and registers the stub with filter type 1 and a null list.
     */
    private boolean registerTvCallback(IBleProxyTvCallback paramIBleProxyTvCallback)
            throws RemoteException
    {
        boolean bool = true;
        if (this.service != null)
        {
            if (paramIBleProxyTvCallback == null)
                Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("registerTvCallback() fail : tvCallback is null").toString());
            else
                Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("registerTvCallback() success : tvCallback").append(paramIBleProxyTvCallback).toString());
            // Stored before the remote call, so if registerTvCallback throws RemoteException,
            // tvCallback already holds the new value.
            this.tvCallback = paramIBleProxyTvCallback;
            this.service.registerTvCallback(this.tvCallbackStub, 1, null);
        }
        else
        {
            bool = false;
        }

        return bool;
    }

    /**
     * Same as registerTvCallback, but with the caller's filter type and list.
     */
    private boolean registerTvCallbackWithFilter(IBleProxyTvCallback paramIBleProxyTvCallback, int paramInt, List paramList)
            throws RemoteException
    {
        boolean bool = true;
        if (this.service != null)
        {
            if (paramIBleProxyTvCallback == null)
                Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("registerTvCallback() fail : tvCallback is null").toString());
            else
                Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("registerTvCallback() success : tvCallback").append(paramIBleProxyTvCallback).toString());
            this.tvCallback = paramIBleProxyTvCallback;
            // The type and list are passed to the service unchanged; their meaning is defined on
            // the service side.
            this.service.registerTvCallback(this.tvCallbackStub, paramInt, paramList);
        }
        else
        {
            bool = false;
        }
        return bool;
    }

    /**
     * Forwards the name to the service; false only means there was no connection, and
     * RemoteException propagates.
     */
    private boolean setPackageName( String paramString)
            throws RemoteException
    {
        boolean bool = true;
        if (this.service != null)
        {
            this.service.setPackageName(paramString);
        }
        else
        {
            bool = false;
        }
        return bool;
    }

    /**
     * Reached only from the constructors, so a manager cannot rebind after unbindBeaconService.
     * The "package" extra carries this app's own package name.
     */
    private void bindBeaconService()
    {
        Intent localIntent = new Intent();
        localIntent.putExtra("package", this.context.getApplicationInfo().packageName);
        localIntent.setComponent(new ComponentName(
                "com.samsung.android.beaconmanager",
                "com.samsung.android.beaconmanager.BeaconService"));
        // Skips binding when a proxy is already held.
        if (this.service == null)
        {
            Log.v("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("BleScanManager").append(" bindService").toString());
            this.context.bindService(localIntent, this.serviceConnection, 0);
        }
        else {
            Log.v("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("BleScanManager").append(" No ..bindService").toString()); }
    }

    private boolean unregisterTvCallback()
            throws RemoteException
    {
        // Cleared before the connection check, so the local reference is dropped even when false
        // is returned.
        this.tvCallback = null;
        boolean bool;
        if (this.service != null)
        {
            this.service.unregisterTvCallback();
            bool = true;
        }
        else
        {
            bool = false;
        }
        return bool;
    }

    public final void unbindBeaconService()
    {
        Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("onServiceFinished()").append("unbind service").toString());
        // After the first call serviceConnection is null, so a repeat call skips unbindService,
        // which throws IllegalArgumentException for a connection that is not registered.
        if ((this.context != null) && (this.serviceConnection != null)) {
            this.context.unbindService(this.serviceConnection);
        }
        this.serviceConnection = null;
        // From here every remote call returns false or null; reconnecting takes a new
        // BeaconManager.
        this.service = null;
    }

    /**
     * True means only that the call reached the service, not that scanning began; both arguments
     * pass through unchanged.
     */
    public final boolean startScan(String paramString, int paramInt)
            throws RemoteException
    {
        boolean bool;
        if (this.service != null)
        {
            this.service.startScan(paramString, paramInt);
            bool = true;
        }
        else {
            bool = false; }
        return bool;
    }

    public final boolean setMacFilter(String tvName, String name)
            throws RemoteException
    {
        boolean bool;
        if (this.service != null)
        {
            this.service.setMacFilter(tvName, name);
            bool = true;
        }
        else {
            // Logged on every call made while disconnected; the method then reports false instead
            // of throwing.
            Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append(" mServiceConnection").append(" mServiceStateCallback").append(" .onServiceDisconnected").toString());
            bool = false; }
        return bool;
    }

    public final boolean setTvFilter(String tvName, String hashAdData, String ip, boolean weakSignalSecuritySupported)
            throws RemoteException
    {
        boolean bool;
        if (this.service != null)
        {
            this.service.setTvFilter(tvName, hashAdData, ip, weakSignalSecuritySupported);
            bool = true;
        }
        else {
            Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append(" mServiceConnection").append(" mServiceStateCallback").append(" .onServiceDisconnected").toString());
            bool = false; }
        return bool;
    }

    /**
     * Returns null when not connected, which callers must tell apart from an empty list the
     * service may return; the element type is whatever the service sends.
     */
    public final List getRegisteredTvList()
            throws RemoteException
    {
        List localList;
        if (this.service != null)
        {
            localList = this.service.getRegisteredTvList();
        }
        else
        {
            Log.e("BeaconManager", new StringBuilder(String.valueOf(logPrefix)).append("getRegisteredTvList()").append(" fail : mBleService is null").toString());
            localList = null;
        }

        return localList;
    }


}
