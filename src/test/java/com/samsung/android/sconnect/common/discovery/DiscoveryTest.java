/*
 * Robolectric tests that drive the manager singleton's device discovery end to end, one source per
 * test: bonded Bluetooth audio, a BLE advertisement fed to the scan callback, Wi-Fi Direct peers,
 * a media renderer list, a beacon service, a content-provider device table and a cast service.
 * Each test fakes its source, starts discovery with a flag, then polls the recorder for a device
 * by name and checks the fields it carries. The manager, the SDK singletons, the shadow's peer
 * list and the renderer list outlive a single call, so tearDown and finally blocks reset them.
 * Discovery needs startCentral to run before startDiscoveryDevice.
 */
package com.samsung.android.sconnect.common.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothUuid;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.provider.Settings;

import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.media.AVPlayer;
import com.samsung.android.library.beaconmanager.FakeBeaconService;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.p2p.ble.BleAdvertiser;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sdk.samsunglink.DeviceContract;
import com.samsung.android.sdk.samsunglink.DeviceInfoManager;
import com.samsung.android.sdk.samsunglink.NetworkManager;
import com.samsung.android.sdk.samsunglink.SlinkCallMethod;
import com.samsung.android.sdk.samsunglink.SlinkConstants;
import com.samsung.android.sdk.samsunglink.SlinkIntentHelper;
import com.samsung.android.sdk.samsunglink.SlinkMediaContract;
import com.samsung.android.sdk.samsunglink.SlinkNetworkManager;
import com.samsung.android.sdk.samsunglink.SlinkSignInUtils;
import com.samsung.android.sdk.samsunglink.provider.SLinkMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The config swaps in the shadow below for every WifiP2pManager the code under test creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiscoveryTest.PeerReportingWifiP2pManager.class)
public class DiscoveryTest {

