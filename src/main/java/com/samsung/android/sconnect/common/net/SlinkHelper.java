/*
 * Discovers devices through the samsunglink SDK. startCentral stores a LoaderManager and registers
 * a receiver for the SDK's broadcasts. startDiscovery runs a background check of platform, account
 * and sign-in, takes a wake lock and requests a refresh, and on success the main thread restarts a
 * CursorLoader over the SDK device table. Each load result fills mNewDeviceSlinkList, and
 * notifyUpdatedDevice compares it with mOldDeviceSlinkList to send removed, added and updated
 * callbacks before keeping it as the old list. Without an earlier startCentral no loader runs, and
 * stopCentral unregisters the receiver and releases the wake lock.
 */
package com.samsung.android.sconnect.common.net;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.sconnect.common.IDiscoveryUpdatable;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.MyDeviceSlink;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sdk.samsunglink.SlinkDevicePhysicalType;
import com.samsung.android.sdk.samsunglink.SlinkDeviceTransportType;
import com.samsung.android.sdk.samsunglink.SlinkMediaStore;
import com.samsung.android.sdk.samsunglink.SlinkNetworkManager;
import com.samsung.android.sdk.samsunglink.SlinkSignInUtils;

import java.util.ArrayList;

public class SlinkHelper implements IDiscoveryAction, ICentralHelper, IDiscoveryUpdatable.IUpdatableHelper {

    private static final String TAG = "SlinkHelper";

    /**
     * Cache shared by the whole process: -1 means not yet checked, 0 not enabled, 1 enabled.
     */
    private static int mIsSlinkSupport = -1;

    private Context mContext = null;
    private LoaderManager mLoaderManager = null;
    /**
     * Cursor from the last finished load, kept with the content observer registered until the next
     * load or a loader reset.
     */
    private Cursor mCursor = null;
    private SlinkNetworkManager.SlinkWakeLock mSlinkWakeLock;
    /**
     * Devices reported by the previous load; it is compared with the new list through contains,
     * which uses MyDeviceSlink.equals.
     */
    private ArrayList<MyDeviceSlink> mOldDeviceSlinkList = new ArrayList<>();
    private ArrayList<MyDeviceSlink> mNewDeviceSlinkList = new ArrayList<>();
    /**
     * Lets registerReceiver and unregisterReceiver run at most once in a row, since unregistering
     * a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mIsBroadcastReceiver = false;

    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener;
    StartDiscoveryTask mStartDiscoveryTask;

    public SlinkHelper(Context context, SconnListener.IDeviceDiscoveryListener discoveryListener) {
        mContext = context;
        mDiscoveryListener = discoveryListener;
    }

    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener discoveryListener) {
        // The listener is replaced on each call, and the receiver passes the current one back when
        // it restarts discovery.
        mDiscoveryListener = discoveryListener;
        mStartDiscoveryTask = new StartDiscoveryTask();
        mStartDiscoveryTask.execute();
    }

    @Override
    public void stopDiscovery() {
        if (mStartDiscoveryTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so a cancelled task never
            // restarts the loader.
            mStartDiscoveryTask.cancel(true);
            mStartDiscoveryTask = null;
        }
        // With both lists empty, the next load reports every device it finds as added.
        mOldDeviceSlinkList.clear();
        mNewDeviceSlinkList.clear();
    }

    @Override
    public void startCentral(Object central) {
        DLog.v(TAG, "startCentral", "");
        // Any other object, null included, throws before any state changes.
        if(!(central instanceof LoaderManager)) {
            throw new ClassCastException("LoaderManager");
        }
        mLoaderManager = (LoaderManager) central;
        registerReceiver();
    }

    @Override
    public void stopCentral() {
        DLog.v(TAG, "stopCentral", "");
        unregisterReceiver();
        releaseSlinkWakeLock();
        mLoaderManager = null;
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() { return null; }

    @Override
    public boolean checkEnabledNetwork() {
        // Always false, whatever the network state.
        return false;
    }

    private void registerReceiver() {
        if (!mIsBroadcastReceiver) {
            DLog.v(TAG, "registerReceiver", "");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED");
            intentFilter.addAction("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_WAKE_LOCKS_REVOKED");
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            mIsBroadcastReceiver = true;
        }
    }

    private void unregisterReceiver() {
        if (mIsBroadcastReceiver) {
            DLog.v(TAG, "unregisterReceiver", "");

            mContext.unregisterReceiver(mBroadcastReceiver);
            mIsBroadcastReceiver = false;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.v(TAG, "mBroadcastReceiver", action);
            if ("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED".equals(action)) {
                final boolean isConnected = intent.getBooleanExtra("SlinkNetworkManager.BROADCAST_INITIALIZING_STATE_CHANGED", false);
                DLog.d(TAG, "mBroadcastReceiver", "BROADCAST_INITIALIZING_STATE_CHANGED [isConnected]" + isConnected);
                // Discovery restarts on any state change, connected or not; isConnected is only
                // logged.
                startDiscovery(mDiscoveryListener);
            } else if ("com.samsung.android.sdk.samsunglink.SlinkNetworkManager.BROADCAST_WAKE_LOCKS_REVOKED".equals(action)) {
                // Takes the wake lock again when the SDK says wake locks were revoked and the lock
                // is no longer held.
                acquireSlinkWakeLock();
            }
        }
    };

    private synchronized void acquireSlinkWakeLock() {
        DLog.v(TAG, "acquireSlinkWakeLock", "");
        // One lock is created lazily per helper and kept until releaseSlinkWakeLock sees it held.
        // This method runs both from the task's worker thread and from the receiver, and takes
        // the lock only while the receiver is registered, so a task still running after
        // stopCentral takes no lock that nothing releases.
        if (!mIsBroadcastReceiver) {
            return;
        }
        if (mSlinkWakeLock == null) {
            mSlinkWakeLock = SlinkNetworkManager.getInstance(mContext).createWakeLock(TAG);
        }
        if (!mSlinkWakeLock.isHeld()) {
            DLog.d(TAG, "acquireSlinkWakeLock", "call");
            mSlinkWakeLock.acquire();
        }
    }

    /**
     * After a release the field is cleared, so the next acquire creates a fresh lock; a lock that
     * is not held is left in place.
     */
    private synchronized void releaseSlinkWakeLock() {
        DLog.v(TAG, "releaseSlinkWakeLock", "");
        if (mSlinkWakeLock != null && mSlinkWakeLock.isHeld()) {
            DLog.d(TAG, "releaseSlinkWakeLock", "call");
            mSlinkWakeLock.release();
            mSlinkWakeLock = null;
        }
    }

