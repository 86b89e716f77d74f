/*
 * Drives incoming discovery commands through the service manager's private handleCommand and
 * checks what each command type produces. Depending on the type, that is an AcceptDialog showing
 * the sender, count and content, a direct broadcast or activity with no dialog, or an automatic
 * decline. Answers are checked through log lines and, in one test, through the scan response the
 * advertiser is given. Each test starts from a fresh SconnectManager with its services initialised
 * and terminates it afterwards.
 */
package com.samsung.android.sconnect.periph.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.broadcom.bt.service.radiomanager.BluetoothRadioManager;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.discovery.PreDiscoveryHelper;
import com.samsung.android.sconnect.common.discovery.PreDiscoveryPacket;
import com.samsung.android.sconnect.common.p2p.ble.BleAdvertiser;
import com.samsung.android.sconnect.common.util.NetUtil;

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
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AcceptDialogTest {
    /** Keeps the scan response too, where the command and its answer are advertised. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class ResponseKeepingAdvertiser extends ShadowBluetoothLeAdvertiser {
        /**
         * volatile so the test thread's polling sees responses written from whichever thread
         * starts advertising.
         */
        static volatile byte[] response;

        @Implementation
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseData scanResponse, AdvertiseCallback callback) {
            // Only the manufacturer data under id 117 is kept, and each call replaces the previous
            // value.
            response = scanResponse.getManufacturerSpecificData().get(117);
        }
    }

    private static final String SENDER = "02:11:22:33:44:55";
    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SconnectManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        SconnectManager.getInstance(app).initServices();
    }

    @After
    public void tearDown() {
        SconnectManager.peekInstance().terminate();
    }

    /**
     * Builds a 48-byte relay packet by hand. The sender MAC sits at 9, the name at 26, the command
     * id and type at 37 and 38, the target at 39 to 41, and the content type and count at 42 and
     * 43.
     */
    private Intent receive(int cmdId, int cmdType, int contentType, int count) throws Exception {
        byte[] raw = new byte[48];
        raw[2] = PreDiscoveryPacket.OPT_RELAY;
        raw[6] = 1;
        System.arraycopy(NetUtil.macStringToBytes(SENDER), 0, raw, 9, 6);
        byte[] name = "Galaxy S".getBytes();
        System.arraycopy(name, 0, raw, 26, name.length);
        raw[37] = (byte) cmdId;
        raw[38] = (byte) cmdType;
        String me = NetUtil.getWifiMacAddress(app);
        if (me != null) {
            // substring(9) takes the last three octets, so "aa:bb:cc:dd:ee:ff" yields dd:ee:ff and
            // the command is addressed to this device. With no Wi-Fi MAC the target bytes stay
            // zero.
            System.arraycopy(NetUtil.macStringToBytes(me.substring(9)), 0, raw, 39, 3);
        }
        raw[42] = (byte) contentType;
        raw[43] = (byte) count;
        PreDiscoveryPacket packet = new PreDiscoveryPacket(8, null, null, -50, raw);
        assertTrue(packet.parsePacket());
        // handleCommand is private, so it is called by reflection on the service manager, as if
        // the packet had just been scanned.
        Method handle = PreDiscoveryHelper.class.getDeclaredMethod("handleCommand", PreDiscoveryPacket.class);
        handle.setAccessible(true);
        handle.invoke(SconnectManager.peekInstance().getServiceManager(), packet);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the command started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(ActivityController<AcceptDialog> dialog, int id) {
        return ((TextView) dialog.get().findViewById(id)).getText().toString();
    }

    /**
     * Answers are confirmed by searching the captured log messages for a substring.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestShowsSenderCountAndTypeAndAnswersGoBackThroughTheActionManager() throws Exception {
        Intent request = receive(11, 0, 1, 3);
        assertEquals(AcceptDialog.class.getName(), request.getComponent().getClassName());
        ActivityController<AcceptDialog> files = Robolectric.buildActivity(AcceptDialog.class, request).setup();
        assertEquals("Galaxy S", text(files, R.id.device_name));
        // Content type 1 with count 3 selects the image-sharing message, with the count shown as
        // "3".
        assertEquals(app.getString(R.string.ps_wants_to_share_ps_images_with_you, "Galaxy S", "3"), text(files, R.id.message_text));
        files.get().findViewById(R.id.accept_btn).performClick();
        files.pause().stop().destroy();
        // An accepted answer logs true with command type 0 and moves on to waiting for the peer.
        assertTrue(logged("ACTION_P_ACCEPT_RESULT :true-0"));
        assertTrue(logged("P2pHelper.waitingPeer"));

        // Command type 1 with content type 0 selects the Wi-Fi profile message.
        ActivityController<AcceptDialog> profile = Robolectric.buildActivity(AcceptDialog.class, receive(12, 1, 0, 0)).setup();
        assertEquals(app.getString(R.string.ps_wants_to_share_wifi_profile_with_you, "Galaxy S"), text(profile, R.id.message_text));
        profile.get().findViewById(R.id.decline_btn).performClick();
        assertTrue(profile.get().isFinishing());
        profile.pause().stop().destroy();
        assertTrue(logged("ACTION_P_ACCEPT_RESULT :false-1"));

        ActivityController<AcceptDialog> cancelled = Robolectric.buildActivity(AcceptDialog.class, receive(13, 2, 1, 1)).setup();
        // A later command of type 5 carrying the same id 13 closes the dialog that id 13 opened.
        receive(13, 5, 0, 0);
        assertTrue(cancelled.get().isFinishing());
        ActivityController<AcceptDialog> screenOff = Robolectric.buildActivity(AcceptDialog.class, receive(15, 3, 3, 1)).setup();
        // Turning the screen off also finishes an open dialog.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenOff.get().isFinishing());

        shadowOf(app.getSystemService(ActivityManager.class)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_LOCKED);
        // In locked task mode no dialog opens, and the request is declined automatically with type
        // 0.
        assertNull(receive(14, 0, 1, 1));
        assertTrue(logged("ACTION_P_ACCEPT_RESULT :false-0"));
    }

    @Test
    public void sideSyncAndPhoneCameraRequestsAreAcceptedWithoutAsking() throws Exception {
        // Type 6 opens no activity; a sidesync broadcast carrying the sender's name is sent
        // instead.
        assertNull(receive(21, 6, 0, 0));
        Intent sideSync = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.sec.android.sidesync30.START_SIDESYNC_SCONNECT", sideSync.getAction());
        assertEquals("Galaxy S", sideSync.getStringExtra("CONN_DEVICE_NAME"));

        // Type 7 opens the camera activity directly, passing the sender's MAC.
        Intent camera = receive(22, 7, 0, 0);
        assertEquals("com.samsung.wificamera.START_WIFI_CAMERA", camera.getAction());
        assertEquals(SENDER, camera.getStringExtra("CONN_DEVICE_MAC_ADDR"));
    }

    @Test
    @Config(shadows = ResponseKeepingAdvertiser.class)
    public void acceptAndDeclineAdvertiseTheAnswerForThatRequest() throws Exception {
        // The manager from setUp is terminated so a new one can start under the allow setting and
        // an enabled adapter.
        SconnectManager.peekInstance().terminate();
        // The LE radio starts off, whatever references earlier tests left on the static stand-in.
        ReflectionHelpers.setField(BluetoothRadioManager.getRadioManager(), "references", 0);
        Settings.System.putInt(app.getContentResolver(), "quick_connect_allow_connect", 1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SconnectManager.getInstance(app).initServices();
        // A second of looper time lets the new services finish starting before commands arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first pass accepts command 31 and the second declines command 30.
        for (int ok = 1; ok >= 0; ok--) {
            ActivityController<AcceptDialog> dialog = Robolectric.buildActivity(AcceptDialog.class, receive(30 + ok, 0, 1, 2)).setup();
            dialog.get().findViewById(ok == 1 ? R.id.accept_btn : R.id.decline_btn).performClick();
            // Accept answers while the dialog is alive; Decline answers as it closes.
            if (ok == 0) {
                dialog.pause().stop().destroy();
            }
            // The expected answer is the command id, then 4, then 33:44:55 (the last three octets
            // of SENDER), then 1 for accept or 0 for decline.
            byte[] answer = {(byte) (30 + ok), 4, 0x33, 0x44, 0x55, (byte) ok};
            // The answer is advertised asynchronously, so the scan response is polled every 50 ms
            // for up to 200 tries, about ten seconds, stopping at the first match.
            for (int i = 0; i < 200 && (ResponseKeepingAdvertiser.response == null
                    || !Arrays.equals(answer, Arrays.copyOfRange(ResponseKeepingAdvertiser.response, 13, 19))); i++) {
                Thread.sleep(50);
            }
            assertArrayEquals(answer, Arrays.copyOfRange(ResponseKeepingAdvertiser.response, 13, 19));
        }
    }

    @Test
    public void advertisingWakeLockIsReleasedWhenTheAdvertiserIsTerminated() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleAdvertiser advertiser = new BleAdvertiser(app);
        // Starting a broadcast takes a wake lock, which is read back as the most recently created
        // one.
        advertiser.startBroadcast(new byte[] {1}, new byte[] {2});
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        advertiser.terminate();
        // terminate must release the lock even though advertising was never stopped separately.
        assertFalse(lock.isHeld());
    }
}
