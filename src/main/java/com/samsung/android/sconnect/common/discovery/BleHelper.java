/*
 * Listens for BLE advertisements and decodes the manufacturer-specific structures that carry the
 * expected company id. It routes them to a gear listener or to registered proxy callbacks, and it
 * starts and stops LE scanning and advertising. startScan and stopScan do not touch the scanner
 * themselves; they post numbered messages to a handler on a scan thread or to the main handler.
 * Whether scanning is wanted is recomputed on each request from a setting, the recorded airplane
 * mode, a waiting dialog, central mode and the proxy map. The proxy-callback and command-mode
 * setters therefore follow each change with a stopScan/startScan pair. The LE radio is requested
 * through a reference on the radio manager and tracked in leRadioState, and most operations do
 * nothing unless the adapter is set and that state reads on.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.RemoteException;

import com.broadcom.bt.service.radiomanager.BluetoothRadioManager;
import com.samsung.android.compat.ScanSettingsCompat;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.p2p.ble.BleAdvertiser;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.extern.IBleProxyCallback;
import com.samsung.android.sconnect.periph.PeriphServiceUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class BleHelper implements HelperLifecycle, EventCallback {
  private static final int AIRPLANE_MODE_ON = 1;
  public static final int INTERACTIVE_AUTO = -1;
  private static final long DEFAULT_SCAN_TIME = 0L;
  /**
   * Bit values for scanFlags; getScanSettings tests bits 1 and 2 with literals rather than through
   * these names.
   */
  private static final int FLAG_BACKGROUND = 2;
  private static final int FLAG_FOREGROUND = 1;
  private static final int FLAG_LOW_POWER = 4;
  private static final int FLAG_NONE = 0;
  /**
   * Values held in leRadioState; most of the code compares leRadioState with the literals 10, 12
   * and 13 instead of these names.
   */
  private static final int LE_RADIO_STATE_OFF = 10;
  private static final int LE_RADIO_STATE_ON = 12;
  private static final int LE_RADIO_STATE_TURNING_OFF = 13;
  private static final int LE_RADIO_STATE_TURNING_ON = 11;
  private static final int MODE_ACTIVE = 1;
  private static final int MODE_NONE = 0;
  /**
   * Message codes for the handlers; startScan and stopScan also use what 0 on scanHandler, which
   * has no named constant here.
   */
  private static final int MSG_RETRY_SCAN = 3;
  private static final int MSG_SCAN_DELAY = 2;
  private static final int MSG_START_SCAN = 1;
  private static final int RESULT_ERROR = 2;
  private static final int RESULT_FOUND = 1;
  private static final int RESULT_NONE = 0;
  private static final int STATE_UNUSED = 3;
  private static final String TAG = "BleHelper";
  /**
   * Static, so every instance shares it; parseBlePacket passes wearable packets on only while it
   * is true, and initiate and disconnect set it.
   */
  static boolean centralRunning = false;
  /**
   * Static and shared by all instances; setCommandMode acts only when the requested value differs
   * from it.
   */
  static boolean commandMode = false;
  /**
   * startScan only posts a start when this is set and advertising; turnOffBle terminates it and
   * sets it to null.
   */
  BleAdvertiser advertiser = null;
  BluetoothAdapter adapter = null;
  int airplaneModeState = 0;
  final BroadcastReceiver bluetoothReceiver = new BleStateReceiver(this);
  Context context = null;
  /**
   * Kept by startAdvertising when the advertiser or radio is not ready; a later call overwrites it
   * and stopAdvertising clears it.
   */
  PreDiscoveryPacket pendingAdvPacket = null;
  ResultListener dataListener = null;
  private boolean playerRunning = false;
  ScanCallback scanCallback;
  ScanControlHandler scanHandler;
  private HandlerThread scanThread;
  boolean receiverRegistered;
  /**
   * Compared with the current wall-clock time in stopScan; a value in the future defers the stop.
   */
  private long lastScanTime;
  /**
   * Starts at 10; startScan sets 11 when it asks for the radio, turnOffBle sets 13, and scanning,
   * stopping and advertising require 12.
   */
  int leRadioState;
  int retryCount;
  boolean scanning;
  BluetoothListener gearListener;
  Handler mainHandler;
  GattServiceStateCallback radioCallback;
  int scanFlags;
  PowerManager powerManager;
  ScanResultHandler packetHandler;
  private HandlerThread packetThread;
  List advFilters;
  List quickConnectFilters;
  List scanFilters;
  BluetoothLeScanner scanner;
  /**
   * Keyed by package name, so adding the same name again replaces its callback; any entry makes
   * shouldScanBleBg ask for a scan and lets parseBlePacket forward matching packets.
   */
  private final Hashtable<String, IBleProxyCallback> proxyCallbacks = new Hashtable<String, IBleProxyCallback>();

  /**
   * Order matters: the handler threads, context, power manager and radioCallback are all set
   * before startScan(-1), which may post to scanHandler, query the power manager or hand
   * radioCallback to the radio manager. centralRunning is static, so the final reset affects every
   * instance.
   */
  public BleHelper(Context context) {
    this.scanCallback = new BleScanCallback(this);
    this.scanning = false;
    this.powerManager = null;
    this.gearListener = null;
    this.scanHandler = null;
    this.scanFlags = 0;
    this.receiverRegistered = false;
    this.advFilters = null;
    this.scanFilters = null;
    this.lastScanTime = 0L;
    this.retryCount = 0;
    this.scanner = null;
    this.leRadioState = 10;
    this.quickConnectFilters = null;
    this.packetHandler = null;
    this.radioCallback = null;
    this.mainHandler = new ScanHandler(this);

    QuickConnectLogger.logVerbose("BleHelper", "BleHelper", "Constructor");
    this.scanThread = new HandlerThread("BleScanWorkHandler");
    this.scanThread.start();
    this.scanHandler = new ScanControlHandler(this, this.scanThread.getLooper());
    this.packetThread = new HandlerThread("PacketWorkHandler");
    this.packetThread.start();
    this.packetHandler = new ScanResultHandler(this, this.packetThread.getLooper());
    this.context = context;
    this.powerManager = (PowerManager) this.context.getSystemService("power");
    this.radioCallback = new GattServiceStateCallback(this, (byte) 0);
    this.startScan(-1);
    setCentralRunning(false);
  }

  /**
   * Walks the AD structures (length byte, type byte, data) looking for the flags structure, type
   * 1. If flag bit 2 is clear, the address is returned unchanged. If it is set, only an address
   * whose first octet has both top bits set is converted; any other address gives null. A zero or
   * negative length byte, the end of the record, or an empty record also gives null. Example:
   * bytes 02 01 06 with address C1:.. give 0x06 with bit 2 set and 0xC1 & 0xC0 = 0xC0, so the
   * converted upper-case address is returned; with 41:.. the result is null.
   */
  private static String getBtAddress(String address, byte[] scanRecord) {
    if (scanRecord.length > 0 && address != null) {
      int index = 0;
      while (index < scanRecord.length) {
        int typeIndex = index + 1;
        // Read as a signed byte, so a length byte of 128 or more is negative and ends the walk
        // like zero.
        int length = scanRecord[index];
        if (length > 0) {
          int dataIndex = typeIndex + 1;
          switch (scanRecord[typeIndex]) {
            case 1: {
              byte flags = scanRecord[dataIndex];
              QuickConnectLogger.logDebug("BleHelper", "getBTAddress", "FLAG:" + (int) flags);
              if ((flags >> 2 & 1) != 0) {
                // Only a static random address (top two bits set) can be mapped to a BT address
                if (((byte) Integer.parseInt(address.substring(0, 2), 16) & 0xc0) == 192) {
                  address = NetUtil.getBtMacFromBle(address);
                  if (address != null) {
                    address = address.toUpperCase();
                  }
                  return address;
                }
                QuickConnectLogger.logDebug("BleHelper", "getBTAddress", "Dynamic Random address");
                address = null;
              }
              return address;
            }
            default:
              // Moves to the next structure at index + 1 + length; for example, from 0 with length
              // 3 it moves to 4.
              length--;
              index = length + dataIndex;
              continue;
          }
        }
        QuickConnectLogger.logWarn("BleHelper", "getBTAddress", "len < 1");
        break;
      }
      return null;
    }
    QuickConnectLogger.logError("BleHelper", "getBTAddress", "address null or length < 1");
    return null;
  }

  /**
   * Acts only on manufacturer-specific structures (type 0xFF, read as signed -1) that carry the
   * expected company id in either byte order. Depending on the header byte, the service id and the
   * bytes after it, a packet goes to a proxy callback, or to gearListener as wearable data,
   * quick-connect data or a message. A read past the end of a malformed record raises
   * IndexOutOfBoundsException, which is caught, logged and ends parsing.
   */
  void parseBlePacket(BluetoothDevice device, int rssi, ScanRecord record) {
    // The name is used only for logging and onMessage; it falls back to the device name and then
    // to the address.
    String deviceName = record.getDeviceName();
    if (deviceName == null) {
      if (device.getName() != null) {
        deviceName = device.getName();
      } else {
        deviceName = device.getAddress();
      }
    }

    byte[] scanRecord = record.getBytes();
    // Records shorter than 6 bytes are dropped before any field is read.
    if (scanRecord.length < 6) {
      QuickConnectLogger.logWarn("BleHelper", "parseBlePacket", "Ignore insufficient scanRecord < 6 from " + deviceName);
    } else {
      int offset = 0;
      // Computed once per record; only the wearable path passes it on.
      String btAddress = getBtAddress(device.getAddress(), scanRecord);
      try {
        // The loop stops once six or fewer bytes remain from offset, so a structure that starts
        // that close to the end is not examined.
        while (offset < scanRecord.length - 6) {
          int typeIndex = offset + 1;
          // length counts the bytes after the type byte; a length byte of 26 gives 25, and offset
          // is then moved onto the first data byte, the company id.
          int length = scanRecord[offset] - 1;
          if (length < 0) {
            return;
          }

          offset = typeIndex + 1;
          switch (scanRecord[typeIndex]) {
            case -1:
              // Manufacturer specific data with company id 0x0075 in either byte order
              if (scanRecord[offset] == 0 && scanRecord[offset + 1] == 117 || scanRecord[offset] == 117 && scanRecord[offset + 1] == 0) {
                // Forwarding happens only while at least one proxy callback is registered and data
                // byte 5 is 0xF0; byte 6 selects the target app, and the rest of the record is not
                // parsed.
                if (!this.proxyCallbacks.isEmpty() && scanRecord[offset + 5] == (byte) 0xF0) {
                  proxyToApp(scanRecord[offset + 6], device, rssi, scanRecord);
                  return;
                }
                byte header = scanRecord[offset + 2];
                boolean highFlag = (header & ~0x7f) > 0;
                boolean hasExtraData;
                // Header bit 6 marks quick-connect data that continues in the following structure;
                // the low four bits are the version.
                if ((header & 0x40) > 0) {
                  hasExtraData = true;
                } else {
                  hasExtraData = false;
                }

                int version = header & 0xf;
                byte serviceId = scanRecord[offset + 3];
                QuickConnectLogger.logDebugMasked("BleHelper", "parseBlePacket", "Name:" + deviceName + "" + highFlag + "" + hasExtraData + "" + version + ", ServiceID:" + (int) serviceId);

                // A header of exactly 1 selects the wearable form; every other header is checked
                // for service 1 (quick-connect) or service 4 (message) content.
                if (header == 1) {
                  if (serviceId == 0 && scanRecord[offset + 4] == 2) {
                    // Wearable data is passed on only while centralRunning is true, and
                    // getWearableData returns null unless its own byte checks pass.
                    if (centralRunning) {
                      byte[] wearableData = getWearableData(scanRecord, offset);
                      if (wearableData != null && this.gearListener != null) {
                        QuickConnectLogger.logDebugMasked("BleHelper", "parseBlePacket", "Add gear : " + deviceName + ", rssi: " + rssi + ", wearableData : " + SconnectUtils.toHexString(wearableData));
                        this.gearListener.onBluetoothData(device, wearableData, rssi, btAddress);
                      }
                    }
                    continue;
                  }
                } else {
                  if (serviceId == 1) {
                    // getQuickConnectData returns null for any version but 2; the result goes out
                    // with a fixed 8 as the first argument and the device's own name, not
                    // deviceName.
                    byte[] quickConnectData = getQuickConnectData(scanRecord, length, offset, version, hasExtraData);
                    if (quickConnectData != null && this.gearListener != null) {
                      this.gearListener.onDataReceived(8, device.getName(), null, rssi, hasExtraData, quickConnectData);
                    }
                    continue;
                  }

                  // Service 4 is handled only where WFD is supported and data byte 4 is 1; the
                  // message copies length bytes from offset, so it includes the two company id
                  // bytes.
                  if (serviceId == 4 && FeatureUtil.isSupportWFD(this.context)) {
                    if (scanRecord[offset + 4] == 1) {
                      byte[] message = new byte[length];
                      System.arraycopy(scanRecord, offset, message, 0, length);
                      if (this.gearListener != null) {
                        this.gearListener.onMessage(deviceName, device.getAddress(), message);
                      }
                    }
                    continue;
                  }
                }
                offset += length;
              }
              break;

            // Structures of any other type are skipped by the offset advance below.
            default:
              break;
          }

          offset += length;
        }
      } catch (IndexOutOfBoundsException e) {
        QuickConnectLogger.logError("BleHelper", "parseBlePacket", "IndexOutOfBoundsException: data is wrong " + e);
      }
    }
  }

  public static void setCentralRunning(boolean running) {
    centralRunning = running;
    QuickConnectLogger.logVerbose("BleHelper", "mCentralRunning", "set to " + running);
  }

  /**
   * Background scanning is wanted when the allow-connect setting is on and airplane mode is not
   * recorded as on. Otherwise it is wanted when a waiting dialog is showing or when any proxy
   * callback is registered. With the setting on and airplane mode on, the later checks are not
   * reached, so the answer is false even with callbacks registered.
   */
  private boolean shouldScanBleBg(Context context) {
    boolean shouldScan = false;
    if (SconnectUtils.isSettingEnabled(context.getContentResolver(), SconnectUtils.KEY_ALLOW_CONNECT)) {
      QuickConnectLogger.logNotice("BleHelper", "shouldScanBleBg", "KEY_ALLOW_TO_CONNECT == true");
      if (this.airplaneModeState == AIRPLANE_MODE_ON) {
        QuickConnectLogger.logNotice("BleHelper", "shouldScanBleBg", "AIRPLANE MODE ON, do not LE scan");
      } else {
        shouldScan = true;
      }
    } else if (SconnectManager.peekInstance() != null && SconnectManager.peekInstance().getCentralManager().isWaitingDialogShown()) {
      QuickConnectLogger.logNotice("BleHelper", "shouldScanBleBg", "isDialogShowing == true");
      shouldScan = true;
    } else if (!this.proxyCallbacks.isEmpty()) {
      QuickConnectLogger.logNotice("BleHelper", "shouldScanBleBg", "callbackCount : " + this.proxyCallbacks.size());
      shouldScan = true;
    }
    return shouldScan;
  }

  /**
   * Maps app ids 1 to 4 to fixed package names; for id 3 the first name is used if it is
   * registered, otherwise the second. Any other id leaves the name null and is logged as having no
   * callback. A dead binder removes the registration, which also re-runs the scan decision; other
   * remote errors are only logged. DeadObjectException has to be caught first because it is a
   * subclass of RemoteException.
   */
  private void proxyToApp(byte appId, BluetoothDevice device, int rssi, byte[] scanRecord) {
    String packageName = null;
    if (appId == 1) {
      packageName = "com.sec.android.sidesync30";
    } else if (appId == 2) {
      packageName = "com.samsung.groupcast";
    } else if (appId == 3) {
      packageName = this.proxyCallbacks.containsKey("com.sec.android.emeeting") ? "com.sec.android.emeeting" : "com.sec.android.emeeting.b2c.hancom";
    } else if (appId == 4) {
      packageName = "com.sec.android.app.together";
    }
    IBleProxyCallback callback = (packageName == null) ? null : this.proxyCallbacks.get(packageName);
    if (callback == null) {
      QuickConnectLogger.logWarn("BleHelper", "proxyToApp", "no registered callback of " + packageName);
      return;
    }
    try {
      callback.onLeScan(device, rssi, scanRecord);
    } catch (DeadObjectException e) {
      QuickConnectLogger.logError("BleHelper", "proxyToApp", "DeadObjectException. remove " + packageName, e);
      removeBleProxyCallback(packageName);
    } catch (RemoteException e) {
      QuickConnectLogger.logWarningWithThrowable("BleHelper", "proxyToApp", "RemoteException", e);
    }
  }

  /**
   * The map's contents feed shouldScanBleBg, so scanning is re-evaluated here; stopScan(false)
   * only posts a stop when background scanning is no longer wanted.
   */
  public final void addBleProxyCallback(IBleProxyCallback callback, String packageName) {
    QuickConnectLogger.logDebug("BleHelper", "addBleProxyCallback", packageName + " [IBleProxyCallback]" + callback);
    this.proxyCallbacks.put(packageName, callback);
    stopScan(false);
    startScan(-1);
  }

  /**
   * Runs the same re-evaluation as addBleProxyCallback, even when the name was not registered.
   */
  public final void removeBleProxyCallback(String packageName) {
    QuickConnectLogger.logDebug("BleHelper", "removeBleProxyCallback", packageName);
    this.proxyCallbacks.remove(packageName);
    stopScan(false);
    startScan(-1);
  }

  /**
   * Emptying the map can turn shouldScanBleBg false, so the following stopScan(false) may actually
   * post a stop.
   */
  public final void clearBleProxyCallbacks() {
    this.proxyCallbacks.clear();
    stopScan(false);
    startScan(-1);
  }

  /**
   * Requires data byte 5 to be 0, byte 6 to be 1 or 2 and byte 7 to be 1; any other case returns
   * null. The copy starts two bytes before offset, at the structure's length byte. It covers a
   * fixed 12 bytes plus the extra length read at offset + 8, which is treated as 0 when below 3.
   * Example: an extra length of 5 copies 17 bytes, while 2 or a negative byte copies 12.
   */
  private static byte[] getWearableData(byte[] scanRecord, int offset) {
    byte[] data = null;
    if (scanRecord.length < offset + 8) {
      QuickConnectLogger.logWarn("BleHelper", "getWearableData", "scanRecord has not enough size");
    } else if (scanRecord[offset + 5] == 0 && (scanRecord[offset + 6] == 1 || scanRecord[offset + 6] == 2)) {
      if (scanRecord[offset + 7] == 1) {
        int extraLength = scanRecord[offset + 8];
        if (extraLength < 3) {
          extraLength = 0;
        }

        data = new byte[extraLength + 12];
        System.arraycopy(scanRecord, offset - 2, data, 0, extraLength + 12);
      }
    } else {
      QuickConnectLogger.logWarn("BleHelper", "getWearableData", "Unknown service/deviceID");
    }

    return data;
  }

  /**
   * Only version 2 is accepted. The result is the structure's data after its two company id bytes
   * (length - 2 bytes). When hasExtraData is set, the data of the next structure after its type
   * and company id bytes follows. That next structure must be type 0xFF and have 1 five bytes past
   * its length byte, otherwise the result is null. Example: length 20 and a next length byte of 10
   * give 18 + 7 = 25 bytes.
   */
  private static byte[] getQuickConnectData(byte[] scanRecord, int length, int offset, int version, boolean hasExtraData) {
    int dataStart = offset + 2;
    int dataLength = length - 2;
    byte[] data;
    if (version != 2) {
      QuickConnectLogger.logWarn("BleHelper", "getQuickConnectData", "invalid version: " + version);
      data = null;
    } else {
      int extraLength;
      if (hasExtraData) {
        // Extra data follows in the next manufacturer specific AD structure
        extraLength = scanRecord[offset + length] - 1 - 2;
        if (scanRecord[offset + length + 1] != -1 || scanRecord[offset + length + 5] != 1) {
          QuickConnectLogger.logWarn("BleHelper", "getQuickConnectData", "invalid data");
          return null;
        }
      } else {
        extraLength = 0;
      }

      if (scanRecord.length < length + extraLength + 4) {
        QuickConnectLogger.logWarn("BleHelper", "getQuickConnectData", "scanRecord has not enough size");
        data = null;
      } else {
        data = new byte[dataLength + extraLength];
        System.arraycopy(scanRecord, dataStart, data, 0, dataLength);
        if (extraLength != 0) {
          System.arraycopy(scanRecord, offset + length + 4, data, dataLength, extraLength);
        }
      }
    }

    return data;
  }

  /**
   * Filter data and masks apply to the manufacturer data after the company id, and only the masked
   * bits must match. Index 1 is therefore the service id and index 2 the byte after it, as
   * parseBlePacket reads them. advFilters matches service 1 with any header. quickConnectFilters
   * match service 1 with bit 3 or bit 2 of the next byte set. scanFilters hold the wearable
   * pattern under both byte orders of the company id, plus the service 4 message pattern when WFD
   * is supported.
   */
  void buildScanFilters() {
    this.advFilters = new ArrayList<>();
    this.quickConnectFilters = new ArrayList<>();
    this.scanFilters = new ArrayList<>();
    byte[] advData = new byte[]{66, 1};
    byte[] advMask = new byte[2];
    advMask[1] = -1;
    byte[] quickConnectData = new byte[]{66, 1, 8};
    byte[] quickConnectMask = new byte[3];
    quickConnectMask[1] = -1;
    quickConnectMask[2] = 8;
    byte[] wfdData = new byte[]{66, 1, 4};
    byte[] wfdMask = new byte[3];
    wfdMask[1] = -1;
    wfdMask[2] = 4;
    byte[] wearableData = new byte[6];
    wearableData[0] = 1;
    wearableData[2] = 2;
    wearableData[5] = 1;
    // Wearable match: service id 0, next byte 2, the top four bits of byte 4 zero and byte 5 equal
    // to 1; byte 0 is not masked.
    byte[] wearableMask = new byte[6];
    wearableMask[1] = -1;
    wearableMask[2] = -1;
    wearableMask[4] = -16;
    wearableMask[5] = -1;
    byte[] messageData = new byte[4];
    messageData[0] = 66;
    messageData[1] = 4;
    messageData[2] = 1;
    // 29952 is 0x7500, the byte-swapped form of 117 (0x0075), matching the parser's acceptance of
    // either order.
    ScanFilter swappedWearableFilter = (new ScanFilter.Builder()).setManufacturerData(29952, wearableData, wearableMask).build();
    this.scanFilters.add(swappedWearableFilter);
    ScanFilter advFilter = (new ScanFilter.Builder()).setManufacturerData(117, advData, advMask).build();
    ScanFilter quickConnectFilter = (new ScanFilter.Builder()).setManufacturerData(117, quickConnectData, quickConnectMask).build();
    ScanFilter wfdFilter = (new ScanFilter.Builder()).setManufacturerData(117, wfdData, wfdMask).build();
    ScanFilter wearableFilter = (new ScanFilter.Builder()).setManufacturerData(117, wearableData, wearableMask).build();
    ScanFilter messageFilter = (new ScanFilter.Builder()).setManufacturerData(117, messageData, new byte[]{0, -1, -1, 0}).build();
    this.quickConnectFilters.add(quickConnectFilter);
    this.quickConnectFilters.add(wfdFilter);
    this.advFilters.add(advFilter);
    this.scanFilters.add(wearableFilter);
    if (FeatureUtil.isSupportWFD(this.context)) {
      this.scanFilters.add(messageFilter);
    }

  }

  /**
   * Foreground parameters are used only when bits 1 and 2 of scanFlags are both set; either bit
   * alone gives the background parameters. Both variants share the same callback type, scan mode
   * and result type and differ only in the first custom value, 520 versus 3120.
   */
  ScanSettings getScanSettings() {
    ScanSettings settings;
    if ((this.scanFlags & 1) > 0 && (this.scanFlags & 2) > 0) {
      QuickConnectLogger.logDebug("BleHelper", "getMyScanPreferences", "set Foreground Scan");
      settings = ScanSettingsCompat.setCustomScanParams((new ScanSettings.Builder()).setCallbackType(1).setScanMode(3), 520, 60).setScanResultType(0).build();
    } else {
      QuickConnectLogger.logDebug("BleHelper", "getMyScanPreferences", "set Background Scan");
      settings = ScanSettingsCompat.setCustomScanParams((new ScanSettings.Builder()).setCallbackType(1).setScanMode(3), 3120, 60).setScanResultType(0).build();
    }

    return settings;
  }

  /**
   * The method is looked up by name at run time, so on an adapter without it NoSuchMethodException
   * is logged and nothing else happens.
   */
  static void setStandAloneBleMode() {
    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();

    try {
      defaultAdapter.getClass().getMethod("setStandAloneBleMode").invoke(defaultAdapter);
    } catch (IllegalAccessException e) {
      QuickConnectLogger.logWarn("BleHelper", "setStandAloneBleMode", e.toString());
    } catch (IllegalArgumentException e) {
      QuickConnectLogger.logWarn("BleHelper", "setStandAloneBleMode", e.toString());
    } catch (InvocationTargetException e) {
      QuickConnectLogger.logWarn("BleHelper", "setStandAloneBleMode", e.toString());
    } catch (NoSuchMethodException e) {
      QuickConnectLogger.logWarn("BleHelper", "setStandAloneBleMode", e.toString());
    }

  }

  /**
   * Does nothing when leRadioState is already 10. The scan is stopped before adapter is cleared,
   * because stopLeScan needs a non-null adapter and state 12. The state becomes 13 just before the
   * radio reference is released; it is not set to 10 here. The state receiver is unregistered even
   * when no radio manager is available.
   */
  final synchronized void turnOffBle() {
    if (this.leRadioState != 10) {
      QuickConnectLogger.logNotice("BleHelper", "turnOffBle", "not LE_RADIO_STATE_OFF state");
      BluetoothRadioManager radioManager = BluetoothRadioManager.getRadioManager();
      if (radioManager != null) {
        if (this.scanner != null && this.scanning) {
          this.stopLeScan();
          this.scanner = null;
        }

        if (this.advertiser != null) {
          this.advertiser.terminate();
          this.advertiser = null;
        }

        this.adapter = null;
        this.leRadioState = 13;
        radioManager.releaseLeRadioReference(this.radioCallback);
      }

      if (this.receiverRegistered) {
        this.context.unregisterReceiver(this.bluetoothReceiver);
        this.receiverRegistered = false;
      }

    }
  }

  /**
   * True only while the manager instance exists and central mode is running or its waiting dialog
   * is shown.
   */
  private static boolean shouldScanBleFg() {
    return SconnectManager.peekInstance() != null
        && (SconnectManager.peekInstance().isCentralRunning() || SconnectManager.peekInstance().getCentralManager().isWaitingDialogShown());
  }

  /**
   * State 1 forces a stop and makes startScan return early; any other value lifts that block and
   * re-runs the scan decision.
   */
  public final void setPlayerState(int state) {
    if (state == 1) {
      this.playerRunning = true;
      this.stopScan(true);
    } else {
      this.playerRunning = false;
      this.startScan(-1);
    }

  }

  /**
   * A time later than now makes stopScan defer itself by the difference.
   */
  public final void setLastScanTime(long time) {
    this.lastScanTime = time;
  }

  /**
   * When the advertiser is missing or the radio is not in state 12, the packet is kept in
   * pendingAdvPacket instead of being broadcast, replacing any packet kept earlier.
   */
  public final synchronized void startAdvertising(PreDiscoveryPacket packet) {
    if (this.advertiser == null || this.leRadioState != 12) {
      QuickConnectLogger.logError("BleHelper", "startAdv", "mBleAdvertiser is null or LeRadioState not turned on");
      this.pendingAdvPacket = packet;
      return;
    }

    this.advertiser.startBroadcast(packet.getAdvData(), packet.getCmdPacket());
    QuickConnectLogger.logDebugDetail("BleHelper", "startAdv", "PACKET INFO - " + packet, packet.describe());
  }

  public final void setDataListener(ResultListener listener) {
    this.dataListener = listener;
  }

  public final void setGearListener(BluetoothListener listener) {
    this.gearListener = listener;
  }

  /**
   * The parameter is ignored; only the shared centralRunning flag is set.
   */
  @Override
  public final void initiate(Object param) {
    setCentralRunning(true);
  }

  /**
   * Tears the helper down. Pending messages are removed before each thread quits so nothing queued
   * runs afterwards; then any scan is stopped and the radio released. The thread fields are set to
   * null, so this must be called at most once.
   */
  @Override
  public final void onUpdate() {
    QuickConnectLogger.logVerbose("BleHelper", "terminate", "Destructor");
    if (this.mainHandler != null) {
      this.mainHandler.removeCallbacksAndMessages(null);
    }

    if (this.scanHandler != null) {
      this.scanHandler.removeCallbacksAndMessages(null);
    }

    this.scanThread.quit();
    this.scanThread = null;
    if (this.packetHandler != null) {
      this.packetHandler.removeCallbacksAndMessages(null);
    }

    this.packetThread.quit();
    this.packetThread = null;
    // Runs before turnOffBle clears adapter; once adapter is null, stopLeScan does nothing.
    this.stopLeScan();
    this.turnOffBle();
  }

  @Override
  public final void disconnect() {
    setCentralRunning(false);
  }

  /**
   * interactiveMode -1 asks the power manager, 1 forces interactive and any other value
   * non-interactive; where scan filtering is unsupported, a non-interactive device does not scan.
   * If the GATT service is not ready, a radio reference is requested instead. If the advertiser is
   * missing or idle, message 3 is posted on mainHandler after 300 ms.
   */
  public final synchronized void startScan(int interactiveMode) {
    int activeArg = MODE_ACTIVE;
    if (this.playerRunning) {
      QuickConnectLogger.logWarn("BleHelper", "startScan", "AllShareCastPlayer is Running, do not scan");
      return;
    }
    boolean shouldScanBg = shouldScanBleBg(this.context);
    boolean shouldScanFg = shouldScanBleFg();
    QuickConnectLogger.logDebug("BleHelper", "startScan", "[shouldScanBleBg]" + shouldScanBg + " || [shouldScanBleFg]" + shouldScanFg);
    if (shouldScanBg || shouldScanFg) {
      // A pending delayed message 2 is dropped because a scan is now wanted.
      this.scanHandler.removeMessages(2);
      BluetoothRadioManager radioManager = BluetoothRadioManager.getRadioManager();
      boolean interactive;
      if (interactiveMode == -1) {
        interactive = this.powerManager.isInteractive();
      } else if (interactiveMode == 1) {
        interactive = true;
      } else {
        interactive = false;
      }

      if (radioManager != null) {
        if (radioManager.isGattServiceReady()) {
          if (this.advertiser == null) {
            QuickConnectLogger.logWarn("BleHelper", "startScan", "isGattServiceReady BUT mBleAdvertiser is NULL");
            this.mainHandler.sendEmptyMessageDelayed(3, 300L);
          } else if (!this.advertiser.isAdvertising()) {
            QuickConnectLogger.logWarn("BleHelper", "startScan", "isGattServiceReady BUT isEnableBluetoothLeAdvertiser FALSE");
            this.mainHandler.sendEmptyMessageDelayed(3, 300L);
          } else if (!FeatureUtil.isBleScanFilterSupported() && !interactive) {
            QuickConnectLogger.logDebug("BleHelper", "startScan", "isGattServiceReady BUT isLcdOn FALSE");
          } else {
            // Reaching this branch resets retryCount and drops any delayed message 2 on
            // mainHandler.
            this.retryCount = 0;
            this.mainHandler.removeMessages(2);
            if (this.adapter != null && this.leRadioState == 12) {
              // Pending messages 1 and 0 are removed first so that only the newest request is
              // queued; arg1 is 1 when interactive and 0 otherwise, and arg2 is 1, e.g.
              // obtainMessage(1, 0, 1) for a dark screen.
              this.scanHandler.removeMessages(1);
              this.scanHandler.removeMessages(0);
              int what = MSG_START_SCAN;
              int interactiveArg = activeArg;
              if (!interactive) {
                interactiveArg = 0;
              }

              this.scanHandler.sendMessage(this.scanHandler.obtainMessage(what, interactiveArg, 1));
            } else {
              QuickConnectLogger.logError("BleHelper", "startScan", "mBtAdapter is null or LE is not ON state");
            }
          }
        } else {
          QuickConnectLogger.logWarn("BleHelper", "startScan", "isGattServiceReady FALSE. try [mLeRadioState]" + this.leRadioState + " >> LE_RADIO_STATE_TURNING_ON calling addLeRadioReference()");
          // Records that a turn-on is in progress before the reference is requested.
          this.leRadioState = LE_RADIO_STATE_TURNING_ON;
          radioManager.addLeRadioReference(this.radioCallback);
          setStandAloneBleMode();
        }
      } else {
        QuickConnectLogger.logError("BleHelper", "startScan", "radioManager is null");
      }
    } else {
      // The hasMessages check keeps at most one delayed message 2 pending; it is posted after 8 s
      // only if auto LE is supported or airplane mode is on, and the peripheral service is lowered
      // in every case of this branch.
      if ((FeatureUtil.isAutoLeSupported() || this.airplaneModeState == AIRPLANE_MODE_ON) && !this.scanHandler.hasMessages(2)) {
        this.scanHandler.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 8000L);
      }

      QuickConnectLogger.logError("BleHelper", "startScan", "not startLeScan(), lowerPeriphService()");
      PeriphServiceUtil.lowerService(this.context);
    }
  }

  /**
   * When disabling, a stop is posted first (if background scanning is not wanted) and the start
   * decision then runs again; enabling only re-runs startScan.
   */
  public final void setCommandMode(boolean enabled) {
    QuickConnectLogger.logVerbose("BleHelper", "setCommandMode", "set to " + enabled);
    if (commandMode != enabled) {
      commandMode = enabled;
      if (!enabled) {
        this.stopScan(false);
      }

      this.startScan(-1);
    }

  }

  /**
   * Normally elapsed is zero or more, and a stop is posted when forced or when background scanning
   * is no longer wanted; the foreground need is not consulted. If lastScanTime is in the future,
   * the request is instead deferred as message 2 on mainHandler for the remaining time; for
   * example, lastScanTime 500 ms ahead gives a 500 ms delay.
   */
  public final synchronized void stopScan(boolean force) {
    long elapsed = System.currentTimeMillis() - this.lastScanTime;
    if (elapsed >= 0L) {
      boolean shouldScanBg = this.shouldScanBleBg(this.context);
      QuickConnectLogger.logDebug("BleHelper", "stopScan", "[force]" + force + " || ![shouldScanBleBg]" + shouldScanBg);
      if (force || !shouldScanBg) {
        if (this.adapter != null && this.leRadioState == 12) {
          this.scanHandler.removeMessages(1);
          this.scanHandler.removeMessages(0);
          this.scanHandler.sendMessage(this.scanHandler.obtainMessage(0));
        } else {
          QuickConnectLogger.logError("BleHelper", "stopScan", "mBtAdapter is null or LE is not ON state");
        }
      }
    } else if (this.mainHandler != null) {
      this.mainHandler.removeMessages(2);
      this.mainHandler.sendEmptyMessageDelayed(2, 0L - elapsed);
    }
  }

  /**
   * True only for state 12; states 11 and 13 count as off.
   */
  public final boolean isLeRadioOn() {
    boolean on;
    if (this.leRadioState == 12) {
      on = true;
    } else {
      on = false;
    }

    return on;
  }

  /**
   * Unlike stopScan, this is not synchronized and calls the scanner directly. scanning is cleared
   * before the call, so it reads false even when stopScan throws a NullPointerException, which is
   * logged.
   */
  public final void stopLeScan() {
    if (this.adapter != null && this.leRadioState == 12) {
      if (this.scanner != null) {
        QuickConnectLogger.logNotice("BleHelper", "stopLeScan", "call BleScanner.stopScan()");

        try {
          this.scanning = false;
          this.scanner.stopScan(this.scanCallback);
        } catch (NullPointerException e) {
          QuickConnectLogger.logError("BleHelper", "stopLeScan", "NullPointerException catched BleScanner.stopScan");
        }

        QuickConnectLogger.logDebug("BleHelper", "stopLeScan", "call BleScanner.stopScan() complete");
      } else {
        QuickConnectLogger.logError("BleHelper", "stopLeScan", "mBleScanner is null");
      }

    } else {
      QuickConnectLogger.logError("BleHelper", "stopLeScan", "mBtAdapter is null or LE is not ON state");
    }
  }

  /**
   * The pending packet is cleared in every case, so a packet kept while the radio was not on is
   * dropped.
   */
  public final synchronized void stopAdvertising() {
    if (this.advertiser == null || this.leRadioState != LE_RADIO_STATE_ON) {
      QuickConnectLogger.logError("BleHelper", "", "mBleAdvertiser is null or LeRadioState not turned on");
    } else {
      this.advertiser.stopBroadcast();
    }
    this.pendingAdvPacket = null;
  }
}
