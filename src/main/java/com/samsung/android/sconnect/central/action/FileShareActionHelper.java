/*
 * Tracks file transfers reported by a bound remote service and relays per-device status to a
 * listener. sendFile starts and binds the service, and once it connects the helper registers
 * mCallback. The service's stateChanged events then add or remove entries in mTransferList, which
 * is keyed by MAC address; each entry maps session IDs to the file paths still pending. A
 * completed or failed file or session is reported as progress while the device still has entries,
 * and as its final state once the device is gone. setUpdateListener also schedules one delayed
 * replay that reports every tracked device as in progress.
 */
package com.samsung.android.sconnect.central.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FileShareActionHelper {
    static final String TAG = "FileShareHelper";
    private Context mContext = null;

    private static final int TIME_DELAY_UPDATE_STATUS = 1000;
    private static final int HANDLE_UPDATE_STATUS = 1000;

    private static final String STATUS_STARTED = "STATUS_STARTED";
    private static final String STATUS_PROGRESS = "STATUS_PROGRESS";
    private static final String STATUS_COMPLETED = "STATUS_COMPLETED";
    private static final String STATUS_FAILED = "STATUS_FAILED";

    /**
     * Holds one entry per device MAC. An entry is dropped as soon as its last session is removed.
     * Both stateChanged and updateCurrentTransferStatus lock this map before touching it.
     */
    private HashMap<String, TransferItem> mTransferList = new HashMap<String, TransferItem>();
    private IFileShareActionListener mUpdateListener = null;

    IFileShareService mService;

    /**
     * The remote service calls this on a binder thread rather than the main thread, so every map
     * change happens under the map's lock.
     */
    IFileShareServiceCallback mCallback = new IFileShareServiceCallback.Stub() {

        @Override
        public void stateChanged(String deviceName, String mac, String sessionID, String filePath, String state) throws RemoteException {
            DLog.i(TAG, "stateChanged", deviceName + ", " + mac + ", " + sessionID + ", " + filePath + ", " + state);
            synchronized (mTransferList) {
                // STARTED and PROGRESS both register the pair. The first event for a MAC creates
                // the item already holding its session and file. addSessionInfo on the next line
                // then skips that duplicate, or it adds a new session or a new path to an existing
                // item.
                if (STATUS_STARTED.equals(state) || STATUS_PROGRESS.equals(state)) {
                    if (!mTransferList.containsKey(mac)) {
                        DLog.d(TAG, "stateChanged", "Add TransferList:" + deviceName);
                        TransferItem item = new TransferItem(deviceName, mac, sessionID, filePath);
                        mTransferList.put(mac, item);
                    }
                    mTransferList.get(mac).addSessionInfo(sessionID, filePath);

                } else if (STATUS_COMPLETED.equals(state)) {
                    if (mTransferList.containsKey(mac)) {
                        if (mTransferList.get(mac).isContainedSessionID(sessionID)) {
                            if (mTransferList.get(mac).mSession.get(sessionID).contains(filePath)) {
                                DLog.d(TAG, "stateChanged", "Remove:" + deviceName + ", " + sessionID + ", " + filePath);
                                mTransferList.get(mac).mSession.get(sessionID).remove(filePath);
                                if (mTransferList.get(mac).mSession.get(sessionID).isEmpty()) {
                                    DLog.d(TAG, "stateChanged", "Remove empty sessionID:" + deviceName + ", " + sessionID);
                                    mTransferList.get(mac).removeSessionID(sessionID);
                                    if (mTransferList.get(mac).getSessionSize() == 0) {
                                        DLog.i(TAG, "stateChanged", "Remove empty TransferItem:" + deviceName);
                                        mTransferList.remove(mac);
                                        if (mTransferList.size() == 0) {
                                            DLog.w(TAG, "stateChanged", "TransferList is Empty");
                                        }
                                    }
                                }
                            } else {
                                DLog.w(TAG, "stateChanged", "No FilePath:" + deviceName + ", " + filePath);
                            }
                        } else {
                            DLog.w(TAG, "stateChanged", "No SessionID:" + deviceName + ", " + sessionID);
                        }
                    } else {
                        DLog.w(TAG, "stateChanged", "No TransferItem:" + deviceName);
                    }
                } else if (STATUS_FAILED.equals(state)) {
                    if (mTransferList.containsKey(mac)) {
                        if (mTransferList.get(mac).isContainedSessionID(sessionID)) {
                            DLog.i(TAG, "stateChanged", "remove sessionID:" + sessionID);
                            mTransferList.get(mac).mSession.remove(sessionID);
                            if (mTransferList.get(mac).getSessionSize() == 0) {
                                DLog.i(TAG, "stateChanged", "Remove empty TransferItem:" + deviceName);
                                mTransferList.remove(mac);
                                if (mTransferList.size() == 0) {
                                    DLog.w(TAG, "stateChanged", "TransferList is Empty");
                                }
                            }
                        } else {
                            DLog.w(TAG, "stateChanged", "No SessionID:" + deviceName + ", " + sessionID);
                        }
                    } else {
                        DLog.w(TAG, "stateChanged", "No TransferItem:" + deviceName);
                    }
                }

                // The local copy keeps the null check and the calls on the same object even if
                // setUpdateListener swaps the field from another thread.
                IFileShareActionListener listener = mUpdateListener;
                if (listener != null) {
                    synchronized (listener) {
                        String resultStatus = null;
                        // Example: a device has sessions s1 and s2. When s1 completes, the MAC is
                        // still present, so the listener gets STATUS_PROGRESS. When s2 later
                        // completes, the MAC is gone, so the listener gets STATUS_COMPLETED.
                        if (STATUS_COMPLETED.equals(state) || STATUS_FAILED.equals(state)) {
                            // Other sessions of this device still running: report progress instead
                            if (mTransferList.containsKey(mac)) {
                                resultStatus = STATUS_PROGRESS;
                                listener.stateChanged(deviceName, mac, resultStatus);
                                DLog.w(TAG, "stateChanged", "NOT FINISHED(" + mac + "): " + mTransferList.get(mac).mSession.size());
                            } else {
                                resultStatus = state;
                                listener.stateChanged(deviceName, mac, resultStatus);
                            }
                        } else {
                            // STARTED, PROGRESS and any unrecognised state string are passed
                            // through unchanged.
                            listener.stateChanged(deviceName, mac, state);
                        }
                    }
                }
            }
       }
    };

    /**
     * Leaves mContext null, so sendFile does nothing on an instance built this way.
     */
    public FileShareActionHelper() {
        DLog.i(TAG, "FileShareHelper", "EXEC");
    }

    public FileShareActionHelper(Context context) {
        mContext = context;
    }

    public void initiate() {
    }

    /**
     * A non-null listener schedules one replay after 1000 ms. Passing null only clears the field,
     * and any replay still pending then finds no listener and does nothing.
     */
    public void setUpdateListener(IFileShareActionListener listener) {
        DLog.i(TAG, "setUpdateListener", "" + listener);
        mUpdateListener = listener;
        if (listener != null) {
            mHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_STATUS, TIME_DELAY_UPDATE_STATUS);
        }
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that constructs this helper, so
     * the replay runs on that thread. Every message it receives triggers the replay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DLog.i(TAG, "handleMessage", "");
            updateCurrentTransferStatus();
        }
    };

    /**
     * Reports STATUS_PROGRESS for each device already tracked, so a listener set after transfers
     * began still learns of them.
     */
    private void updateCurrentTransferStatus() {
        if (mUpdateListener != null && mTransferList != null) {
            synchronized (mTransferList) {
                Set<String> keys = mTransferList.keySet();
                for (String key : keys) {
                    TransferItem item = mTransferList.get(key);
                    DLog.i(TAG, "updateCurrentTransferStatus", "item: " + item.getDeviceName());
                    mUpdateListener.stateChanged(item.getDeviceName(), item.getMacAddress(), STATUS_PROGRESS);
                }
            }
        }
    }

    /**
     * Binding happens only when mContext is set and startService finds the service (returns a
     * non-null component). The same intent is used for both calls. Otherwise no callback is
     * registered and no events arrive.
     */
    public void sendFile(Intent intent) {
        DLog.i(TAG, "sendFile", "");
        if (mContext != null && mContext.startService(intent) != null) {
            DLog.i(TAG, "sendFile", "bindService");
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Without registerCallback no state events arrive and mTransferList stays empty. A failed
     * registration is printed and clears mService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // asInterface turns the raw binder into the service interface before the callback is
        // registered on it.
        public void onServiceConnected(ComponentName name, IBinder service) {
            DLog.d(TAG, "onServiceConnected()", "");

            mService = IFileShareService.Stub.asInterface(service);
            try {
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                mService = null;
            }
        }

        // mService is cleared whether or not unregistering succeeds, so cancelTransfer becomes a
        // no-op until the service connects again.
        public void onServiceDisconnected(ComponentName name) {
            DLog.i(TAG, "onServiceDisconnected()", "");
            if (mService != null) {
                try {
                    mService.unregisterCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mService = null;
        }
    };

    /**
     * Asks the service to cancel without touching mTransferList. Entries are removed only when the
     * service later reports COMPLETED or FAILED. Does nothing for a null MAC or when no service is
     * connected.
     */
    public void cancelTransfer(String mac) {
        DLog.i(TAG, "cancelTransfer", mac);
        if (mac != null && mService != null) {
            try {
                mService.cancelTransfer(mac);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-device record. mSession maps each session ID to the file paths not yet completed, and
     * addSessionInfo keeps each session's list free of duplicates.
     */
    private static class TransferItem {
        private String mDeviceName = null;
        private String mMac = null;
        private HashMap<String, ArrayList<String>> mSession = new HashMap<String, ArrayList<String>>();

        public TransferItem(String deviceName, String mac, String sessionID, String filePath) {
            mDeviceName = deviceName;
            mMac = mac;
            mSession.put(sessionID, new ArrayList<String>());
            mSession.get(sessionID).add(filePath);

        }

        public boolean isContainedSessionID(String sessionID) {
            return (mSession != null) ? mSession.containsKey(sessionID) : false;
        }

        public String getMacAddress() {
            return mMac;
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        /**
         * Creates the session's list if absent, then adds the path only if it is not already
         * listed, so repeated PROGRESS events for one file store it once.
         */
        public void addSessionInfo(String sessionID, String filePath) {
            if (mSession != null) {
                if (!mSession.containsKey(sessionID)) {
                    DLog.d(TAG, "stateChanged", "Add sessionID:" + sessionID);
                    mSession.put(sessionID, new ArrayList<String>());
                }
                if (mSession.containsKey(sessionID) && !mSession.get(sessionID).contains(filePath)) {
                    DLog.d(TAG, "stateChanged", "Add FilePath:" + filePath);
                    mSession.get(sessionID).add(filePath);
                }
            }
        }

        /**
         * Returns true only if the session existed and was removed.
         */
        public boolean removeSessionID(String sessionID) {
            boolean result = false;
            if (mSession.containsKey(sessionID)) {
                mSession.remove(sessionID);
                result = true;
            }

            return result;
        }

        public int getSessionSize() {
            return (mSession != null) ? mSession.size() : 0;
        }
    }
}
