package com.samsung.android.sconnect.central;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sconnect.central.action.BluetoothActionHelper;
import com.samsung.android.sconnect.central.action.BluetoothOppActionHelper;
import com.samsung.android.sconnect.central.action.DlnaActionHelper;
import com.samsung.android.sconnect.central.action.FileShareActionHelper;
import com.samsung.android.sconnect.central.action.GroupVoiceTalkActionHelper;
import com.samsung.android.sconnect.central.action.IFileShareActionListener;
import com.samsung.android.sconnect.central.action.ScreenMirrorActionHelper;
import com.samsung.android.sconnect.central.action.SmartHomeActionHelper;
import com.samsung.android.sconnect.central.action.WearableManagerActionHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.net.JmdnsHelper;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dispatches user actions to the per-feature helpers and keeps a holding list of requests that
 * wait until a peer is ready. The list maps one p2p mac address to one intent, so a second request
 * for the same peer replaces the one still waiting.
 */
public class CentralActionManager {

    // =============================================================================
    // Declare

    static final String TAG = "CentralActionManager";

    private Context mContext = null;

    private FileShareActionHelper mFileShare = null;

    private GroupVoiceTalkActionHelper mGroupVoiceTalk = null;

    private SmartHomeActionHelper mSmartHome = null;

    private ScreenMirrorActionHelper mScreenMirrorActionHelper = null;

    private BluetoothActionHelper mBtActionHelper = null;

    private BluetoothOppActionHelper mBluetoothOppActionHelper = null;

    private String CAMERA_PACKAGE = "com.sec.android.app.camera";
    private String CAMERA_CLASS = "com.sec.android.app.camera.Camera";

    public static final int SHARE_SHOT = 1;

    public static final int SHARE_REMOTE_VIEWFINDER = 5;

