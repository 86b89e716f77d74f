/*
 * Finds network printers over multicast DNS with JmDNS, keeps them in a map keyed by IP address,
 * reports them to a discovery listener and hands print jobs to a print app by intent or broadcast.
 * initiate must run first: it starts the handler thread, fills the service type list and registers
 * the screen and P2P receiver. startDiscovery queues EVENT_START, which opens one JmDNS instance
 * per matching wlan0 address, attaches the service listener and then queues EVENT_SEARCH, a
 * blocking list pass over every type and instance. Both list results and asynchronous
 * serviceResolved callbacks go through putPrinter. In direct print mode the first printer on the
 * P2P subnet gets the job and discovery stops.
 */
package com.samsung.android.sconnect.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceMdns;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.MimeTypeExtractor;
import com.samsung.android.sconnect.common.util.NetUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class JmdnsHelper implements IDiscoveryAction {
    static final String TAG = "JmdnsHelper";

    /**
     * DNS-SD service types queried on every JmDNS instance, both by the blocking list in
     * EVENT_SEARCH and by the service listener; setDefaultPrinterServiceType puts all four into
     * mServiceTypeList.
     */
    private static final String SERVICE_TYPE_PRINTER_IPP = "_ipp._tcp.local.";
    private static final String SERVICE_TYPE_PRINTER_LPR = "_printer._tcp.local.";
    private static final String SERVICE_TYPE_PRINTER_PDL = "_pdl-datastream._tcp.local.";
    private static final String SERVICE_TYPE_PRINTER_WFDS = "_wfds-print._tcp.local.";

    /**
     * TXT record key read by isWfdsDevice; only the exact value "T" marks a printer as
     * WFDS-enabled, and any other value or a missing key means false.
     */
    private static final String TXT_WFDS_PROP = "print_wfds";
    private static final String TXT_WFDS_TRUE = "T";

    /**
     * Broadcast actions startPrint uses for non-image content; getIntentAction picks one by
     * contents type.
     */
    private static final String INTENT_TYPE_PRINT_EMAIL = "com.samsung.android.sconnect.PRINT.EMAIL";
    private static final String INTENT_TYPE_PRINT_SAMSUNGLINK = "com.samsung.android.sconnect.PRINT.SAMSUNGLINK";
    private static final String INTENT_TYPE_PRINT_SBROWSER = "com.samsung.android.sconnect.PRINT.SBROWSER";
    private static final String INTENT_TYPE_PRINT_SNOTE = "com.samsung.android.sconnect.PRINT.SNOTE";
    private static final String INTENT_TYPE_PRINT_STORYALBUM = "com.samsung.android.sconnect.PRINT.STORYALBUM";
    private static final String INTENT_TYPE_PRINT_MEMO = "com.samsung.android.sconnect.PRINT.MEMO";
    private static final String INTENT_TYPE_PRINT_SPLANNER = "com.samsung.android.sconnect.PRINT.SPLANNER";

    /**
     * Null until initiate calls setDefaultPrinterServiceType; EVENT_SEARCH and setJmdnsListener
     * only read it.
     */
    private ArrayList<String> mServiceTypeList = null;
    /**
     * Runs every EVENT_START, EVENT_STOP and EVENT_SEARCH one at a time; mHandler is null before
     * initiate and after terminate, and callers check for that.
     */
    private HandlerThread threadHandler = null;
    private Handler mHandler = null;
    /**
     * Keyed by IP string, so one printer seen under several service types, or by both the list
     * pass and serviceResolved, keeps one entry and the latest one wins. Writers lock on the map
     * itself.
     */
    private HashMap<String, PrinterItem> mDeviceList = null;
    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener = null;

    private static final int EVENT_START = 1100;
    private static final int EVENT_STOP = 1102;
    private static final int EVENT_SEARCH = 1103;
    /**
     * Milliseconds passed to JmDNS list, which blocks the handler thread for up to this long per
     * call, and to the asynchronous requestServiceInfo.
     */
    private static final int SEARCH_TIMEOUT = 3000;

    /**
     * Keeps setBroadcastReceiver from registering twice and unregisterBroadcastReceiver from
     * unregistering a receiver that was never registered.
     */
    private boolean isBroadcastReceiverSet = false;
    /**
     * Set on the handler thread when a list pass begins; stopDiscovery and startDiscovery clear it
     * from other threads, and the pass checks it before each JmDNS instance to stop early.
     */
    private boolean isSearchStarted = false;
    /**
     * Set by the URI overload of startDiscovery and cleared inside putPrinter once a P2P printer
     * is found, so a direct print starts once.
     */
    private boolean isDirectPrintMode = false;
    /**
     * Allows one extra list pass when a pass ends with an empty device map.
     */
    private boolean isSearchAgain = false;

    private Context mContext;
    /**
     * Content printed in direct print mode; cleared after the print is handed off.
     */
    private ArrayList<Uri> mUris = null;

    // Subnet prefix of the P2P group owner address, or null when unknown
    private String mP2pSubnetIP = null;


    // Constructor
    public JmdnsHelper(Context context) {
        DLog.v(TAG, "JmdnsHelper", "Constructor");

        // Created here rather than in initiate, so getDeviceList and startPrint can be called
        // before discovery.
        mDeviceList = new HashMap<String, PrinterItem>();

        if (context != null) {
            mContext = context;
        }
    }


    /**
     * Must run before either startDiscovery; without it mHandler is null and startDiscovery only
     * logs a warning after a short wait.
     */
    public void initiate() {
        DLog.v(TAG, "initiate", "");

        threadHandler = new HandlerThread("JmDNS Handler");
        threadHandler.start();
        mHandler = new JmdnsHandler(threadHandler.getLooper());

        // Service types must be set before EVENT_START, because setJmdnsListener returns without
        // attaching anything when the list is empty.
        setDefaultPrinterServiceType();
        setBroadcastReceiver();
    }


    /**
     * Stores the listener and then restarts discovery through the private startDiscovery.
     */
    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener listener) {
        DLog.v(TAG, "startDiscovery", "");
        setListener(listener);

        startDiscovery();
    }


    /**
     * Searches in order to print uris on the first printer found on the P2P subnet; p2pMac is only
     * logged, and the match is made by mP2pSubnetIP. The listener set earlier, if any, is left in
     * place.
     */
    public void startDiscovery(String p2pMac, ArrayList<Uri> uris) {
        DLog.v(TAG, "startDiscovery", p2pMac);

        this.isDirectPrintMode = true;
        this.mUris = uris;
        startDiscovery();
    }


    @Override
    public void stopDiscovery() {
        DLog.v(TAG, "stopDiscovery", "");
        // Clearing the flag makes a list pass running on the handler thread leave at its next
        // instance check instead of finishing all types.
        this.isSearchStarted = false;
        this.isSearchAgain = false;

        if (mHandler != null) {
            DLog.i(TAG, "stopDiscovery", "send EVENT_STOP");
            // Drops queued EVENT_START and EVENT_SEARCH messages so the stop is the only work
            // left; a pass already running is ended through isSearchStarted.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(EVENT_STOP);
        } else {
            DLog.w(TAG, "stopDiscovery", "mHandler is null");
        }

        // Removing the listener here means results that arrive after the stop are still stored in
        // the map but not reported.
        removeListener();
    }


    /**
     * Clears the device map and the receiver and ends the handler thread. Only EVENT_STOP closes
     * JmDNS instances, and terminate does not queue one itself.
     */
    public void terminate() {
        DLog.v(TAG, "terminate", "");
        this.isSearchStarted = false;
        this.isSearchAgain = false;

        removeListener();

        // clean up
        if (mDeviceList != null) {
            synchronized (mDeviceList) {
                mDeviceList.clear();
            }
        }

        unregisterBroadcastReceiver();
        if (threadHandler != null) {
            // quitSafely still runs messages already due in the queue, such as an EVENT_STOP from
            // an earlier stopDiscovery, before the looper ends; mHandler is nulled so later calls
            // see no handler.
            threadHandler.quitSafely();
            threadHandler = null;
            mHandler = null;
        }
    }


    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        DLog.v(TAG, "getDeviceList", "");

        ArrayList<SconnectDevice> result = null;

        if (mDeviceList == null || mDeviceList.size() <= 0) {
            return result;
        }

        DLog.d(TAG, "getDeviceList", "size:" + mDeviceList.size());
        result = new ArrayList<SconnectDevice>();

        synchronized (mDeviceList) {
            for (Iterator<PrinterItem> itor = mDeviceList.values().iterator(); itor.hasNext();) {
                PrinterItem item = itor.next();
                SconnectDevice device = new SconnectDevice(mContext);
                device.setDeviceInfo(new DeviceMdns(item.getModel(), item.getIp()));
                result.add(device);
            }
        }

        return result;
    }


    @Override
    public boolean checkEnabledNetwork() {
        DLog.v(TAG, "checkEnabledNetwork", "");

        boolean wifi = false;
        boolean p2p = false;
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null) {
            DLog.d(TAG, "checkEnabledNetwork", "WIFI: " + netInfo.getDetailedState());
            // Only connected, verifying-poor-link and captive-portal-check count as usable; states
            // such as CONNECTING or DISCONNECTED leave the flag false.
            if (NetworkInfo.DetailedState.CONNECTED.equals(netInfo.getDetailedState())
                || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfo.getDetailedState())
                || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(netInfo.getDetailedState())) {
                wifi = true;
            }
        }

        // 13: Wi-Fi P2P network type
        NetworkInfo netInfoP2p = connectivityManager.getNetworkInfo(13);
        if (netInfoP2p != null) {
            DLog.d(TAG, "checkEnabledNetwork", "P2P: " + netInfoP2p.getDetailedState());
            if (NetworkInfo.DetailedState.CONNECTED.equals(netInfoP2p.getDetailedState())
                || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfoP2p.getDetailedState())
                || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(netInfoP2p.getDetailedState())) {
                p2p = true;
            }
        }


        DLog.d(TAG, "checkEnabledNetwork", "WIFI-" + wifi + ", P2P-" + p2p);
        if (wifi || p2p) {
            result = true;
        }

        return result;
    }


    /**
     * Works only for a printer already in mDeviceList, looked up by the device's mDNS IP. The
     * contents type of the first URI chooses the route: image content starts the print activity,
     * other types send an app-specific broadcast, and a type with no action sends nothing but
     * still returns true.
     */
    public boolean startPrint(SconnectDevice device, ArrayList<Uri> uris) {
        DLog.v(TAG, "startPrint", "");

        if (device == null || uris == null || this.mDeviceList == null || device.getDeviceMdns() == null) {
            DLog.w(TAG, "startPrint", "false:" + device + ", " + uris + ", " + this.mDeviceList);
            return false;
        }

        if (!mDeviceList.containsKey(device.getDeviceMdns().mMdnsIp)) {
            DLog.w(TAG, "startPrint", "Not in the List:" + device);
            return false;
        }

        PrinterItem item = mDeviceList.get(device.getDeviceMdns().mMdnsIp);
        // An empty uris list throws IndexOutOfBoundsException here, since only null is checked
        // above.
        int contentsType = MimeTypeExtractor.getContentsType(uris.get(0).toString());

        // 1: image contents
        if (contentsType == 1) {
            DLog.i(TAG, "startPrint", "IMAGE: Printer App Call");

            // default value
            String title = "S Connect";
            String subject = null;

            if (item != null) {
                Intent intent = new Intent("com.sec.android.app.mobileprint.SCONNECT_PRINT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Every URI is logged, but the subject comes only from the first URI whose file
                // name lookup gives a non-null value.
                for (Uri printUri : uris) {
                    DLog.i(TAG, "startPrint", "Print uri:" + printUri);
                    if (subject == null) {
                        subject = getRealFileNameFromURI(mContext, printUri);
                    }
                }

                DLog.i(TAG, "startPrint", "Title: " + title + ", Subject: " + subject);

                // The printer bundle carries the same four keys in both branches, so both
                // receivers get the same destination data.
                Bundle printer = new Bundle();
                printer.putString("PRINTER_DESTINATION", item.getIp());
                printer.putString("PRINTER_MODEL", item.getModel());
                printer.putString("PRINTER_VENDOR", item.getVendor());
                printer.putBoolean("PRINTER_WFDS_ENABLED", item.isWfds());
                intent.putExtra("PRINTER", printer);
                intent.putExtra(Intent.EXTRA_TITLE, title);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra("android.intent.extra.DATA_REMOVED", false);
                // All URIs go in EXTRA_STREAM, even though the subject names just one file.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                mContext.startActivity(intent);
            }
        } else {
            DLog.i(TAG, "startPrint", "OTHERS:" + contentsType);

            String action = getIntentAction(contentsType);

            if (action != null) {
                DLog.i(TAG, "startPrint", "action:" + action);

                Intent intent = new Intent(action);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                Bundle printer = new Bundle();
                printer.putString("PRINTER_DESTINATION", item.getIp());
                printer.putString("PRINTER_MODEL", item.getModel());
                printer.putString("PRINTER_VENDOR", item.getVendor());
                printer.putBoolean("PRINTER_WFDS_ENABLED", item.isWfds());
                intent.putExtra("PRINTER", printer);

                // Sent as a broadcast rather than started as an activity, so no task flags are set
                // on this intent.
                mContext.sendBroadcast(intent);
            }

        }

        return true;
    }


    /**
     * Maps a contents type from MimeTypeExtractor to the print intent action
     * of the owning application.
     * 
     * @param contentsType
     * @return the intent action, or null if the type has no print action
     */
    private String getIntentAction(int contentsType) {
        String action = null;

        switch (contentsType) {
        // Types 5 and 6 share the planner action; any number not listed returns null.
        case 5:
        case 6:
            action = INTENT_TYPE_PRINT_SPLANNER;
            break;

        case 9:
            action = INTENT_TYPE_PRINT_SBROWSER;
            break;

        case 10:
            action = INTENT_TYPE_PRINT_MEMO;
            break;

        case 11:
            action = INTENT_TYPE_PRINT_SNOTE;
            break;

        case 14:
            action = INTENT_TYPE_PRINT_EMAIL;
            break;

        case 15:
            action = INTENT_TYPE_PRINT_STORYALBUM;
            break;

        case 16:
            action = INTENT_TYPE_PRINT_SAMSUNGLINK;
            break;

        default:
            action = null;
            break;
        }

        return action;
    }


    /**
     * This method is used to get the real file name for the corresponds
     * URI(contentUri) from media provider
     */
    private String getRealFileNameFromURI(Context context, Uri contentUri) {
        String subject = null;

        if (contentUri == null) {
            DLog.w(TAG, "getRealFileNameFromURI", "contentUri is null");
            return subject;
        }

        subject = contentUri.toString();
        DLog.i(TAG, "getRealFileNameFromURI", "URI: " + subject);

        // Only content URIs are queried; other URIs, such as file paths, go straight to the
        // trimming step below.
        if (subject.contains("content://")) {
            Cursor cursor = null;
            try {
                String[] proj = { MediaColumns.DATA };
                cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);

                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                    // The result of moveToFirst is not checked; on an empty cursor getString
                    // throws, the catch logs it and subject keeps the full URI string.
                    cursor.moveToFirst();
                    subject = cursor.getString(column_index);
                }
            } catch (Exception e) {
                DLog.w(TAG, "getRealFileNameFromURI", "Exception", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (subject != null && subject.contains("/")) {
            subject = subject.substring(subject.lastIndexOf("/") + 1);
        }

        return subject;
    }

    /**
     * Lists the printer and tells whether it is the P2P printer a direct print waits for; that
     * print then stops waiting, so it starts once only.
     */
    private boolean putPrinter(PrinterItem item) {
        synchronized (mDeviceList) {
            mDeviceList.put(item.getIp(), item);
            // The test and the clearing of isDirectPrintMode happen under the same lock, so when
            // the handler thread and a JmDNS callback report a P2P printer together, only one of
            // them sees true and starts the print.
            boolean directPrint = isDirectPrintMode && isP2pAddress(item.getIp());
            if (directPrint) {
                isDirectPrintMode = false;
            }
            return directPrint;
        }
    }


    // Handler for Sconnect Mdns Search
    class JmdnsHandler extends Handler {
        /**
         * One JmDNS instance per matching address; it is only used inside handleMessage, so all
         * access happens on the handler thread.
         */
        private ArrayList<JmDNS> mJmdnsList = new ArrayList<JmDNS>();

        public JmdnsHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            DLog.i(TAG, "JmdnsHandler", "handleMessage" + msg.what);

            switch (msg.what) {
            case EVENT_START:
                DLog.i(TAG, "JmdnsHandler", "EVENT_START");

                try {
                    // Closing the earlier instances first means repeated starts do not leave old
                    // instances and their listeners running; a failed close is logged and the rest
                    // are still closed.
                    for (JmDNS oldJmdns : mJmdnsList) {
                        try {
                            oldJmdns.close();
                        } catch (IOException e) {
                            DLog.w(TAG, "JmdnsHandler", "IOException close:", e);
                        }
                    }
                    mJmdnsList.clear();
                    ArrayList<InetAddress> addrs = getInetAddresses();
                    // With no wlan0 address no search is queued, so this start finds nothing and
                    // the retry logic never runs.
                    if (addrs == null || addrs.size() == 0) {
                        DLog.w(TAG, "JmdnsHandler", "InetAddresses is null!!");
                        break;
                    }

                    for (InetAddress inetAddr : addrs) {
                        String hostname = inetAddr.getHostName();
                        // A null host name stops creating more instances, but the search below
                        // still runs on those already created.
                        if (hostname == null) {
                            DLog.w(TAG, "JmdnsHandler", "Hostname is null!!");
                            break;
                        }
                        DLog.d(TAG, "JmdnsHandler", " Create: " + hostname);

                        // The listener is attached right after creation, so serviceResolved
                        // callbacks can arrive before EVENT_SEARCH starts.
                        JmDNS jmdnsItem = JmDNS.create(inetAddr, hostname);
                        mJmdnsList.add(jmdnsItem);
                        setJmdnsListener(jmdnsItem);
                    }
                } catch (IOException e) {
                    // On any exception the search is skipped; instances created before the failure
                    // stay in mJmdnsList until the next start or stop.
                    DLog.w(TAG, "JmdnsHandler", "IOException EVENT_START:", e);
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    DLog.w(TAG, "JmdnsHandler", " Exception EVENT_START:", e);
                    e.printStackTrace();
                    break;
                }

                sendEmptyMessage(EVENT_SEARCH);
                break;

            case EVENT_STOP:
                DLog.i(TAG, "JmdnsHandler", "EVENT_STOP");

                // An exception from one close skips closing the instances after it in the list,
                // but the list is cleared either way.
                if (mJmdnsList != null) {
                    synchronized (mJmdnsList) {
                        try {
                            for (JmDNS sconnJmDNS : mJmdnsList) {
                                DLog.w(TAG, "JmdnsHandler", "close:" + sconnJmDNS.getHostName());
                                sconnJmDNS.close();
                                DLog.w(TAG, "JmdnsHandler", "close - complete");
                            }
                        } catch (IOException e) {
                            DLog.w(TAG, "JmdnsHandler", " IOException EVENT_STOP:", e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            DLog.w(TAG, "JmdnsHandler", " Exception EVENT_STOP: ", e);
                            e.printStackTrace();
                        }

                        mJmdnsList.clear();
                    }
                }

                DLog.d(TAG, "JmdnsHandler", "EVENT_STOP complete");
                break;

            case EVENT_SEARCH:
                DLog.i(TAG, "JmdnsHandler", "EVENT_SEARCH");

                // Set before the pass so that a stopDiscovery arriving from another thread can end
                // it by clearing the flag.
                isSearchStarted = true;

                if (mServiceTypeList != null && mServiceTypeList.size() > 0) {
                    // The pass iterates over copies of the type and instance lists instead of the
                    // live lists.
                    ArrayList<String> typeList = (ArrayList<String>) mServiceTypeList.clone();
                    for (String servicetype : typeList) {

                        if (mJmdnsList != null && mJmdnsList.size() > 0) {
                            Iterator<JmDNS> itor = ((ArrayList<JmDNS>) mJmdnsList.clone()).iterator();

                            if (itor != null) {
                                while (itor.hasNext()) {
                                    // Returning here skips the retry step below, so a stopped
                                    // search is not requeued.
                                    if (isSearchStarted == false) {
                                        DLog.w(TAG, "JmdnsHandler", "isStartSearch:" + isSearchStarted);
                                        // search was stopped: leave without scheduling another search
                                        return;
                                    }
                                    JmDNS item = itor.next();
                                    // Blocks the handler thread for up to SEARCH_TIMEOUT per type
                                    // and instance, so a pass over four types on two instances can
                                    // wait about 24 seconds in total.
                                    ServiceInfo[] infoList = item.list(servicetype, SEARCH_TIMEOUT); // sync
                                    DLog.d(TAG, "JmdnsHandler", "type:" + servicetype + " length:" + infoList.length);
                                    for (ServiceInfo index : infoList) {
                                        DLog.i(TAG, "JmdnsHandler", "Item: " + index.getName());
                                        // getModelName falls back to the service name, so in
                                        // practice an entry is mostly skipped when it has no host
                                        // address.
                                        if (getModelName(index) != null
                                            && getIpAddress(index) != null) {
                                            DLog.i(TAG, "JmdnsHandler", "INFO:" + getModelName(index) + ", " + getIpAddress(index));
                                            DeviceMdns ipPrinter = new DeviceMdns(getModelName(index), getIpAddress(index));
                                            SconnectDevice device = new SconnectDevice(mContext);
                                            device.setDeviceInfo(ipPrinter);

                                            PrinterItem pmItem = new PrinterItem(getModelName(index), getIpAddress(index), getVendorName(index), isWfdsDevice(index));
                                            boolean directPrint = putPrinter(pmItem);

                                            if (directPrint) {

                                                DLog.i(TAG, "serviceResolved", "Start Print: " + NetUtil.getMacAddrFromArpTable(getIpAddress(index)));
                                                Intent intent = new Intent("com.samsung.android.sconnect.central.PRINTER_CONNECTED");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                                startPrint(device, mUris);
                                                // stopDiscovery clears isSearchStarted and the
                                                // listener, so the rest of this pass still stores
                                                // printers but the else branch reports none of them.
                                                stopDiscovery();

                                                isDirectPrintMode = false;
                                                mUris = null;
                                            } else if (mDiscoveryListener != null && isSearchStarted) {
                                                mDiscoveryListener.onDeviceAdded(device);
                                            }
                                        } else {
                                            DLog.w(TAG, "JmdnsHandler", "WRONG INFO:" + getModelName(index) + ", " + getIpAddress(index));
                                        }
                                    }
                                }
                            } else {
                                DLog.w(TAG, "JmdnsHandler", "Invalid Iterator");
                            }
                        } else {
                            DLog.w(TAG, "JmdnsHandler", "Invalid mJmdnsList");
                        }
                    }
                } else {
                    DLog.w(TAG, "JmdnsHandler", "Invalid mServiceTypeList");
                }

                // At most two passes per start: an empty first pass sets isSearchAgain and queues
                // one more, and the second pass takes the else branch and resets it. The map is
                // not cleared between starts, so old entries also prevent the retry.
                isSearchStarted = false;
                if (isSearchAgain == false && mDeviceList != null && mDeviceList.size() < 1) {
                    DLog.w(TAG, "JmdnsHandler", "device NOT FOUND!!");
                    isSearchAgain = true;

                    sendEmptyMessage(EVENT_SEARCH);
                } else {
                    isSearchAgain = false;
                }

                break;

            default:
                break;
            }
        }
    }


    private void startDiscovery() {
        DLog.v(TAG, "startDiscovery", "");

        if (mHandler != null) {
            // Pending messages from an earlier start are dropped, so each restart begins with a
            // fresh EVENT_START that reopens the JmDNS instances.
            mHandler.removeCallbacksAndMessages(null);
            isSearchStarted = false;
            mHandler.sendEmptyMessage(EVENT_START);
        } else {
            // When initiate has not yet set mHandler, the calling thread sleeps 100 ms once and
            // tries again before giving up.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                isSearchStarted = false;
                mHandler.sendEmptyMessage(EVENT_START);
            } else {
                DLog.w(TAG, "startDiscovery", "mHandler is null");
            }
        }
    }


    private void setListener(SconnListener.IDeviceDiscoveryListener listener) {
        DLog.v(TAG, "setListener", "");

        this.mDiscoveryListener = listener;
    }


    private void removeListener() {
        DLog.v(TAG, "removeListener", "");
        this.mDiscoveryListener = null;
    }


    private void setDefaultPrinterServiceType() {
        DLog.v(TAG, "setDefaultPrinterServiceType", "");

        if (mServiceTypeList == null) {
            mServiceTypeList = new ArrayList<String>();
        }
        // Clearing first means repeated calls leave exactly the four types, with no duplicates.
        mServiceTypeList.clear();

        mServiceTypeList.add(SERVICE_TYPE_PRINTER_IPP);
        mServiceTypeList.add(SERVICE_TYPE_PRINTER_LPR);
        mServiceTypeList.add(SERVICE_TYPE_PRINTER_PDL);
        mServiceTypeList.add(SERVICE_TYPE_PRINTER_WFDS);
    }


    private void setJmdnsListener(JmDNS jmdns) {
        DLog.v(TAG, "setJmdnsListener", "");

        if (jmdns == null) {
            DLog.w(TAG, "setJmdnsListener", "Invalid jmdns");
            return;
        }

        if (mServiceTypeList == null || mServiceTypeList.size() < 1) {
            DLog.w(TAG, "setJmdnsListener", "Invalid mServiceTypeList");
            return;
        }

        for (String serviceType : mServiceTypeList) {
            // The same listener object serves every type on every instance, so callbacks from all
            // of them update the one shared map.
            jmdns.addServiceListener(serviceType, mServicelistener);
        }
    }

    /**
     * JmDNS calls these methods on its own threads, not on the handler thread, which is why map
     * writes lock on mDeviceList.
     */
    private ServiceListener mServicelistener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            DLog.i(TAG, "serviceAdded", event.getName() + ", " + event.getType());
            JmDNS jmdns = event.getDNS();
            if (jmdns == null) {
                return;
            }

            // Only asks JmDNS to resolve the service; the resolved data arrives later in
            // serviceResolved.
            jmdns.requestServiceInfo(event.getType(), event.getName(), SEARCH_TIMEOUT); // async
        }


        @Override
        public void serviceRemoved(ServiceEvent event) {
            DLog.i(TAG, "serviceRemoved", event.getName() + ", " + event.getType());
            ServiceInfo info = event.getInfo();

            // The removal is keyed by the IP taken from the event's info, so the map entry is only
            // removed when that address matches the key stored when the printer was added.
            PrinterItem pmItem = new PrinterItem(getModelName(info), getIpAddress(info), getVendorName(info), isWfdsDevice(info));
            DeviceMdns removeDev = new DeviceMdns(pmItem.getModel(), pmItem.getIp());
            SconnectDevice device = new SconnectDevice(mContext);
            device.setDeviceInfo(removeDev);

            if (mDeviceList != null) {
                synchronized (mDeviceList) {
                    mDeviceList.remove(pmItem.getIp());
                }
            }

            if (mDiscoveryListener != null) {
                mDiscoveryListener.onDeviceRemoved(device);
            }

            return;
        }


        @Override
        public void serviceResolved(ServiceEvent event) {
            DLog.i(TAG, "serviceResolved", event.getName() + ", " + event.getType());
            ServiceInfo info = event.getInfo();

            // Every resolved service is stored and reported, with no check of model, IP or
            // isSearchStarted; only removeListener stops the reports.
            PrinterItem newItem = new PrinterItem(getModelName(info), getIpAddress(info), getVendorName(info), isWfdsDevice(info));
            DeviceMdns mdnsDev = new DeviceMdns(newItem.getModel(), newItem.getIp());
            SconnectDevice device = new SconnectDevice(mContext);
            device.setDeviceInfo(mdnsDev);

            // Recreates the map in case it is missing, so putPrinter always has a map to lock on.
            if (mDeviceList == null) {
                mDeviceList = new HashMap<String, PrinterItem>();
            }

            boolean directPrint = putPrinter(newItem);

            if (directPrint) {

                DLog.i(TAG, "serviceResolved", "Start Print: " + NetUtil.getMacAddrFromArpTable(getIpAddress(info)));
                Intent intent = new Intent("com.samsung.android.sconnect.central.PRINTER_CONNECTED");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                startPrint(device, mUris);
                stopDiscovery();

                isDirectPrintMode = false;
                mUris = null;
            } else if (mDiscoveryListener != null) {
                mDiscoveryListener.onDeviceAdded(device);
            }

            return;
        }
    };

    // Collects the addresses of the wlan0 interface
    private ArrayList<InetAddress> getInetAddresses() {
        ArrayList<InetAddress> list = new ArrayList<InetAddress>();
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs != null && nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();

                Enumeration<InetAddress> iaenum = nif.getInetAddresses();
                while (iaenum != null && iaenum.hasMoreElements()) {
                    InetAddress ia = iaenum.nextElement();
                    // The match is on the interface description containing "wlan0", so names that
                    // embed it are included as well as wlan0 itself, and each IPv4 and IPv6
                    // address of a match becomes its own JmDNS instance.
                    if (nif.toString().contains("wlan0")) {
                        list.add(ia);
                    }
                }
            }
        } catch (SocketException e) {
            DLog.w(TAG, "getInetAddresses", "SocketException", e);
            e.printStackTrace();
        }

        return list;
    }


    private boolean isP2pAddress(String address) {
        DLog.v(TAG, "isP2pAddress", mP2pSubnetIP + ", " + address);

        boolean result = false;

        if (address == null || mP2pSubnetIP == null) {
            return result;
        }

        if (address.contains(mP2pSubnetIP)) {
            DLog.i(TAG, "isP2pAddress", "true: " + address);
            result = true;
        }

        return result;
    }

    private BroadcastReceiver mJmdnsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.i(TAG, "mJmdnsBroadcastReceiver", action);

            // Screen off queues EVENT_STOP and drops the listener; screen on does nothing, so
            // discovery stays stopped until startDiscovery is called again.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(EVENT_STOP);
                }
                removeListener();

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {

            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Same P2P network type as in checkEnabledNetwork; when P2P is not connected,
                // mP2pSubnetIP keeps its previous value.
                NetworkInfo p2pInfoWifi = connectivityManager.getNetworkInfo(13);

                if (p2pInfoWifi != null && NetworkInfo.DetailedState.CONNECTED.equals(p2pInfoWifi.getDetailedState())) {
                    WifiP2pInfo p2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    DLog.i(TAG, "mJmdnsBroadcastReceiver", p2pInfoWifi.getDetailedState().toString());

                    if (p2pInfo == null || p2pInfo.groupOwnerAddress == null) {
                        DLog.w(TAG, "mJmdnsBroadcastReceiver", "p2pInfo or p2pInfo.groupOwnerAddress is null");
                        mP2pSubnetIP = null;
                    } else if (p2pInfo.groupOwnerAddress.toString().contains(".")) {
                        mP2pSubnetIP = p2pInfo.groupOwnerAddress.toString().substring(1, p2pInfo.groupOwnerAddress.toString().lastIndexOf("."));
                        DLog.i(TAG, "mJmdnsBroadcastReceiver", "mP2pSubnetIP:" + mP2pSubnetIP);
                    } else {
                        DLog.w(TAG, "mJmdnsBroadcastReceiver", "wrong Address:" + p2pInfo.groupOwnerAddress.toString());
                        mP2pSubnetIP = null;
                    }
                }
            }
        }
    };


    /**
     * The same receiver is registered once per action; a failed registration leaves
     * isBroadcastReceiverSet false, so the next initiate tries again.
     */
    private void setBroadcastReceiver() {
        try {
            if (isBroadcastReceiverSet == false) {
                mContext.registerReceiver(mJmdnsBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
                mContext.registerReceiver(mJmdnsBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
                mContext.registerReceiver(mJmdnsBroadcastReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
                isBroadcastReceiverSet = true;
            }
        } catch (Exception e) {
            DLog.w(TAG, "setBroadcastReceiver", "Exception", e);
            e.printStackTrace();
        }
    }


    private void unregisterBroadcastReceiver() {
        try {
            if (isBroadcastReceiverSet) {
                // A single unregisterReceiver call removes all three filters registered for this
                // receiver.
                mContext.unregisterReceiver(mJmdnsBroadcastReceiver);
                isBroadcastReceiverSet = false;
            }
        } catch (Exception e) {
            DLog.w(TAG, "unregisterBroadcastReceiver", "Exception", e);
            e.printStackTrace();
        }
    }


    /**
     * Only the first host address JmDNS reports is used; a service with no address gives null.
     */
    private String getIpAddress(ServiceInfo info) {
        String ip = null;
        String[] strs = info.getHostAddresses();

        if (strs != null && strs.length > 0) {
            ip = strs[0];
        }

        return ip;
    }


    /**
     * Tries usb_MFG, then MFG, and only when both give null derives the vendor from the product
     * and ty keys. An empty MFG value is returned as is, because only null starts the derivation.
     */
    private String getVendorName(ServiceInfo info) {
        String vendor = null;

        vendor = info.getPropertyString("usb_MFG");
        if (vendor == null || vendor.isEmpty()) {
            vendor = info.getPropertyString("MFG");
        }

        if (vendor == null) {
            String ty = info.getPropertyString("ty");
            String product = info.getPropertyString("product");
            if (product != null) {
                // Example: product "(ABC P200)" with ty "P200" gives "ABC P200", then "ABC" after
                // the model is removed and the result trimmed. With ty "ABC P200" nothing is left,
                // so the first word "ABC" is used instead.
                String temp = product.replace("(", "").replace(")", "");
                String tempVendor = temp;

                if (ty != null) {
                    tempVendor = tempVendor.replace(ty, ""); // remove the model name
                    tempVendor = tempVendor.trim();
                }

                if (tempVendor.length() > 1) {
                    DLog.w(TAG, "getVendorName","tempVendor: " + tempVendor);
                    vendor = tempVendor;
                } else {
                    String[] token = temp.split(" ");
                    if (token != null && token.length > 0) {
                        DLog.w(TAG, "getVendorName", "token[0].trim(product): " + token[0].trim());
                        vendor = token[0].trim();
                    } else {
                        DLog.w(TAG, "getVendorName", "can't parse product property - " + product);
                    }
                }
            } else if (ty != null) {
                String[] token = new String(ty).split(" ");
                if (token != null && token.length > 0) {
                    DLog.w(TAG, "getVendorName", "token[0].trim()(ty): " + token[0].trim());
                    vendor = token[0].trim();
                } else {
                    DLog.w(TAG,"getVendorName", "can't parse ty property - " + ty);
                }
            }
        }

        return vendor;
    }


    /**
     * Tries usb_MDL, then MDL, then the service instance name; an empty MDL value is kept because
     * only null moves on to the name.
     */
    private String getModelName(ServiceInfo info) {
        String model = null;

        model = info.getPropertyString("usb_MDL");
        if (model == null || model.isEmpty()) {
            model = info.getPropertyString("MDL");
        }
        if (model == null) {
            model = info.getName();
        }

        return model;
    }


    private boolean isWfdsDevice(ServiceInfo info) {
        String txt = info.getPropertyString(TXT_WFDS_PROP);
        if (TXT_WFDS_TRUE.equals(txt)) {
            return true;
        }

        return false;
    }


    /**
     * Holds what startPrint puts in the printer bundle; all fields are set once in the
     * constructor, and the IP doubles as the map key in mDeviceList.
     */
    private static class PrinterItem {
        private String mIp = null;
        private String mVendor = null;
        private String mModel = null;
        private boolean mIsWfds = false;

        PrinterItem(String model, String ip, String vendor, boolean isWfds) {
            mIp = ip;
            mVendor = vendor;
            mModel = model;
            mIsWfds = isWfds;
        }


        public String getIp() {
            return mIp;
        }


        public String getVendor() {
            return mVendor;
        }


        public String getModel() {
            return mModel;
        }


        public boolean isWfds() {
            return mIsWfds;
        }

    }

}
