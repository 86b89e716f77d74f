/*
 * Drives ActionManager.doAction with devices built from the different info records, and checks the
 * intents, broadcasts, bindings and socket bytes that result. Robolectric shadows stand in for the
 * platform: P2pRadio answers peer requests with an empty list, Spooler records print job names,
 * and PdfWriter replaces native PDF output for one test. Fake AIDL stubs play the file share and
 * host manager services. setUp installs Bluetooth profile proxies and takes the central manager
 * from a new SconnectManager, which tearDown terminates. Results are read back from the
 * application shadow's recorded activities, services and broadcasts, with the main looper idled
 * wherever receivers or posted work must run first.
 */
package com.samsung.android.sconnect.common.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothUuid;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.print.PrinterId;
import android.print.PrinterInfo;

import com.samsung.android.hostmanager.aidl.IAPPHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.aidl.WearableConnectInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.library.beaconmanager.FakeBeaconService;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.IFileShareService;
import com.samsung.android.sconnect.central.action.IFileShareServiceCallback;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.ui.WaitingDialog;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.device.info.DeviceKey;
import com.samsung.android.sconnect.common.device.info.DeviceSlinkRow;
import com.samsung.android.sconnect.common.device.info.DeviceUpnp;
import com.samsung.android.sconnect.common.device.info.MyBluetoothDevice;
import com.samsung.android.sconnect.common.device.info.MyGearDevice;
import com.samsung.android.sconnect.common.device.info.NameAliasPair;
import com.samsung.android.sconnect.common.device.info.P2pDeviceType;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.discovery.RegisteredDeviceHelper;