    /**
     * Answers each peer request at once, on the calling thread, with whatever the shared list
     * holds.
     */
    @Implements(WifiP2pManager.class)
    public static class PeerReportingWifiP2pManager extends ShadowWifiP2pManager {
        /**
         * Static so that a test can fill it before the manager and its P2P channel exist; entries
         * added with update stay until removed.
         */
        static final WifiP2pDeviceList peers = new WifiP2pDeviceList();

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
            listener.onPeersAvailable(peers);
        }
    }

    /**
     * Records every added device and whether discovery reported a stop; the other callbacks are
     * ignored.
     */
    static final class Recorder implements DeviceDiscoveryListener {
        /**
         * Callbacks may arrive off the test thread, so the list is synchronized and the flag
         * volatile.
         */
        final List<SconnectDevice> devices = Collections.synchronizedList(new ArrayList<SconnectDevice>());
        volatile boolean stopped;

        public void onStart() { }
        public void onStop() { stopped = true; }
        public void onReset() { }
        public void onDeviceAdded(SconnectDevice d) { devices.add(d); }
        public void onDeviceRemoved(SconnectDevice d) { }
        public void onDeviceChanged(SconnectDevice d) { }

        /**
         * Polls up to 200 times with 50 ms sleeps, about ten seconds of real time, running pending
         * main-looper work on each pass so that posted callbacks get delivered. The first device
         * whose name equals the argument is returned; if none shows up, the test fails with an
         * AssertionError.
         */
        SconnectDevice await(String name) throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Iterating a synchronized list still needs its lock held, or a concurrent add
                // could break the loop.
                synchronized (devices) {
                    for (SconnectDevice d : devices) {
                        if (name.equals(d.getName())) {
                            return d;
                        }
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("not found: " + name);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private SconnectManager manager;

    @After
    public void tearDown() {
        // Tests that only call their helpers directly never set the manager, hence the null check.
        if (manager != null) {
            manager.terminate();
        }
        // Runs after every test so that a sign-in or bound platform in one test cannot leak into
        // the next.
        forgetSlinkPlatform();
    }

    /**
     * Clears the static field named "instance" in each of the four SDK classes through reflection,
     * so the next getInstance call builds a new object against the current application and
     * provider. Each class must declare that field, or ReflectionHelpers throws.
     */
    private static void forgetSlinkPlatform() {
        for (Class<?> sdk : new Class<?>[] {SlinkSignInUtils.class, SlinkIntentHelper.class, NetworkManager.class, DeviceInfoManager.class}) {
            ReflectionHelpers.setStaticField(sdk, "instance", null);
        }
    }

    /**
     * Shared start-up: fetch the singleton, start central mode with no arguments, start discovery
     * for the given flag into the recorder, then run the work this posts to the main looper.
     */
    private void start(int flags) {
        manager = SconnectManager.getInstance(app);
        manager.startCentral(null, null);
        manager.startDiscoveryDevice(recorder, flags);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedBluetoothHeadsetBecomesAMyDevice() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice buds = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(buds).setName("Buds");
        // Class, A2DP sink UUID and bonded state together make the device look like a bonded audio
        // headset.
        shadowOf(buds).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET));
        shadowOf(buds).setUuids(new ParcelUuid[]{BluetoothUuid.A2DP_SINK});
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(buds)));
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        // Only the A2DP proxy reports the device as connected; the headset and HID proxies are
        // registered empty so that queries for those profiles still receive a proxy object.
        shadowOf(a2dp).addDevice(buds, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, Shadow.newInstanceOf(BluetoothHidHost.class));

        start(4096);

        SconnectDevice found = recorder.await("Buds");
        assertEquals(14, found.getDeviceType());
        // The net type reported back equals the discovery flag that was passed to start.
        assertEquals(4096, found.getNetType());
        assertEquals("00:11:22:33:44:55", found.getDeviceId().btMac);
    }

    @Test
    public void scannedQuickConnectAdvertisementBecomesADevice() throws Exception {
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "Galaxy Tab");
        start(8);
        // The flag is set after start, so the advertised service state built next already carries
        // it and the scanned copy should report capability bit 32.
        manager.getServiceManager().setFlag(32, true);
        PreDiscoveryPacket advertised = new PreDiscoveryPacket(app, true);
        advertised.setServiceType(manager.getServiceState());
        byte[] adv = advertised.getAdvData();
        byte[] rsp = advertised.getCmdPacket();
        // Packs two manufacturer-specific AD structures, each laid out as length, type 0xFF, a
        // two-byte company identifier (low byte 0x75, high byte left zero) and the payload. The
        // length byte counts type, identifier and payload, so a 20-byte payload gives 23 and the
        // second structure starts at offset 24. The 8 extra bytes are the two four-byte headers,
        // leaving no trailing bytes.
        byte[] record = new byte[adv.length + rsp.length + 8];
        record[0] = (byte) (adv.length + 3);
        record[1] = (byte) 0xFF;
        record[2] = 0x75;
        System.arraycopy(adv, 0, record, 4, adv.length);
        int second = adv.length + 4;
        record[second] = (byte) (rsp.length + 3);
        record[second + 1] = (byte) 0xFF;
        record[second + 2] = 0x75;
        System.arraycopy(rsp, 0, record, second + 4, rsp.length);
        BluetoothDevice sender = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11");

        // Calls the scan callback directly with callback type 1, RSSI -50 and timestamp 0,
        // bypassing any real scanner.
        manager.getPreferences().scanCallback.onScanResult(1, new ScanResult(sender, ScanRecord.parseFromBytes(record), -50, 0));

        // The device is matched by the name written to global settings, since the packet was built
        // from this same device's state.
        SconnectDevice found = recorder.await("Galaxy Tab");
        assertEquals(8, found.getNetType());
        assertEquals(1, found.getDeviceType());
        assertEquals(32, found.getCapabilities() & 32);
    }

    @Test
    public void screenOffScanFilterPassesOnlyAVisibleAdvertisement() {
        manager = SconnectManager.getInstance(app);
        BleHelper ble = manager.getPreferences();
        ble.buildScanFilters();
        BluetoothDevice sender = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11");
        // Takes the first filter built into the quick-connect list and checks it alone.
        ScanFilter screenOff = (ScanFilter) ble.quickConnectFilters.get(0);
        // One packet built as visible and one built as not visible, wrapped in the same
        // single-structure layout as above; only the visible one may match.
        for (boolean visible : new boolean[] {true, false}) {
            byte[] adv = new PreDiscoveryPacket(app, visible).getAdvData();
            byte[] record = new byte[adv.length + 4];
            record[0] = (byte) (adv.length + 3);
            record[1] = (byte) 0xFF;
            record[2] = 0x75;
            System.arraycopy(adv, 0, record, 4, adv.length);

            assertEquals(visible, screenOff.matches(new ScanResult(sender, ScanRecord.parseFromBytes(record), -50, 0)));
        }
    }

    @Test
    public void wifiDirectPeerBecomesADevice() throws Exception {
        WifiP2pDevice tablet = new WifiP2pDevice();
        tablet.deviceName = "Tab";
        tablet.deviceAddress = "02:11:22:33:44:55";
        tablet.primaryDeviceType = "1-0050F204-9";
        tablet.status = WifiP2pDevice.AVAILABLE;
        // Added before start so the shadow's first answer to requestPeers already contains the
        // tablet.
        PeerReportingWifiP2pManager.peers.update(tablet);
        start(10);
        // A real two-second pause before the peers-changed broadcast goes out.
        Thread.sleep(2000);

        Intent changed = new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // The broadcast carries the same list object that the shadow reports.
        changed.putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, PeerReportingWifiP2pManager.peers);
        app.sendBroadcast(changed);

        SconnectDevice found = recorder.await("Tab");
        assertEquals(2, found.getNetType());
        assertEquals(2, found.getDeviceType());
        assertEquals("02:11:22:33:44:55", found.getDeviceId().p2pMac);
    }

    @Test
    public void dlnaRendererFromTheAllShareFrameworkBecomesADevice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected through the shadow connectivity manager.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AVPlayer renderer = new AVPlayer("[TV] Bedroom", "uuid-1+wlan0", "wlan0", "192.168.0.20", "02:aa:bb:cc:dd:ee", true);
        // The renderer list is static, so the finally block removes the entry even when an
        // assertion fails.
        DeviceFinder.addDevice(renderer);
        try {
            start(16);

            SconnectDevice found = recorder.await("[TV] Bedroom");
            assertEquals(16, found.getNetType());
            // The found device takes its IP address from the renderer's address argument.
            assertEquals("192.168.0.20", found.getDeviceId().deviceIp);
        } finally {
            DeviceFinder.removeDevice(renderer);
        }
    }

    @Test
    public void registeredTvComesFromTheBeaconManagerService() throws Exception {
        // Binds the fake beacon service with one registered TV entry; the test then expects the
        // second address argument as the device's BLE address.
        FakeBeaconService.bind(FakeBeaconService.tv("[TV] Living", "11:22:33:44:55:66", "11:22:33:44:55:67",
                "12:22:33:44:55:66", null, null, 1, 4));

        start(512);

        SconnectDevice found = recorder.await("[TV] Living");
        assertEquals(5, found.getDeviceType());
        assertTrue(found.isGroupDevice());
        assertEquals("11:22:33:44:55:67", found.getDeviceId().bleMac);
    }

    /**
     * Brings up the linked-device platform in order: reset the cached SDK objects, register the
     * media provider, install the platform package, add an account of the sign-in type, then call
     * the provider's sign-in method. The call needs the provider registered first.
     */
    private void signInToSamsungLink() {
        forgetSlinkPlatform();
        Robolectric.setupContentProvider(SLinkMedia.class, SlinkMediaContract.AUTHORITY);
        PackageInfo platform = new PackageInfo();
        platform.packageName = SlinkConstants.packageName;
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = SlinkConstants.packageName;
        shadowOf(app.getPackageManager()).installPackage(platform);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.osp.app.signin"));
        app.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.NAME", null, null);
    }

    @Test
    public void signedInSamsungLinkWearableBecomesADevice() throws Exception {
        signInToSamsungLink();
        ContentValues watch = new ContentValues();
        watch.put("model_name", "Gear S2");
        watch.put("transport_type", "SLINK");
        watch.put("physical_type", "WEARABLE_DEVICE");
        watch.put("network_mode", "BLUETOOTH");
        watch.put("info", "{\"phone\":{}}");
        // Inserts one wearable row into the device table; its info column is read back later
        // through the device info manager.
        app.getContentResolver().insert(DeviceContract.CONTENT_URI, watch);

        manager = SconnectManager.getInstance(app);
        // This path passes a loader manager taken from a real activity, where the other discovery
        // tests pass null.
        manager.startCentral(null, Robolectric.buildActivity(Activity.class).setup().get().getLoaderManager());
        manager.startDiscoveryDevice(recorder, 64);

        SconnectDevice found = recorder.await("Gear S2");
        assertEquals(64, found.getNetType() & 64);
        assertEquals(7, found.getDeviceType());
        // Looks up the stored info by the device's serial number cast to int; an id with no row,
        // such as 99, yields null.
        assertEquals("{\"phone\":{}}", DeviceInfoManager.getInstance(app).getDeviceInfo((int) found.getDeviceId().serialNo, "info"));
        assertEquals(null, DeviceInfoManager.getInstance(app).getDeviceInfo(99, "info"));
    }

    @Test
    public void allowingEveryoneToConnectIsAdvertisedAtOnce() {
        Settings.System.putInt(app.getContentResolver(), "quick_connect_allow_connect", 1);
        Settings.System.putInt(app.getContentResolver(), "quick_connect_contact_only", 1);
        manager = SconnectManager.getInstance(app);
        byte[] adv = manager.getServiceManager().bleAdvertiser.getAdvData();
        // With connection allowed and limited to contacts, the secure option bit in byte 2 is
        // clear.
        assertEquals(0, adv[2] & PreDiscoveryPacket.OPT_SECURE);

        Settings.System.putInt(app.getContentResolver(), "quick_connect_contact_only", 0);
        app.sendBroadcast(new Intent("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();

        // The array fetched before the settings change is read again without being fetched anew,
        // so this passes only if the advertiser updates that same buffer after the settings
        // broadcast.
        assertEquals(PreDiscoveryPacket.OPT_SECURE, adv[2] & PreDiscoveryPacket.OPT_SECURE);
    }

    @Test
    public void samsungLinkStoppedWhileStartingHoldsNoWakeLock() throws Exception {
        signInToSamsungLink();
        // Built directly rather than through the manager, so the helper's task and wake lock
        // fields can be inspected.
        SlinkDiscoveryHelper slink = new SlinkDiscoveryHelper(app, recorder);
        slink.initiate(Robolectric.buildActivity(Activity.class).setup().get().getLoaderManager());
        slink.startDiscovery(recorder);
        // Disconnects right after starting, while the discovery task may still be running.
        slink.disconnect();
        // Waits up to about ten seconds of real time for the background task to finish.
        for (int i = 0; i < 200 && slink.discoveryTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(AsyncTask.Status.FINISHED, slink.discoveryTask.getStatus());
        // Passes when no wake lock was created or the one created is released.
        assertFalse(slink.slinkWakeLock != null && slink.slinkWakeLock.isHeld());
    }

    @Test
    public void samsungLinkNetworkWakeLockIsHeldOnceAcquired() {
        SlinkNetworkManager.SlinkWakeLock lock = SlinkNetworkManager.getInstance(app).createWakeLock("DiscoveryTest");
        lock.acquire();

        assertTrue(lock.isHeld());
        // Released at the end so the lock does not stay held after the test.
        lock.release();
    }

    @Test
    public void insyncSecondReadingMustAlsoBeAboveTheCutOff() {
        // After a first reading of -66, a second reading of -90 is refused while -67 is accepted.
        assertFalse(new RssiHistory("02:11:22:33:44:55", -66).addRssi(-90));
        assertTrue(new RssiHistory("02:11:22:33:44:55", -66).addRssi(-67));
    }

    @Test
    public void disconnectingChromecastDiscoveryUnbindsTheCastService() {
        PackageInfo cast = new PackageInfo();
        cast.packageName = "com.sec.android.chromecastservice";
        cast.applicationInfo = new ApplicationInfo();
        cast.applicationInfo.packageName = cast.packageName;
        shadowOf(app.getPackageManager()).installPackage(cast);
        // Any bind to the cast service component receives a Messenger binder tied to the main
        // looper.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(cast.packageName, "com.sec.android.chromecastservice.ServiceManager"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        ChromecastHelper helper = new ChromecastHelper(app, recorder);
        helper.initiate(null);
        shadowOf(Looper.getMainLooper()).idle();
        // initiate binds exactly one service connection once the looper has run.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        helper.disconnect();

        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutTheirServicesPrintChromecastAndSlinkFindNothing() throws Exception {
        // The three flags combine to 224; neither the cast package nor a platform sign-in is set
        // up in this test.
        start(32 | 64 | 128);
        // Advances the main looper by 300 ms of virtual time, then waits up to about ten seconds
        // of real time for the stop callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 200 && !recorder.stopped; i++) {
            Thread.sleep(50);
        }

        assertTrue(recorder.stopped);
        assertTrue(recorder.devices.isEmpty());
    }

    @Test
    public void withoutMultipleAdvertisementTheSingleAdvertiserAdvertises() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // With multiple advertisement turned off, the single-advertiser path has to do the
        // broadcasting.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(false);
        BleAdvertiser advertiser = new BleAdvertiser(app);
        advertiser.startBroadcast(new byte[] {66, 1}, new byte[] {0});

        // The check is that the most recently created wake lock exists and is held.
        assertTrue(ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        advertiser.terminate();
    }

    @Test
    public void firstFilteredScanBuildsItsFilters() {
        // Forces the cached filter-support value to 1 so filtered scanning is used; the finally
        // block puts it back to -1 so later tests see the uncached value.
        ReflectionHelpers.setStaticField(FeatureUtil.class, "bleScanFilterCache", 1);
        try {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            manager = SconnectManager.getInstance(app);
            BleHelper ble = manager.getPreferences();
            ble.scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            // The scanner and the radio state are set directly instead of waiting for adapter
            // callbacks.
            ble.leRadioState = 12;
            // Runs the scan message synchronously with what, arg1 and arg2 all set to 1, rather
            // than posting it.
            ble.scanHandler.handleMessage(ble.scanHandler.obtainMessage(1, 1, 1));

            assertEquals(1, shadowOf(ble.scanner).getActiveScans().size());
            // Filters had not been built beforehand in this test, so a non-empty list shows that
            // the first scan builds them.
            assertFalse(shadowOf(ble.scanner).getActiveScans().get(0).scanFilters().isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(FeatureUtil.class, "bleScanFilterCache", -1);
        }
    }
}
