/*
 * Processes received BLE discovery packets on its own looper: message 1 carries a
 * PreDiscoveryPacket and message 2 a PreDiscoveryAdvOnlyPacket. Each packet is parsed, command
 * packets go to helper.handleCommand, and the rest is dropped unless the BLE scan filter is
 * supported or the screen is interactive. For scan-mode packets it decides whether to start,
 * extend or stop response advertising by posting messages 3 and 4 to helper.advHandler or calling
 * its extendDiscovery. Full packets also resolve the sender through a capped contact cache,
 * refresh the insync-request flag, and can feed insync RSSI tracking. While the central is
 * running, relevant packets are added to the discovered and managed device lists, and the device
 * listener is notified.
 */
package com.samsung.android.sconnect.common.discovery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.util.ContactUtil;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.SconnectManager;

import java.util.Iterator;

final class PreDiscoveryPacketHandler extends Handler {

    /**
     * Shared with AdvertiseHandler; the flags read here (pending, ready, cancelled, enabled) are
     * the ones that handler's messages set.
     */
    final PreDiscoveryHelper helper;

    public PreDiscoveryPacketHandler(PreDiscoveryHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    /**
     * The cache key is the long hash followed by the short hash; String.valueOf turns a null long
     * hash into the text "null". On a miss the contact lookup result is cached even when it is
     * null, so a later hit returns null without querying again.
     */
    private String resolveContactName(PreDiscoveryPacket packet) {
        String contactHash = packet.getContactHash();
        String contactHashShort = packet.getContactHashShort();
        String contactName;

        if (helper.sessionMap.containsKey(
                new StringBuilder(String.valueOf(contactHash)).append(contactHashShort).toString())) {
            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                    "Find in ContactCache");
            contactName = helper.sessionMap.get(
                    new StringBuilder(String.valueOf(contactHash)).append(contactHashShort).toString());
        } else {
            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                    "Not Find in ContactCache");
            contactName = ContactUtil.findContactName(helper.context, contactHash, contactHashShort);
            // The cache is wiped rather than trimmed: at 49 entries a miss grows it to 50, and the
            // next miss clears it and stores 1, so it never holds more than 50.
            if (helper.sessionMap.size() > 49) {
                QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                        "ContactCache Clear");
                helper.sessionMap.clear();
            }
            helper.sessionMap.put(
                    new StringBuilder(String.valueOf(contactHash)).append(contactHashShort).toString(), contactName);
            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "ContactCache size : "
                    + helper.sessionMap.size());
        }
        return contactName;
    }

    /**
     * A running central accepts every discovery regardless of visibility. Otherwise setting 2
     * rejects all packets, setting 1 rejects packets with no contact number, and any other setting
     * accepts. For example, with setting 1 a sender not found in contacts stays without a number
     * and is ignored.
     */
    private boolean shouldAcceptDiscovery(PreDiscoveryPacket packet) {
        boolean accept = false;
        if (!SconnectManager.peekInstance().isCentralRunning()) {
            if (helper.visibilitySetting == 2) {
                QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                        "ignore discovery, SETTING_NOT_VISIBLE!!");
            } else if (helper.visibilitySetting == 1
                    && packet.getContactNumber() == null) {
                QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                        "ignore discovery, SETTING_ONLY_CONTACTS & not exist in my contact!!");
            } else {
                accept = true;
            }
        } else {
            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                    "Accept discovery, Central Running!!");
            accept = true;
        }
        return accept;
    }

    /**
     * Works in two phases under each list's own lock. First the discovered list is searched with
     * equals to find the device and matchesDevice to see whether its details changed; unknown
     * entries are appended. Then, after the name and address checks, the managed list is updated
     * and the listener is told. A known, unchanged device returns after the first phase.
     */
    private void addOrUpdateDevice(PreDiscoveryPacket packet) {
        DeviceEntry entry = new DeviceEntry
                (packet.getName(), packet.getP2pAddress(), packet.getContactNumber(),
                        packet.getServiceType(), packet.getDeviceType());
        boolean found = false;
        boolean changed = false;
        synchronized (helper.discoveredDevices) {
            Iterator<DeviceEntry> itr = helper.discoveredDevices.iterator();
            while (itr.hasNext()) {
                DeviceEntry old = itr.next();
                if (old.equals(entry)) {
                    found = true;

                    if (!old.matchesDevice(entry)) {
                        changed = true;
                    }
                    break;
                }
            }
            if (found == false) {
                // During an initial scan while advertising, each new device resets the scan timer;
                // the initial scan ends once respDevices holds exactly 5 at that moment.
                if (helper.isAdvertising && helper.initialScan) {
                    helper.resetScanTimer();
                    if (helper.respDevices.size() == 5) {
                        helper.initialScan = false;
                    }
                }
                helper.discoveredDevices.add(entry);
            }
        }
        if (found && changed == false) {
            return;
        }
        // These checks come after the discovered list was updated, so a nameless or address-less
        // entry is recorded there but never reaches the managed list or the listener.
        if (entry.name == null || entry.name.isEmpty()) {
            QuickConnectLogger.logWarn("PreDiscoveryHelper", "addOrUpdate", "name is null");
            return;
        }

        if (entry.address == null && entry.hardwareId == null) {
            QuickConnectLogger.logWarn("PreDiscoveryHelper", "addOrUpdate", "BleMac and P2pMac is null,, name : " + entry.name);
            return;
        }

        boolean added = false;
        // changed is reused here to mean the managed list entry was replaced.
        changed = false;
        synchronized (helper.managedDevices) {
            int idx = helper.managedDevices.indexOf(entry);
            if (idx != -1) {
                DeviceEntry dev = helper.managedDevices.get(idx);
                if (!dev.matchesDevice(entry)) {
                    helper.managedDevices.set(idx, entry);
                    // A replacement sets both flags; changed is tested first below, so it reports
                    // onDeviceChanged and not onDeviceAdded.
                    changed = added = true;
                }
            } else {
                helper.managedDevices.add(entry);
                added = true;
            }
        }

        // A NullPointerException while building or delivering the device is logged instead of
        // leaving handleMessage.
        try {
            if (changed) {
                QuickConnectLogger.logNotice("PreDiscoveryHelper", "addOrUpdate",
                        "UPDATE: " + entry.name + "/TYPE(" + entry.deviceSubType + ")/Ble(" + entry.address + "))/P2P(" + entry.hardwareId + ")");
                if (helper.deviceListener != null) {
                    SconnectDevice device = new SconnectDevice(helper.context);
                    device.setBleInfo(entry);
                    helper.deviceListener.onDeviceChanged(device);
                }
            } else if (added && helper.deviceListener != null) {
                QuickConnectLogger.logNotice("PreDiscoveryHelper", "addOrUpdate",
                        "ADD: " + entry.name + "/TYPE(" + entry.deviceSubType + ")/Ble(" + entry.address + "))/P2P(" + entry.hardwareId + ")");
                SconnectDevice device = new SconnectDevice(helper.context);
                device.setBleInfo(entry);
                helper.deviceListener.onDeviceAdded(device);
            }
        } catch (NullPointerException ne) {
            QuickConnectLogger.logWarningWithThrowable("PreDiscoveryHelper", "addOrUpdate", "NullPointerException", ne);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                PreDiscoveryPacket beaconPkt = (PreDiscoveryPacket) msg.obj;
                int serviceType;
                byte packetInfo;
                byte[] bytes;
                String sender;
                boolean handle;

                // Packets that fail to parse are logged and dropped before any state changes.
                if (beaconPkt.parsePacket()) {

                    packetInfo = beaconPkt.getPacketInfo();
                    serviceType = beaconPkt.getServiceType();

                    sender = resolveContactName(beaconPkt);

                    // an insync request older than 5 seconds no longer counts
                    long currentTime = System.currentTimeMillis();
                    // ready is cleared when there is no earlier timestamp or the gap exceeds 5000
                    // ms. For example, a previous packet at 12000 and this one at 18000 give a
                    // 6000 ms gap, so ready becomes false. Every parsed packet then refreshes the
                    // timestamp, and the contact branch below may set ready again.
                    if (helper.lastScanTime == 0L) {
                        helper.ready = false;
                    } else if (currentTime - helper.lastScanTime > 5000L) {
                        helper.ready = false;
                    }
                    helper.lastScanTime = currentTime;

                    if (sender == null) {
                        QuickConnectLogger.logDebugDetail("PreDiscoveryHelper", "PreDiscoveryPacketListener", "*****  find Contact (fail)", "");
                    } else {
                        QuickConnectLogger.logDebugDetail("PreDiscoveryHelper", "PreDiscoveryPacketListener", "*****  find Contact (Success) :", sender);
                        // Only a packet from a known contact with packetInfo bit 8 and serviceType
                        // bit 4 can mark an insync request. It counts only above -100 dBm, so
                        // exactly -100 is rejected.
                        if ((packetInfo & 8) > 0
                                && (serviceType & 4) > 0) {
                            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "insync DISCOVERY packet");
                            if (beaconPkt.getRssi() > -100) {
                                helper.ready = true;
                            } else {
                                QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener",
                                        "insync DISCOVERY packet BUT rssi is low (" + beaconPkt.getRssi() + ")");
                            }
                        } else {
                            QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "PreDiscoveryPacketListener", "NOT insync DISCOVERY packet");
                        }

                        // The resolved name is stored as the contact number, which
                        // shouldAcceptDiscovery checks under the contacts-only setting.
                        beaconPkt.setContactNumber(sender);
                    }

                    QuickConnectLogger.logDebugDetail("PreDiscoveryHelper", "PreDiscoveryPacketListener", "PACKET INFO - " + beaconPkt, beaconPkt.describe());

                    // Commands are handled before the screen gate below, so they are processed
                    // even when the rest of the packet is dropped.
                    if ((packetInfo & 4) != 0) {
                        helper.handleCommand(beaconPkt);
                    }

                    if (FeatureUtil.isBleScanFilterSupported() || helper.powerManager.isInteractive()) {
                        // These return paths and the one below exit without the trailing break;
                        // nothing runs after the switch either way.
                        if (beaconPkt.getP2pAddress() == null) {
                            QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "P2p Mac is Null");
                            return;
                        }
                        bytes = beaconPkt.getMacAddress();
                        if ((packetInfo & 8) != 0) {
                            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "FLAG_PACKETINFO_SCANMODE found!!");

                            handle = shouldAcceptDiscovery(beaconPkt);

                            if (handle) {
                                // enabled is taken from the requester's flag and is one of the
                                // conditions for P2P listening in AdvertiseHandler.
                                helper.enabled = beaconPkt.isFlagHigh();

                                // Any pending stop is cancelled so each branch below chooses the
                                // new stop timing itself.
                                helper.advHandler.removeMessages(4);
                                byte[] targets = NetUtil.macStringToBytes(beaconPkt.getDiscoveredDevices());
                                QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "neeedInsyncResp : " + helper.ready);
                                // While a response is running: an insync request stops and
                                // restarts it if it was not started as insync, or re-arms the 10 s
                                // stop if it was. A packet whose target list matches records its
                                // ack and stops when all acks have arrived, or else extends by 3
                                // s. Otherwise the window is extended by 3 s, except that a packet
                                // passing isAckTarget restarts the response when visibility is not
                                // 0.
                                if (helper.pending) {
                                    if (helper.ready) {
                                        if (!helper.cancelled) {
                                            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "insync stop and start discovery");
                                            // Both messages are queued in this order on the
                                            // advertise handler's looper, so the stop runs before
                                            // the new start.
                                            helper.advHandler.sendEmptyMessage(4);
                                            helper.advHandler.sendEmptyMessage(3);
                                        } else {
                                            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "already insync response");
                                            helper.advHandler.sendEmptyMessageDelayed(4,
                                                    10000L);
                                        }

                                    } else if (helper.isRespTarget(targets)) {
                                        helper.manageRespDeviceList(bytes);
                                        if (helper.isReceiveAllAck()) {
                                            helper.advHandler.sendEmptyMessage(4);
                                        } else {
                                            helper.advHandler.extendDiscovery();
                                            helper.advHandler.sendEmptyMessageDelayed(4, 3000L);
                                        }
                                    } else if (!helper.isAckTarget(bytes)) {
                                        helper.advHandler.extendDiscovery();
                                        helper.advHandler.sendEmptyMessageDelayed(4, 3000L);
                                    } else {
                                        if (helper.visibilitySetting == 0) {
                                            helper.advHandler.extendDiscovery();
                                            helper.advHandler.sendEmptyMessageDelayed(
                                                    4, 3000L);
                                        } else {
                                            helper.advHandler.sendEmptyMessage(3);
                                        }

                                        QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "mIsDiscoveryRespRunning - new Discovery Request device!!!");
                                    }
                                } else {
                                    if (helper.ready) {
                                        helper.advHandler.removeMessages(4);
                                        helper.advHandler.sendEmptyMessage(3);
                                    } else if (!helper.isRespTarget(targets) && helper.isAckTarget(bytes)) {
                                        helper.advHandler.sendEmptyMessage(3);
                                        QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "new Discovery Request device!!!");
                                    }
                                }
                            }
                        } else {
                            // Non-scan, non-command packets count as insync responses only in
                            // insync mode with netType bit 8 and serviceType bit 4.
                            if ((packetInfo & 4) == 0) {
                                if (helper.insyncMode
                                        && (beaconPkt.getNetType() & 8) > 0
                                        && (serviceType & 4) > 0) {
                                    QuickConnectLogger.logErrorMessage("PreDiscoveryHelper", "PreDiscoveryPacketListener", "insync RESPONSE packet from : "
                                            + beaconPkt.getName() + ", rssi = " + beaconPkt.getRssi());
                                    InsyncHelper insync = helper.cmdQueue;
                                    String key = beaconPkt.getP2pAddress();
                                    int rssi = beaconPkt.getRssi();
                                    // a strong signal selects the device at once, weaker ones are tracked per device
                                    if (rssi > -65) {
                                        insync.listener.onInsync(key);
                                        QuickConnectLogger.logErrorMessage("InsyncHelper", "onReceivedInsync",
                                                "selection_rssi detection");
                                    } else if (insync.histories.containsKey(key)) {
                                        if (insync.histories.get(key).addRssi(rssi)) {
                                            insync.listener.onInsync(key);
                                        }
                                    } else {
                                        RssiHistory candidate = new RssiHistory(key, rssi);
                                        insync.histories.put(key, candidate);
                                    }
                                }
                            }
                        }

                        // With the central running, a packet is kept only if its response target
                        // matches this device or packetInfo has bit 2 or bit 8. Other packets are
                        // logged and fall through to break.
                        if (SconnectManager.peekInstance().isCentralRunning()) {
                            handle = false;

                            String target = beaconPkt.getRespTarget();
                            byte[] targetBytes = NetUtil.macStringToBytes(target);
                            if (helper.isRespTarget(targetBytes) ||
                                    ((packetInfo & 2) != 0)
                                    || ((packetInfo & 8) != 0)) {
                                handle = true;
                            }

                            if (handle) {
                                helper.addDiscoveryDevice(bytes);
                                addOrUpdateDevice(beaconPkt);
                                return;
                            } else {
                                QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "Ignore - not for me");
                            }
                        }
                    } else {
                        QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "LCD OFF!! ignore Packet");
                        return;
                    }

                } else {
                    QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "PreDiscoveryPacket.parsePacket() return fail!");
                    return;
                }
                break;
            }

            case 2: {

                // Handles the same flow as message 1 without contact lookup, the ready flag, the
                // visibility filter or insync response tracking.
                PreDiscoveryAdvOnlyPacket advPacket = (PreDiscoveryAdvOnlyPacket) msg.obj;

                if (advPacket.parsePacket()) {
                    byte packetInfo = advPacket.getPacketInfo();

                    QuickConnectLogger.logDebugDetail("PreDiscoveryHelper", "PreDiscoveryPacketListener", "PACKET INFO - " + advPacket, advPacket.describe());

                    if ((packetInfo & 4) != 0) {
                        helper.handleCommand(advPacket);
                    }

                    if (FeatureUtil.isBleScanFilterSupported() || helper.powerManager.isInteractive()) {
                        if (advPacket.getP2pAddress() == null) {
                            QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "BLE Mac is Null");
                            return;
                        }
                        byte[] bytes = advPacket.getMacAddress();

                        if ((packetInfo & 8) != 0) {
                            QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "FLAG_PACKETINFO_SCANMODE found!!");

                            helper.advHandler.removeMessages(4);
                            byte[] targets = NetUtil.macStringToBytes(advPacket.getDiscoveredDevices());
                            // This is the same decision table as message 1 without the
                            // insync-request branches.
                            if (helper.pending) {
                                if (helper.isRespTarget(targets)) {
                                    helper.manageRespDeviceList(bytes);
                                    if (helper.isReceiveAllAck()) {
                                        helper.advHandler.sendEmptyMessage(4);
                                    } else {
                                        helper.advHandler.extendDiscovery();
                                        helper.advHandler.sendEmptyMessageDelayed(4,
                                                3000L);
                                    }
                                } else if (!helper.isAckTarget(bytes)) {
                                    helper.advHandler.extendDiscovery();
                                    helper.advHandler.sendEmptyMessageDelayed(4, 3000L);
                                } else {
                                    if (helper.visibilitySetting == 0) {
                                        helper.advHandler.extendDiscovery();
                                        helper.advHandler.sendEmptyMessageDelayed(4,
                                                3000L);
                                    } else {
                                        helper.advHandler.sendEmptyMessage(3);
                                    }

                                    QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "mIsDiscoveryRespRunning - new Discovery Request device!!!");
                                }
                            } else {
                                if (!helper.isRespTarget(targets) && helper.isAckTarget(bytes)) {
                                    helper.advHandler.sendEmptyMessage(3);
                                    QuickConnectLogger.logNotice("PreDiscoveryHelper", "PreDiscoveryPacketListener", "new Discovery Request device!!!");
                                }
                            }
                        }

                        // Unlike message 1, every packet past the screen gate is recorded while
                        // the central runs, with no target filter.
                        if (SconnectManager.peekInstance().isCentralRunning()) {
                            helper.addDiscoveryDevice(bytes);
                            addOrUpdateDevice(advPacket);
                            return;
                        }
                    } else {
                        QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "LCD OFF!! ignore Packet");
                        return;
                    }
                } else {
                    QuickConnectLogger.logWarn("PreDiscoveryHelper", "PreDiscoveryPacketListener", "PreDiscoveryAdvOnlyPacket.parsePacket() return fail!");
                    return;
                }
                break;
            }
        }
    }
}
