/*
 * Discovers devices through the AllShare media and file services and reports them as
 * SconnectDevice objects to a discovery listener. initiate asks ServiceConnector for both service
 * providers. Their onCreated callbacks store each provider and its finder and attach per-type
 * finder listeners, and those listeners pass every add and remove event to DeviceAdd and
 * DeviceRemove. Those two methods keep mUpnpDeviceList, in which entries that DeviceUpnp.equals
 * matches are merged, keep mDeviceList of reported devices, and call the listener when one is set.
 * startDiscovery refreshes both finders and sends a snapshot of the current devices down the same
 * path. terminate releases the media service, but keeps the file service while a Wi-Fi P2P
 * connection is up and releases it from a broadcast receiver once P2P drops.
 */
package com.samsung.android.sconnect.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceUpnp;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.sec.android.allshare.Device;
import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.ServiceConnector;
import com.sec.android.allshare.ServiceProvider;
import com.sec.android.allshare.file.FileDeviceFinder;
import com.sec.android.allshare.file.FileServiceProvider;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.MediaDeviceFinder;
import com.sec.android.allshare.media.MediaServiceProvider;

import java.util.ArrayList;

public class UpnpHelper implements IDiscoveryAction {
    private static final String TAG = "UpnpHelper";
    private Context mContext = null;

    private MediaServiceProvider mMediaServiceProvider = null;
    private MediaDeviceFinder mMediaDeviceFinder = null;
    private FileServiceProvider mFileServiceProvider = null;
    private FileDeviceFinder mFileDeviceFinder = null;
    /**
     * Merged per-device records. One entry can carry several device types, such as an audio-only
     * AV player added as both 9 and 1. DeviceAdd and DeviceRemove search this list to choose
     * between the add, update and remove paths.
     */
    private ArrayList<DeviceUpnp> mUpnpDeviceList = new ArrayList <DeviceUpnp>();
    /**
     * SconnectDevice objects reported through onDeviceAdded. It is created only in initiate, so
     * startDiscovery, which clears it without a null check, needs initiate to have run first.
     */
    private ArrayList<SconnectDevice> mDeviceList;
    /**
     * Null after stopDiscovery. DeviceAdd and DeviceRemove still update both lists while it is
     * null, but they notify nobody.
     */
    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener;

    public UpnpHelper(Context context) {
        DLog.v(TAG, "UpnpHelper", "");
        mContext = context;
    }

    /**
     * unregisterIntent runs before ConnectASF so that a receiver left pending by DisconnectASF
     * cannot delete the kept file provider after it has been taken back into use. ConnectASF only
     * requests a provider whose field is still null.
     */
    public void initiate() {
        // A file provider kept by DisconnectASF is reused now, so it is no longer released on a
        // P2P drop.
        unregisterIntent();
        ConnectASF();
        mDeviceList = new ArrayList <SconnectDevice>();
    }