import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActionManagerTest.P2pRadio.class, ActionManagerTest.Spooler.class})
public class ActionManagerTest {
    // Replaces PrintManager.print so that it only appends the job name and returns no PrintJob;
    // jobs is static and cleared by the test that reads it.
    @Implements(PrintManager.class)
    public static class Spooler {
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            return null;
        }
    }

    @Implements(WifiP2pManager.class)
    public static class P2pRadio extends ShadowWifiP2pManager {
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
            listener.onPeersAvailable(new WifiP2pDeviceList());
        }

        @Implementation
        protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        }
    }

    /** The platform's PDF writer is native; pages are drawn on a plain bitmap and nothing is written. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * Counts startPage calls; the image test sets it to 0 right before writing.
         */
        static int pages;

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            pages++;
            Bitmap sheet = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            // Page is built by reflection around a Canvas on a bitmap the size of the page, so the
            // adapter's drawing lands on that bitmap.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, new Canvas(sheet)),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) {
        }

        @Implementation
        protected void close() {
        }
    }

    // Fixed P2P, classic Bluetooth and BLE addresses shared by the tests; asserts compare against
    // them to see which address the code picked.
    private static final String P2P = "02:11:22:33:44:55";
    private static final String BT = "00:11:22:33:44:66";
    private static final String BLE = "44:11:22:33:44:77";

    private Application app;
    private ActionManager actions;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter shadow hands out empty A2DP, headset and HID host proxies, so code that
        // requests these profiles receives an object.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, Shadow.newInstanceOf(BluetoothHidHost.class));
        // getInstance creates the manager that tearDown later terminates; its central manager is
        // used as the ActionManager throughout.
        actions = SconnectManager.getInstance(app).getCentralManager();
    }

    @After
    public void tearDown() {
        SconnectManager.peekInstance().terminate();
    }

    // A BLE entry around the three fixed MACs; only name, type and mode vary, and the other
    // DeviceEntry arguments stay constant.
    private SconnectDevice ble(String name, int type, int mode) {
        SconnectDevice device = new SconnectDevice(app);
        device.setBleInfo(new DeviceEntry(name, BT, BLE, P2P, null, 0, type, mode, (byte) 0, 6, null));
        return device;
    }

    private static ArrayList<Uri> uris(String... uris) {
        ArrayList<Uri> list = new ArrayList<>();
        for (String uri : uris) {
            list.add(Uri.parse(uri));
        }
        return list;
    }

    // Scans all recorded broadcasts and keeps the last one with the action, or null if there is
    // none. It never clears the list, so earlier sends still match unless clearBroadcastIntents is
    // called.
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void sendContentAsksOverBleShowsWaitingPopupAndCancels() {
        // Two URIs sent to a BLE device of type 1 and mode 1 start the waiting popup with CMD 0
        // and COUNT 2, the number of URIs.
        assertTrue(actions.doAction(ble("Galaxy", 1, 1), 0, uris("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"), 1, null, null));

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(WaitingDialog.class.getName(), popup.getComponent().getClassName());
        assertEquals(0, popup.getIntExtra("CMD", -1));
        assertEquals(2, popup.getIntExtra("COUNT", -1));
        assertTrue(actions.isAsking());

        // The cancel intent carries the popup's own KEY and the peer's P2P address; after it,
        // isAsking turns false.
        actions.cancelAskingAction(new Intent("CANCEL").putExtra("KEY", popup.getStringExtra("KEY")).putExtra("ADDRESS", P2P));
        assertFalse(actions.isAsking());
    }

    @Test
    public void sendContentOverWifiDirectStartsAndBindsFileShareClient() throws Exception {
        final List<IFileShareServiceCallback> registered = new ArrayList<>();
        // Bound-service stub for the file share client; registerCallback records each callback so
        // registrations can be counted.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.samsung.android.app.FileShareClient", "Share"),
                new IFileShareService.Stub() {
                    @Override
                    public boolean registerCallback(IFileShareServiceCallback callback) {
                        return registered.add(callback);
                    }

                    @Override
                    public boolean shareFile(String nodeId) {
                        return true;
                    }

                    @Override
                    public boolean unregisterCallback(IFileShareServiceCallback callback) {
                        return true;
                    }
                });
        SconnectDevice tablet = new SconnectDevice(app);
        // A P2P-only device; after doAction, its address sits among the P2P manager's target
        // addresses.
        tablet.setP2pInfo(new P2pDeviceType("Tab", P2P, "1-0050F204-9", false, false, false));

        assertTrue(actions.doAction(tablet, 0, uris("file:///sdcard/a.jpg"), 1, null, null));
        assertTrue(SconnectManager.peekInstance().getP2pManager().getTargetAddresses().contains(P2P));

        // Sticky broadcasts, so receivers registered after the send still get the enabled and
        // connected states.
        app.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        app.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 13, 0, true, NetworkInfo.State.CONNECTED)));
        // With P2P shown as connected, startHoldingIntent for this address releases the held send.
        // Idling runs it: FILE_SEND reaches the file share package with the URI and DevMac, and
        // exactly one callback is registered.
        actions.startHoldingIntent(P2P, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.quickconnect.FILE_SEND", send.getAction());
        assertEquals("com.samsung.android.app.FileShareClient", send.getPackage());
        assertEquals(Uri.parse("file:///sdcard/a.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(P2P, send.getStringExtra("DevMac"));
        assertEquals(1, registered.size());
    }

    @Test
    public void sendContentToSamsungLinkDeviceUploadsThroughItsTransferService() {
        // A one-row cursor shaped like a remote-device row, moved to its first row before
        // DeviceSlinkRow reads it; _id is 7 and all MAC columns are null.
        MatrixCursor row = new MatrixCursor(new String[] {"_id", "alias_name", "model_name", "model_id", "mac_bt", "mac_ble",
                "mac_wifi_direct", "mac_wifi", "is_on_local_network", "network_mode", "physical_type"});
        row.addRow(new Object[] {7L, "My PC", null, null, null, null, null, null, 0, "WIFI", "PC"});
        row.moveToFirst();
        SconnectDevice pc = new SconnectDevice(app);
        pc.setRemoteInfo(new DeviceSlinkRow(row));
        actions.startCentral(null);

        actions.doAction(pc, 0, uris("file:///sdcard/a.jpg"), 1, null, null);

        Intent upload = shadowOf(app).getNextStartedService();
        // Other services may start first, so the queue is drained until it reaches the start aimed
        // at a class ending in FileTransferStarterService.
        while (upload.getComponent() == null || !upload.getComponent().getClassName().endsWith("FileTransferStarterService")) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.samsung.android.sdk.samsunglink.filetransfer.Upload", upload.getAction());
        // deviceId is the row's _id, 7, and the file URI arrives as its plain path, /sdcard/a.jpg.
        assertEquals(7L, upload.getLongExtra("deviceId", -1));
        assertArrayEquals(new String[] {"/sdcard/a.jpg"},
                upload.getStringArrayExtra("com.samsung.android.sdk.samsunglink.MediaSet.localFilePaths"));

        // A web URL sent with 8 as the fourth argument ends up as an .html file under the app's
        // files directory, and that local path is what is uploaded; idling lets the save and
        // upload run.
        actions.doAction(pc, 0, uris("http://www.example.com"), 8, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        upload = shadowOf(app).getNextStartedService();
        // This loop stops at null, so a missing upload fails on assertNotNull instead of
        // dereferencing null.
        while (upload != null && (upload.getComponent() == null
                || !upload.getComponent().getClassName().endsWith("FileTransferStarterService"))) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertNotNull(upload);
        String[] page = upload.getStringArrayExtra("com.samsung.android.sdk.samsunglink.MediaSet.localFilePaths");
        assertTrue(page[0], page[0].startsWith(app.getFilesDir().getPath()) && page[0].endsWith(".html"));
    }

    @Test
    public void bleRequestsForProfileShareInsyncAndSideSync() {
        SconnectDevice phone = ble("Galaxy", 1, 1);

        // Actions 1 and 2 on the BLE phone each start the waiting popup with CMD equal to the
        // action number.
        actions.doAction(phone, 1, null, -1, null, null);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("CMD", -1));
        ArrayList<Uri> photos = uris("file:///sdcard/a.jpg");
        // The in-sync target is set with the same photo list before action 2 is requested.
        SconnectManager.peekInstance().getServiceManager().setInsyncTarget(true, photos, "album", 1);
        actions.doAction(phone, 2, photos, 1, null, null);
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("CMD", -1));

        // Action 6 sends a broadcast rather than opening the popup, filled with the P2P address,
        // the name and "phone" for this type-1 entry.
        actions.doAction(phone, 6, null, -1, null, null);
        Intent sideSync = lastBroadcast("com.sec.android.sidesync30.START_SIDESYNC_SCONNECT");
        assertEquals(P2P, sideSync.getStringExtra("CONN_DEVICE_MAC_ADDR"));
        assertEquals("Galaxy", sideSync.getStringExtra("CONN_DEVICE_NAME"));
        assertEquals("phone", sideSync.getStringExtra("CONN_DEVICE_TYPE"));
    }

    // Answers getType by path suffix: a .jpg path is image/jpeg and anything else is video/mp4, so
    // doAction can read each URI's type. All other calls return null or 0.
    public static final class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().endsWith(".jpg") ? "image/jpeg" : "video/mp4";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void playBriefingAndCastIntentsGoToTheOtherApps() {
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");

        SconnectDevice renderer = new SconnectDevice(app);
        // A UPnP renderer with action 103 and one image starts the IMAGE_DMR activity.
        renderer.setUpnpInfo(new DeviceUpnp("[TV] Living", "uuid:tv+wlan0", "wlan0", "192.168.0.9", 2, P2P));
        actions.doAction(renderer, 103, uris("content://media.test/a.jpg"), 1, null, null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.sconnect.action.IMAGE_DMR", play.getAction());

        SconnectDevice cast = new SconnectDevice(app);
        cast.setCastInfo(new DeviceKey("Chromecast", "cast-1"));
        actions.doAction(cast, 107, uris("content://media.test/v.mp4"), 3, null, null);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sec.chromecast.remoteplayer.VideoBrowserActivity", player.getComponent().getClassName());
        assertEquals("cast-1", player.getStringExtra("deviceid"));
        assertEquals("video/*", player.getStringExtra(Intent.EXTRA_MIME_TYPES));

        SconnectDevice tv = ble("Samsung TV", 5, 1);
        // Action 112 on a type-5 BLE TV opens the alarm detail with the classic BT address, not
        // the BLE one.
        actions.doAction(tv, 112, null, -1, null, null);
        Intent briefing = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.withtv.briefontv.AlarmDetail", briefing.getComponent().getClassName());
        assertEquals(BT, briefing.getStringExtra("BT_MAC"));
    }

    @Test
    public void mirroringPowersOnTvConnectsDisplayAndStops() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // With mode -128, action 102 broadcasts a power-on carrying the BT address and also queues
        // the P2P address as a target.
        SconnectDevice tv = ble("Samsung TV", 5, -128);

        actions.doAction(tv, 102, null, -1, null, null);
        Intent powerOn = lastBroadcast("com.samsung.android.becaonmanager.tvmanager.TV_POWER_ON");
        assertEquals(BT, powerOn.getStringExtra("bd_address"));
        assertTrue(SconnectManager.peekInstance().getP2pManager().getTargetAddresses().contains(P2P));

        // Action 109 afterwards marks mirroring active; action 108 on a mode-1 TV still leaves the
        // P2P address queued.
        actions.doAction(tv, 109, null, -1, null, null);
        assertTrue(actions.isMirrorActive());

        actions.doAction(ble("Samsung TV", 5, 1), 108, null, -1, null, null);
        assertTrue(SconnectManager.peekInstance().getP2pManager().getTargetAddresses().contains(P2P));
    }

    @Test
    public void connectBondsBluetoothAccessoryAndHandsGearToItsManager() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice headset = adapter.getRemoteDevice(BT);
        // setCreatedBond(true) lets the shadow's createBond succeed, so action 104 leaves the
        // device BOND_BONDED.
        shadowOf(headset).setCreatedBond(true);
        shadowOf(Looper.getMainLooper()).idle();
        SconnectDevice accessory = new SconnectDevice(app);
        accessory.setBtInfo(new MyBluetoothDevice("Headset", null, BT, 1028, false));

        actions.doAction(accessory, 104, null, -1, null, null);
        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());
        // With HFP among the device's UUIDs, the bond change from 11 to 12 (BONDING to BONDED) and
        // the UUID broadcast lead the connect helper to report the device connected once idled.
        shadowOf(headset).setUuids(new ParcelUuid[] {BluetoothUuid.HFP});
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, 12).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, 11));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_UUID, BluetoothUuid.HFP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions.getConnectHelper().isDeviceConnected(BT));

        // A package with versionCode 150 is installed before startCentral. Action 104 on the
        // wearable then broadcasts CONNECT_WEARABLE with the MAC and the manager name given to
        // MyGearDevice.
        PackageInfo stub = new PackageInfo();
        stub.packageName = "com.samsung.android.app.watchmanagerstub";
        stub.versionCode = 150;
        shadowOf(app.getPackageManager()).installPackage(stub);
        actions.startCentral(null);
        SconnectDevice gear = new SconnectDevice(app);
        gear.setMyGearInfo(new MyGearDevice("Gear S2", null, BT, 0x704, true, new byte[] {1}, 1, "gearmanager"));

        assertTrue(actions.doAction(gear, 104, null, -1, null, null));
        Intent connect = lastBroadcast("com.samsung.android.sconnect.action.CONNECT_WEARABLE");
        assertEquals(BT, connect.getStringExtra("MAC"));
        assertEquals("gearmanager", connect.getStringExtra("WM_MANAGER"));
        // Broadcasts are cleared, so the next lookup can only match a send caused by action 101.
        shadowOf(app).clearBroadcastIntents();
        actions.doAction(gear, 101, null, -1, null, null);
        assertNotNull(lastBroadcast("com.samsung.android.sconnect.action.CONNECT_WEARABLE"));
    }

    @Test
    public void profileDisconnectAfterConnectShowsNoSecondConnectedToast() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice headset = adapter.getRemoteDevice(BT);
        shadowOf(headset).setCreatedBond(true);
        shadowOf(Looper.getMainLooper()).idle();
        SconnectDevice accessory = new SconnectDevice(app);
        accessory.setBtInfo(new MyBluetoothDevice("Headset", null, BT, 1028, false));

        actions.doAction(accessory, 104, null, -1, null, null);
        shadowOf(headset).setUuids(new ParcelUuid[] {BluetoothUuid.HFP});
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, 12).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, 11));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_UUID, BluetoothUuid.HFP));
        shadowOf(Looper.getMainLooper()).idle();
        // A headset CONNECTED shows the connected toast naming the device. The toast count is
        // taken so the DISCONNECTED that follows can be shown to add no new toast.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(app.getString(R.string.connected_to_ps), headset.getName()), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void wifiDirectPairingQueuesThePeer() {
        SconnectDevice tablet = new SconnectDevice(app);
        tablet.setP2pInfo(new P2pDeviceType("Tab", P2P, "1-0050F204-9", false, false, false));

        // Action 106 on a P2P peer queues its address among the P2P manager's targets.
        actions.doAction(tablet, 106, null, -1, null, null);

        assertTrue(SconnectManager.peekInstance().getP2pManager().getTargetAddresses().contains(P2P));
    }

    @Test
    public void printHandsPrinterToPluginThenPrintsImagesOnceSpoolerSavedIt() {
        // Spooler.jobs is static, so it is emptied before this test reads it.
        Spooler.jobs.clear();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SconnectDevice printer = new SconnectDevice(app);
        printer.setP2pInfo(new P2pDeviceType("Printer", P2P, "3-0050F204-1", false, false, false));
        ArrayList<Uri> photos = uris("file:///sdcard/a.jpg");

        // Action 105, given an activity as the last argument, starts the waiting popup; nothing is
        // printed until the plugin reports a printer.
        actions.doAction(printer, 105, photos, 1, null, screen);
        assertEquals(WaitingDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SconnectDevice plugin = new SconnectDevice(app);
        plugin.setIpInfo(new NameAliasPair("Printer", "192.168.49.20"));
        PrinterInfo info = new PrinterInfo.Builder(new PrinterId(new ComponentName("plugin", "Print"), "p1"), "Printer",
                PrinterInfo.STATUS_IDLE).build();
        // onPluginPrinterConnected broadcasts ACTION_PRINTER_SELECTED carrying the same
        // PrinterInfo as selected_printer.
        actions.getPrintHelper().onPluginPrinterConnected(new Intent().putExtra("PRINTER_INFO", info).putExtra("DEVICE", plugin)
                .putParcelableArrayListExtra("URIS", photos));
        assertEquals(info, lastBroadcast("com.sec.android.app.mobileprint.ACTION_PRINTER_SELECTED").getParcelableExtra("selected_printer"));

        // Only after the spooler's saved broadcast is print called, with the file path
        // /sdcard/a.jpg as the job name.
        app.sendBroadcast(new Intent("com.android.printspooler.ACTION_SELECTED_PRINTER_SAVED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("/sdcard/a.jpg"), Spooler.jobs);
    }

    @Test
    public void printingAFileThatCannotBeReadReportsTheWriteAsFailed() throws Exception {
        final List<CharSequence> failures = new ArrayList<>();
        File spool = File.createTempFile("spool", ".pdf");
        spool.deleteOnExit();
        // The source path does not exist, so onWrite cannot read it and calls onWriteFailed
        // exactly once. The spool temp file, opened write-only, gives the adapter a real
        // descriptor.
        new FilePrintAdapter("/sdcard/missing.pdf").onWrite(new PageRange[] {PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(spool, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFailed(CharSequence error) {
                        failures.add(error);
                    }
                });
        assertEquals(1, failures.size());
    }

    @Test
    @Config(shadows = PdfWriter.class)
    public void printingImagesForAllPagesWritesEachImageOnce() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 x 20 PNG is written, so the adapter has a real image file to decode.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File spool = File.createTempFile("spool", ".pdf");
        spool.deleteOnExit();
        ImagePrintAdapter adapter = new ImagePrintAdapter(new ArrayList<>(Arrays.asList(photo.getPath())), app);
        // onLayout runs before onWrite, the order the print framework calls them, with A4, 300 dpi
        // and no margins; the layout callback overrides nothing.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() { }, null);
        final List<PageRange[]> written = new ArrayList<>();
        PdfWriter.pages = 0;
        // The sandbox cannot close a raw descriptor on this JVM, so the adapter's close is a no-op here.
        ParcelFileDescriptor target = new ParcelFileDescriptor(
                ParcelFileDescriptor.open(spool, ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            @Override
            public void close() {
            }
        };
        // One image with ALL_PAGES gives exactly one startPage and one onWriteFinished call.
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, target, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written.add(pages);
                    }
                });
        assertEquals(1, PdfWriter.pages);
        assertEquals(1, written.size());
    }

    @Test
    public void registerAndDeregisterTvThroughBeaconManager() throws Exception {
        // The returned calls list holds each request that reaches the fake beacon service as a
        // string, such as "add <BLE> <BT> <name>".
        List<String> calls = FakeBeaconService.bind(
                FakeBeaconService.tv("Registered TV", BT, BLE, P2P, null, null, 0, 12)).calls;
        RegisteredDeviceHelper tvs = SconnectManager.peekInstance().getTvManager();
        // initiate runs before the first action, and idling lets its queued work on the main
        // looper run.
        tvs.initiate(null);
        shadowOf(Looper.getMainLooper()).idle();

        // Action 111 on a BLE TV adds it by BLE address, BT address and name.
        actions.doAction(ble("Samsung TV", 5, 1), 111, null, -1, null, null);
        assertEquals(Arrays.asList("add " + BLE + " " + BT + " Samsung TV"), calls);

        final List<SconnectDevice> found = new ArrayList<>();
        tvs.startDiscovery(new DeviceDiscoveryListener() {
            public void onStart() { }
            public void onStop() { }
            public void onReset() { }
            public void onDeviceAdded(SconnectDevice device) { found.add(device); }
            public void onDeviceRemoved(SconnectDevice device) { }
            public void onDeviceChanged(SconnectDevice device) { }
        });
        // Discovery results can arrive asynchronously, so the loop sleeps 20 ms and idles up to
        // 250 times, about five seconds, until one device is found.
        for (int i = 0; i < 250 && found.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Action 111 on the device returned by discovery removes it by its BLE address, recorded
        // as the second call.
        actions.doAction(found.get(0), 111, null, -1, null, null);
        assertEquals("remove " + BLE, calls.get(1));
    }

    @Test
    public void storeDemoSendsCommandBytesOverSpp() throws Exception {
        SconnectDevice tv = ble("Samsung TV", 5, 1);

        // Action 113 on a BLE TV is expected to open an RFCOMM socket to the BT address and write
        // six bytes.
        actions.doAction(tv, 113, null, -1, null, null);

        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT);
        // The bytes are read from the output sink of the RFCOMM socket the shadow device returns
        // for this UUID.
        InputStream sink = shadowOf(remote.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        byte[] sent = new byte[6];
        // read may return fewer bytes than asked, so it loops until all six have arrived.
        for (int read = 0; read < 6; ) {
            read += sink.read(sent, read, 6 - read);
        }
        assertArrayEquals(new byte[] {117, 0, 66, 4, 2, 2}, sent);
    }

    @Test
    public void gearBatteryAndStorageComeFromHostManager() throws Exception {
        final List<IAPPHostManagerListener> listeners = new ArrayList<>();
        // Hand-built parcel read back through WearableStatusInfo.CREATOR: package, MAC, the int 2,
        // then five strings. The first string, 64, becomes the battery percent. Used storage is
        // asserted as 5000, which matches 8000 minus 3000.
        final Parcel status = Parcel.obtain();
        status.writeString("com.gear");
        status.writeString(BT);
        status.writeInt(2);
        for (String s : new String[] {"64", "8000", "3000", "0", "0"}) {
            status.writeString(s);
        }
        serveHostManager(new IUHostManagerInterface.Stub() {
            @Override
            public boolean requestWearableStatus() throws RemoteException {
                // Rewound on each call so the same parcel can be read again. The status goes to
                // the first registered listener synchronously, inside requestWearableStatus.
                status.setDataPosition(0);
                listeners.get(0).onWearableStatus((WearableStatusInfo) WearableStatusInfo.CREATOR.createFromParcel(status));
                return true;
            }

            @Override
            public List<WearableConnectInfo> getWearableConnectInfoList() {
                return new ArrayList<>();
            }

            @Override
            public void registerListener(String key, IAPPHostManagerListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(String key) {
            }
        });
        // startCentral binds the host manager, and idling delivers the connection before any
        // wearable action.
        actions.startCentral(null);
        shadowOf(Looper.getMainLooper()).idle();
        final List<DeviceInfo> infos = new ArrayList<>();
        SconnectDevice gear = new SconnectDevice(app);
        gear.setMyGearInfo(new MyGearDevice("Gear S2", null, BT, 0x704, true, null, 1, "gearmanager"));

        // Infos are appended in call order; this first call fills index 0 with the status the stub
        // delivers.
        actions.getWearableHelper().onDeviceAction((info, device) -> infos.add(info), gear);

        assertEquals(64, infos.get(0).getBattery().percent);
        SconnectDevice fit = new SconnectDevice(app);
        // A wearable of type 2 with manager "wms" instead triggers a battery request broadcast to
        // that package naming this app. The first STATUS has no battery_percent, and the info at
        // index 1 is expected to show 80 from the second.
        fit.setMyGearInfo(new MyGearDevice("Gear Fit", null, BT, 0x704, true, null, 2, "wms"));
        actions.getWearableHelper().onDeviceAction((info, device) -> infos.add(info), fit);
        Intent request = lastBroadcast("com.samsung.android.wms.REQUEST_BATTERY_STATUS");
        assertEquals("com.samsung.android.wms", request.getPackage());
        assertEquals(app.getPackageName(), request.getStringExtra("PACKAGE_NAME"));
        app.sendBroadcast(new Intent("com.samsung.android.wms.STATUS"));
        app.sendBroadcast(new Intent("com.samsung.android.wms.STATUS").putExtra("battery_percent", 80));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, infos.get(1).getBattery().percent);
        assertEquals(5000, ((com.samsung.android.sconnect.central.deviceinfo.StorageInfo) infos.get(0).getStorages().get(0)).used);
    }

    @Test
    public void releaseUnbindsTheHostManagerEvenAfterItDisconnected() {
        // Every stub method does nothing; only the binding and its connection matter here.
        ComponentName host = serveHostManager(new IUHostManagerInterface.Stub() {
            @Override
            public boolean requestWearableStatus() {
                return true;
            }

            @Override
            public List<WearableConnectInfo> getWearableConnectInfoList() {
                return new ArrayList<>();
            }

            @Override
            public void registerListener(String key, IAPPHostManagerListener listener) {
            }

            @Override
            public void unregisterListener(String key) {
            }
        });
        actions.startCentral(null);
        shadowOf(Looper.getMainLooper()).idle();
        ServiceConnection connection = null;
        // Takes the app's HostManagerServiceConnection from the shadow's bound connections,
        // keeping the last match.
        for (ServiceConnection bound : shadowOf(app).getBoundServiceConnections()) {
            if (bound instanceof HostManagerServiceConnection) {
                connection = bound;
            }
        }
        // The host is disconnected before release; release is still expected to unbind this same
        // connection.
        connection.onServiceDisconnected(host);

        actions.release();

        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }

    // Registers a service component with an intent filter for the host manager action, so an
    // implicit bind can resolve, and maps it to the given stub. Returns the component for use with
    // onServiceDisconnected.
    private ComponentName serveHostManager(IUHostManagerInterface.Stub hostManager) {
        ComponentName host = new ComponentName("com.samsung.android.hostmanager", "Host");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(host);
        shadowOf(app.getPackageManager()).addIntentFilterForService(host,
                new IntentFilter("com.samsung.android.hostmanager.service.IUHostManager"));
        shadowOf(app).setComponentNameAndServiceForBindService(host, hostManager);
        return host;
    }
}
