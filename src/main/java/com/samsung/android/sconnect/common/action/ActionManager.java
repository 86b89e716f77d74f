/*
 * Turns a user's chosen action on a nearby device into work: doAction maps an action code to file
 * sending, Wi-Fi profile sharing, screen mirroring, TV power and registration, media playback,
 * printing, pairing or a wearable connection, mostly by building intents or commands for helper
 * objects made in the constructor and startCentral. Actions that need a Wi-Fi Direct link first
 * store an intent in holdingIntents under the peer's P2P MAC, and addActionRequest asks the P2P
 * helper to connect; startHoldingIntent later replays that intent for the given address. Requests
 * that need the peer's consent get a rolling id, are recorded in pendingRequests and open a
 * waiting activity guarded by a delayed message on the shared handler. The cancel, timeout and
 * release methods undo these pieces of state.
 */
package com.samsung.android.sconnect.common.action;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.widget.Toast;

import com.samsung.android.compat.WifiP2pManagerCompat;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ui.WaitingDialog;
import com.samsung.android.sconnect.common.action.bluetooth.BluetoothDataSender;
import com.samsung.android.sconnect.common.discovery.IntentListener;
import com.samsung.android.sconnect.common.discovery.P2pHelper;
import com.samsung.android.sconnect.common.discovery.PeerEntry;
import com.samsung.android.sconnect.common.discovery.PrintPluginHelper;
import com.samsung.android.sconnect.common.discovery.RegisteredDeviceHelper;
import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.FeatureSurveyLog;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.common.util.UriUtil;
import com.samsung.android.sconnect.common.util.WfdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public final class ActionManager {

    private static final String TAG = "ActionManager";

    /**
     * Message codes for the handler built in the constructor; this class only posts and removes
     * MSG_REQUEST_TIMEOUT and MSG_WAITING_TIMEOUT as delayed empty messages, and ActionHandler
     * receives them.
     */
    public static final int MSG_START_ACTION = 21;
    public static final int MSG_REQUEST_TIMEOUT = 22;
    public static final int MSG_WAITING_TIMEOUT = 24;

    /**
     * Static, so all instances share it, and each constructor reassigns it; nextRequestId writes
     * through it, so an instance must be constructed before any id is drawn.
     */
    private static SharedPreferences preferences = null;

    Context context;
    private SconnectManager sconnectManager = null;
    /**
     * Intent waiting for a P2P connection, keyed by the peer's P2P MAC string; there is one slot
     * per peer, so a later put for the same address replaces the earlier intent.
     */
    HashMap holdingIntents;
    /**
     * Consent requests sent to peers, keyed by the request id string followed by the P2P MAC (for
     * example "7" plus the MAC), each holding a DeviceListEntry with the device, action and
     * content list.
     */
    HashMap pendingRequests;

    private FileShareHelper fileShareHelper;
    private BluetoothActionHelper connectHelper;
    private ScreenMirrorHelper mirrorHelper;
    private PrinterActionHelper printHelper;
    ProfileShareHelper wifiShareHelper;
    SideSyncHelper sideSyncHelper;
    PhoneCameraHelper upnpHelper;
    private TvActionHelper powerHelper;
    private SlinkHelper sLinkHelper;
    private WearableActionHelper wearableHelper;
    /**
     * Set while a peer's answer is awaited; handleAcceptResult clears it, and isAsking also
     * reports true while pendingRequests is non-empty.
     */
    private boolean asking;
    private boolean connectingPrinter;
    boolean waitingDialogShown;
    /**
     * Runs on the looper of the thread that built this object, and every delayed timeout message
     * is posted here.
     */
    public Handler handler;
    /**
     * mirroringPaused makes pauseMirroring and resumeMirroring act only once per pause/resume
     * pair; mirrorActive is set by stopMirroring and cleared only by clearMirrorActive.
     */
    private boolean mirroringPaused;
    private boolean mirrorActive;
    /**
     * Static rolling request id; after the constructor it is always in 1..124, and nextRequestId
     * persists each new value under "REQUEST_ID".
     */
    private static byte requestId = 0;
    private int maxClients;
    private IntentListener p2pListener;

    /**
     * The fields are set to defaults first, then the helpers that need a Context are built;
     * sLinkHelper and wearableHelper stay null until startCentral runs.
     */
    public ActionManager(Context context) {
        sconnectManager = null;
        fileShareHelper = null;
        connectHelper = null;
        mirrorHelper = null;
        printHelper = null;
        wifiShareHelper = null;
        sideSyncHelper = null;
        upnpHelper = null;
        powerHelper = null;
        sLinkHelper = null;
        wearableHelper = null;
        holdingIntents = new HashMap();
        pendingRequests = new HashMap();
        asking = false;
        connectingPrinter = false;
        waitingDialogShown = false;
        mirroringPaused = false;
        mirrorActive = false;
        maxClients = WifiP2pManagerCompat.MAX_CLIENT_SUPPORT;
        // The command listener installed by registerP2pListener, created once so repeated
        // registrations hand over the same object.
        p2pListener = new ActionRequestCallback(this);
        // ActionHandler is the callback for every message sent to this handler, including the
        // request and waiting timeouts.
        handler = new Handler(new ActionHandler(this));
        QuickConnectLogger.logVerbose(TAG, "ActionManager", "()");
        this.context = context;
        fileShareHelper = new FileShareHelper(this.context);
        mirrorHelper = new ScreenMirrorHelper(this.context);
        connectHelper = new BluetoothActionHelper(this.context);
        wifiShareHelper = new ProfileShareHelper(this.context);
        printHelper = new PrinterActionHelper(this.context);
        powerHelper = new TvActionHelper();
        sideSyncHelper = new SideSyncHelper(this.context);
        upnpHelper = new PhoneCameraHelper(this.context);
        preferences = this.context.getSharedPreferences("SconnectDisplay", 0);
        // Restores the last id saved by nextRequestId, so ids keep counting across process
        // restarts instead of starting over.
        requestId = (byte) preferences.getInt("REQUEST_ID", 0);
        // A value of 0 means no id was saved yet; nextInt(120) gives 0..119, so the first id is
        // drawn from 1..120, seeded by the current time.
        if (requestId == 0) {
            long seed = System.currentTimeMillis();
            Random r = new Random(seed);
            requestId = (byte) (r.nextInt(120) + 1);
        }
        QuickConnectLogger.logDebug(TAG, "ActionManager", (new StringBuilder("mRequestId initialized to ")).append(requestId).toString());
    }

    private void setPrintContext(Context context) {
        if (printHelper != null) {
            printHelper.setPrinterContext(context);
        }
    }

    private void printDevice(SconnectDevice deviceInfo, ArrayList list) {
        printHelper.startPrint(deviceInfo, list);
    }

    /**
     * Type 0 or 2 sends content when the net type has bit 8 or bit 0x10 set (for example 0x08 &
     * 0x18 = 8, which is above 0); type 1 shares a Wi-Fi profile the same way shareWifiProfile
     * does; any other type does nothing.
     */
    void startAction(SconnectDevice deviceInfo, ArrayList obj, int type) {
        switch (type) {
        default:
            break;

        case 0:
        case 2:
            QuickConnectLogger.logDebug(TAG, "startAction", "ACTION_SEND_CURRENT_CONTENTS - send contents");
            if ((deviceInfo.getNetType() & 0x18) > 0) {
                sendFileViaWifiDirect(deviceInfo, obj);
            }
            break;

        case 1:
            QuickConnectLogger.logDebug(TAG, "startAction", "ACTION_PROFILE_SHARE");
            String filePath = null;
            String ssid = null;
            if (obj.size() > 0) {
                // The profile file path comes from the first Uri's path without its leading
                // character (for example "/data/p.xml" becomes "data/p.xml"), and the SSID from
                // its "ssid" query parameter; with an empty list both stay null.
                filePath = ((Uri) obj.get(0)).getPath().substring(1);
                ssid = ((Uri) obj.get(0)).getQueryParameter("ssid");
            }
            // If already linked to the peer, the share goes out at once and the link is kept
            // afterwards; otherwise the intent is held with disconnectOnCompletion true and a
            // connection is requested, so startHoldingIntent sends it once the link exists.
            if (getSconnectManager().getP2pManager().isConnectedWith(deviceInfo.getDeviceId().p2pMac)) {
                Intent intent = new Intent("com.samsung.settings.WIFI_SHARE_PROFILE");
                intent.putExtra("deviceAddress", deviceInfo.getDeviceId().p2pMac);
                intent.putExtra("filePath", filePath);
                intent.putExtra("senderName", SconnectUtils.getDeviceName(context));
                intent.putExtra("ssid", ssid);
                intent.putExtra("disconnectOnCompletion", false);
                wifiShareHelper.sendProfileShare(intent);
            } else {
                Intent intent = new Intent("com.samsung.settings.WIFI_SHARE_PROFILE");
                intent.putExtra("deviceAddress", deviceInfo.getDeviceId().p2pMac);
                intent.putExtra("filePath", filePath);
                intent.putExtra("senderName", SconnectUtils.getDeviceName(context));
                intent.putExtra("ssid", ssid);
                intent.putExtra("disconnectOnCompletion", true);
                holdingIntents.put(deviceInfo.getDeviceId().p2pMac, intent);
                addActionRequest(new PeerEntry(deviceInfo.getDeviceId().p2pMac, 1));
            }
            break;
        }
    }

    /**
     * Shorthand for a waiting popup with no item count and no content list.
     */
    private void requestWaitingPopup(String key, SconnectDevice deviceInfo, int command, int contentType) {
        requestWaitingPopup(key, deviceInfo, command, contentType, 0, null);
    }

    /**
     * Starts the WaitingDialog activity, passing the request key, command, content type, item
     * count, content list and a RequestDeviceInfo copy of the device, then arms a 35-second
     * waiting timeout.
     */
    private void requestWaitingPopup(String key, SconnectDevice deviceInfo, int command, int contentType, int count,
            ArrayList list) {
        WfdUtil.turnOffWfdSetting(context);
        Intent intent = new Intent(context, WaitingDialog.class);
        intent.setFlags(0x30808000);
        intent.putExtra("KEY", key);
        intent.putExtra("CMD", command);
        intent.putExtra("CONTENTTYPE", contentType);
        intent.putExtra("COUNT", count);
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", list);
        RequestDeviceInfo info = new RequestDeviceInfo(deviceInfo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DEVICE_INFO", info);
        intent.putExtras(bundle);
        // The earlier waiting timeout is removed before the new one is posted, so at most one is
        // pending and each popup restarts the 35-second count.
        handler.removeMessages(MSG_WAITING_TIMEOUT);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed launch is only logged; the timeout below is still scheduled, so the timeout
            // path still runs even when no dialog appeared.
            QuickConnectLogger.logWarn(TAG, "requestWaitingPopup", "" + e);
        }
        // the waiting popup times out if the peer does not answer
        handler.sendEmptyMessageDelayed(MSG_WAITING_TIMEOUT, 35000L);
    }

    /**
     * Returns false only when makeFileShareListIntent cannot build an intent (null device, or null
     * or empty list); with send true the intent goes to the file-share helper now, otherwise it is
     * held under the peer's P2P MAC, replacing any intent already held there.
     */
    private boolean sendFileShareIntent(SconnectDevice deviceInfo, ArrayList arraylist, boolean send) {
        Intent intent = makeFileShareListIntent(deviceInfo, arraylist);
        if (intent == null) {
            QuickConnectLogger.logWarn(TAG, "sendfileShareList", "makeFileShareIntent failed");
            return false;
        }
        if (send) {
            QuickConnectLogger.logDebug(TAG, "sendfileShareList", "start");
            fileShareHelper.sendFile(intent);
        } else {
            QuickConnectLogger.logDebug(TAG, "setFileShare", "");
            holdingIntents.put(deviceInfo.getDeviceId().p2pMac, intent);
        }
        return true;
    }

    /**
     * Holds a print intent that carries the content list and asks for a P2P connection;
     * startHoldingIntent later passes that list to the print plugin's P2P discovery instead of
     * printing here.
     */
    private void printViaP2pPrinter(SconnectDevice deviceInfo, ArrayList arraylist) {
        QuickConnectLogger.logDebug(TAG, "printViaP2pPrinterAndConnect", (new StringBuilder("to : ")).append(deviceInfo.getName()).toString());
        QuickConnectLogger.logNotice(TAG, "printViaP2pPrinterAndConnect", deviceInfo.getDeviceId().p2pMac);
        Intent intent = new Intent("android.intent.action.PRINT");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arraylist);
        holdingIntents.put(deviceInfo.getDeviceId().p2pMac, intent);
        addActionRequest(new PeerEntry(deviceInfo.getDeviceId().p2pMac, 1));
    }

    /**
     * Same steps as the profile-share case of startAction: the profile is sent now with the link
     * kept when already connected, or else held with disconnectOnCompletion true while a
     * connection is requested.
     */
    private void shareWifiProfile(SconnectDevice deviceInfo, ArrayList arraylist) {
        String filePath = null;
        String ssid = null;
        if (arraylist.size() > 0) {
            filePath = ((Uri) arraylist.get(0)).getPath().substring(1);
            ssid = ((Uri) arraylist.get(0)).getQueryParameter("ssid");
        }
        if (getSconnectManager().getP2pManager().isConnectedWith(deviceInfo.getDeviceId().p2pMac)) {
            Intent intent = new Intent("com.samsung.settings.WIFI_SHARE_PROFILE");
            intent.putExtra("deviceAddress", deviceInfo.getDeviceId().p2pMac);
            intent.putExtra("filePath", filePath);
            intent.putExtra("senderName", SconnectUtils.getDeviceName(context));
            intent.putExtra("ssid", ssid);
            intent.putExtra("disconnectOnCompletion", false);
            wifiShareHelper.sendProfileShare(intent);
        } else {
            Intent intent = new Intent("com.samsung.settings.WIFI_SHARE_PROFILE");
            intent.putExtra("deviceAddress", deviceInfo.getDeviceId().p2pMac);
            intent.putExtra("filePath", filePath);
            intent.putExtra("senderName", SconnectUtils.getDeviceName(context));
            intent.putExtra("ssid", ssid);
            intent.putExtra("disconnectOnCompletion", true);
            holdingIntents.put(deviceInfo.getDeviceId().p2pMac, intent);
            addActionRequest(new PeerEntry(deviceInfo.getDeviceId().p2pMac, 1));
        }
    }

    /**
     * Sends at once when already connected to the peer; otherwise holds the intent and starts a
     * connection, and when no intent can be built it shows a connection-failed toast and requests
     * nothing.
     */
    final void sendFileViaWifiDirect(SconnectDevice deviceInfo, ArrayList arrayList) {
        QuickConnectLogger.logDebug(TAG, "sendFileViaWifiDirectAndConnection", "");
        if (getSconnectManager().getP2pManager().isConnectedWith(deviceInfo.getDeviceId().p2pMac)) {
            QuickConnectLogger.logDebug(TAG, "sendfileShareList", (new StringBuilder("to : ")).append(deviceInfo.getName()).toString());
            sendFileShareIntent(deviceInfo, arrayList, true);
        } else {
            QuickConnectLogger.logDebug(TAG, "sendfileShareList", (new StringBuilder("add : ")).append(deviceInfo.getName()).toString());
            if (sendFileShareIntent(deviceInfo, arrayList, false)) {
                addActionRequest(new PeerEntry(deviceInfo.getDeviceId().p2pMac, 1));
            } else {
                QuickConnectLogger.logWarn(TAG, "sendfileShareList", "FAILED");
                Toast.makeText(context, R.string.connection_failed, 0).show();
            }
        }
    }

    private Intent makeFileShareListIntent(SconnectDevice sconnectDevice, ArrayList arraylist) {
        if (sconnectDevice == null) {
            QuickConnectLogger.logWarn(TAG, "makeFileShareListIntent", "Invalid device.");
            return null;
        }
        // A null or empty list yields no intent, which callers treat as failure.
        if (arraylist == null || arraylist.size() <= 0) {
            QuickConnectLogger.logWarn(TAG, "makeFileShareListIntent", "Invalid content list.");
            return null;
        }
        Intent intent;
        // The current P2P and Wi-Fi states are read once and sent along as DevP2p and DevWifi for
        // the receiving app.
        boolean isP2p = getSconnectManager().getP2pManager().isWifiP2pConnected();
        boolean isWifi = getSconnectManager().getWifiManager().isWifiEnabled();
        QuickConnectLogger.logDebug(
                TAG,
                "makeFileShareListIntent",
                (new StringBuilder("count: ")).append(arraylist.size()).append(" to ").append(sconnectDevice.getName())
                        .append(", p2pConnected : ").append(isP2p).append(" wifiEnabled : ").append(isWifi).toString());
        intent = new Intent();
        // A single item uses the single-send action and is typed by its scheme; more than one item
        // goes as a stream list under the multiple-send action.
        if (arraylist.size() == 1) {
            intent.setAction("com.samsung.android.quickconnect.FILE_SEND");
            Uri uri = (Uri) arraylist.get(0);
            String s = uri.getScheme();
            // Web links go as plain text carrying the whole URI string.
            if ("http".equals(s) || "https".equals(s)) {
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", uri.toString());
            } else if ("text".equals(s)) {
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", uri.toString().substring(7));
            } else {
                // Every other scheme goes as a stream Uri with the fixed type "audio/mp3",
                // whatever the real content is; the multiple-item branch below uses the same type.
                intent.setType("audio/mp3");
                intent.putExtra("android.intent.extra.STREAM", uri);
            }
        } else {
            intent.setAction("com.samsung.android.quickconnect.FILE_SEND_MULTIPLE");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arraylist);
            intent.setType("audio/mp3");
        }
        // Addressed to one package by name, and tagged with the peer's P2P MAC and name so that
        // app knows the target.
        intent.setPackage("com.samsung.android.app.FileShareClient");
        intent.putExtra("DevMac", sconnectDevice.getDeviceId().p2pMac);
        intent.putExtra("DevName", sconnectDevice.getName());
        intent.putExtra("DevP2p", isP2p);
        intent.putExtra("DevWifi", isWifi);
        intent.setFlags(0x10000000);
        return intent;
    }

    /**
     * Fetches the manager singleton on first use and caches it; later calls return the cached
     * instance without asking again.
     */
    final SconnectManager getSconnectManager() {
        if (sconnectManager == null) {
            sconnectManager = SconnectManager.getInstance(context);
        }
        return sconnectManager;
    }


    /**
     * Drops every pending consent request at once, which also makes hasPendingRequests false and
     * lets isAsking depend only on the asking flag.
     */
    void clearPendingRequests() {
        pendingRequests.clear();
    }

    /**
     * After this, isMirrorActive reports true until clearMirrorActive is called.
     */
    private void stopMirroring() {
        mirrorHelper.stop();
        mirrorActive = true;
    }

    /**
     * Increments, wraps and saves the id; for example 123 becomes 124 and 124 becomes 125, which
     * is reset to 1, so ids stay in 1..124 and 0 never appears.
     */
    private static Byte nextRequestId() {
        requestId = (byte) (requestId + 1);
        if (requestId >= 125) {
            requestId = 1;
        }
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("REQUEST_ID", requestId);
        // apply writes the preference asynchronously, so the caller does not wait for the disk.
        editor.apply();
        return Byte.valueOf(requestId);
    }

    /**
     * Routes incoming peer commands from the service manager to the ActionRequestCallback made in
     * the constructor.
     */
    public final void registerP2pListener() {
        getSconnectManager().getServiceManager().setCmdListener(p2pListener);
    }

    /**
     * Forwards the user's accept or reject answer to the service manager first, then clears the
     * asking flag and stops the popup scan; the log shows the "RES" flag and "CMD" code from the
     * intent.
     */
    public final void handleAcceptResult(Intent intent) {
        SconnectManager.peekInstance().getServiceManager().onAskedCmdAnswer(intent);
        QuickConnectLogger.logNotice(
                TAG,
                "mLocalReceiver",
                (new StringBuilder("ACTION_P_ACCEPT_RESULT :")).append(intent.getBooleanExtra("RES", false)).append(
                        "-").append(intent.getIntExtra("CMD", 0)).toString());
        asking = false;
        if (getSconnectManager().getServiceManager() != null) {
            getSconnectManager().getServiceManager().stopPopupScan();
        }
    }

    /**
     * Each call attaches the transfer listener and builds new SlinkHelper and WearableActionHelper
     * objects, replacing any earlier ones; doAction's S-Link send and wearable paths need these to
     * exist.
     */
    public final void startCentral(TransferStatusListener listener) {
        if (fileShareHelper != null) {
            fileShareHelper.setUpdateListener(listener);
        }
        sLinkHelper = new SlinkHelper(context);
        QuickConnectLogger.logVerbose("SlinkActionHelper", "startCentral", "");
        wearableHelper = new WearableActionHelper(context);
        wearableHelper.startCentral();
    }

    /**
     * Starts the connection and re-arms one request timeout scaled by the number of target
     * addresses the P2P helper then holds: 3 targets give 150000 ms, and 0 targets still give
     * 50000 ms.
     */
    public final void addActionRequest(PeerEntry peerEntry) {
        P2pHelper p2pManager = SconnectManager.peekInstance().getP2pManager();
        p2pManager.connectPeer(peerEntry);
        // Removing first means only the latest timeout is pending, so each new request restarts
        // the count.
        handler.removeMessages(MSG_REQUEST_TIMEOUT);
        int s = p2pManager.getTargetAddresses().size();
        if (s > 0) {
            handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, s * 50000L);
        } else {
            handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 50000L);
        }
    }

    /**
     * Replays the intent held for the given address once the link to that peer exists; with
     * nothing held, or nothing held for that address, it only logs.
     */
    public final void startHoldingIntent(String targetAddress, PrintPluginHelper printPlugin) {
        if (holdingIntents == null || holdingIntents.isEmpty()) {
            QuickConnectLogger.logDebug(TAG, "startHoldingIntent", "all request done.");
            return;
        }
        QuickConnectLogger.logDebug(TAG, "startHoldingIntent", (new StringBuilder("holding request :")).append(holdingIntents.size()).toString());
        Intent intent = (Intent) holdingIntents.get(targetAddress);
        if (intent == null) {
            QuickConnectLogger.logWarn(TAG, "startHoldingIntent", (new StringBuilder("no matching.")).append(targetAddress).toString());
            return;
        }
        // MAIN intents are started as activities; a missing activity is logged and the entry is
        // still removed below.
        if ("android.intent.action.MAIN".equals(intent.getAction())) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException err) {
                QuickConnectLogger.logError(TAG, "startHoldingIntent", "ActivityNotFoundException", err);
            }
        } else if (intent.getAction().startsWith("com.samsung.android.quickconnect.FILE_SEND")) {
            // The helper is rebuilt without a transfer listener if it is missing, so a late replay
            // still has something to send through.
            if (fileShareHelper == null) {
                fileShareHelper = new FileShareHelper(context);
                fileShareHelper.setUpdateListener(null);
            }
            fileShareHelper.sendFile(intent);
        } else if (intent.getAction().startsWith("android.intent.action.PRINT")) {
            QuickConnectLogger.logDebug(TAG, "startHoldingIntent", (new StringBuilder("target:")).append(targetAddress).toString());
            ArrayList arraylist = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (arraylist != null) {
                printPlugin.startP2pDiscovery(arraylist);
            } else {
                QuickConnectLogger.logWarn(TAG, "startHoldingIntent", "Print : URIs is null");
            }
        } else if (intent.getAction().startsWith("com.samsung.settings.WIFI_SHARE_PROFILE")) {
            wifiShareHelper.sendProfileShare(intent);
        }
        // The entry is removed whichever branch ran, including when no action matched, so each
        // held intent is replayed at most once.
        holdingIntents.remove(targetAddress);
    }

    public final void setAsking(boolean asking) {
        this.asking = asking;
    }

    /**
     * Returns false only on the early failures below (no content or unknown MIME type for casting
     * or playback, a client-limit refusal, or an unconnected UPnP target); everything else returns
     * true, even when an error was only logged. The context parameter is used only for the printer
     * context; all other work uses this.context.
     */
    public final boolean doAction(SconnectDevice sconnectDevice, int action, ArrayList arraylist, int category, Intent intent,
            Context context) {
        switch (action) {
            case 107:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_CHROMECAST");
                FeatureSurveyLog.insertLog(this.context, "CHRM", null);
                // Casting needs at least one item with a known MIME type; otherwise it returns
                // false.
                if (arraylist != null && arraylist.size() > 0) {
                    String mime = UriUtil.getMimeType(this.context, (Uri) arraylist.get(0));
                    if (mime != null) {
                        // Wi-Fi is marked disabled before the MAC check, so this happens even when
                        // the cast is not launched.
                        getSconnectManager().wifiEnabled = false;
                        if (sconnectDevice.getDeviceId().mac != null) {
                            Context managerContext = this.context;
                            String s = sconnectDevice.getDeviceId().mac;
                            if (managerContext != null && arraylist != null && s != null) {
                                String fileType = null;
                                if (mime.startsWith("image/")) {
                                    fileType = "image/*";
                                } else if (mime.startsWith("audio/")) {
                                    fileType = "audio/*";
                                } else if (mime.startsWith("video/")) {
                                    fileType = "video/*";
                                } else {
                                    QuickConnectLogger.logErrorMessage("ChromecastActionHelper", "requestPlay", (new StringBuilder("type ERROR for "))
                                            .append(((Uri) arraylist.get(0)).getPath()).append(" [MIME]").append(mime).append(" >> ")
                                            .append(fileType).toString());
                                    break;
                                }
                                QuickConnectLogger.logDebug(
                                        "ChromecastActionHelper",
                                        "requestPlay",
                                        (new StringBuilder(String.valueOf(((Uri) arraylist.get(0)).getPath()))).append(" [MIME]")
                                                .append(mime).append(" >> ").append(fileType).toString());
                                // Launches an explicit activity in a separate player package,
                                // passing the content list, the device MAC and the wildcard type;
                                // a missing activity is logged.
                                Intent cast_intent = new Intent("android.intent.action.MAIN");
                                ComponentName componentname = new ComponentName("com.sec.chromecast.remoteplayer",
                                        "com.sec.chromecast.remoteplayer.VideoBrowserActivity");
                                cast_intent.setComponent(componentname);
                                cast_intent.putExtra("android.intent.extra.STREAM", arraylist);
                                cast_intent.putExtra("deviceid", s);
                                cast_intent.putExtra("android.intent.extra.MIME_TYPES", fileType);
                                cast_intent.setFlags(0x10008000);
                                try {
                                    managerContext.startActivity(cast_intent);
                                    QuickConnectLogger.logVerbose("ChromecastActionHelper", "requestPlay", " complete");
                                } catch (ActivityNotFoundException e) {
                                    QuickConnectLogger.logErrorMessage("ChromecastActionHelper", "requestPlay", "ActivityNotFoundException");
                                }
                                break;
                            }
                            // Reached only when the context or MAC read above is null.
                            QuickConnectLogger.logErrorMessage("ChromecastActionHelper", "requestPlay", "ERROR - missed parameter");
                        }
                    } else {
                        QuickConnectLogger.logErrorMessage("ActionManager", "doAction", "queryMediaMime return null while ACTION_CHROMECAST");
                        return false;
                    }
                } else {
                    QuickConnectLogger.logErrorMessage("ActionManager", "doAction", "no content while ACTION_CHROMECAST");
                    return false;
                }
                break;

            case 0:
                int netType = sconnectDevice.getNetType();
                QuickConnectLogger.logDebug(TAG, "doAction", (new StringBuilder("ACTION_SEND_CURRENT_CONTENTS over net ")).append(netType).toString());

                FeatureSurveyLog.insertLog(this.context, "SHRE", SconnectUtils.getContentTypeName(category));
                // A null list is logged and returns true without sending anything.
                if (arraylist == null) {
                    QuickConnectLogger.logWarn(TAG, "doAction", "ACTION_SEND_CURRENT_CONTENTS uri is NULL");
                    break;
                }
                // The item count sent to the peer is capped at 255; for example 300 items are sent
                // as 255.
                int size = arraylist.size();
                if (size > 255) {
                    size = 255;
                }
                // Net type bits are tested in a fixed order, 8 then 2 then 0x10, with 0x40 last on
                // the saved value, so a device with several bits set takes only the first matching
                // branch.
                if ((sconnectDevice.getNetType() & 8) > 0) {
                    // Whether or not an old group is removed here, the send below still goes
                    // ahead, unless canAcceptClient returns true, in which case a toast naming
                    // P2pHelper.MAX_CLIENTS is shown and false is returned.
                    if (getSconnectManager().getP2pManager().needToDisconnect(sconnectDevice.getDeviceId().p2pMac)) {
                        QuickConnectLogger.logDebug(TAG, "doAction", "removeGroup");
                        getSconnectManager().getP2pManager().removeGroup(true);
                    } else {
                        if (getSconnectManager().getP2pManager().canAcceptClient(sconnectDevice.getDeviceId().p2pMac)) {
                            QuickConnectLogger.logWarn(TAG, "doAction", (new StringBuilder("MAX_DIRECT_CONNECTION : ")).toString());
                            Toast.makeText(this.context, this.context.getString(GUIUtil.getInstance(this.context).getOverlayStringId(R.string.you_cannot_connect_to_more_than_8),
                                    new Object[] { Integer.valueOf(P2pHelper.MAX_CLIENTS) }), 0).show();
                            return false;
                        }
                    }
                    getSconnectManager().wifiEnabled = false;
                    // The consent request is stored under id plus MAC before the command goes out,
                    // so the peer's answer can find the device, action and list.
                    String requestId = Byte.toString(nextRequestId().byteValue());
                    DeviceListEntry listData = new DeviceListEntry(sconnectDevice, action, arraylist);
                    pendingRequests.put((new StringBuilder(String.valueOf(requestId))).append(sconnectDevice.getDeviceId().p2pMac)
                            .toString(), listData);
                    QuickConnectLogger.logDebug(TAG, "sendFileShareCommand", (new StringBuilder("@@@ ")).append(sconnectDevice.getDeviceId().p2pMac)
                            .toString());
                    getSconnectManager().getP2pManager().setRequesting(true);
                    // For category 8 the count becomes the number of web pages from SconnectUtils,
                    // replacing the capped item count; the popup count below is the contact count
                    // for category 7 and this size otherwise.
                    if (category == 8) {
                        size = SconnectUtils.countWebpages(arraylist);
                    }
                    getSconnectManager().getServiceManager().sendFileShare(requestId, sconnectDevice.getDeviceId().p2pMac, category, size);
                    requestWaitingPopup(requestId, sconnectDevice, action, category,
                            category == 7 ? SconnectUtils.countContacts(arraylist) : size, arraylist);
                } else if ((sconnectDevice.getNetType() & 2) > 0) {
                    // Same disconnect and client-limit checks as the first branch, but the content
                    // goes straight through sendFileViaWifiDirect with no consent request or
                    // waiting popup.
                    if (getSconnectManager().getP2pManager().needToDisconnect(sconnectDevice.getDeviceId().p2pMac)) {
                        QuickConnectLogger.logDebug(TAG, "doAction", "removeGroup");
                        getSconnectManager().getP2pManager().removeGroup(true);
                    } else if (getSconnectManager().getP2pManager().canAcceptClient(sconnectDevice.getDeviceId().p2pMac)) {
                        QuickConnectLogger.logWarn(TAG, "doAction", (new StringBuilder("MAX_DIRECT_CONNECTION : ")).toString());
                        Toast.makeText(this.context, this.context.getString(GUIUtil.getInstance(this.context).getOverlayStringId(R.string.you_cannot_connect_to_more_than_8),
                                new Object[] { Integer.valueOf(P2pHelper.MAX_CLIENTS) }), 0).show();
                        return false;
                    }
                    getSconnectManager().wifiEnabled = false;
                    try {
                        // A toast failure is only logged, so it never stops the send.
                        Toast.makeText(this.context, R.string.sharing_content_ing, 0).show();
                    } catch (Exception e) {
                        QuickConnectLogger.logError(TAG, "ACTION_SEND_CURRENT_CONTENTS", "Exception on toast", e);
                        e.printStackTrace();
                    }
                    sendFileViaWifiDirect(sconnectDevice, arraylist);
                } else if ((sconnectDevice.getNetType() & 0x10) > 0) {
                    // This branch needs an existing link; it never starts a connection, and
                    // unconnected targets get a failure toast and false.
                    if (getSconnectManager().getP2pManager().isConnectedWith(sconnectDevice.getDeviceId().p2pMac)) {
                        sendFileShareIntent(sconnectDevice, arraylist, true);
                        getSconnectManager().wifiEnabled = false;
                    } else {
                        QuickConnectLogger.logWarn(TAG, "sendFileShareCommand", "UPnP device is not connected!");
                        Toast.makeText(this.context, R.string.connection_failed, 0).show();
                        return false;
                    }
                } else if ((netType & 0x40) > 0) {
                    // Relies on startCentral having created sLinkHelper; release sets it back to
                    // null.
                    QuickConnectLogger.logNotice(TAG, "doAction", "ACTION_SEND_CURRENT_CONTENTS via S_LINK");
                    sLinkHelper.sendFileToRemoteDevice(sconnectDevice, arraylist);
                } else {
                    QuickConnectLogger.logErrorMessage(TAG, "doAction", (new StringBuilder(
                            "ACTION_SEND_CURRENT_CONTENTS fails to "))
                            .append(sconnectDevice.getName()).append(" [UNKNOWN_NetType]").append(netType).toString());
                    // No bit matched, so the user gets a failure toast, yet the result is still
                    // true.
                    Toast.makeText(this.context, R.string.connection_failed, 0).show();
                }
                break;

            // Sends a profile-share consent request and shows a popup with no count or list; the
            // content list is only kept in the pending entry for later use.
            case 1: {
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_PROFILE_SHARE");
                FeatureSurveyLog.insertLog(this.context, "WSP2", null);
                String requestId = Byte.toString(nextRequestId().byteValue());
                DeviceListEntry listData = new DeviceListEntry(sconnectDevice, action, arraylist);
                pendingRequests.put((new StringBuilder(String.valueOf(requestId))).append(sconnectDevice.getDeviceId().p2pMac)
                        .toString(), listData);
                getSconnectManager().getServiceManager().sendProfileShare(requestId, sconnectDevice.getDeviceId().p2pMac);
                requestWaitingPopup(requestId, sconnectDevice, action, category, 0, null);
                getSconnectManager().wifiEnabled = false;
                break;
            }

            // Stores a pending entry and sends the sync command, showing a popup with the item
            // count capped at 255; a null list is only logged.
            case 2:
                if (arraylist != null) {
                    String requestId = Byte.toString(nextRequestId().byteValue());
                    int count = arraylist.size();
                    DeviceListEntry listData = new DeviceListEntry(sconnectDevice, action, arraylist);
                    pendingRequests.put((new StringBuilder(String.valueOf(requestId))).append(sconnectDevice.getDeviceId().p2pMac)
                            .toString(), listData);
                    getSconnectManager().getServiceManager().sendInsyncCommand(requestId, sconnectDevice.getDeviceId().p2pMac);
                    requestWaitingPopup(requestId, sconnectDevice, action, category, count > 255 ? 255 : count, arraylist);
                } else {
                    QuickConnectLogger.logErrorMessage(TAG, "doAction", "ACTION_INSYNC : uri is null");
                }
                break;

            case 111:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_REGISTER_TV, device name : " + sconnectDevice.getName());
                // A device already in a group is unregistered by its BLE MAC; any other device is
                // registered with its BLE MAC, BT MAC and name.
                if (sconnectDevice.isGroupDevice()) {
                    String tvId = sconnectDevice.getDeviceId().bleMac;
                    RegisteredDeviceHelper tvService = SconnectManager.getInstance(this.context).getTvManager();
                    try {
                        tvService.unregisterTv(tvId);
                    } catch (RemoteException e) {
                        QuickConnectLogger.logError("TvActionHelper", "doRegiterTv", "RemoteException", e);
                    }
                } else {
                    // When Bluetooth is off, the security-check setting is reset only on builds
                    // where FeatureUtil reports the China security feature, and the user sees the
                    // Bluetooth-activation toast.
                    boolean restore = getSconnectManager().getBtManager().isBluetoothEnabled();
                    if (!restore) {
                        if (FeatureUtil.isChinaNalSecurity()) {
                            Settings.Global.putInt(this.context.getContentResolver(), "bluetooth_security_on_check", 0);
                        }
                        Toast.makeText(this.context, R.string.bt_activate_msg, 0).show();
                    }
                    // The control mode is read before it is set to 1, so isSconnectOff reports
                    // whether mode 0 was in force before this action changed it.
                    boolean isSconnectOff = getSconnectManager().getHowToControlBluetooth() == 0;
                    getSconnectManager().setHowToControlBluetooth(1);
                    String tvId = sconnectDevice.getDeviceId().bleMac;
                    String btMac = sconnectDevice.getDeviceId().btMac;
                    String deviceName = sconnectDevice.getName();
                    RegisteredDeviceHelper tvService = SconnectManager.getInstance(this.context).getTvManager();
                    try {
                        tvService.registerTv(tvId, btMac, deviceName, isSconnectOff);
                    } catch (RemoteException e) {
                        QuickConnectLogger.logError("TvActionHelper", "doRegiterTv", "RemoteException", e);
                    }
                }
                break;

            case 108:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_TV_TO_MOBILE, device name : " + sconnectDevice.getName());
                // The usage log is tagged by whether the device is one of the user's own or a
                // nearby one; non-connectable devices stop here with a true result.
                if (sconnectDevice.isSmartDevice()) {
                    FeatureSurveyLog.insertLog(this.context, "SINK", "MyDevice");
                } else {
                    FeatureSurveyLog.insertLog(this.context, "SINK", "Nearby");
                }

                if (!sconnectDevice.isConnectable()) {
                    QuickConnectLogger.logErrorMessage(TAG, "doAction",
                            (new StringBuilder("ACTION_TV_TO_MOBILE, ERROR : this is not local device")).toString());
                    break;
                }

                // Without a valid mode, Bluetooth control is taken over as in the registration
                // case and the TV is powered on by its BT MAC before the P2P connection is
                // requested.
                if (!sconnectDevice.hasValidMode()) {
                    boolean bluetoothEnabled = getSconnectManager().getBtManager().isBluetoothEnabled();
                    if (!bluetoothEnabled) {
                        if (FeatureUtil.isChinaNalSecurity()) {
                            Settings.Global.putInt(this.context.getContentResolver(), "bluetooth_security_on_check", 0);
                        }
                        Toast.makeText(this.context, R.string.bt_activate_msg, Toast.LENGTH_SHORT).show();
                    }
                    boolean isSconnectOff = getSconnectManager().getHowToControlBluetooth() == 0;
                    getSconnectManager().setHowToControlBluetooth(1);
                    QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_TV_TO_MOBILE, keep bluetooth power");

                    powerHelper.powerOnTv(this.context, sconnectDevice.getDeviceId().btMac, isSconnectOff);
                    QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_TV_TO_MOBILE, do power on :" + sconnectDevice.getDeviceId().btMac);

                } else {
                    QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_TV_TO_MOBILE, power on state (isActivated)");
                }
                getSconnectManager().wifiEnabled = false;
                String sinkAddress = sconnectDevice.getDeviceId().p2pMac;
                int sinkType = sconnectDevice.getExtra();
                boolean sinkActivated = sconnectDevice.hasValidMode();
                String sinkName = sconnectDevice.getName();
                // The P2P connection is requested only when the device has a P2P MAC; the entry
                // carries kind 3, the device's extra value, its activation state and its name.
                if (sinkAddress != null) {
                    PeerEntry sinkEntry = new PeerEntry(sinkAddress, 3, sinkType, sinkActivated, sinkName);
                    SconnectManager.peekInstance().getP2pManager().connectPeer(sinkEntry);
                }
                break;

            case 109:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_STOP_MIRROR_SCREEN, device name : " + sconnectDevice.getName());
                stopMirroring();
                break;

            case 102:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_MIRROR_SCREEN, device name : " + sconnectDevice.getName());
                boolean isSconnectOff;
                // Only device type 5 takes its activation state from hasValidMode; every other
                // type counts as activated and skips the power-on step.
                boolean isActivated = true;
                if (sconnectDevice.getDeviceType() == 5) {
                    isActivated = sconnectDevice.hasValidMode();
                }

                if (sconnectDevice.isSmartDevice()) {
                    FeatureSurveyLog.insertLog(this.context, "SCRN", "MyDevice");
                } else {
                    FeatureSurveyLog.insertLog(this.context, "SCRN", "Nearby");
                }

                if (!sconnectDevice.isConnectable()) {
                    QuickConnectLogger.logErrorMessage(TAG, "doAction",
                            (new StringBuilder("ACTION_MIRROR_SCREEN, ERROR : this is not local device")).toString());
                    break;
                }

                if (!isActivated) {
                    boolean restore = getSconnectManager().getBtManager().isBluetoothEnabled();
                    if (!restore) {
                        if (FeatureUtil.isChinaNalSecurity()) {
                            Settings.Global.putInt(this.context.getContentResolver(), "bluetooth_security_on_check", 0);
                        }
                        Toast.makeText(this.context, R.string.bt_activate_msg, Toast.LENGTH_SHORT).show();
                    }
                    isSconnectOff = getSconnectManager().getHowToControlBluetooth() == 0;
                    getSconnectManager().setHowToControlBluetooth(1);
                    QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_MIRROR_SCREEN, keep bluetooth power");

                    powerHelper.powerOnTv(this.context, sconnectDevice.getDeviceId().btMac, isSconnectOff);
                    QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_MIRROR_SCREEN, do power on :" + sconnectDevice.getDeviceId().btMac);
                } else {
                    QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_MIRROR_SCREEN, power on state (isActivated)");
                }
                getSconnectManager().wifiEnabled = false;
                String mirrorAddress = sconnectDevice.getDeviceId().p2pMac;
                int mirrorType = sconnectDevice.getExtra();
                String mirrorName = sconnectDevice.getName();
                // Same connection request as the previous case but with kind 2 and the activation
                // state worked out above.
                if (mirrorAddress != null) {
                    PeerEntry mirrorEntry = new PeerEntry(mirrorAddress, 2, mirrorType, isActivated, mirrorName);
                    SconnectManager.peekInstance().getP2pManager().connectPeer(mirrorEntry);
                }
                break;

            case 103:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_PLAY_CONTENT");

                // Playback needs at least one item with a known MIME type; missing content or type
                // returns false.
                if (sconnectDevice.isSmartDevice()) {
                    FeatureSurveyLog.insertLog(this.context, "DLNA", "MyDevice");
                } else {
                    FeatureSurveyLog.insertLog(this.context, "DLNA", "Nearby");
                }

                if (arraylist == null || arraylist.size() <= 0) {
                    QuickConnectLogger.logErrorMessage(TAG, "doAction", "no content while ACTION_PLAY_CONTENT");
                    return false;
                }

                String mime = UriUtil.getMimeType(this.context, (Uri) arraylist.get(0));
                if (mime == null) {
                    QuickConnectLogger.logErrorMessage(TAG, "doAction", "queryMediaMime return null while ACTION_PLAY_CONTENT");
                    return false;
                }

                // 2: image renderer, 1: audio/video renderer
                int mediaType = -1;
                // Types that are neither image, audio nor video keep mediaType -1 and are passed
                // to toUpnp unchanged.
                if (mime.contains("image")) {
                    mediaType = 2;
                } else if (mime.contains("audio") || mime.contains("video")) {
                    mediaType = 1;
                }

                getSconnectManager().wifiEnabled = false;
                // The renderer is launched only when the device gives a UPnP form for that media
                // type; otherwise nothing happens and true is returned.
                if (sconnectDevice.toUpnp(mediaType) != null) {
                    DlnaHelper.launchDmr(this.context, sconnectDevice.toUpnp(mediaType).id, arraylist, mime, intent);
                }
                break;

            case 106:
                QuickConnectLogger.logVerbose(TAG, "doAction", "ACTION_P2P_PAIRING");
                String name = sconnectDevice.getName();
                // The toast name falls back from the device name, to the P2P MAC when P2P info
                // exists, to the unknown-device string, so it is never empty.
                if ((name == null || name.isEmpty()) && sconnectDevice.toP2pInfo() != null) {
                    name = sconnectDevice.getDeviceId().p2pMac;
                }
                if (name == null || name.isEmpty()) {
                    name = this.context.getString(R.string.unknown_device);
                }
                Toast.makeText(this.context, this.context.getString(R.string.connecting_to_ps, new Object[] { name }), 0).show();
                getSconnectManager().wifiEnabled = false;
                addActionRequest(new PeerEntry(sconnectDevice.getDeviceId().p2pMac, 1));
                break;

            case 104:
                QuickConnectLogger.logVerbose(TAG, "doAction", "ACTION_CONNECT");
                String tagetName = sconnectDevice.getName();
                QuickConnectLogger.logDebug(TAG, "doAction", (new StringBuilder("name : ")).append(tagetName).toString());
                // Device types 18 to 21 go to the wearable helper and return straight away; all
                // other types are bonded over Bluetooth after a toast naming the device, with the
                // same name fallback using the BT MAC.
                if (sconnectDevice.getDeviceType() != 18 && sconnectDevice.getDeviceType() != 19 && sconnectDevice.getDeviceType() != 20
                        && sconnectDevice.getDeviceType() != 21) {
                    QuickConnectLogger.logVerbose(TAG, "doAction", "This is not samsung's wearable. connect via bt");
                    if (tagetName == null || tagetName.isEmpty()) {
                        tagetName = sconnectDevice.getDeviceId().btMac;
                    }
                    if (tagetName == null || tagetName.isEmpty()) {
                        tagetName = this.context.getString(R.string.unknown_device);
                    }
                    Toast.makeText(this.context, this.context.getString(R.string.connecting_to_ps, new Object[] { tagetName }), Toast.LENGTH_SHORT)
                            .show();
                    // Bonding is skipped, without a message, when the device has no Bluetooth
                    // info.
                    if (sconnectDevice.toBtInfo() != null && connectHelper != null) {
                        connectHelper.bondAndConnectDevice(sconnectDevice.getDeviceId().btMac);
                    }
                    break;
                }
                // The wearable path takes over Bluetooth control and needs wearableHelper from
                // startCentral.
                getSconnectManager().setHowToControlBluetooth(1);
                wearableHelper.connectViaManager(sconnectDevice);
                return true;

            case 112:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_BRIEF_ON_TV, device name : " + sconnectDevice.getName());
                Context tvContext = this.context;
                // Opens a TV briefing activity in another package, passing the device's Wi-Fi,
                // Bluetooth and Ethernet MACs and its name; a missing activity is logged.
                if (tvContext == null) {
                    QuickConnectLogger.logWarn("TvActionHelper", "launchTvSetup", "ERROR - context is null");
                    break;
                }
                try {
                    QuickConnectLogger.logDebug("TvActionHelper", "briefOnTv", "target  : " + sconnectDevice.getName() + "   mWifiMac: "
                            + sconnectDevice.getDeviceId().wifiMac + "  BT_MAC :" + sconnectDevice.getDeviceId().btMac
                            + " ETH_MAC : " + sconnectDevice.getDeviceId().ethMac);
                    Intent briefIntent = new Intent();
                    briefIntent.setClassName("com.samsung.android.app.withtv",
                            "com.samsung.android.app.withtv.briefontv.AlarmDetail");
                    briefIntent.setFlags(0x30800000);
                    briefIntent.putExtra("WIFI_MAC", sconnectDevice.getDeviceId().wifiMac);
                    briefIntent.putExtra("DEVICE_NAME", sconnectDevice.getName());
                    briefIntent.putExtra("BT_MAC", sconnectDevice.getDeviceId().btMac);
                    briefIntent.putExtra("ETH_MAC", sconnectDevice.getDeviceId().ethMac);
                    tvContext.startActivity(briefIntent);
                } catch (ActivityNotFoundException e) {
                    QuickConnectLogger.logError("TvActionHelper", "briefOnTv", "ActivityNotFoundException", e);
                }
                break;

            case 105:
                QuickConnectLogger.logDebug(TAG, "doAction", (new StringBuilder("ACTION_PRINT via ")).append(sconnectDevice.getNetType()).toString());
                FeatureSurveyLog.insertLog(this.context, "PRT2", null);
                // The caller's context, not this.context, is handed to the print helper before
                // printing.
                if (printHelper != null) {
                    printHelper.setPrinterContext(context);
                }
                // P2P printers hold a print intent, start a connection and show a waiting popup;
                // the id used for that popup is not stored in pendingRequests.
                if ((sconnectDevice.getNetType() & 2) > 0) {
                    getSconnectManager().wifiEnabled = false;
                    QuickConnectLogger.logNotice(TAG, "doAction", "ACTION_PRINT - P2P device");
                    printViaP2pPrinter(sconnectDevice, arraylist);
                    String requestId = Byte.toString(nextRequestId().byteValue());
                    // A null list still leaves a held print intent and a connection request in
                    // place; only the popup is skipped.
                    if (arraylist != null) {
                        requestWaitingPopup(requestId, sconnectDevice, action, category, arraylist.size(), arraylist);
                    } else {
                        QuickConnectLogger.logErrorMessage(TAG, "doAction", (new StringBuilder("ACTION_PRINT : uri is null")).toString());
                    }
                } else {
                    printHelper.startPrint(sconnectDevice, arraylist);
                }
                break;

            case 6:
                QuickConnectLogger.logDebug(TAG, "doAction", (new StringBuilder("ACTION_START_SIDESYNC, device name : ")).append(
                        sconnectDevice.getName()).toString());
                // A fresh id goes with the side-sync command, and side sync is launched at once
                // without waiting for an answer or keeping a pending entry.
                String requestId = Byte.toString(nextRequestId().byteValue());
                getSconnectManager().getServiceManager().sendSideSync(requestId, sconnectDevice.getDeviceId().p2pMac);
                sideSyncHelper.launchSideSync(sconnectDevice.getDisplayName(), sconnectDevice.getDeviceId().p2pMac, sconnectDevice
                        .getDeviceType());
                break;

            case 101:
                QuickConnectLogger.logDebug(TAG, "doAction", "ACTION_MORE_FEATURES");
                // Only device types 18 to 21 open the wearable manager; other types do nothing and
                // return true.
                if (sconnectDevice.getDeviceType() == 18 || sconnectDevice.getDeviceType() == 19 || sconnectDevice.getDeviceType() == 20
                        || sconnectDevice.getDeviceType() == 21) {
                    wearableHelper.startManager(sconnectDevice);
                }
                break;

            case 113:
                QuickConnectLogger.logDebug(TAG, "doAction", (new StringBuilder("ACTION_STORE_MOBILE_TO_TV, device name : ")).append(
                        sconnectDevice.getName()).toString());
                // The fixed six-byte command goes to the device at its BT MAC through
                // BluetoothDataSender, using the UUID below.
                String demoAddress = sconnectDevice.getDeviceId().btMac;
                QuickConnectLogger.logDebug("TvActionHelper", "playDemoVideo", "target addr : " + demoAddress);
                byte[] demoCommand = new byte[6];
                demoCommand[0] = 117;
                demoCommand[2] = 66;
                demoCommand[3] = 4;
                demoCommand[4] = 2;
                demoCommand[5] = 2;
                // Serial Port Profile
                UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                new BluetoothDataSender().sendData(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(demoAddress), sppUuid, demoCommand);
                break;

            default:
                // Unknown action codes are logged and still return true.
                QuickConnectLogger.logWarn(TAG, "doAction", (new StringBuilder(String.valueOf(sconnectDevice.getName()))).append(
                        ", Invalid Action: ").append(action).toString());
                break;

        }
        return true;
    }

    /**
     * Delegates to the Bluetooth helper, which tracks its own pending connections by address.
     */
    public final boolean hasPendingConnection(String address) {
        return connectHelper.hasPendingConnection(address);
    }

    public final BluetoothActionHelper getConnectHelper() {
        return connectHelper;
    }

    /**
     * Sends a cancel for the request key and address, stops the waiting timeout, clears every
     * pending request (not only the matching one), and when an address is given also cancels the
     * connection and drops its held intent.
     */
    public final void cancelAskingAction(Intent intent) {
        QuickConnectLogger.logVerbose(TAG, "cancelAskingAction", intent.getAction());
        String key = intent.getStringExtra("KEY");
        String address = intent.getStringExtra("ADDRESS");
        SconnectManager.peekInstance().getServiceManager().sendCancel(key, address);
        handler.removeMessages(MSG_WAITING_TIMEOUT);
        pendingRequests.clear();
        if (address != null) {
            getSconnectManager().getP2pManager().cancelConnectPeer(address);
            removeHoldingIntent(address);
        }
    }

    /**
     * A null address is ignored; otherwise the file-share helper cancels the transfer for that
     * address.
     */
    public final void cancelFileShare(String address) {
        if (address != null) {
            fileShareHelper.cancelTransfer(address);
        }
    }

    public final void setConnectingPrinter(boolean flag) {
        connectingPrinter = flag;
    }

    public final PrinterActionHelper getPrintHelper() {
        return printHelper;
    }

    /**
     * Same cleanup as cancelAskingAction, but no cancel command is sent to the peer.
     */
    public final void cancelPrinterConnecting(Intent intent) {
        QuickConnectLogger.logWarn(TAG, "cancelPrinterConneting", intent.getAction());
        String address = intent.getStringExtra("ADDRESS");
        handler.removeMessages(MSG_WAITING_TIMEOUT);
        pendingRequests.clear();
        if (address != null) {
            getSconnectManager().getP2pManager().cancelConnectPeer(address);
            removeHoldingIntent(address);
        }
    }

    /**
     * Checked in order: a live display-mirroring session is stopped instead of removing the group;
     * otherwise the group is removed when the caller forces it, or when this device formed a group
     * with zero clients.
     */
    public final void disconnectP2p(boolean p2pAlwaysConnectOff) {
        if (getSconnectManager().getP2pManager() != null) {
            if (WfdUtil.isWfdConnected(context)) {
                stopMirroring();
            } else if (p2pAlwaysConnectOff) {
                QuickConnectLogger.logDebug(TAG, "disconnectP2p", "always");
                getSconnectManager().getP2pManager().removeGroup(true);
            } else if (getSconnectManager().getP2pManager().isGroupFormed() && getSconnectManager().getP2pManager().getClientCount() == 0) {
                QuickConnectLogger.logDebug(TAG, "disconnectP2p", "conditional : I am owner with no client");
                getSconnectManager().getP2pManager().removeGroup(true);
            }
        }
    }

    /**
     * Returns true only when an intent was held for the address and has now been removed; an empty
     * map or unknown address returns false.
     */
    public final boolean removeHoldingIntent(String address) {
        if (holdingIntents == null || holdingIntents.isEmpty()) {
            QuickConnectLogger.logDebug(TAG, "removeHoldingIntent", "all request done.");
            return false;
        }
        QuickConnectLogger.logDebug(TAG, "removeHoldingIntent", (new StringBuilder("holding request :")).append(holdingIntents.size()).toString());
        if (holdingIntents.containsKey(address)) {
            QuickConnectLogger.logDebug(TAG, "removeHoldingIntent", (new StringBuilder("Cancel holding request to ")).append(address).toString());
            holdingIntents.remove(address);
            return true;
        }
        return false;
    }

    public final SlinkHelper getSLinkHelper() {
        return sLinkHelper;
    }

    public final WearableActionHelper getWearableHelper() {
        return wearableHelper;
    }

    public final boolean isMirrorActive() {
        return mirrorActive;
    }

    public final void clearMirrorActive() {
        mirrorActive = false;
    }

    /**
     * The file-share helper is kept and only loses its listener, while the S-Link and wearable
     * helpers are stopped and dropped, so startCentral must run again before their actions work.
     */
    public final void release() {
        if (fileShareHelper != null) {
            fileShareHelper.setUpdateListener(null);
        }
        if (sLinkHelper != null) {
            sLinkHelper.stopCentral();
            sLinkHelper = null;
        }
        if (wearableHelper != null) {
            wearableHelper.stopCentral();
            wearableHelper = null;
        }
    }

    public final void pauseMirroring() {
        // A side-sync status of 1 or 3 in system settings blocks pausing; a missing setting reads
        // as 0.
        int sideSyncStatus = Settings.System.getInt(context.getContentResolver(), "sidesync_source_connect", 0);
        if (sideSyncStatus == 1 || sideSyncStatus == 3) {
            QuickConnectLogger.logNotice(TAG, "pauseMirroring", "do not pause Mirroring when SideSync Connected");
            return;
        }

        if (WfdUtil.isWfdConnected(context)) {
            // Pausing happens only while display mirroring is connected and not already paused, so
            // repeated calls show the toast just once.
            if (!mirroringPaused) {
                Toast.makeText(context, R.string.screen_mirroring_paused_msg, 0).show();
                mirrorHelper.pause();
                mirroringPaused = true;
            }
        }
    }

    /**
     * Resumes only if pauseMirroring actually paused the session, then allows the next pause.
     */
    public final void resumeMirroring() {
        if (mirroringPaused) {
            mirrorHelper.resume();
            mirroringPaused = false;
        }
    }

    /**
     * The dialog is launched from a new thread, and the flag is set as soon as that thread starts,
     * before the dialog shows.
     */
    public final void startLoading() {
        (new Thread(new LoadingDialogLauncher(this))).start();
        waitingDialogShown = true;
    }

    /**
     * Sends the dismiss request as an activity intent with the same flags as the waiting popup,
     * then clears the shown flag.
     */
    public final void dismissLoadingDialog() {
        Intent intent = new Intent("com.samsung.android.sconnect.DISMISS_LOADING_DIALOG");
        intent.setFlags(0x30808000);
        context.startActivity(intent);
        waitingDialogShown = false;
    }

    public final boolean isAsking() {
        // True when the asking flag is set or any consent request is pending; for example asking
        // false with one pending entry still returns true.
        return asking || pendingRequests != null && !pendingRequests.isEmpty();
    }

    public final boolean hasPendingRequests() {
        return pendingRequests != null && !pendingRequests.isEmpty();
    }

    public final boolean isConnectingPrinter() {
        return connectingPrinter;
    }

    public final boolean isWaitingDialogShown() {
        return waitingDialogShown;
    }

    /**
     * Drops every held intent at once; an already empty map is only logged.
     */
    public final void removeHoldingIntentAll() {
        if (holdingIntents == null || holdingIntents.isEmpty()) {
            QuickConnectLogger.logDebug(TAG, "removeHoldingIntentAll", "all request done.");
            return;
        } else {
            QuickConnectLogger.logDebug(TAG, "removeHoldingIntentAll", (new StringBuilder("holding request :")).append(holdingIntents.size())
                    .toString());
            holdingIntents.clear();
            return;
        }
    }

    /**
     * Removes only the P2P request timeout; a waiting-popup timeout stays scheduled.
     */
    public final void cancelRequestTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_REQUEST_TIMEOUT);
        }
    }
}
