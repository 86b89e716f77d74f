/*
 * Drives the discovery manager singleton by calling its discoveryCallback directly and records
 * what reaches the listener as strings such as "added Tab". The tests fix how reports are merged:
 * the same device reported twice is added once, and a device seen through two networks stays until
 * both report it gone. They also check that a restart keeps only BLE devices and that a scan stops
 * at its timeout. tearDown terminates the shared manager after each test.
 */
package com.samsung.android.sconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.device.info.DeviceKey;
import com.samsung.android.sconnect.common.device.info.P2pDeviceType;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SconnectManagerTest {

    /**
     * The list is synchronized because await polls it while callbacks may be adding to it.
     * devices() iterates under the list's own lock, as a synchronized list requires.
     */
    static final class Recorder implements DeviceDiscoveryListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void onReset() { events.add("reset"); }
        public void onDeviceAdded(SconnectDevice d) { events.add("added " + d.getName()); }
        public void onDeviceRemoved(SconnectDevice d) { events.add("removed " + d.getName()); }
        public void onDeviceChanged(SconnectDevice d) { events.add("changed " + d.getName()); }

        /**
         * Drops "start" and "stop", keeping device and reset events in their order.
         */
        List<String> devices() {
            List<String> result = new ArrayList<String>();
            synchronized (events) {
                for (String e : events) {
                    if (!e.equals("start") && !e.equals("stop")) {
                        result.add(e);
                    }
                }
            }
            return result;
        }

        /**
         * Polls up to 200 times, running main-looper work and then sleeping 50 ms, so it waits
         * about 10 seconds at most. If the event never comes it returns quietly and the caller's
         * assertions fail.
         */
        void await(String event) throws InterruptedException {
            for (int i = 0; i < 200 && !events.contains(event); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }

    private final SconnectManager manager = SconnectManager.getInstance(RuntimeEnvironment.getApplication());
    private final Recorder recorder = new Recorder();

    @After
    public void tearDown() {
        manager.terminate();
    }

    private static SconnectDevice cast(String name, String id) {
        SconnectDevice device = new SconnectDevice(RuntimeEnvironment.getApplication());
        device.setCastInfo(new DeviceKey(name, id));
        return device;
    }

    private static SconnectDevice ble(String name, String p2pMac) {
        SconnectDevice device = new SconnectDevice(RuntimeEnvironment.getApplication());
        device.setBleInfo(new DeviceEntry(name, p2pMac, null, 1, 3));
        return device;
    }

    private static SconnectDevice p2p(String name, String p2pMac) {
        SconnectDevice device = new SconnectDevice(RuntimeEnvironment.getApplication());
        device.setP2pInfo(new P2pDeviceType(name, p2pMac, "1-0050F204-9", false, false, false));
        return device;
    }

    @Test
    public void reportedDevicesAreMergedIntoTheList() {
        manager.startDiscoveryDevice(recorder, 0);
        // Reporting the same id twice gives one "added". A report with the same id and a new name
        // is treated as a change, and the removal then carries the new name.
        manager.discoveryCallback.onDeviceAdded(cast("Living room", "cast-1"));
        manager.discoveryCallback.onDeviceAdded(cast("Living room", "cast-1"));
        manager.discoveryCallback.onDeviceChanged(cast("Kitchen", "cast-1"));
        manager.discoveryCallback.onDeviceRemoved(cast("Kitchen", "cast-1"));

        assertEquals(Arrays.asList("added Living room", "changed Kitchen", "removed Kitchen"), recorder.devices());
    }

    @Test
    public void deviceMatchedByNameLeavesTheListWhenRemoved() {
        manager.startDiscoveryDevice(recorder, 0);
        manager.discoveryCallback.onDeviceAdded(cast("Living room", "cast-1"));
        // A removal with a null id still finds the device by its name and leaves deviceList empty.
        manager.discoveryCallback.onDeviceRemoved(cast("Living room", null));

        assertEquals(Arrays.asList("added Living room", "removed Living room"), recorder.devices());
        assertEquals(0, manager.deviceList.size());
    }

    @Test
    public void deviceSeenOnTwoNetworksStaysUntilBothReportItGone() {
        manager.startDiscoveryDevice(recorder, 0);
        // BLE and P2P reports with the same P2P address merge into one device. The second add and
        // the first removal come out as "changed", and only the last removal is "removed".
        manager.discoveryCallback.onDeviceAdded(ble("Tab", "02:11:22:33:44:55"));
        manager.discoveryCallback.onDeviceAdded(p2p("Tab", "02:11:22:33:44:55"));
        manager.discoveryCallback.onDeviceRemoved(p2p("Tab", "02:11:22:33:44:55"));
        manager.discoveryCallback.onDeviceRemoved(ble("Tab", "02:11:22:33:44:55"));

        assertEquals(Arrays.asList("added Tab", "changed Tab", "changed Tab", "removed Tab"), recorder.devices());
    }

    @Test
    public void scanEndsAtTheTimeout() throws InterruptedException {
        // With a timeout argument of 10, no stop has been reported after 10000 ms of main-looper
        // time. Another 200 ms lets the stop through, and await waits for it to reach the
        // recorder.
        manager.startDiscoveryDevice(recorder, 10);
        assertTrue(manager.isScanning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertFalse(recorder.events.contains("stop"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        recorder.await("stop");

        assertFalse(manager.isScanning());
    }

    @Test
    public void restartWithinFortySecondsKeepsOnlyBleDevices() throws InterruptedException {
        manager.startDiscoveryDevice(recorder, 0);
        manager.discoveryCallback.onDeviceAdded(ble("Phone", "02:00:00:00:00:01"));
        manager.discoveryCallback.onDeviceAdded(cast("Living room", "cast-1"));
        recorder.events.clear();

        // Restarting right after the first scan keeps only the BLE device and reports it as
        // "added" again. The cast device disappears without any "removed" event.
        manager.startDiscoveryDevice(recorder, 0);
        recorder.await("added Phone");

        assertEquals(Arrays.asList("added Phone"), recorder.devices());
        assertEquals(1, manager.deviceList.size());
    }

    @Test
    public void installedCameraAppSetsTheAdvertisedCapability() {
        // A package-added broadcast for the camera app sets bit 16 of the service state, and a
        // package-removed broadcast clears it. The main looper is idled so the receiver runs
        // before each check.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.samsung.wificamera"));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, manager.getServiceState() & 16);

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.samsung.wificamera"));
        RuntimeEnvironment.getApplication().sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getServiceState() & 16);
    }
}
