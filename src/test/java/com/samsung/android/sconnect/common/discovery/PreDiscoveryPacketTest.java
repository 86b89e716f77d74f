/*
 * Round-trips a discovery packet from the advertising side to the scanning side and checks what
 * parsePacket recovers. advertise builds a sending packet after setting the global device name,
 * and scan joins its advertising data and command packet into one raw array for a receiving-side
 * packet. The tests cover name truncation, the command fields, the unsigned service type, and
 * rejection of altered or short input.
 */
package com.samsung.android.sconnect.common.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreDiscoveryPacketTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PreDiscoveryPacket advertise(String deviceName) {
        // The advertised name comes from this global setting, so it must be written before the
        // packet is built.
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, deviceName);
        return new PreDiscoveryPacket(app, true);
    }

    private static PreDiscoveryPacket scan(PreDiscoveryPacket sent) {
        // The receiving constructor takes a single array, so the advertising data is copied first
        // and the command packet follows straight after it.
        byte[] raw = new byte[sent.getAdvData().length + sent.getCmdPacket().length];
        System.arraycopy(sent.getAdvData(), 0, raw, 0, sent.getAdvData().length);
        System.arraycopy(sent.getCmdPacket(), 0, raw, sent.getAdvData().length, sent.getCmdPacket().length);
        return new PreDiscoveryPacket(8, null, null, -60, raw);
    }

    @Test
    public void longNameIsCutAndMarkedOnTheReceivingSide() {
        PreDiscoveryPacket received = scan(advertise("Living room tablet"));

        assertTrue(received.parsePacket());
        // Only the first ten characters survive, with "..." appended: "Living room tablet" becomes
        // "Living roo...".
        assertEquals("Living roo...", received.getName());
    }

    @Test
    public void commandTravelsWithItsTargetAndData() {
        PreDiscoveryPacket sent = advertise("Tab");
        sent.setServiceType(0x21);
        sent.updateCmdData("17", 0, new byte[]{3, 2}, "aa:bb:cc");

        PreDiscoveryPacket received = scan(sent);
        assertTrue(received.parsePacket());
        assertEquals(17, received.getCmdId());
        assertEquals(0, received.getCmdType());
        assertEquals("aa:bb:cc", received.getCmdTarget());
        assertArrayEquals(new byte[]{3, 2}, received.getCmdData());
        assertEquals(0x21, received.getServiceType());
        assertEquals("Tab", received.getName());
    }

    @Test
    public void serviceTypeWithTheHighBitOfItsLowByteSetIsReadUnsigned() {
        PreDiscoveryPacket sent = advertise("Tab");
        // The low byte 0x84 is -124 as a signed Java byte, so a signed read would not give back
        // 0x0184.
        sent.setServiceType(0x0184);

        PreDiscoveryPacket received = scan(sent);
        assertTrue(received.parsePacket());
        assertEquals(0x0184, received.getServiceType());
    }

    @Test
    public void packetOfAnotherVersionOrTooShortIsRejected() {
        byte[] raw = scan(advertise("Tab")).getRawPacket();
        byte[] otherVersion = raw.clone();
        // Setting bit 0x10 of byte 2 leaves every other byte valid, so the rejection can only come
        // from that bit.
        otherVersion[2] |= 0x10;

        assertFalse(new PreDiscoveryPacket(8, null, null, -60, otherVersion).parsePacket());
        // Cutting the packet to 46 bytes must fail parsing and must not throw.
        assertFalse(new PreDiscoveryPacket(8, null, null, -60, Arrays.copyOf(raw, 46)).parsePacket());
    }
}
