/*
 * Keeps a merged table of UPnP devices found through the AllShare media and file services and
 * reports each change to a DeviceDiscoveryListener. initiate asks ServiceConnector for both
 * providers and registers a P2P connection receiver. The service listeners then fill in the
 * provider and finder fields, pull the devices already known and attach finder listeners, which
 * feed addDevice and removeDevice with an integer code per device kind. Those two methods OR or
 * clear nicFlags and deviceTypeCode bits on DeviceUpnp entries in deviceInfos and mirror adds and
 * removes in sconnectDevices. disconnect releases the media side but holds the file side while a
 * Wi-Fi P2P link is up.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.file.FileDeviceFinder;
import com.samsung.android.allshare.file.FileServiceProvider;
import com.samsung.android.allshare.media.AVPlayer;
import com.samsung.android.allshare.media.MediaDeviceFinder;
import com.samsung.android.allshare.media.MediaServiceProvider;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceUpnp;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.Iterator;

public final class UpnpHelper implements HelperLifecycle, DeviceDiscovery {
    private static final String TAG = "UpnpHelper";

    /**
     * Finder and provider fields start null and are set only by the service listeners on ENABLED.
     * The fetch and refresh paths check them before use, and disconnect sets them back to null.
     */
    FileDeviceFinder fileDeviceFinder;
    MediaDeviceFinder mediaDeviceFinder;

    /**
     * A non-null provider makes initiate skip createServiceProvider for that service, so a file
     * provider kept through disconnect is reused rather than requested again.
     */
    FileServiceProvider fileServiceProvider;
    MediaServiceProvider mediaServiceProvider;

    /**
     * Receives every add, change and remove report. startDiscovery replaces the listener given to
     * the constructor.
     */
    DeviceDiscoveryListener listener;
    Context context;
    /**
     * Holds the SconnectDevice objects passed to onDeviceAdded, and getDiscoveredDevices hands out
     * this same list. Removals build a fresh SconnectDevice, so they drop a stored element only
     * when SconnectDevice.equals matches it.
     */
    ArrayList sconnectDevices = new ArrayList();
    /**
     * Device table kept by addDevice and removeDevice. For codes other than 4, a sighting equal to
     * an existing entry is folded into that entry's bits rather than added as a second element.
     */
    ArrayList<DeviceUpnp> deviceInfos;

    /**
     * Set when disconnect keeps the file provider because P2P is connected. initiate clears it
     * again.
     */
    boolean fileServiceStopPending;
    /**
     * Pairs registerReceiver with unregisterReceiver so each runs once. Context.unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    boolean p2pReceiverRegistered;

    private ServiceConnector.IServiceConnectEventListener fileServiceConnectListener;
    private ServiceConnector.IServiceConnectEventListener mediaServiceConnectListener;
    /**
     * These are package-visible so the service listeners can attach them to the finders. They are
     * created once in the constructor, so the same instances are attached again after a reconnect.
     */
    final DeviceFinder.IDeviceFinderEventListener fileReceiverFinderListener;
    final DeviceFinder.IDeviceFinderEventListener avPlayerFinderListener;
    final DeviceFinder.IDeviceFinderEventListener imageViewerFinderListener;
    /**
     * Registered by initiate for the P2P connection-state action and released through
     * unregisterP2pReceiver.
     */
    private final BroadcastReceiver p2pStateReceiver;

    public UpnpHelper(Context context, DeviceDiscoveryListener helperListener) {
        this.fileDeviceFinder = null;
        this.mediaDeviceFinder = null;
        this.fileServiceProvider = null;
        this.mediaServiceProvider = null;
        this.deviceInfos = new ArrayList();
        this.fileServiceStopPending = false;
        this.p2pReceiverRegistered = false;
        // No provider is requested and no receiver is registered here. That waits for initiate.
        this.fileServiceConnectListener = new FileServiceListener(this);
        this.mediaServiceConnectListener = new MediaServiceListener(this);
        this.fileReceiverFinderListener = new FileReceiverFinderListener(this);
        this.avPlayerFinderListener = new AVPlayerFinderListener(this);
        this.imageViewerFinderListener = new ImageViewerFinderListener(this);
        this.p2pStateReceiver = new UpnpP2pReceiver(this);
        QuickConnectLogger.logVerbose(TAG, "UpnpHelper", "");
        this.listener = helperListener;
        this.context = context;
    }

    /**
     * Removes one code from a device's entry and reports the outcome. It returns true after
     * onDeviceRemoved when the entry is dropped. It returns false after onDeviceChanged when bits
     * remain, and false with no report when nothing equal is listed. The probe is built from the
     * event's device with a null P2P MAC and is matched by DeviceUpnp.equals.
     */
    boolean removeDevice(Device device, int deviceType) {
        DeviceUpnp found = null;
        DeviceUpnp upnpInfo = new DeviceUpnp(device.getName(), device.getID(), device.getNIC(),
                device.getIPAddress(), deviceType, null);
        // Code 4 starts as a removal, so the loop exits on its first pass and the equal entry is
        // dropped with no bit clearing. Other codes remove an entry only once both of its bit sets
        // reach zero.
        boolean shouldRemove = (deviceType == 4);

        for (DeviceUpnp candidate : deviceInfos) {
            // The scan stops right after a match empties an entry. A match that leaves bits set
            // keeps it going, and a later equal entry would replace found.
            if (shouldRemove) break;
            if (upnpInfo.equals(candidate)) {
                // Only the bits shared with the probe are cleared. Example: candidate
                // deviceTypeCode 0b1011 and probe 0b1001 leave 0b0010, so the entry stays and is
                // reported as changed.
                if ((candidate.nicFlags & upnpInfo.nicFlags) > 0) {
                    candidate.nicFlags &= (~upnpInfo.nicFlags);
                }
                if ((candidate.deviceTypeCode & upnpInfo.deviceTypeCode) > 0) {
                    candidate.deviceTypeCode &= (~upnpInfo.deviceTypeCode);
                }
                found = candidate;
                shouldRemove = (candidate.nicFlags == 0 && candidate.deviceTypeCode == 0);
            }
        }

        if (shouldRemove) {
            // ArrayList.remove drops only the first element equal to the probe. The report uses
            // found when there is one, so the listener sees the entry's cleared state. For code 4,
            // found is null and the probe itself is sent.
            this.deviceInfos.remove(upnpInfo);
            SconnectDevice sconnectDevice = new SconnectDevice(this.context);
            if (found != null) {
                sconnectDevice.setUpnpInfo(found);
            } else {
                sconnectDevice.setUpnpInfo(upnpInfo);
            }
            this.listener.onDeviceRemoved(sconnectDevice);
            if (this.sconnectDevices != null) {
                this.sconnectDevices.remove(sconnectDevice);
            }
            return true;
        }

        if (found == null) {
            return false;
        }
        // found is the object edited in place, so removing and re-adding it only moves it to the
        // end of the list.
        this.deviceInfos.remove(upnpInfo);
        this.deviceInfos.add(found);
        SconnectDevice changedDevice = new SconnectDevice(this.context);
        changedDevice.setUpnpInfo(found);
        this.listener.onDeviceChanged(changedDevice);
        return false;
    }

    /**
     * Records one sighting of a device under a code and reports it. It returns true after
     * onDeviceAdded for a new entry, and false after onDeviceChanged when the sighting merges into
     * an equal entry. It returns false with no report when a code 4 device is already listed or
     * has no ARP MAC.
     */
    final boolean addDevice(Device device, int deviceType) {
        DeviceUpnp additional = null;
        boolean shouldUpdate = false;
        DeviceUpnp updated = null;
        String p2pMac = null;

        // Code 4 always takes its P2P MAC from the ARP entry for the device's IP, passed through
        // NetUtil.flipMacLocalBit, and is dropped when that yields null. Other codes use the
        // device's own P2P MAC when it is longer than 8 characters. Otherwise they fall back to
        // the same ARP lookup, and a null result is kept.
        if (deviceType == 4) {
            String flipped = NetUtil.flipMacLocalBit(NetUtil.getMacFromArpTable(device.getIPAddress()));
            if (flipped == null) {
                QuickConnectLogger.logWarn(TAG, "DeviceAdd",
                        "ignore - p2pMac(arp) disconnected :" + device.getName());
                return false;
            }
            p2pMac = flipped;
            QuickConnectLogger.logNotice(TAG, "DeviceAdd",
                    "p2pMac(arp): " + flipped + ":" + device.getName());
        } else if (device.getP2pMacAddress() == null || device.getP2pMacAddress().length() <= 8) {
            p2pMac = NetUtil.flipMacLocalBit(NetUtil.getMacFromArpTable(device.getIPAddress()));
        } else {
            p2pMac = device.getP2pMacAddress();
            QuickConnectLogger.logNotice(TAG, "DeviceAdd", "p2pMac: " + p2pMac);
        }

        DeviceUpnp upnpInfo = new DeviceUpnp(device.getName(), device.getID(),
                device.getNIC(), device.getIPAddress(), deviceType, p2pMac);

        // Type 4 never merges; a file receiver that is already listed is ignored.
        if (deviceType == 4) {
            for (DeviceUpnp candidate : deviceInfos) {
                // Only an existing code 4 entry blocks the add. An equal entry under another code
                // does not, so the same device can also get a separate file-receiver entry.
                if (candidate.deviceTypeCode == 4 && upnpInfo.equals(candidate)) {
                    return false;
                }
            }
        } else {
            for (DeviceUpnp candidate : deviceInfos) {
                // Every equal entry is merged, and the last one becomes updated. Example: an entry
                // with deviceTypeCode 0b1001 is unchanged by a probe with 0b0001, since that bit
                // is already set; a probe with 0b0010 turns it into 0b1011.
                if (upnpInfo.equals(candidate)) {
                    additional = candidate;
                    shouldUpdate = true;
                    if ((candidate.nicFlags & upnpInfo.nicFlags) == 0) {
                        candidate.nicFlags |= upnpInfo.nicFlags;
                    }
                    if ((candidate.deviceTypeCode & upnpInfo.deviceTypeCode) == 0) {
                        candidate.deviceTypeCode |= upnpInfo.deviceTypeCode;
                    }
                    updated = candidate;
                }
            }
        }

        QuickConnectLogger.logDebug(TAG, "DeviceAdd",
                device.getID() + " should be update : " + shouldUpdate);

        if (shouldUpdate) {
            // additional and updated are the same object, so this moves the merged entry to the
            // end. A merge adds nothing to sconnectDevices.
            this.deviceInfos.remove(additional);
            this.deviceInfos.add(updated);
            SconnectDevice sconnectDevice = new SconnectDevice(this.context);
            sconnectDevice.setUpnpInfo(updated);
            this.listener.onDeviceChanged(sconnectDevice);
            return false;
        }

        // A new entry goes into both lists. The SconnectDevice passed to onDeviceAdded is the same
        // object stored in sconnectDevices.
        this.deviceInfos.add(upnpInfo);
        SconnectDevice addedDevice = new SconnectDevice(this.context);
        addedDevice.setUpnpInfo(upnpInfo);
        this.listener.onDeviceAdded(addedDevice);
        if (this.sconnectDevices != null) {
            this.sconnectDevices.add(addedDevice);
        }
        return true;
    }

    /**
     * Counts Wi-Fi as up in the CONNECTED, VERIFYING_POOR_LINK and CAPTIVE_PORTAL_CHECK detailed
     * states. It counts Wi-Fi as down when the manager returns no Wi-Fi NetworkInfo.
     */
    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi == null) {
            return false;
        }
        QuickConnectLogger.logNotice(TAG, "checkEnabledWifiNetwork",
                "WIFI: " + wifi.getDetailedState());
        return (NetworkInfo.DetailedState.CONNECTED.equals(wifi.getDetailedState())
                || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(wifi.getDetailedState())
                || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(wifi.getDetailedState()));
    }

    /**
     * True only when a P2P NetworkInfo exists and reports isConnected(). The teardown paths use
     * this to decide whether the file side can be released.
     */
    private boolean isP2pConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // 13 is the Wi-Fi P2P network type
        NetworkInfo p2p = cm.getNetworkInfo(13);
        return (p2p != null && p2p.isConnected());
    }

    /**
     * Requests each AllShare provider whose field is still null, and registers the P2P receiver
     * once under the flag. The providers arrive asynchronously through the service listeners,
     * which set the fields on ENABLED.
     */
    private void connectServices() {
        QuickConnectLogger.logNotice(TAG, "ConnectASF", "");
        if (this.mediaServiceProvider == null) {
            ServiceConnector.createServiceProvider(this.context, this.mediaServiceConnectListener,
                    "com.samsung.android.allshare.media");
        }
        if (this.fileServiceProvider == null) {
            ServiceConnector.createServiceProvider(this.context, this.fileServiceConnectListener,
                    "com.samsung.android.allshare.file");
        }
        if (!this.p2pReceiverRegistered) {
            this.p2pReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            this.context.registerReceiver(this.p2pStateReceiver, intentFilter);
        }
    }

    /**
     * Media listeners are detached and the media provider deleted whenever they are set. The file
     * finder and provider are kept while P2P is connected, and fileServiceStopPending marks that
     * deferred release.
     */
    void disconnectServices() {
        QuickConnectLogger.logNotice(TAG, "DisconnectASF", "");
        if (this.mediaDeviceFinder != null) {
            // Passing null detaches the helper's listeners from the finder before the reference is
            // dropped.
            this.mediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_AVPLAYER, null);
            this.mediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_IMAGEVIEWER, null);
            this.mediaDeviceFinder = null;
        }
        if (this.mediaServiceProvider != null) {
            ServiceConnector.deleteServiceProvider(this.mediaServiceProvider);
            this.mediaServiceProvider = null;
        }
        if (this.fileDeviceFinder != null && !isP2pConnected()) {
            this.fileDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_FILERECEIVER, null);
            this.fileDeviceFinder = null;
        }
        if (this.fileServiceProvider != null) {
            if (!isP2pConnected()) {
                ServiceConnector.deleteServiceProvider(this.fileServiceProvider);
                this.fileServiceProvider = null;
                unregisterP2pReceiver();
                return;
            }
            this.fileServiceStopPending = true;
        }
    }

    /**
     * Pulls the devices both finders already know. Each fetch does nothing while its provider or
     * finder is null.
     */
    private void refreshDeviceList() {
        QuickConnectLogger.logVerbose(TAG, "getDeviceListFromASF", "");
        fetchMediaDevices();
        fetchFileDevices();
    }

    /**
     * Runs the finder's current devices through addDevice with the codes the live listeners use: 9
     * then 1 for players without video, 1 for other players and 2 for viewers. A device seen both
     * here and by a listener therefore takes the merge path when the entries are equal.
     */
    final void fetchMediaDevices() {
        if (this.mediaServiceProvider != null && this.mediaDeviceFinder != null) {
            QuickConnectLogger.logDebug(TAG, "getMediaDeviceList", "really try to get MediaDevices");
            ArrayList<Device> players = this.mediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_AVPLAYER);
            for (Device device : players) {
                if ((device instanceof AVPlayer) && !((AVPlayer) device).isSupportVideo()) {
                    addDevice(device, 9);
                }
                addDevice(device, 1);
            }
            ArrayList<Device> viewers = this.mediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_IMAGEVIEWER);
            Iterator<Device> viewerIterator = viewers.iterator();
            while (viewerIterator.hasNext()) {
                Device viewer = viewerIterator.next();
                addDevice(viewer, 2);
            }
            return;
        }
    }

    /**
     * Runs the finder's current file receivers through addDevice with code 4. Any receiver already
     * listed or lacking an ARP MAC is skipped there.
     */
    final void fetchFileDevices() {
        if (this.fileServiceProvider != null && this.fileDeviceFinder != null) {
            QuickConnectLogger.logDebug(TAG, "getFileDeviceList", "really try to get FileDevices");
            ArrayList<Device> receivers = this.fileDeviceFinder.getDevices(Device.DeviceType.DEVICE_FILERECEIVER);
            for (Device device : receivers) {
                addDevice(device, 4);
            }
        }
    }

    /**
     * Clears the flag before unregistering and skips the call when the context is null. Because of
     * the flag, a second call does nothing.
     */
    final void unregisterP2pReceiver() {
        if (this.p2pReceiverRegistered) {
            this.p2pReceiverRegistered = false;
            if (this.context != null) {
                this.context.unregisterReceiver(this.p2pStateReceiver);
            }
        }
    }

    /**
     * Drops every entry whose code is 4 and reports each one through onDeviceRemoved. It iterates
     * a copy, because removing from deviceInfos while iterating it directly would throw
     * ConcurrentModificationException.
     */
    final synchronized void removeFileServerDevices() {
        ArrayList<DeviceUpnp> snapshot = new ArrayList(this.deviceInfos);
        for (DeviceUpnp info : snapshot) {
            // An entry whose code has been OR-ed with other bits by a later merge no longer equals
            // 4, so it is kept.
            if (info != null && info.deviceTypeCode == 4) {
                QuickConnectLogger.logDebug(TAG, "RemoveFileServerDevice", "REMOVE : " + info.name);
                this.deviceInfos.remove(info);
                SconnectDevice sconnectDevice = new SconnectDevice(this.context);
                sconnectDevice.setUpnpInfo(info);
                this.listener.onDeviceRemoved(sconnectDevice);
                if (this.sconnectDevices != null) {
                    this.sconnectDevices.remove(sconnectDevice);
                }
            }
        }
    }

    /**
     * Starts a fresh pass: it swaps in the given listener, empties both lists, reloads what the
     * finders already hold and asks each finder to refresh. Because the lists are cleared first,
     * devices that were already known are reported as added again. A service not yet ENABLED is
     * only logged, and its devices arrive later through its service listener.
     */
    @Override // com.samsung.android.sconnect.common.discovery.DeviceDiscovery
    public final void startDiscovery(DeviceDiscoveryListener discoveryListener) {
        QuickConnectLogger.logVerbose(TAG, "startDiscovery", "listener = " + discoveryListener);
        // Set before the fetches so that the reports they trigger go to the new listener.
        this.listener = discoveryListener;
        if (this.sconnectDevices != null) {
            this.sconnectDevices.clear();
        }
        this.deviceInfos.clear();

        QuickConnectLogger.logVerbose(TAG, "getDeviceListFromASF", "");
        fetchMediaDevices();
        fetchFileDevices();

        if (this.mediaServiceProvider == null) {
            QuickConnectLogger.logErrorMessage(TAG, "startDiscovery",
                    "mMediaServiceProvider is null : can't start ASF Media discovery");
        } else if (this.mediaDeviceFinder == null) {
            QuickConnectLogger.logErrorMessage(TAG, "startDiscovery",
                    "mMediaDeviceFinder is null : can't start ASF Media discovery");
        } else {
            this.mediaDeviceFinder.refresh();
        }

        if (this.fileServiceProvider == null) {
            QuickConnectLogger.logErrorMessage(TAG, "startDiscovery",
                    "mFileServiceProvider is null : can't start ASF File discovery");
        } else if (this.fileDeviceFinder == null) {
            QuickConnectLogger.logErrorMessage(TAG, "startDiscovery",
                    "mFileDeviceFinder is null : can't start ASF File discovery");
        } else {
            this.fileDeviceFinder.refresh();
        }
    }

    /**
     * Requests each missing AllShare provider and registers the P2P receiver once. No device
     * arrives until a service listener sees ENABLED, so a startDiscovery made earlier only logs
     * the missing provider or finder.
     */
    @Override // com.samsung.android.sconnect.common.discovery.HelperLifecycle
    public final void initiate(Object networkManager) {
        QuickConnectLogger.logNotice(TAG, "ConnectASF", "");
        // A file provider kept by disconnect is reused now, so it is no longer released on a P2P
        // drop.
        this.fileServiceStopPending = false;
        if (this.mediaServiceProvider == null) {
            ServiceConnector.createServiceProvider(this.context, this.mediaServiceConnectListener,
                    "com.samsung.android.allshare.media");
        }
        if (this.fileServiceProvider == null) {
            ServiceConnector.createServiceProvider(this.context, this.fileServiceConnectListener,
                    "com.samsung.android.allshare.file");
        }
        if (!this.p2pReceiverRegistered) {
            this.p2pReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            this.context.registerReceiver(this.p2pStateReceiver, intentFilter);
        }
    }

    /**
     * The media side is released whenever it is set. The file finder and provider stay while P2P
     * is connected, with fileServiceStopPending set and the P2P receiver left registered.
     * Otherwise the provider is deleted and the receiver unregistered, and with no file provider
     * the receiver is unregistered too. The device lists are not cleared here.
     */
    @Override // com.samsung.android.sconnect.common.discovery.HelperLifecycle
    public final void disconnect() {
        stopDiscovery();
        QuickConnectLogger.logNotice(TAG, "DisconnectASF", "");
        if (this.mediaDeviceFinder != null) {
            this.mediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_AVPLAYER, null);
            this.mediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_IMAGEVIEWER, null);
            this.mediaDeviceFinder = null;
        }
        if (this.mediaServiceProvider != null) {
            ServiceConnector.deleteServiceProvider(this.mediaServiceProvider);
            this.mediaServiceProvider = null;
        }
        // isP2pConnected is queried again for the provider below, so the finder and the provider
        // are each decided on their own call.
        if (this.fileDeviceFinder != null && !isP2pConnected()) {
            this.fileDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_FILERECEIVER, null);
            this.fileDeviceFinder = null;
        }
        if (this.fileServiceProvider != null) {
            if (!isP2pConnected()) {
                ServiceConnector.deleteServiceProvider(this.fileServiceProvider);
                this.fileServiceProvider = null;
                unregisterP2pReceiver();
                return;
            }
            this.fileServiceStopPending = true;
        } else {
            unregisterP2pReceiver();
        }
    }

    /**
     * Only logs. Finders keep their listeners until disconnect, and the lists keep their contents
     * until the next startDiscovery or removal.
     */
    @Override // com.samsung.android.sconnect.common.discovery.DeviceDiscovery
    public final void stopDiscovery() {
        QuickConnectLogger.logVerbose(TAG, "stopDiscovery", "mDiscoveryListener = " + this.listener);
    }

    /**
     * Returns the live list rather than a copy, so it shows later adds and removes and is emptied
     * by startDiscovery.
     */
    @Override // com.samsung.android.sconnect.common.discovery.DeviceDiscovery
    public final ArrayList getDiscoveredDevices() {
        QuickConnectLogger.logNotice(TAG, "getDeviceList", "");
        return this.sconnectDevices;
    }

    /**
     * Returns true when Wi-Fi is in CONNECTED, VERIFYING_POOR_LINK or CAPTIVE_PORTAL_CHECK, or
     * when a P2P link is connected. A missing Wi-Fi NetworkInfo counts as not connected. Example:
     * Wi-Fi in CONNECTING with P2P up still returns true.
     */
    @Override // com.samsung.android.sconnect.common.discovery.DeviceDiscovery
    public final boolean isNetworkEnabled() {
        QuickConnectLogger.logVerbose(TAG, "checkEnabledNetwork", "");
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = false;
        if (wifi != null) {
            QuickConnectLogger.logNotice(TAG, "checkEnabledWifiNetwork",
                    "WIFI: " + wifi.getDetailedState());
            if (NetworkInfo.DetailedState.CONNECTED.equals(wifi.getDetailedState())
                    || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(wifi.getDetailedState())
                    || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(wifi.getDetailedState())) {
                wifiConnected = true;
            }
        }
        boolean p2pConnected = isP2pConnected();
        QuickConnectLogger.logNotice(TAG, "checkEnabledNetwork",
                "[wifiConnected]" + wifiConnected + " [p2pConnected]" + p2pConnected);
        return wifiConnected || p2pConnected;
    }
}
