/*
 * Bluetooth listener that turns three kinds of incoming data into discovery results. Generic
 * discovery packets are wrapped in packet objects and posted to the helper's work handler.
 * Wearable advertisements and TV messages are decoded here at fixed byte offsets into a device
 * record. That record is wrapped in an SconnectDevice and passed straight to the helper's device
 * listener, while malformed data is logged and dropped.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.BluetoothDevice;
import android.os.Message;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.device.info.P2pDevice;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.Locale;

final class PreDiscoveryPacketListener
    implements BluetoothListener
{
    final PreDiscoveryHelper helper;

    PreDiscoveryPacketListener(PreDiscoveryHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onDataReceived(int deviceType, String deviceName, String macAddress, int rssi, boolean isResponse, byte[] rawPacket)
    {
        Message message;
        // Responses become full PreDiscoveryPacket objects on message 1, anything else an
        // advertise-only packet on message 2, so the handler can tell the formats apart by message
        // code.
        if (isResponse) {
            message = this.helper.workHandler.obtainMessage(1);
            message.obj = new PreDiscoveryPacket(deviceType, deviceName, macAddress, rssi, rawPacket);
        } else {
            message = this.helper.workHandler.obtainMessage(2);
            message.obj = new PreDiscoveryAdvOnlyPacket(deviceType, deviceName, macAddress, rssi, rawPacket);
        }
        this.helper.workHandler.sendMessage(message);
    }

    @Override
    public void onBluetoothData(BluetoothDevice device, byte[] rawData, int rssi, String p2p_address) {
        String deviceName;

        // Falls back to the Bluetooth address when the device reports no name.
        if (device.getName() != null) {
            deviceName = device.getName();
        } else {
            deviceName = device.getAddress();
        }

        String deviceAddress = null;
        String packageName = null;
        byte rssiOffset = 0;
        int gearDataSize = 0;

        // Accepted only when byte 7 is zero and byte 8, the device type, is nonzero; anything else
        // is silently ignored.
        if ((rawData.length > 10) && (rawData[7] == 0) && (rawData[8] != 0)) {
            byte deviceType = rawData[8];

            gearDataSize = rawData[10];

            // Byte 10 is the length of the package name starting at byte 11; values under 3,
            // including negative bytes, mean no name and select the default package.
            if (gearDataSize < 3) {
                gearDataSize = 0;
            }

            deviceAddress = device.getAddress();

            try {
                if (gearDataSize != 0) {
                    byte[] packageBytes = new byte[gearDataSize];
                    // A length reaching past the end of the data throws here, and the catch below
                    // then drops the whole advertisement.
                    System.arraycopy(rawData, 11, packageBytes, 0, gearDataSize);
                    packageName = new String(packageBytes);
                } else {
                    packageName = "watchmanager";
                }

                // The last byte is a signed RSSI correction: with rssi -70 and offset 5 the device
                // gets -65, stored as a short.
                rssiOffset = rawData[(rawData.length - 1)];
                QuickConnectLogger.logDebugMasked("PreDiscoveryHelper", "onWearableDeviceAdded##" + deviceName, " ,gearData size" + (gearDataSize + 2) + " ,packageName:" + packageName + ",rssiOffset:" + rssiOffset);
            } catch (IndexOutOfBoundsException e) {
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "onWearableDeviceAdded", "IndexOutOfBoundsException: data is wrong");
                return;
            }

            boolean isBonded = SconnectManager.peekInstance().getBtManager().isBondedAddress(deviceAddress);

            P2pDevice p2pDevice = new P2pDevice(deviceName, p2p_address, deviceAddress, deviceType, (short)(rssi + rssiOffset), packageName, rawData, isBonded);
            SconnectDevice dev = new SconnectDevice(this.helper.context);
            dev.setGearInfo(p2pDevice);
            this.helper.deviceListener.onDeviceAdded(dev);
        }
    }

    @Override
    public void onMessage(String deviceName, String bleAddress, byte[] rawData) {
        // Needs at least six bytes to read the status at byte 5; later reads up to byte 25 rely on
        // the catch instead.
        if (rawData.length <= 5) {
            QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "onTvPacketReceived", "TV invalid packet length:" + rawData.length);
            return;
        }
        int connectStatus = rawData[5];

        // Only status -128 (0x80 as a signed byte) or 1 is accepted; others are logged and produce
        // no device.
        if ((connectStatus != -128) && (connectStatus != 1)) {
            QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "onTvPacketReceived", "TV invalid status:" + connectStatus);
        } else {
            int availService;
            String btAddress;
            String p2pAddress;
            int p2pChannel;
            byte[] p2pInterfaceAddress;
            try {
                availService = rawData[6];

                byte[] field = new byte[6];

                System.arraycopy(rawData, 7, field, 0, field.length);
                btAddress = NetUtil.bytesToMacString(field).toUpperCase(Locale.ENGLISH);

                // The buffer is reused for the P2P address only after the BT address has already
                // been turned into a string.
                System.arraycopy(rawData, 13, field, 0, field.length);

                p2pAddress = NetUtil.bytesToMacString(field);

                // An all-zero P2P address means none and is stored as null.
                if (p2pAddress.equals("00:00:00:00:00:00")) {
                    p2pAddress = null;
                }

                p2pChannel = rawData[19];

                // Restores the unsigned channel value, so a byte of -107 becomes 149.
                if (p2pChannel < 0) {
                    p2pChannel += 256;
                }

                p2pInterfaceAddress = new byte[6];
                System.arraycopy(rawData, 20, p2pInterfaceAddress, 0, 6);

                if (deviceName == null) {
                    deviceName = bleAddress;
                }
            }
            catch (Exception pe) {
                QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "onTvPacketReceived", "PACKET INFO Exception:" + pe.toString());
                return;
            }

            QuickConnectLogger.logNotice("PreDiscoveryHelper", "onTvPacketReceived", "PACKET INFO - name: " + deviceName + "/Status :" + connectStatus + "/BLE :" + bleAddress + "/BT :" + btAddress + "/P2P :" + p2pAddress + "/CH :" + p2pChannel + "/AvailService :" + availService);

            DeviceEntry device = new DeviceEntry(deviceName, btAddress, bleAddress, p2pAddress, null, 0, 5, (byte)connectStatus, (byte)availService, p2pChannel, p2pInterfaceAddress);

            SconnectDevice dev = new SconnectDevice(this.helper.context);
            dev.setBleInfo(device);
            this.helper.deviceListener.onDeviceAdded(dev);
        }
    }
}