    /**
     * Every intent stored here has a non-null action, which startHoldingIntent relies on when it
     * picks a branch by action.
     */
    private HashMap<String, Intent> mIntent = new HashMap<String, Intent>(); //p2p mac - intent


    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [Context]
     *            context
     */
    public CentralActionManager(Context context) {
        DLog.i(TAG, "CentralActionManager", "EXEC");
        mContext = context;
        mBluetoothOppActionHelper = new BluetoothOppActionHelper(mContext);
        mFileShare = new FileShareActionHelper(mContext);
        mGroupVoiceTalk = new GroupVoiceTalkActionHelper(mContext);
        mSmartHome = new SmartHomeActionHelper(mContext);
        mScreenMirrorActionHelper = new ScreenMirrorActionHelper(mContext);
        mBtActionHelper = new BluetoothActionHelper(mContext);
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [IFileShareActionListener]
     *            fileShareActionListener
     * @return [void] none
     */
    public void initiate(IFileShareActionListener fileShareActionListener) {
        if (mFileShare != null) {
            mFileShare.setUpdateListener(fileShareActionListener);
            mFileShare.initiate();
        }
        if (mGroupVoiceTalk != null) {
            mGroupVoiceTalk.initiate();
        }
    }

    public void setBtOppListener(IFileShareActionListener fileShareActionListener) {
        if (mBluetoothOppActionHelper != null) {
            mBluetoothOppActionHelper.setBtOppListener(fileShareActionListener);
        }
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @return [void] none
     */
    public void terminate() {
        // Only the file share listener is detached; held requests stay in the map until
        // removeHoldingIntent or removeHoldingIntentAll is called.
        if (mFileShare != null) {
            mFileShare.setUpdateListener(null);
        }
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [String]
     *            p2pMacAddress, [boolean] isReady
     * @return [void] none
     */
    public void launchCameraOnShareShot(String p2pMacAddress, boolean isReady) {
        DLog.d(TAG, "launchCameraOnShareShot", "start now :" + isReady);

        // When isReady is false the camera intent is held under the peer's mac and started later
        // by startHoldingIntent with the same mac; any request already held for that peer is
        // replaced.
        Intent intent = launchCameraOnShareMode(SHARE_SHOT);
        if (isReady) {
            mContext.startActivity(intent);
        } else {
            mIntent.put(p2pMacAddress, intent);
        }
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [String]
     *            p2pMacAddress, [boolean] isReady
     * @return [void] none
     */
    public void launchCameraOnRVF(String p2pMacAddress, boolean isReady) {
        DLog.d(TAG, "launchCameraOnRVF", "start now :" + isReady);

        Intent intent = launchCameraOnShareMode(SHARE_REMOTE_VIEWFINDER);
        if (isReady) {
            mContext.startActivity(intent);
        } else {
            mIntent.put(p2pMacAddress, intent);
        }
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [int] mode
     * @return [Intent] camera launch intent for the given share mode
     */
    private Intent launchCameraOnShareMode(int mode) {
        // Builds an explicit intent for the camera activity; the SHAREMODE extra carries
        // SHARE_SHOT (1) or SHARE_REMOTE_VIEWFINDER (5).
        DLog.d(TAG, "launchCameraOnShareMode", "" + mode);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(CAMERA_PACKAGE, CAMERA_CLASS);
        intent.putExtra("SHAREMODE", mode);
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on a Context that need
        // not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [String]
     *            deviceName, [String] p2pMac
     * @return [void] none
     */
    public void launchGroupVoiceTalk(String deviceName, String p2pMac) {
        DLog.i(TAG, "launchGroupVoiceTalk", "--");
        mGroupVoiceTalk.startGroupVoiceTalk(deviceName, p2pMac);
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [String]
     *            roomId
     * @return [void] none
     */
    public void joinGroupVoiceTalk(String roomId) {
        DLog.i(TAG, "joinGroupVoiceTalk", "--");
        mGroupVoiceTalk.joinGroupVoiceTalk(roomId);
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @return [void] none
     */
    public void launchSmartHome() {
        DLog.i(TAG, "launchSmartHome", "--");
        mSmartHome.startSmartHome();
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @return [void] none
     */
    public void launchWearableManager(Context context, String macAddr, int deviceType,
            String packageName) {
        DLog.i(TAG, "launchWearableManager", "deviceType - " + deviceType);
        WearableManagerActionHelper.startWearableManager(context, macAddr, deviceType, packageName);
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [String]
     *            p2pMac, [ArrayList < Uri >] uris
     * @return [void] holds a discovery request until the device is ready
     */
    public void startJmdnsDiscovery(String p2pMac, ArrayList<Uri> uris) {
        DLog.i(TAG, "startJmdnsDiscovery", p2pMac);

        // This intent is never started as an activity. It only carries the uris until
        // startHoldingIntent hands them to JmdnsHelper.startDiscovery. It is always held, with no
        // isReady check, and replaces any request already held for p2pMac.
        Intent intent = new Intent("android.intent.action.JMDNS");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        mIntent.put(p2pMac, intent);
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [SconnectDevice]
     *            device, [Uri] content, [boolean] isReady
     * @return [boolean] true if the request was sent or held, false if no intent could be made
     */
    public boolean sendFileShare(SconnectDevice device, Uri content, boolean isReady) {
        // Returns false only when no intent could be made, that is a null device or null content.
        // Ready requests go straight to the file share helper; others are held under the device's
        // p2p mac.
        boolean ret = false;

        Intent intent = makeFileShareIntent(device, content);
        if (intent == null) {
            DLog.w(TAG, "sendfileShare", "makeFileShareIntent failed");
            ret = false;
        } else {
            if (isReady) {
                DLog.w(TAG, "sendfileShare", "start");
                mFileShare.sendFile(intent);
            } else {
                DLog.d(TAG, "sendfileShare", "put holding list");
                mIntent.put(device.getDeviceIDs().mP2pMac, intent);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [SconnectDevice]
     *            device, [ArrayList < Uri >] contentList, [boolean] isReady
     * @return [boolean] true if the request was sent or held, false if no intent could be made
     */
    public boolean sendFileShareList(SconnectDevice device, ArrayList<Uri> contentList,
            boolean isReady) {
        boolean ret = false;
        Intent intent = makeFileShareListIntent(device, contentList);
        if (intent == null) {
            DLog.w(TAG, "sendfileShareList", "makeFileShareIntent failed");
            ret = false;
        } else {
            if (isReady) {
                DLog.d(TAG, "sendfileShareList", "start");
                mFileShare.sendFile(intent);
            } else {
                DLog.d(TAG, "setFileShare", "");
                mIntent.put(device.getDeviceIDs().mP2pMac, intent);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param mac p2p mac address of the peer device
     * @param btMac bluetooth mac address of the peer device
     */
    public void cancelTransfer(String mac, String btMac) {
        // Each address is handled on its own: a null mac skips the p2p cancel, a null btMac skips
        // the Bluetooth stop intent, and both run when both are given.
        if (mac != null) {
            mFileShare.cancelTransfer(mac);
        }
        if (btMac != null) {
            BluetoothOppActionHelper.sendStopIntent(mContext, btMac);
        }
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param p2pMacAddress
     * @return none
     */
    public void startHoldingIntent(String target, JmdnsHelper jmdnsHelper) {
        // Runs and then drops the held request for target; jmdnsHelper is used only for a held
        // discovery.
        if (mIntent == null || mIntent.isEmpty()) {
            DLog.d(TAG, "startHoldingIntent", "all request done.");
        } else {
            DLog.d(TAG, "startHoldingIntent", "holding request :" + mIntent.size());
            Intent intent = mIntent.get(target);
            if (intent == null) {
                DLog.w(TAG, "startHoldingIntent", "no matching." + target);
            } else {
                // Checks run in this order: ACTION_MAIN marks a camera launch, the SCONNECT prefix
                // matches both SCONNECT and SCONNECT_MULTIPLE, and the JMDNS prefix marks a held
                // discovery.
                if (Intent.ACTION_MAIN.equals(intent.getAction())) { // Camera Share shot and RVF
                    mContext.startActivity(intent);
                } else if (intent.getAction().startsWith("android.intent.action.SCONNECT")) { // File Share
                    // If the helper is missing it is rebuilt here with no update listener, so this
                    // transfer reports to no listener.
                    if (mFileShare == null) {
                        mFileShare = new FileShareActionHelper(mContext);
                        mFileShare.setUpdateListener(null);
                    }
                    mFileShare.sendFile(intent);
                } else if (intent.getAction().startsWith("android.intent.action.JMDNS")) {
                    DLog.d(TAG, "startHoldingIntent", "target:" + target);
                    ArrayList<Uri> uris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                    jmdnsHelper.startDiscovery(target, uris);
                }
                // The entry is removed whichever branch ran, so each held request runs at most
                // once.
                mIntent.remove(target);
            }
        }
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param p2pMacAddress
     * @return true if a held request was removed
     */
    public boolean removeHoldingIntent(String target) {
        // Returns true only when target had a held request; that request is dropped without being
        // run.
        boolean ret = false;
        if (mIntent == null || mIntent.isEmpty()) {
            DLog.d(TAG, "removeHoldingIntent", "all request done.");
        } else {
            DLog.d(TAG, "removeHoldingIntent", "holding request :" + mIntent.size());
            if (mIntent.containsKey(target)) {
                DLog.d(TAG, "removeHoldingIntent", "Cancel holding request to " + target);
                mIntent.remove(target);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @return none
     */
    public void removeHoldingIntentAll() {
        if (mIntent == null || mIntent.isEmpty()) {
            DLog.d(TAG, "removeHoldingIntentAll", "all request done.");
        } else {
            DLog.d(TAG, "removeHoldingIntentAll", "holding request :" + mIntent.size());
            mIntent.clear();
        }
    }

    /**
     * SHARE CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [SconnectDevice]
     *            device, [Uri] content
     * @return [Intent] file share intent, or null if device or content is invalid
     */
    private Intent makeFileShareIntent(SconnectDevice device, Uri content) {
        Intent intent = null;
        if (device == null) { // check selected device
            DLog.w(TAG, "sendfileShareList", "Invalid device.");
        } else if (content == null) { // check content
            DLog.w(TAG, "sendfileShareList", "Invalid content.");
        } else {
            DLog.d(TAG, "makeFileShareIntent", "content: " + content + " to " + device.getName());
            intent = new Intent("android.intent.action.SCONNECT");
            String contentScheme = content.getScheme();
            if ("http".equals(contentScheme) || "https".equals(contentScheme)) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content.toString());
            } else if ("text".equals(contentScheme)) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content.toString().substring(7));
            } else {
                intent.setType("audio/mp3");
                intent.putExtra(Intent.EXTRA_STREAM, content);
            }
            intent.putExtra("DevMac", device.getDeviceIDs().mP2pMac);
            intent.putExtra("DevName", device.getName());
        }

        return intent;
    }

    /**
     * MVC CONTROLLER : ACTION TO SCONNECT <br>
     *
     * @param [SconnectDevice]
     *            device, [ArrayList < Uri >] contentList
     * @return [Intent] file share intent, or null if device or content list is invalid
     */
    private Intent makeFileShareListIntent(SconnectDevice device, ArrayList<Uri> contentList) {
        Intent intent = null;
        if (device == null) { // check selected device
            DLog.w(TAG, "makeFileShareListIntent", "Invalid device.");
        } else if ((contentList == null) || (contentList.size() <= 0)) {
            DLog.w(TAG, "makeFileShareListIntent", "Invalid content list.");
        } else {
            // A single item goes through makeFileShareIntent, so it gets action SCONNECT and the
            // scheme handling there. Two or more items always go as streams under
            // SCONNECT_MULTIPLE.
            if (contentList.size() == 1) {
                intent = makeFileShareIntent(device, contentList.get(0));
            } else {
                DLog.d(TAG, "makeFileShareListIntent", "count: " + contentList.size() + " to " + device.getName());
                intent = new Intent("android.intent.action.SCONNECT_MULTIPLE");
                intent.setType("audio/mp3");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentList);
                intent.putExtra("DevMac", device.getDeviceIDs().mP2pMac);
                intent.putExtra("DevName", device.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * Bluetooth(BT) connect API: bonds with and connects to the BT device <br>
     *
     * @param btMacAddr BT device mac address
     */
    public void connectToBtDevice(String btMacAddr) {
        if (mBtActionHelper != null)
            mBtActionHelper.bondAndConnectDevice(btMacAddr);
    }

    /**
     * send file via BT Opp Intent <br>
     *
     * @param uris content uri
     */
    public void sendFileViaBtOpp(String btMacAddr,
            ArrayList<Uri> uris, String mime) {
        // uris must hold at least one entry; an empty list makes uris.get(0) throw
        // IndexOutOfBoundsException. One uri uses the single file intent, more use the multi file
        // intent.
        if (uris.size() > 1) {
            BluetoothOppActionHelper.sendMultiFileSendIntent(mContext,
                    btMacAddr, uris, mime);
        } else {
            BluetoothOppActionHelper.sendFileSendIntent(mContext,
                    btMacAddr, uris.get(0), mime);
        }
    }

    /**
     * request playback via DLNA <br>
     *
     * @param dmrUuid renderer uuid
     * @param uris content uri
     * @param mime mime types for content
     */
    public void playViaDlna(String dmrUuid,
            ArrayList<Uri> uris, String mime) {
        DlnaActionHelper.requestPlay(mContext, dmrUuid, uris, mime);
    }

    /**
     * stop to seding mirroring stream <br>
     *
     * @param none
     * @return none
     */
    public void stopMirroring() {
        if (mScreenMirrorActionHelper != null) {
            mScreenMirrorActionHelper.stopMirroring();
        }
    }

    /**
     * get Bluetooth action helper <br>
     *
     * @param none
     * @return BluetoothActionHelper
     */
    public BluetoothActionHelper getBluetoothActionHelper() {
        return mBtActionHelper;
    }

    /**
     * check Bluetooth bonding <br>
     *
     * @param [String] btMacAddr
     */
    public boolean isBonded(String btMacAddr) {
        return mBtActionHelper.isBonded(btMacAddr);
    }

}
