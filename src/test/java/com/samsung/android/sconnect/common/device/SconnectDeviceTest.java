/*
 * Checks two pieces of device bookkeeping on devices built inside the test: when a later scan may
 * overwrite a name already held, and which differing identifiers still count as one device.
 */
package com.samsung.android.sconnect.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.device.info.DeviceKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SconnectDeviceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a device that holds only BLE info under a fixed address, so two calls give devices
     * that differ in name alone.
     */
    private SconnectDevice phone(String name) {
        SconnectDevice device = new SconnectDevice(context);
        device.setBleInfo(new DeviceEntry(name, "02:00:00:00:00:01", null, 1, 1));
        return device;
    }

    @Test
    public void phoneNameIsReplacedOnlyWhenCutOrChangedSinceTheLastScan() {
        SconnectDevice cut = phone("Kim's pho...");
        // The held name ends in an ellipsis, so the full name from the newer scan replaces it.
        cut.updateDeviceInfo(phone("Kim's phone"));
        assertEquals("Kim's phone", cut.getName());

        SconnectDevice known = phone("Kim's phone");
        known.updateDeviceInfo(phone("Other"));
        assertEquals("Kim's phone", known.getName());

        // Once the current name is marked, the same update that was refused just above is
        // accepted.
        known.markPreviousName();
        known.updateDeviceInfo(phone("Other"));
        assertEquals("Other", known.getName());
    }

    @Test
    public void shortBluetoothAddressAndHomeSyncNameIdentifyTheSameDevice() {
        SconnectDevice.DeviceID full = new SconnectDevice.DeviceID();
        full.btMac = "11:22:33:44:55:66";
        SconnectDevice.DeviceID suffix = new SconnectDevice.DeviceID();
        suffix.btMac = "44:55:66";
        // Equality accepts a three-octet address that matches the last three octets of a full
        // address.
        assertTrue(full.equals(suffix));

        SconnectDevice homeSync = new SconnectDevice(context);
        homeSync.setCastInfo(new DeviceKey("[HomeSync]Den", "id-1"));
        SconnectDevice plain = new SconnectDevice(context);
        plain.setCastInfo(new DeviceKey("Den", "id-1"));
        // Names compare as the same when one carries the bracketed prefix used here and the other
        // does not.
        assertTrue(homeSync.isSameName(plain));
    }
}