    /**
     * The Handler binds to the thread that builds the helper, and onChange only logs.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            DLog.v(TAG, "mContentObserver", "[selfChange]" + selfChange);
        }
    };

    private class StartDiscoveryTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each failed check logs its own reason and returns false, so onPostExecute neither
            // clears the lists nor touches the loader.
            if (SlinkSignInUtils.getInstance(mContext).isPlatformEnabled()) {
                if (SlinkSignInUtils.getInstance(mContext).samsungAccountExists()) {
                    if (SlinkSignInUtils.getInstance(mContext).isSignedIn()) {
                        DLog.d(TAG, "StartDiscoveryTask.doInBackground", "[isInitialized]" + SlinkNetworkManager.getInstance(mContext).isInitialized());
                        // The wake lock is taken before the refresh is requested and stays held
                        // until stopCentral.
                        acquireSlinkWakeLock();
                        SlinkNetworkManager.getInstance(mContext).requestRefresh();
                        return true;
                    } else {
                        DLog.w(TAG, "StartDiscoveryTask.doInBackground", "isSignedIn FALSE");
                    }
                } else {
                    DLog.w(TAG, "StartDiscoveryTask.doInBackground", "samsungAccountExists FALSE");
                }
            } else {
                DLog.w(TAG, "StartDiscoveryTask.doInBackground", "isPlatformEnabled FALSE");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean startDiscovery) {
            // Runs on the main thread. The lists are cleared before the loader restarts, so every
            // device in the first result is reported as added.
            if (startDiscovery) {
                mOldDeviceSlinkList.clear();
                mNewDeviceSlinkList.clear();
                if (mLoaderCallbacks != null && mLoaderManager != null) {
                    // restartLoader with id 0 drops any earlier loader with that id and builds a
                    // new one through onCreateLoader.
                    mLoaderManager.restartLoader(0, null, mLoaderCallbacks);
                } else {
                    DLog.e(TAG, "StartDiscoveryTask.onPostExecute", "[mLoaderCallbacks]" + mLoaderCallbacks + " [mLoaderManager]" + mLoaderManager);
                }
            }
        }
    }

    @Override
    public void notifyUpdatedDevice() {
        // Works on copies of both lists. For example, old {A, B} and new {B, C} give
        // onDeviceRemoved for A, onDeviceUpdated for B and onDeviceAdded for C.
        ArrayList<MyDeviceSlink> oldDeviceSlinkList = new ArrayList<>(mOldDeviceSlinkList);
        ArrayList<MyDeviceSlink> newDeviceSlinkList = new ArrayList<>(mNewDeviceSlinkList);

        for (MyDeviceSlink oldDeviceSlink : oldDeviceSlinkList) {
            if (!newDeviceSlinkList.contains(oldDeviceSlink)) {
                SconnectDevice device = new SconnectDevice(mContext);
                device.setDeviceInfo(oldDeviceSlink);
                mDiscoveryListener.onDeviceRemoved(device);
            }
        }

        for (MyDeviceSlink newDeviceSlink : newDeviceSlinkList) {
            if (!oldDeviceSlinkList.contains(newDeviceSlink)) {
                SconnectDevice device = new SconnectDevice(mContext);
                device.setDeviceInfo(newDeviceSlink);
                mDiscoveryListener.onDeviceAdded(device);
            } else {
                SconnectDevice device = new SconnectDevice(mContext);
                device.setDeviceInfo(newDeviceSlink);
                mDiscoveryListener.onDeviceUpdated(device);
            }
        }

        mOldDeviceSlinkList.clear();
        // The copy becomes the old list, so clearing mNewDeviceSlinkList on the next load does not
        // empty it.
        mOldDeviceSlinkList = newDeviceSlinkList;
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            DLog.v(TAG, "mLoaderCallbacks.onCreateLoader", "");
            // Column layouts to retrieve from the cursor
            String[] projection = null;
            // The query WHERE SELECT statement
            String selectionClause = "transport_type == ? AND (transport_type != ? AND physical_type != ?)";
            // An array for selection args
            String[] selectionArgs = {SlinkDeviceTransportType.SLINK.name(), SlinkDeviceTransportType.LOCAL.name(), SlinkDevicePhysicalType.TV.name()};
            // Rows are sorted by device_priority, which sets the order of the new list and so of
            // the added and updated callbacks.
            CursorLoader cursorloader = new CursorLoader(mContext, SlinkMediaStore.Device.CONTENT_URI, projection, selectionClause, selectionArgs, "device_priority");

            return cursorloader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if(cursor == null) {
                DLog.w(TAG, "mLoaderCallbacks.onLoadFinished", "cursor is NULL");
            } else {
                DLog.i(TAG, "mLoaderCallbacks.onLoadFinished", cursor + " cursor_size = " + cursor.getCount());

                // The observer is moved off the previous cursor, which is closed unless the loader
                // has delivered the same cursor object again.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.unregisterContentObserver(mContentObserver);
                    if (mCursor != cursor) {
                        mCursor.close();
                    }
                    mCursor = null;
                }
                mCursor = cursor;
                mNewDeviceSlinkList.clear();
                // The cursor is moved before its first row, so moveToNext visits every row. An
                // empty cursor makes every old device be reported as removed.
                mCursor.moveToPosition(-1);
                while (mCursor.moveToNext()) {
                    mNewDeviceSlinkList.add(new MyDeviceSlink(mCursor));
                }

                notifyUpdatedDevice();
                // The observer is attached only after the callbacks for this load have been sent.
                mCursor.registerContentObserver(mContentObserver);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            DLog.v(TAG, "mLoaderCallbacks.onLoaderReset", "");
            // On reset the held cursor is closed and dropped, so it is not read after the loader
            // gives it up.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.unregisterContentObserver(mContentObserver);
                mCursor.close();
                mCursor = null;
            }
        }
    };

    /**
     * Asks the SDK on every call and overwrites the cached value.
     */
    public static void updateSlinkSupport(Context context) {
        if (SlinkSignInUtils.getInstance(context).isPlatformEnabled()) {
            mIsSlinkSupport = 1;
        } else {
            mIsSlinkSupport = 0;
        }
    }

    /**
     * Only the first call asks the SDK; later calls return the cached answer until
     * updateSlinkSupport runs again.
     */
    public static boolean isSlinkSupport(Context context) {
        if (mIsSlinkSupport == -1) {
            updateSlinkSupport(context);
        }
        return (mIsSlinkSupport == 1) ? true : false;
    }
}
