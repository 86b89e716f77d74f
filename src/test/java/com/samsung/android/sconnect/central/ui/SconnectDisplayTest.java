/*
 * Tests the main device-picker activity and its helper dialogs under Robolectric. Each test
 * launches SconnectDisplay through open() and feeds fake devices into the SconnectManager
 * singleton's discoveryCallback. Device cards are then found by walking the nearby list for their
 * name text. One path follows a shared image through a card, an action and the waiting panel.
 * Other tests cover policy and permission dialogs, shadowed hotspot and wifi-display services, the
 * menu, hand-built peer replies and the my-device pager. Main-looper idling is mixed with real
 * sleeps where work runs on real threads, and tearDown destroys any open activity and terminates
 * the manager.
 */
package com.samsung.android.sconnect.central.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ui.mydevice.MyDeviceViewPager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.device.info.MyBluetoothDevice;
import com.samsung.android.sconnect.common.discovery.PreDiscoveryHelper;
import com.samsung.android.sconnect.common.discovery.PreDiscoveryPacket;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.NetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SconnectDisplayTest {

    /**
     * Shadow whose hotspot state is the static apEnabled flag; stopSoftAp clears it so a test can
     * see that the app turned the hotspot off.
     */
    @Implements(WifiManager.class)
    public static class HotspotOnWifiManager extends ShadowWifiManager {
        static boolean apEnabled;

        @Implementation
        protected boolean isWifiApEnabled() {
            return apEnabled;
        }

        @Implementation
        protected boolean stopSoftAp() {
            apEnabled = false;
            return true;
        }
    }

    /**
     * Shadow that always reports a connected wifi display and records pause and resume calls in
     * the static paused flag.
     */
    @Implements(DisplayManager.class)
    public static class ConnectedWifiDisplay extends ShadowDisplayManager {
        static boolean paused;

        @Implementation
        protected WifiDisplayStatus getWifiDisplayStatus() {
            return new WifiDisplayStatus(3, 0, WifiDisplayStatus.DISPLAY_STATE_CONNECTED, null,
                    new WifiDisplay[0], null);
        }

        @Implementation
        protected void pauseWifiDisplay() {
            paused = true;
        }

        @Implementation
        protected void resumeWifiDisplay() {
            paused = false;
        }
    }

    private Application app;
    private ActivityController<SconnectDisplay> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both flags are stored as false before any launch, so every test starts from the same
        // saved state.
        app.getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LAUNCH", false).putBoolean("TIPS_POPUP_CHECK", false).commit();
    }

    @After
    public void tearDown() {
        // controller is null when a test never opened the display or already destroyed it and
        // cleared the field, which avoids a second destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The manager is only created when a test launches something that needs it, so
        // peekInstance can be null here.
        if (SconnectManager.peekInstance() != null) {
            SconnectManager.peekInstance().terminate();
        }
    }

    /**
     * A null intent means a plain launcher start. Otherwise the launcher's component is copied
     * onto the given intent, so a share intent also opens SconnectDisplay. The main looper is then
     * advanced 600 ms so delayed start-up posts run before the test looks.
     */
    private SconnectDisplay open(Intent intent) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = launch;
        }
        intent.setComponent(launch.getComponent());
        controller = Robolectric.buildActivity(SconnectDisplay.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return controller.get();
    }

    /** The scan timeout passes through the scan thread, a real thread: it gets real time too. */
    private static void idleUntilScanEnds(SconnectDisplay display) throws InterruptedException {
        // Up to 200 rounds of 100 ms looper time plus 50 ms real sleep (about 10 s of real
        // waiting), ending early once discovery stops.
        for (int i = 0; i < 200 && display.isDiscovering(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * The fourth address here, 02:11:22:33:44:55, is the one the connecting error and the
     * hand-built peer reply below use to name this phone.
     */
    private SconnectDevice phone(String name) {
        SconnectDevice device = new SconnectDevice(app);
        device.setBleInfo(new DeviceEntry(name, "00:11:22:33:44:66", "44:11:22:33:44:77",
                "02:11:22:33:44:55", null, 0, 1, 1, (byte) 0, 6, null));
        return device;
    }

    /**
     * Recursively collects the text of visible TextViews with the given id. Only the matching
     * view's own visibility is checked, so text inside a hidden parent group is still collected.
     */
    private static ArrayList<String> texts(View view, int id) {
        ArrayList<String> found = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * Returns the device_layout of the first list row whose device_name texts include name, or
     * null when no current row shows it.
     */
    private View card(SconnectDisplay display, String name) {
        ViewGroup list = (ViewGroup) display.findViewById(R.id.nearby_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.device_name).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.device_layout);
            }
        }
        return null;
    }

    @Test
    public void launcherOpensTheScreenStartsTheScanAndAnnouncesTheStart() throws InterruptedException {
        SconnectDisplay display = open(null);

        assertNotNull(display.findViewById(R.id.nearby_list));
        // A plain launch is expected to start scanning at once and show the refresh button while
        // the scan runs.
        assertTrue(display.isDiscovering());
        assertEquals(View.VISIBLE, display.findViewById(R.id.refresh_btn).getVisibility());
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.samsung.android.sconnect.APPLICATION_START".equals(sent.getAction());
        }
        assertTrue(announced);

        idleUntilScanEnds(display);
        assertFalse(display.isDiscovering());
        // After the scan ends, the refresh text button is shown instead.
        assertEquals(View.VISIBLE, display.findViewById(R.id.refresh_btn_text).getVisibility());
    }

    @Test
    public void foundDevicesShowAsCardsUpdateDisappearAndRefreshClearsThem() throws InterruptedException {
        SconnectDisplay display = open(null);
        SconnectDevice galaxy = phone("Galaxy S6");

        // The callback is called directly on the test thread; idling the main looper lets the
        // posted list update run before the card lookup.
        SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(galaxy);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(card(display, "Galaxy S6"));

        SconnectManager.peekInstance().discoveryCallback.onDeviceRemoved(galaxy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, card(display, "Galaxy S6"));

        SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(phone("Galaxy Note"));
        // The scan must have ended so the refresh text is clickable; the refresh is expected to
        // drop the earlier card and start a new scan.
        idleUntilScanEnds(display);
        display.findViewById(R.id.refresh_btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, card(display, "Galaxy Note"));
        assertTrue(display.isDiscovering());
    }

    @Test
    public void sharedImageOffersOnlyTheActionsThatFitAndEmptyShareOffersNone() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/DCIM/a.jpg"));
        SconnectDisplay display = open(share);
        assertEquals(View.VISIBLE, display.findViewById(R.id.selected_content).getVisibility());
        // A share intent with EXTRA_STREAM shows the selected-content view and marks the contents
        // ready.
        assertTrue(display.isContentsReady());

        SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(phone("Galaxy S6"));
        shadowOf(Looper.getMainLooper()).idle();
        card(display, "Galaxy S6").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView actions = (ListView) display.findViewById(R.id.action_list);
        // For a shared image, the first action offered for a phone is expected to be sending the
        // selected contents.
        assertEquals(display.getString(R.string.action_send_selected_contents),
                texts(actions.getAdapter().getView(0, null, actions), R.id.action_name).get(0));
        // The first display and the manager are torn down, and controller is cleared so tearDown
        // does not destroy it again; open then builds a fresh pair.
        controller.pause().stop().destroy();
        controller = null;
        SconnectManager.peekInstance().terminate();

        // Same share type but no EXTRA_STREAM, so nothing is ready and the content view is GONE.
        SconnectDisplay empty = open(new Intent(Intent.ACTION_SEND).setType("image/jpeg"));
        assertFalse(empty.isContentsReady());
        assertEquals(View.GONE, empty.findViewById(R.id.selected_content).getVisibility());
    }

    /** Shares an image from the main screen to a found phone; returns the waiting panel's intent. */
    private Intent sendToPhone() throws InterruptedException {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/DCIM/a.jpg"));
        SconnectDisplay display = open(share);
        SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(phone("Galaxy S6"));
        shadowOf(Looper.getMainLooper()).idle();

        card(display, "Galaxy S6").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView actions = (ListView) display.findViewById(R.id.action_list);
        assertNotNull(actions);
        // Clicks the first action, then polls with real sleeps and looper idles, up to 200 rounds
        // of 50 ms, until an activity start is recorded. It returns null if none is recorded.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingACardAndAnActionSendsTheRequestAndShowsTheWaitingPanel() throws Exception {
        Intent waiting = sendToPhone();
        assertEquals(WaitingDialog.class.getName(), waiting.getComponent().getClassName());
        // After handing off to the waiting panel, the main display is expected to finish.
        assertTrue(controller.get().isFinishing());

        WaitingDialog panel = Robolectric.buildActivity(WaitingDialog.class, waiting).setup().get();
        panel.findViewById(R.id.cancel_btn).performClick();
        // Three seconds of looper time let delayed work after the cancel run before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void closingTheWaitingPanelAfterCancelLeavesThePopupScanAlone() throws Exception {
        Intent waiting = sendToPhone();
        ActivityController<WaitingDialog> panel = Robolectric.buildActivity(WaitingDialog.class, waiting).setup();
        panel.get().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The log is cleared after the cancel, so only lines written while the panel is destroyed
        // are checked for stopScanForPopup.
        ShadowLog.clear();
        panel.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("stopScanForPopup"));
        }
    }

    @Test
    public void aConnectingErrorForTheWaitedPeerClosesTheWaitingPanel() throws Exception {
        Intent waiting = sendToPhone();
        WaitingDialog panel = Robolectric.buildActivity(WaitingDialog.class, waiting).setup().get();
        // Three seconds of looper time alone must not close the panel; only the error below
        // should.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(panel.isFinishing());

        // Uses the phone's address from phone(), so the error targets the peer the panel waits
        // for.
        SconnectManager.peekInstance().sendConnectingError("02:11:22:33:44:55");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void disconnectDialogHandsThePendingActionOnAndLoadingDialogCloses() {
        // ACT 102 and CONTINUE true are passed to the dialog, and the local receiver records what
        // is sent on the disconnecting event.
        Intent ask = new Intent(app, DisconnectDialog.class).putExtra("DEVICE", "[TV] Living room")
                .putExtra("ACT", 102).putExtra("CONTINUE", true);
        ArrayList<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new android.content.IntentFilter("com.samsung.android.sconnect.central.EVENT_DISCONNECTING_P2P"));
        // Creates the manager singleton before the dialog is built; tearDown then finds an
        // instance to terminate.
        SconnectManager.getInstance(app);
        ActivityController<DisconnectDialog> dialog = Robolectric.buildActivity(DisconnectDialog.class, ask).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The first recorded event must carry the same ACT value, 102, that the dialog was given.
        assertEquals(102, received.get(0).getIntExtra("ACT", -1));

        LoadingDialog loading = Robolectric.buildActivity(LoadingDialog.class, new Intent(app, LoadingDialog.class)).setup().get();
        assertTrue(loading.progressDialog.isShowing());
        // A LoadingDialog started with the dismiss action is expected to finish itself straight
        // away.
        LoadingDialog dismiss = Robolectric.buildActivity(LoadingDialog.class,
                new Intent("com.samsung.android.sconnect.DISMISS_LOADING_DIALOG")).setup().get();
        assertTrue(dismiss.isFinishing());
    }

    @Test
    public void dismissActionClosesTheShowingLoadingSpinner() {
        LoadingDialog loading = Robolectric.buildActivity(LoadingDialog.class, new Intent(app, LoadingDialog.class)).setup().get();
        // A second instance with the dismiss action is expected to close the first one, hiding its
        // spinner and finishing it.
        Robolectric.buildActivity(LoadingDialog.class,
                new Intent("com.samsung.android.sconnect.DISMISS_LOADING_DIALOG")).setup();
        assertFalse(loading.progressDialog.isShowing());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void wifiBlockedByPolicyShowsTheDialogAndOkCloses() {
        // The restriction is set before launch, so the policy dialog appears during open.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE))
                .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_CHANGE_WIFI_STATE, true);
        SconnectDisplay display = open(null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(display.getString(R.string.security_policy_wifi_msg),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.isFinishing());
    }

    @Test
    public void newerWithTvInTheStoreMakesTvToMobileShowTheUpdateDialog() throws InterruptedException {
        // Installs a system package with versionCode 1 and publishes 2 as the store version
        // through a system property, so the store copy is newer. withTvCache is reset so the check
        // is computed again.
        PackageInfo withTv = new PackageInfo();
        withTv.packageName = "com.samsung.android.app.withtv";
        withTv.versionCode = 1;
        withTv.applicationInfo = new ApplicationInfo();
        withTv.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(withTv);
        ReflectionHelpers.setStaticField(FeatureUtil.class, "withTvCache", -1);
        System.setProperty("samsungapps.versionCode.com.samsung.android.app.withtv", "2");
        try {
            SconnectDisplay display = open(null);
            // Joins any live thread named StubApiThread for up to 10 s each, so its work is done
            // before the TV card is tapped.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("StubApiThread".equals(thread.getName())) {
                    thread.join(10000);
                }
            }
            SconnectDevice tv = new SconnectDevice(app);
            tv.setBleInfo(new DeviceEntry("[TV] Living room", "00:11:22:33:44:66", "44:11:22:33:44:77",
                    "02:11:22:33:44:55", null, 0x100000, 5, 1, (byte) 8, 6, null));
            SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(tv);
            shadowOf(Looper.getMainLooper()).idle();
            card(display, "[TV] Living room").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView actions = (ListView) display.findViewById(R.id.action_list);
            // Clicks each action whose adapter item equals the Integer 108; if none matches, no
            // click happens and the dialog assertion fails.
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                if (actions.getAdapter().getItem(i).equals(108)) {
                    actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, 0);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(display.getString(R.string.update_dialog_body),
                    shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        } finally {
            // The property and cache are restored even on failure, so later tests see the real
            // package state.
            System.clearProperty("samsungapps.versionCode.com.samsung.android.app.withtv");
            ReflectionHelpers.setStaticField(FeatureUtil.class, "withTvCache", -1);
        }
    }

    @Test
    public void chinaNalBuildAsksForNetworkPermissionAndConfirmStartsTheScan() {
        // The policy property is set and chinaNalCache is reset before launch, so the check is
        // read fresh.
        System.setProperty("CscFeature_Common_ConfigLocalSecurityPolicy", "ChinaNalSecurity");
        ReflectionHelpers.setStaticField(FeatureUtil.class, "chinaNalCache", -1);
        try {
            SconnectDisplay display = open(null);
            // Window focus is given before the latest dialog is read, and the scan must still be
            // stopped at that point.
            controller.windowFocusChanged(true);

            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(display.getString(R.string.permission_request), shadowOf(dialog).getTitle().toString());
            assertFalse(display.isDiscovering());
            // The confirm button stays disabled until all three permission rows have been clicked.
            assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            for (int row : new int[] {R.id.bt_layout, R.id.wifi_layout, R.id.userinfo_layout}) {
                dialog.findViewById(row).performClick();
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(display.isDiscovering());
        } finally {
            System.clearProperty("CscFeature_Common_ConfigLocalSecurityPolicy");
            ReflectionHelpers.setStaticField(FeatureUtil.class, "chinaNalCache", -1);
        }
    }

    @Test
    @Config(shadows = HotspotOnWifiManager.class)
    public void hotspotOnShowsTheTetheringWarningAndTurningItOffStartsTheScan() throws InterruptedException {
        // Set before launch, so the app sees the hotspot as on when it starts.
        HotspotOnWifiManager.apEnabled = true;
        SconnectDisplay display = open(null);
        controller.windowFocusChanged(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(display.getString(R.string.tethering_warning_dialog_title), shadowOf(dialog).getTitle().toString());
        // The warning text must not contain "-1".
        assertFalse(shadowOf(dialog).getMessage().toString().contains("-1"));
        assertFalse(display.isDiscovering());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HotspotOnWifiManager.apEnabled);
        // The shadow's stopSoftAp sends no broadcast, so the state change with wifi_state 11 is
        // sent here. The loop then waits up to 100 rounds for the scan to start.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
        for (int i = 0; i < 100 && !display.isDiscovering(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(display.isDiscovering());
    }

    @Test
    public void menuOpensSettingsAndHelpAndATouchOutsideCloses() {
        // A help package with versionCode 12 is installed, so the help menu item has something to
        // open.
        PackageInfo help = new PackageInfo();
        help.packageName = "com.samsung.helphub";
        help.versionCode = 12;
        shadowOf(app.getPackageManager()).installPackage(help);
        SconnectDisplay display = open(null);

        display.findViewById(R.id.setting_btn).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.device_visibility_menu));
        assertEquals(QuickConnectSettings.class.getName(),
                shadowOf(display).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The first popup is dismissed before the button is clicked again, so the latest popup is
        // the new one.
        ShadowPopupMenu.getLatestPopupMenu().dismiss();

        display.findViewById(R.id.setting_btn).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.help_menu));
        assertEquals("com.samsung.helphub.HELP", shadowOf(display).getNextStartedActivity().getAction());

        // A down event at (-200, -200) lies outside the window and is expected to close the
        // display.
        display.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -200, -200, 0));
        assertTrue(display.isFinishing());
    }

    @Test
    public void peerAcceptShowsConnectingAndStartsTheShareAndDeclineClosesWithTheToast() throws Exception {
        // Runs an accept round (ok 1) and then a decline round (ok 0). Each round calls
        // sendToPhone, which opens a new display and waiting panel.
        for (int ok = 1; ok >= 0; ok--) {
            Intent waiting = sendToPhone();
            WaitingDialog panel = Robolectric.buildActivity(WaitingDialog.class, waiting).setup().get();
            // Builds the reply by hand: the relay option at byte 2, the phone's MAC from byte 9,
            // the waiting intent's KEY extra at byte 37, and ok at byte 42. All other bytes stay
            // zero.
            byte[] answer = new byte[48];
            answer[2] = PreDiscoveryPacket.OPT_RELAY;
            System.arraycopy(NetUtil.macStringToBytes("02:11:22:33:44:55"), 0, answer, 9, 6);
            answer[37] = Byte.parseByte(waiting.getStringExtra("KEY"));
            answer[38] = 4;
            answer[42] = (byte) ok;
            PreDiscoveryPacket packet = new PreDiscoveryPacket(8, null, null, -50, answer);
            packet.parsePacket();
            // handleCommand is private, so it is invoked by reflection on the service manager,
            // which must be a PreDiscoveryHelper.
            Method handle = PreDiscoveryHelper.class.getDeclaredMethod("handleCommand", PreDiscoveryPacket.class);
            handle.setAccessible(true);
            handle.invoke(SconnectManager.peekInstance().getServiceManager(), packet);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (ok == 1) {
                assertEquals(app.getString(R.string.connecting), ((TextView) panel.findViewById(R.id.waiting_textview)).getText().toString());
                assertFalse(panel.isFinishing());
                // On accept, the panel shows connecting and the phone's address joins the P2P
                // targets.
                assertTrue(SconnectManager.peekInstance().getP2pManager().getTargetAddresses().contains("02:11:22:33:44:55"));
                // The accept round tears down its display and manager, so the next sendToPhone
                // starts fresh; the decline round's leftovers go to tearDown.
                controller.pause().stop().destroy();
                SconnectManager.peekInstance().terminate();
            } else {
                assertTrue(panel.isFinishing());
                assertEquals(app.getString(R.string.request_declined), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    @Config(shadows = ConnectedWifiDisplay.class)
    public void openingThePickerPausesTheMirrorOnceAndLeavingItResumes() {
        open(null);
        // The connected mirror is paused during open, with exactly one toast telling the user so.
        assertTrue(ConnectedWifiDisplay.paused);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.screen_mirroring_paused_msg), ShadowToast.getTextOfLatestToast());

        // Pause and stop alone must resume the mirror; destroy comes after the check, and
        // controller is cleared so tearDown skips it.
        controller.pause().stop();
        assertFalse(ConnectedWifiDisplay.paused);
        controller.destroy();
        controller = null;
    }

    @Test
    public void myDeviceCardsArePagedAndRepagedWhenOneLeaves() {
        SconnectDisplay display = open(null);
        for (int i = 1; i <= 4; i++) {
            SconnectManager.peekInstance().discoveryCallback.onDeviceAdded(headset(i));
        }
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout indicator = (LinearLayout) display.findViewById(R.id.page_indicator);
        // Four headsets are expected to make two pages, with the first page's dot selected and the
        // description naming page 1 of 2.
        assertEquals(2, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals("Page 1 of 2", indicator.getContentDescription().toString());

        ((MyDeviceViewPager) display.findViewById(R.id.my_device_pager)).setCurrentItem(1);
        assertTrue(indicator.getChildAt(1).isSelected());

        // A fresh object with the same name and address as the fourth headset; the test expects
        // removal to match it, leaving one page.
        SconnectManager.peekInstance().discoveryCallback.onDeviceRemoved(headset(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, indicator.getChildCount());
    }

    /**
     * The address ends in the digit i, so i from 1 to 9 gives distinct well-formed addresses,
     * while 10 would add an extra character.
     */
    private SconnectDevice headset(int i) {
        SconnectDevice headset = new SconnectDevice(app);
        headset.setBtInfo(new MyBluetoothDevice("Samsung Level " + i, null, "11:22:33:44:55:6" + i, 1028, true));
        return headset;
    }
}
