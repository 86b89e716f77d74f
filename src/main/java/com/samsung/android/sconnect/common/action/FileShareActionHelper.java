/*
 * Starts a file-sharing service from an intent, binds to it, and tracks each peer's open transfer
 * sessions as the service reports them, forwarding per-peer status to a single listener. sendFile
 * starts the service only while Wi-Fi P2P reports a connection; otherwise it posts the intent to
 * mHandler for one retry a second later. Once bound, the callback is registered, and each
 * stateChanged event updates mTransferList, a map from peer MAC to session IDs to file paths. The
 * listener hears COMPLETED or FAILED for a peer only after that peer has no sessions left. Setting
 * a listener schedules one refresh that re-announces PROGRESS for every tracked peer, or clears
 * all tracking if the P2P network is down.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.sconnect.central.action.IFileShareService;
import com.samsung.android.sconnect.central.action.IFileShareServiceCallback;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FileShareActionHelper {
    
    private static final String TAG = "FileShareHelper";
    
    /**
     * Handler message codes; the delay is in milliseconds and is used for the single status
     * refresh queued by setUpdateListener.
     */
    private static final int HANDLE_DELAY_SEND_FILE = 1001;
    private static final int HANDLE_UPDATE_STATUS = 1000;
    private static final int TIME_DELAY_UPDATE_STATUS = 1000;
    
    /**
     * Local aliases so state strings from the service can be compared with the listener's
     * constants by equals().
     */
    private static final String STATUS_PROGRESS = IFileShareActionListener.STATUS_PROGRESS;
    private static final String STATUS_COMPLETED = IFileShareActionListener.STATUS_COMPLETED;
    private static final String STATUS_STARTED = IFileShareActionListener.STATUS_STARTED;
    private static final String STATUS_FAILED = IFileShareActionListener.STATUS_FAILED;
    
    private Context mContext = null;
    /**
     * Keyed by peer MAC. It is touched by remote callbacks, by handler messages and by
     * cancelTransfer, so every access below holds its monitor.
     */
    private HashMap<String, TransferItem> mTransferList = new HashMap<String, TransferItem>();
    private IFileShareActionListener mUpdateListener = null;
    
    /**
     * Set only when the bound service connects and the callback registers; null otherwise, in
     * which case cancelTransfer does nothing.
     */
    IFileShareService mService;
    
    /**
     * The service calls this for each file state change; it keeps mTransferList in step and then
     * decides what status the listener should see.
     */
    IFileShareServiceCallback mCallback = new IFileShareServiceCallback.Stub() {
        
        @Override
        public void stateChanged(String deviceName, String mac, String sessionID, String filePath,
                String state)
                throws RemoteException {
            if (DLog.PRINT_SECURE_LOG) {
                DLog.i(TAG, "stateChanged",
                        deviceName + ", " + mac + ", " + sessionID + ", " + filePath + ", " + state);
            }
            synchronized (mTransferList) {
                // STARTED and PROGRESS both register the file: a new peer gets a TransferItem
                // seeded with this session and path, and addSessionInfo then skips the path it
                // already holds, so the first event for a file stores it once.
                if (STATUS_STARTED.equals(state) || STATUS_PROGRESS.equals(state)) {
                    if (!mTransferList.containsKey(mac)) {
                        DLog.d(TAG, "stateChanged", "Add TransferList:" + deviceName);
                        TransferItem item = new TransferItem(deviceName, mac, sessionID, filePath);
                        mTransferList.put(mac, item);
                    }
                    mTransferList.get(mac).addSessionInfo(sessionID, filePath);
                    
                } else if (STATUS_COMPLETED.equals(state)) {
                    
                    // COMPLETED removes one file path and cascades. An emptied session is dropped,
                    // and a peer with no sessions left is dropped from the map. Events for an
                    // unknown peer, session or path only log.
                    if (mTransferList.containsKey(mac)) {
                        
                        if (mTransferList.get(mac).isContainedSessionID(sessionID)) {
                            if (mTransferList.get(mac).mSession.get(sessionID).contains(filePath)) {
                                if (DLog.PRINT_SECURE_LOG) {
                                    DLog.d(TAG, "stateChanged",
                                            "Remove:" + deviceName + ", " + sessionID + ", "
                                                    + filePath);
                                }
                                mTransferList.get(mac).mSession.get(sessionID).remove(filePath);
                                
                                if (mTransferList.get(mac).mSession.get(sessionID).isEmpty()) {
                                    DLog.d(TAG, "stateChanged", "Remove empty sessionID:"
                                            + deviceName + ", " + sessionID);
                                    
                                    mTransferList.get(mac).removeSessionID(sessionID);
                                    if (mTransferList.get(mac).getSessionSize() == 0) {
                                        DLog.i(TAG, "stateChanged", "Remove empty TransferItem:"
                                                + deviceName);
                                        mTransferList.remove(mac);
                                        if (mTransferList.size() == 0) {
                                            DLog.w(TAG, "stateChanged", "TransferList is Empty");
                                        }
                                    }
                                }
                            } else if (DLog.PRINT_SECURE_LOG) {
                                DLog.w(TAG, "stateChanged",
                                        "No FilePath:" + deviceName + ", " + filePath);
                            }
                        } else {
                            DLog.w(TAG, "stateChanged",
                                    "No SessionID:" + deviceName + ", " + sessionID);
                        }
                    } else {
                        DLog.w(TAG, "stateChanged", "No TransferItem:" + deviceName);
                    }
                } else if (STATUS_FAILED.equals(state)) {
                    
                    // FAILED drops the whole session at once, whatever files it still lists, then
                    // removes the peer if that was its last session.
                    if (mTransferList.containsKey(mac)) {
                        
                        if (mTransferList.get(mac).isContainedSessionID(sessionID)) {
                            DLog.i(TAG, "stateChanged", "remove sessionID:" + sessionID);
                            
                            mTransferList.get(mac).mSession.remove(sessionID);
                            if (mTransferList.get(mac).getSessionSize() == 0) {
                                DLog.i(TAG, "stateChanged", "Remove empty TransferItem:"
                                        + deviceName);
                                mTransferList.remove(mac);
                                if (mTransferList.size() == 0) {
                                    DLog.w(TAG, "stateChanged", "TransferList is Empty");
                                }
                            }
                        } else {
                            DLog.w(TAG, "stateChanged",
                                    "No SessionID:" + deviceName + ", " + sessionID);
                        }
                    } else {
                        DLog.w(TAG, "stateChanged", "No TransferItem:" + deviceName);
                    }
                    
                }
                
                // Reads the field once, so a concurrent null assignment in
                // updateCurrentTransferStatus cannot land between the null check and the calls
                // below.
                IFileShareActionListener listener = mUpdateListener;
                if (listener != null) {
                    synchronized (listener) {
                        // A finished or failed session is reported as PROGRESS while the peer
                        // still has other sessions. Example: sessions A and B open, A's last file
                        // completes, so A is removed, B remains and the listener gets PROGRESS.
                        // When B's last file completes the peer is removed and the listener gets
                        // COMPLETED.
                        if (STATUS_COMPLETED.equals(state) || STATUS_FAILED.equals(state)) {
                            if (mTransferList.containsKey(mac)) {
                                listener
                                        .stateChanged(deviceName, mac, IFileShareActionListener.STATUS_PROGRESS);
                                DLog.w(TAG, "stateChanged",
                                        "NOT FINISHED(" + mac + "): " + mTransferList.get(mac).mSession
                                                .size());
                            } else {
                                listener.stateChanged(deviceName, mac, state);
                            }
                        } else {
                            // STARTED, PROGRESS and any other state string are passed through
                            // unchanged.
                            listener.stateChanged(deviceName, mac, state);
                        }
                    }
                    
                }
                
            }
        }
    };
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DLog.i(TAG, "handleMessage", "" + msg.what);
            switch (msg.what) {
                // Runs once, one second after sendFile found no P2P connection. If P2P is still
                // down the intent is dropped and nothing is re-posted.
                case HANDLE_DELAY_SEND_FILE: {
                    if (isP2pConnection() == false) {
                        DLog.w(TAG, "HANDLE_DELAY_SEND_FILE", "p2p is not connected. FAILED!!");
                    } else {
                        Intent intent = (Intent) msg.obj;
                        
                        // startService returns null when no service matches. On success, binding
                        // is what leads to callback registration in mConnection.
                        if (intent != null && mContext.startService(intent) != null) {
                            DLog.i(TAG, "HANDLE_DELAY_SEND_FILE", "bindService");
                            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            DLog.w(TAG, "HANDLE_DELAY_SEND_FILE", "startService Failed!!");
                            // Fallback: the FILE_SEND part of the action is replaced and the start
                            // is tried once more. If that also returns null, the send ends here
                            // without notice to the listener.
                            if (intent != null
                                    && intent.getAction()
                                            .contains(
                                                    "com.samsung.android.app.fileshareclient.FILE_SEND")) {
                                String action = intent.getAction()
                                        .replace("com.samsung.android.app.fileshareclient.FILE_SEND",
                                                 "android.intent.action.SCONNECT");
                                intent.setAction(action);
                                
                                if (mContext.startService(intent) != null) {
                                    DLog.i(TAG, "HANDLE_DELAY_SEND_FILE", "bindService " + action);
                                    mContext.bindService(intent, mConnection,
                                            Context.BIND_AUTO_CREATE);
                                }
                            }
                            
                        }
                        
                    }
                    break;
                }
                case HANDLE_UPDATE_STATUS:
                    updateCurrentTransferStatus();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Registering the callback here is what makes stateChanged events arrive. If it throws, the
     * error is printed and mService is cleared, since no events would follow.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DLog.d(TAG, "onServiceConnected()", "");
            // asInterface wraps the binder so calls go across processes; registerCallback may
            // throw RemoteException if the service has died.
            mService = IFileShareService.Stub.asInterface(service);
            
            try {
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                mService = null;
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DLog.i(TAG, "onServiceDisconnected()", "");
            // Unregistering can reach a service that is already gone, so the RemoteException is
            // only printed; mService is cleared either way.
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
     * The context is required for sending, P2P checks and status refreshes.
     */
    public FileShareActionHelper(Context context) {
        mContext = context;
    }
    
    /**
     * Leaves mContext null, so sendFile and updateCurrentTransferStatus do nothing on an instance
     * built this way.
     */
    public FileShareActionHelper() {
        DLog.i(TAG, "FileShareHelper", "EXEC");
    }
    
    public void initiate() {
        
    }
    
    /**
     * Queues a single refresh after TIME_DELAY_UPDATE_STATUS ms. Passing null stores null, and the
     * queued refresh then does nothing.
     */
    public void setUpdateListener(IFileShareActionListener listener) {
        DLog.i(TAG, "setUpdateListener", "" + listener);
        mUpdateListener = listener;
        if (mUpdateListener != null) {
            mHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_STATUS, TIME_DELAY_UPDATE_STATUS);
        }
    }
    
    private void updateCurrentTransferStatus() {
        if ((mUpdateListener != null) && (mTransferList != null) && (mContext != null)) {
            // With the P2P network down, the listener is dropped and all tracking cleared, so
            // callbacks are no longer forwarded until a new listener is set.
            if (!checkP2pNetwork()) {
                DLog.w(TAG, "updateCurrentTransferStatus",
                        "P2P is unable to use: init mTransferList & mUpdateListener!!");
                mUpdateListener = null;
                synchronized (mTransferList) {
                    mTransferList.clear();
                }
                
            } else {
                // Re-announces every tracked peer as PROGRESS, holding the list lock while the
                // listener runs so callbacks cannot change the map mid-iteration.
                synchronized (mTransferList) {
                    Set<String> keys = mTransferList.keySet();
                    for (String key : keys) {
                        TransferItem item = mTransferList.get(key);
                        DLog.i(TAG, "updateCurrentTransferStatus", "item: " + item.getDeviceName());
                        mUpdateListener.stateChanged(item.getDeviceName(), item.getMacAddress(),
                                STATUS_PROGRESS);
                    }
                }
            }
        }
    }
    
    /**
     * Asks ConnectivityManager for the P2P network state. CONNECTED, VERIFYING_POOR_LINK and
     * CAPTIVE_PORTAL_CHECK count as usable; missing info or any other state gives false.
     */
    private boolean checkP2pNetwork() {
        DLog.v(TAG, "checkP2pNetwork", "");
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo netInfoP2p = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
        boolean p2pConnected = false;
        
        if (netInfoP2p != null) {
            DLog.d(TAG, "checkP2pNetwork", "P2P: " + netInfoP2p.getDetailedState());
            
            if (NetworkInfo.DetailedState.CONNECTED.equals(netInfoP2p.getDetailedState())
                    || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfoP2p
                            .getDetailedState())
                    || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(netInfoP2p
                            .getDetailedState())) {
                
                p2pConnected = true;
            }
        }
        
        return p2pConnected;
    }
    
    /**
     * With no context nothing happens; otherwise the intent is either started now or deferred once
     * through HANDLE_DELAY_SEND_FILE.
     */
    public void sendFile(Intent intent) {
        
        DLog.i(TAG, "sendFile", "");
        if (mContext != null) {

            if (isP2pConnection() == false) {
                DLog.w(TAG, "sendFile", "p2p is not connected. try it later");
                Message msg = new Message();
                msg.what = HANDLE_DELAY_SEND_FILE;
                msg.obj = intent;

                // One-second deferral; the handler re-checks P2P before using the intent.
                mHandler.sendMessageDelayed(msg, 1000);
            } else {

                // Same start, bind and action-rewrite fallback as the delayed path in the handler.
                if (mContext.startService(intent) != null) {
                    DLog.i(TAG, "sendFile", "bindService");
                    mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    DLog.w(TAG, "sendFile", "startService Failed!!");
                    if (intent != null
                            && intent.getAction().contains(
                                    "com.samsung.android.app.fileshareclient.FILE_SEND")) {
                        String action = intent.getAction().replace(
                                "com.samsung.android.app.fileshareclient.FILE_SEND",
                                "android.intent.action.SCONNECT");
                        intent.setAction(action);

                        if (mContext.startService(intent) != null) {
                            DLog.i(TAG, "sendFile", "bindService " + action);
                            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                        }
                    }

                }
            }
        }
        
    }
    
    /**
     * Returns false when the P2P manager is unavailable or the enabled check fails; otherwise
     * returns the manager's connected state.
     */
    private boolean isP2pConnection() {
        WifiP2pManager p2pManager = (WifiP2pManager) mContext
                .getSystemService(Context.WIFI_P2P_SERVICE);
        
        if (p2pManager != null && p2pManager.isWifiP2pEnabled()) {
            return p2pManager.isWifiP2pConnected();
        } else {
            return false;
        }
    }
    
    /**
     * Asks the service to cancel all transfers to this MAC, then forgets the peer locally. The
     * local entry is removed only if the remote call did not throw, and the listener is not
     * notified.
     */
    public void cancelTransfer(String mac) {
        DLog.i(TAG, "cancelTransfer", mac);
        
        if (mac != null) {
            if (mService != null) {
                try {
                    mService.cancelTransfer(mac);
                    synchronized (mTransferList) {
                        if (mTransferList.containsKey(mac)) {
                            mTransferList.remove(mac);
                        } else {
                            DLog.w(TAG, "cancelTransfer", "No matched mac in mTransferList: " + mac);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * One per peer: session ID mapped to the file paths still in flight in that session.
     */
    private static class TransferItem {
        private String mDeviceName = null;
        private String mMac = null;
        private HashMap<String, ArrayList<String>> mSession = new HashMap<String, ArrayList<String>>();
        
        /**
         * Seeds the first session with the file that triggered creation.
         */
        public TransferItem(String deviceName, String mac, String sessionID, String filePath) {
            mDeviceName = deviceName;
            mMac = mac;
            mSession.put(sessionID, new ArrayList<String>());
            mSession.get(sessionID).add(filePath);
        }
        
        public boolean isContainedSessionID(String sessionID) {
            if (mSession != null) {
                return mSession.containsKey(sessionID);
            } else {
                return false;
            }
        }
        
        public String getMacAddress() {
            return mMac;
        }
        
        public String getDeviceName() {
            return mDeviceName;
        }
        
        /**
         * Creates the session list if it is new and appends the path only if absent. For example,
         * three PROGRESS events for f1 leave the list as [f1].
         */
        public void addSessionInfo(String sessionID, String filePath) {
            if (mSession != null) {
                if (!mSession.containsKey(sessionID)) {
                    DLog.d(TAG, "stateChanged", "Add sessionID:" + sessionID);
                    mSession.put(sessionID, new ArrayList<String>());
                }
                if (mSession.containsKey(sessionID)) {
                    if (!mSession.get(sessionID).contains(filePath)) {
                        if (DLog.PRINT_SECURE_LOG) {
                            DLog.d(TAG, "stateChanged", "Add FilePath:" + filePath);
                        }
                        mSession.get(sessionID).add(filePath);
                    }
                }
            }
        }
        
        /**
         * Reports whether the session existed; the callback ignores the result.
         */
        public boolean removeSessionID(String sessionID) {
            boolean isSuccess = false;
            if (mSession.containsKey(sessionID)) {
                mSession.remove(sessionID);
                isSuccess = true;
            }
            return isSuccess;
        }
        
        /**
         * Open session count; zero makes the callback drop this peer from mTransferList.
         */
        public int getSessionSize() {
            if (mSession != null) {
                return mSession.size();
            } else {
                return 0;
            }
        }
    }
    
}