    /**
     * Drops the listener first, so the teardown in DisconnectASF raises no callbacks.
     */
    public void terminate() {
        stopDiscovery();
        DisconnectASF();
    }

    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener discoveryListener) {
        DLog.v(TAG, "startDiscovery", "listener = " + discoveryListener);

        // The listener is stored before the lists are cleared and the snapshot is read, so every
        // device that getDeviceListFromASF adds reaches the new listener.
        mDiscoveryListener = discoveryListener;

        mDeviceList.clear();
        mUpnpDeviceList.clear();

        // The providers and finders are set only in the onCreated callbacks for the ENABLED state.
        // Until those callbacks have run, each branch logs and skips its finder, and
        // getDeviceListFromASF skips the same service.
        if (mMediaServiceProvider == null) {
            DLog.e(TAG, "startDiscovery", "mMediaServiceProvider is null : can't start ASF Media discovery");
        } else if (mMediaDeviceFinder == null) {
            DLog.e(TAG, "startDiscovery", "mMediaDeviceFinder is null : can't start ASF Media discovery");
        } else {
            mMediaDeviceFinder.refresh();
        }
        if (mFileServiceProvider == null) {
            DLog.e(TAG, "startDiscovery", "mFileServiceProvider is null : can't start ASF File discovery");
        } else if (mFileDeviceFinder == null) {
            DLog.e(TAG, "startDiscovery", "mFileDeviceFinder is null : can't start ASF File discovery");
        } else {
            mFileDeviceFinder.refresh();
        }
        getDeviceListFromASF();
    }

    @Override
    public void stopDiscovery() {
        DLog.v(TAG, "stopDiscovery", "mDiscoveryListener = " + mDiscoveryListener);
        mDiscoveryListener = null;
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        DLog.i(TAG, "getDeviceList", "");
        return mDeviceList;
    }

    @Override
    public boolean checkEnabledNetwork() {
        DLog.v(TAG, "checkEnabledNetwork", "");
        boolean wifiConnected = checkEnabledWifiNetwork();
        boolean p2pConnected = checkEnabledP2pNetwork();
        DLog.i(TAG, "checkEnabledNetwork", "[wifiConnected]" + wifiConnected + " [p2pConnected]" + p2pConnected);
        // True if either transport is usable, for example Wi-Fi disconnected but a P2P group
        // connected.
        return (wifiConnected || p2pConnected);
    }

    public boolean checkEnabledWifiNetwork() {
        ConnectivityManager cinfo = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cinfo.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (netInfo != null) {
            DLog.i(TAG, "checkEnabledWifiNetwork", "WIFI: " + netInfo.getDetailedState());
            // Besides CONNECTED, the poor-link verification and captive-portal check states also
            // count as usable Wi-Fi. A null NetworkInfo for the Wi-Fi type gives false.
            if (NetworkInfo.DetailedState.CONNECTED.equals(netInfo.getDetailedState())
                    ||NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfo.getDetailedState())
                    ||NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(netInfo.getDetailedState())) {
                return true;
            }
        }
        return false;
    }

    public boolean checkEnabledP2pNetwork() {
        ConnectivityManager cinfo = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 13: Wi-Fi P2P network type
        NetworkInfo netInfoP2p = cinfo.getNetworkInfo(13);
        // No NetworkInfo for this type counts as not connected.
        return (netInfoP2p != null && netInfoP2p.isConnected());
    }

    /**
     * Each step is null-checked, so this may run before initiate or before the providers exist.
     * Only mDeviceList is cleared. mUpnpDeviceList is left as it is, and DeviceAdd still matches
     * devices against its entries.
     */
    public void refresh() {
        DLog.v(TAG, "refresh", "");
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        if (mMediaDeviceFinder != null) {
            mMediaDeviceFinder.refresh();
        }
        if (mFileDeviceFinder != null) {
            mFileDeviceFinder.refresh();
        }
    }

    /**
     * Requests each provider only if it is not already held. This lets a file provider that
     * DisconnectASF kept during a P2P connection be reused rather than requested again.
     */
    private void ConnectASF() {
        DLog.i(TAG, "ConnectASF", "");
        if (mMediaServiceProvider == null) {
            ServiceConnector.createServiceProvider(mContext, mMediaServiceListener, "com.sec.android.allshare.media");
        }
        if (mFileServiceProvider == null) {
            ServiceConnector.createServiceProvider(mContext, mFileServiceListener, "com.sec.android.allshare.file");
        }
    }

    /**
     * The media side is always released: its listeners are detached first, then the provider is
     * deleted.
     */
    private void DisconnectASF() {
        DLog.i(TAG, "DisconnectASF", "");
        if (mMediaDeviceFinder != null) {
            mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_AVPLAYER, null);
            mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_IMAGEVIEWER, null);
            mMediaDeviceFinder = null;
        }
        if (mMediaServiceProvider != null) {
            ServiceConnector.deleteServiceProvider(mMediaServiceProvider);
            mMediaServiceProvider = null;
        }

        // While a P2P connection is up, the file finder keeps its listener and the provider is not
        // deleted.
        if (mFileDeviceFinder != null && !checkEnabledP2pNetwork()) {
            mFileDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_FILERECEIVER, null);
            mFileDeviceFinder = null;
        }
        if (mFileServiceProvider != null) {
            if (!checkEnabledP2pNetwork()) {
                ServiceConnector.deleteServiceProvider(mFileServiceProvider);
                mFileServiceProvider = null;
            } else if (!mRegisterIntent) {
                DLog.d(TAG, "DisconnectASF", "mRegisterIntent = " + mRegisterIntent);
                mRegisterIntent = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
                mContext.registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * Callbacks for the file service provider requested in ConnectASF.
     */
    private ServiceConnector.IServiceConnectEventListener mFileServiceListener = new ServiceConnector.IServiceConnectEventListener() {

        @Override
        public void onDeleted(ServiceProvider provider) {
            DLog.i(TAG, "mFileServiceListener", "onDeleted");
        }

        @Override
        public void onCreated(ServiceProvider serviceProvider,
                ServiceConnector.ServiceState serviceState) {
            DLog.i(TAG, "mFileServiceListener", "onCreated : " + serviceState);

            // Only ENABLED is handled. Any other state leaves the file provider and finder null,
            // so file discovery is skipped.
            switch (serviceState) {
            case ENABLED: {
                mFileServiceProvider = (FileServiceProvider) serviceProvider;
                if (mFileServiceProvider != null) {
                    mFileDeviceFinder = mFileServiceProvider
                            .getDeviceFinder();
                    // Only file receivers are watched on this finder, and their events arrive as
                    // type 4.
                    mFileDeviceFinder.setDeviceFinderEventListener(
                            Device.DeviceType.DEVICE_FILERECEIVER,
                            mFileReceiverFinderListener);
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Callbacks for the media service provider. A single finder serves two device types, and each
     * type gets its own listener.
     */
    private ServiceConnector.IServiceConnectEventListener mMediaServiceListener = new ServiceConnector.IServiceConnectEventListener() {

        @Override
        public void onDeleted(ServiceProvider provider) {
            DLog.i(TAG, "mMediaServiceListener", "onDeleted");
        }

        @Override
        public void onCreated(ServiceProvider serviceProvider,
                ServiceConnector.ServiceState serviceState) {
            DLog.i(TAG, "mMediaServiceListener", "onCreated : " + serviceState);

            // As with the file service, only ENABLED stores the provider. Other states leave media
            // discovery disabled.
            switch (serviceState) {
            case ENABLED: {
                mMediaServiceProvider = (MediaServiceProvider) serviceProvider;
                if (mMediaServiceProvider != null) {
                    mMediaDeviceFinder = mMediaServiceProvider
                            .getDeviceFinder();
                    mMediaDeviceFinder.setDeviceFinderEventListener(
                            Device.DeviceType.DEVICE_AVPLAYER,
                            mAVPlayerFinderListener);
                    mMediaDeviceFinder.setDeviceFinderEventListener(
                            Device.DeviceType.DEVICE_IMAGEVIEWER,
                            mImageViewerFinderListener);
                }
                break;
            }
            default:
                break;
            }

        }
    };

    // Device types: 1 = AV player, 2 = image viewer, 4 = file receiver, 9 = audio-only player
    private final DeviceFinder.IDeviceFinderEventListener mFileReceiverFinderListener =
            new DeviceFinder.IDeviceFinderEventListener() {

        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
            DLog.i(TAG, "mFileReceiverFinderListener", "onDeviceRemoved");
            DeviceRemove(device, 4);
        }

        @Override
        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
            DLog.i(TAG, "mFileReceiverFinderListener", "onDeviceAdded");
            DeviceAdd(device, 4);
        }
    };

    private final DeviceFinder.IDeviceFinderEventListener mAVPlayerFinderListener =
           new DeviceFinder.IDeviceFinderEventListener() {

        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
            DLog.i(TAG, "mAVPlayerFinderListener", "onDeviceRemoved");
            // An audio-only player is removed as type 9 before type 1. This mirrors the order in
            // which onDeviceAdded and getDeviceListFromASF add it.
            if ((device instanceof AVPlayer) && (!((AVPlayer)device).isSupportVideo())) {
                DeviceRemove(device, 9);
            }
            DeviceRemove(device, 1);
        }

        @Override
        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
            DLog.i(TAG, "mAVPlayerFinderListener", "onDeviceAdded");
            if ((device instanceof AVPlayer) && (!((AVPlayer)device).isSupportVideo())) {
                DeviceAdd(device, 9);
            }
            DeviceAdd(device, 1);
        }
    };

    private final DeviceFinder.IDeviceFinderEventListener mImageViewerFinderListener =
            new DeviceFinder.IDeviceFinderEventListener() {

        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
            DLog.i(TAG, "mImageViewerFinderListener", "onDeviceRemoved");
            DeviceRemove(device, 2);
        }

        @Override
        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
            DLog.i(TAG, "mImageViewerFinderListener", "onDeviceAdded");
            DeviceAdd(device, 2);
        }
    };

    /**
     * Removes one device type from a merged record. The probe is built from the device's identity
     * fields with no P2P MAC. Returns true only when the whole record is removed and
     * onDeviceRemoved is sent; a partial removal sends onDeviceUpdated and returns false.
     */
    private boolean DeviceRemove(Device mDevice, int type) {

        boolean isDeleted = false;
        DeviceUpnp deviceUpnp, _deviceUpnp = null;
        deviceUpnp = new DeviceUpnp(mDevice.getName(), mDevice.getID(), mDevice.getNIC(), mDevice.getIPAddress(), type, null);

        // File receivers are always removed as a whole
        if (type == 4) {
            // Setting isDeleted here makes the loop break on its first pass, so _deviceUpnp stays
            // null and the probe itself describes the removed device.
            isDeleted = true;
        }

        for (DeviceUpnp dev : mUpnpDeviceList) {
            if (isDeleted == true) {
                break;
            }
            // DeleteUpnp removes this type from the matched entry, and its result decides whether
            // the whole entry goes. Once it returns true, the next pass breaks, so the last match
            // processed is the one reported.
            if (deviceUpnp.equals(dev)) {
                isDeleted = dev.DeleteUpnp(deviceUpnp);
                _deviceUpnp = dev;
            }
        }
        if (isDeleted == true) {
            // The removal uses the probe, so the entry taken out is whichever one
            // DeviceUpnp.equals treats as equal to it.
            mUpnpDeviceList.remove(deviceUpnp);
            SconnectDevice sconnectDevice = new SconnectDevice(mContext);

            if(_deviceUpnp != null) {
                // The matched entry is preferred because it holds the merged data, such as a P2P
                // MAC that the probe lacks.
                sconnectDevice.setDeviceInfo(_deviceUpnp);
            } else {
                sconnectDevice.setDeviceInfo(deviceUpnp);
            }

            if (mDiscoveryListener != null) {
                mDiscoveryListener.onDeviceRemoved(sconnectDevice);
            }
            if (mDeviceList != null) {
                mDeviceList.remove(sconnectDevice);
            }
            return true;
        }

        else {
            // Unknown device: nothing to update
            if (_deviceUpnp == null) {
                return false;
            }
            // A partial removal: the entry is taken out and appended again, so it moves to the end
            // of the list, and it stays in mDeviceList.
            mUpnpDeviceList.remove(deviceUpnp);
            mUpnpDeviceList.add(_deviceUpnp);

            SconnectDevice sconnectDevice = new SconnectDevice(mContext);
            sconnectDevice.setDeviceInfo(_deviceUpnp);
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onDeviceUpdated(sconnectDevice);
            }
            return false;
        }
    }

    /**
     * Adds or merges one device type. Returns true only for a new record, which is also appended
     * to mDeviceList and sent as onDeviceAdded. A merge into an existing record sends
     * onDeviceUpdated and returns false. For example, an audio-only player goes through here as
     * type 9 and then type 1, and the second call takes the merge path if DeviceUpnp.equals
     * matches the entry made by the first.
     */
    private boolean DeviceAdd(Device mDevice, int type) {
        boolean isNotExist = true;
        String p2pMacAddress = null;
        String arpAddress = null;
        DeviceUpnp deviceUpnp, _deviceUpnp = null;
        DeviceUpnp _tmpDeviceUpnp = null;

        if (type == 4) {
            // A file receiver's P2P MAC is derived from its IP address: first its MAC from the ARP
            // table, then the P2P MAC for that connected MAC. If no P2P MAC is found, the device
            // is dropped.
            arpAddress = NetUtil.getMacAddrFromArpTable(mDevice.getIPAddress());
            p2pMacAddress = NetUtil.getP2pMacFromConnectedMac(arpAddress);
            if (p2pMacAddress == null) {
                DLog.w(TAG, "DeviceAdd", "ignore - p2pMac(arp) disconnected :" + mDevice.getName());
                return false;
            }
            DLog.i(TAG, "DeviceAdd", "p2pMac(arp): " + p2pMacAddress + ":" + mDevice.getName());
        } else if ((null != mDevice.getP2pMacAddress()) &&
                (mDevice.getP2pMacAddress().length() > 8)) {
            p2pMacAddress = mDevice.getP2pMacAddress();
            DLog.i(TAG, "DeviceAdd", "p2pMac: " + p2pMacAddress);
        }

        deviceUpnp = new DeviceUpnp(mDevice.getName(), mDevice.getID(), mDevice.getNIC(), mDevice.getIPAddress(), type, p2pMacAddress);

        // File receivers are never merged. A file receiver that is already listed is ignored.
        if (type == 4) {
            for (DeviceUpnp dev : mUpnpDeviceList) {
                if (dev.mUpnpDeviceType == 4 && deviceUpnp.equals(dev)) {
                    return false;
                }
            }
        } else {
            // Every matching entry is updated with the new type's data. The last match becomes the
            // one that is moved and reported.
            for (DeviceUpnp dev : mUpnpDeviceList) {
                if (deviceUpnp.equals(dev)) {
                    _tmpDeviceUpnp = dev;
                    dev.updateUpnp(deviceUpnp);
                    _deviceUpnp = dev;
                    isNotExist = false;
                }
            }
        }
        DLog.d(TAG, "DeviceAdd", mDevice.getID() + " should be update : " + !isNotExist);

        if (isNotExist == false) {
            // Removing and then appending moves the merged entry to the end. mDeviceList is not
            // touched on this path.
            mUpnpDeviceList.remove(_tmpDeviceUpnp);
            mUpnpDeviceList.add(_deviceUpnp);

            SconnectDevice sconnectDevice = new SconnectDevice(mContext);
            sconnectDevice.setDeviceInfo(_deviceUpnp);
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onDeviceUpdated(sconnectDevice);
            }
            return false;
        }

        else {
            mUpnpDeviceList.add(deviceUpnp);
            SconnectDevice sconnectDevice = new SconnectDevice(mContext);
            sconnectDevice.setDeviceInfo(deviceUpnp);
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onDeviceAdded(sconnectDevice);
            }
            if(mDeviceList != null) {
                mDeviceList.add(sconnectDevice);
            }
            return true;
        }
    }

    /**
     * Feeds the devices the finders already know through DeviceAdd, so the listener gets an event
     * for each one. The classification is the same as in the finder listeners: every AV player is
     * type 1, with an extra type 9 first if it lacks video support; image viewers are type 2 and
     * file receivers are type 4.
     */
    private void getDeviceListFromASF() {
        DLog.v(TAG, "getDeviceListFromASF", "");

        // Cleared again here as well as in startDiscovery, so the snapshot alone rebuilds
        // mDeviceList.
        mDeviceList.clear();

        if (mMediaServiceProvider != null && mMediaDeviceFinder != null) {
            DLog.d(TAG, "getDeviceListFromASF", "really try to get MediaDevices");

            ArrayList<Device> AVPlayers = mMediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_AVPLAYER);
            for (Device dev : AVPlayers) {
                if ((dev instanceof AVPlayer) && (!((AVPlayer)dev).isSupportVideo())) {
                    DeviceAdd(dev, 9);
                }
                DeviceAdd(dev, 1);
            }

            ArrayList<Device> ImageViewers = mMediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_IMAGEVIEWER);
            for (Device dev : ImageViewers) {
                DeviceAdd(dev, 2);
            }
        }

        if (mFileServiceProvider != null && mFileDeviceFinder != null) {
            DLog.d(TAG, "getDeviceListFromASF", "really try to get FileDevices");

            ArrayList<Device> FileDevices = mFileDeviceFinder.getDevices(Device.DeviceType.DEVICE_FILERECEIVER);
            for (Device dev : FileDevices) {
               DeviceAdd(dev, 4);
            }
        }
    }

    /**
     * True while mReceiver is registered. It is set only in DisconnectASF and cleared in
     * unregisterIntent.
     */
    private boolean mRegisterIntent = false;
    /**
     * Completes the deferred release of the file service that DisconnectASF starts while P2P is
     * connected.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DLog.d(TAG, "mReceiver", " action: " + action);

            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                if (netInfo != null) {
                    DLog.d(TAG, "onReceive", "netInfo.getDetailedState() " + netInfo.getDetailedState());
                   boolean connected = netInfo.isConnected();
                   // Only a disconnect acts. This one does the same file-side release that
                   // DisconnectASF skips while P2P is up, then stops listening. A connected update
                   // is just logged, and an intent without NetworkInfo is ignored.
                   if (connected == false) {
                        if (mFileDeviceFinder != null) {
                            mFileDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_FILERECEIVER, null);
                            mFileDeviceFinder = null;
                        }
                        if (mFileServiceProvider != null) {
                            ServiceConnector.deleteServiceProvider(mFileServiceProvider);
                            mFileServiceProvider = null;
                        }
                        unregisterIntent();
                    } else {
                        DLog.d(TAG, "onReceive", "netInfo.isConnected() : " + connected);
                    }
                }
            }
        }
    };

    /**
     * The flag is cleared before the call, so running this again is a no-op and does not
     * unregister the receiver twice.
     */
    private void unregisterIntent() {
        if (mRegisterIntent) {
            mRegisterIntent = false;
            if (mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }
}
