/*
 * Keeps one nearby device as seen over several discovery channels, merging each channel's record
 * into a single object. The setXxxInfo methods copy one channel's record into the fields and OR
 * that channel's bit into netType. updateDeviceInfo folds another SconnectDevice in: identifiers
 * merge through DeviceID, and the incoming netType picks which channel-specific fields overwrite.
 * clearNetType removes one channel, resets its fields and reports when none remain, while the
 * toXxxInfo methods rebuild channel records from the merged state. DeviceID decides identity: any
 * one shared identifier makes two devices equal, and IP-only records get MAC addresses from the
 * kernel ARP table.
 */
package com.samsung.android.sconnect.common.device;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.device.info.DeviceKey;
import com.samsung.android.sconnect.common.device.info.DeviceUpnp;
import com.samsung.android.sconnect.common.device.info.MyBluetoothDevice;
import com.samsung.android.sconnect.common.device.info.MyGearDevice;
import com.samsung.android.sconnect.common.device.info.MySlinkDevice;
import com.samsung.android.sconnect.common.device.info.NameAliasPair;
import com.samsung.android.sconnect.common.device.info.P2pDevice;
import com.samsung.android.sconnect.common.device.info.P2pDeviceType;
import com.samsung.android.sconnect.common.device.info.DeviceSlinkRow;
import com.samsung.android.sconnect.common.device.info.TvDeviceInfo;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class SconnectDevice implements Parcelable
{
  private static final String TAG = "SconnectDevice";

  /**
   * INVALID is the unset value of state and clearNetType's result when the bit was not set. NONE
   * and ONE are clearNetType's results for "channels remain" and "no channel remains", and ONE
   * also marks state as connected for isConnected.
   */
  private static final int INVALID = -1;
  private static final int NONE = 0;
  private static final int ONE = 1;

  /**
   * Android rebuilds instances from a Parcel through this creator, so its read order must match
   * the write order in writeToParcel.
   */
  public static final Parcelable.Creator CREATOR = new SconnectDeviceCreator();
  /**
   * Only the Context constructor sets this. setBleInfo needs it for the contact lookup and icon,
   * and getDisplayName needs it for the fallback string, so an instance built with the no-arg
   * constructor must have a contact name, alias or name before getDisplayName is called.
   */
  private Context context = null;
  String name = null;
  String contactName = null;
  String phoneNumber = null;
  private boolean hasContact = false;
  /**
   * Bitmask ORed in from every source. 0x20000 and 0x80000 come from the mirror flags in
   * setP2pInfo and from flagBits 4 and 8 in setBleInfo, and setRemoteInfo adds 0x40000.
   */
  int capabilities = 0;
  /**
   * Toggled at 0x20000 by setSetupFlag and clearSetupFlag, ORed in on merges, and read by
   * getDeviceGroup.
   */
  int extraFlags = 0;
  /**
   * Each channel setter overwrites this; during a merge updateDeviceType decides which source's
   * value survives.
   */
  int deviceType = 0;
  /**
   * One bit per channel that has reported this device: 2 setP2pInfo, 8 setBleInfo or setGearInfo,
   * 16 setUpnpInfo, 32 setIpInfo, 64 setRemoteInfo, 128 setCastInfo, 512 setNetworkInfo, 4096
   * setMySldInfo, setBtInfo and setMyGearInfo.
   */
  int netType = 0;
  DeviceID deviceId = new DeviceID();
  private Uri contactUri = null;
  private Bitmap icon = null;
  /**
   * Stays -1 until a channel sets it; hasValidMode accepts only 1 to 4.
   */
  private int mode = -1;
  /**
   * Copied from the BLE record only when deviceType is 5; bits 4 and 8 add or remove capability
   * bits 0x20000 and 0x80000.
   */
  private byte flagBits = 0;
  private int extra = 0;
  private byte[] extraBytes = null;
  /**
   * INVALID until setRemoteInfo sets ONE or 0; clearNetType(64) puts it back to INVALID.
   */
  private int state = INVALID;
  private String statusText = null;
  private int count = 0;
  /**
   * Both are filled by setUpnpInfo; toUpnp picks the network interface from the upnpType bits.
   */
  int upnpType = 0;
  int upnpVersion = 0;
  private boolean isMyGroup = false;
  String alias = null;
  private int btClass = 0;
  private boolean isSetup = false;
  /**
   * These three fields are shared by channels 8 and 4096. Merges overwrite them only with non-null
   * or non-zero values, but clearing either of those channels wipes them.
   */
  private byte[] deviceData = null;
  private int extraInt = 0;
  private String extraString = null;
  private int tag = 0;
  /**
   * Snapshot taken by markPreviousName. For deviceType 1 or 2, updateDeviceInfo uses it to decide
   * whether a name arriving on netType 8 may replace the current one.
   */
  private String previousName = null;

  /**
   * Every hardware and network identifier known for a device. Its equals is used for identity, and
   * matchesId checks that no known identifier conflicts.
   */
  public static class DeviceID implements Parcelable
  {
    public static final Parcelable.Creator CREATOR = new DeviceIdCreator();
    /**
     * A string identifier is null when unknown and serialNo is 0 when unknown; string comparisons
     * in this class ignore case except for btMac suffix checks.
     */
    public String mac = null;
    public String p2pMac = null;
    public String wifiMac = null;
    public String btMac = null;
    public String bleMac = null;
    public String ethMac = null;
    public String deviceIp = null;
    public long serialNo = 0;

    /**
     * Fills only the gaps. Each field is copied from other when this one is null, or 0 for
     * serialNo, so known values are never replaced. btMac is the exception: the longer string
     * wins, and on equal lengths the current one stays. other must be non-null.
     */
    public final void mergeFrom(DeviceID other)
    {
      if ((other.mac != null) && (this.mac == null))
        this.mac = other.mac;
      if ((other.p2pMac != null) && (this.p2pMac == null))
        this.p2pMac = other.p2pMac;
      if ((other.wifiMac != null) && (this.wifiMac == null))
        this.wifiMac = other.wifiMac;
      // Example: a stored btMac of 8 characters is replaced by an incoming one of 17, and a
      // 17-character value is kept against an incoming 8.
      if (other.btMac != null)
      {
        if (this.btMac == null)
        {
          this.btMac = other.btMac;
        }
        else if (this.btMac.length() < other.btMac.length())
        {
          this.btMac = other.btMac;
        }
      }
      if ((other.bleMac != null) && (this.bleMac == null))
        this.bleMac = other.bleMac;
      if ((other.ethMac != null) && (this.ethMac == null))
        this.ethMac = other.ethMac;
      if ((other.deviceIp != null) && (this.deviceIp == null))
        this.deviceIp = other.deviceIp;
      if ((other.serialNo != 0l) && (this.serialNo == 0l))
        this.serialNo = other.serialNo;
    }

    /**
     * True when no identifier present on both sides disagrees. A null or empty value in obj, or a
     * null value here, counts as no conflict, and serialNo 0 on either side does too. Two IDs with
     * no identifier in common therefore match, and anything that is not a DeviceID gives false.
     */
    public final boolean matchesId(Object obj)
    {
      boolean result = false;

      if ((obj != null) && (obj instanceof DeviceID))
      {
        DeviceID dvc = (DeviceID)obj;

        if (((dvc.mac == null) || (dvc.mac.isEmpty()) || (this.mac == null) || (dvc.mac.equalsIgnoreCase(this.mac)))
            && ((dvc.p2pMac == null) || (dvc.p2pMac.isEmpty()) || (this.p2pMac == null) || (dvc.p2pMac.equalsIgnoreCase(this.p2pMac)))
            && ((dvc.wifiMac == null) || (dvc.wifiMac.isEmpty()) || (this.wifiMac == null) || (dvc.wifiMac.equalsIgnoreCase(this.wifiMac)))
            && ((dvc.btMac == null) || (dvc.btMac.isEmpty()) || (this.btMac == null) || ((dvc.btMac.equalsIgnoreCase(this.btMac))
                || ((dvc.btMac.length() <= this.btMac.length()) || (dvc.btMac.endsWith(this.btMac)))
                && ((dvc.btMac.length() > this.btMac.length()) || (this.btMac.endsWith(dvc.btMac)))))
            && ((dvc.bleMac == null) || (dvc.bleMac.isEmpty()) || (this.bleMac == null) || (dvc.bleMac.equalsIgnoreCase(this.bleMac)))
            && ((dvc.ethMac == null) || (dvc.ethMac.isEmpty()) || (this.ethMac == null) || (dvc.ethMac.equalsIgnoreCase(this.ethMac)))
            && ((dvc.deviceIp == null) || (dvc.deviceIp.isEmpty()) || (this.deviceIp == null) || (dvc.deviceIp.equalsIgnoreCase(this.deviceIp)))
            && ((dvc.serialNo == 0l) || (this.serialNo == 0l) || (dvc.serialNo == this.serialNo)))
        {
          result = true;
        }
      }

      return result;
    }

    /**
     * Equal when any single identifier that is non-empty in obj equals the same field here,
     * ignoring case. btMac also accepts a longer-ends-with-shorter match, and the all-zero bleMac
     * never counts. serialNo is tried only when no address matched and both serials are non-zero.
     * Because one shared field is enough, a can equal b through one address and b equal c through
     * another while a and c differ.
     */
    @Override
    public boolean equals(Object obj)
    {
      boolean result = true;

      if (obj != this)
      {
        // A null argument equals an ID whose mac, p2pMac, wifiMac, btMac, bleMac and deviceIp are
        // all null; ethMac and serialNo are not checked here.
        if (obj == null)
        {
          if ((this.mac != null) || (this.p2pMac != null) || (this.wifiMac != null) || (this.btMac != null) || (this.bleMac != null) || (this.deviceIp != null))
          {
            result = false;
          }
        }
        else
        {
          if (!(obj instanceof DeviceID))
          {
            result = false;
          }
          else
          {
            DeviceID dvc = (DeviceID)obj;

            if (((dvc.mac != null) && (!dvc.mac.isEmpty()) && (dvc.mac.equalsIgnoreCase(this.mac)))
                || ((dvc.p2pMac != null) && (!dvc.p2pMac.isEmpty()) && (dvc.p2pMac.equalsIgnoreCase(this.p2pMac)))
                || ((dvc.wifiMac != null) && (!dvc.wifiMac.isEmpty()) && (dvc.wifiMac.equalsIgnoreCase(this.wifiMac)))
                || ((dvc.btMac != null) && (!dvc.btMac.isEmpty()) && (this.btMac != null) && (!this.btMac.isEmpty())
                    && ((dvc.btMac.equalsIgnoreCase(this.btMac))
                        || ((dvc.btMac.length() > this.btMac.length()) && (dvc.btMac.endsWith(this.btMac)))
                        || ((dvc.btMac.length() <= this.btMac.length()) && (this.btMac.endsWith(dvc.btMac)))))
                || ((dvc.bleMac != null) && (!dvc.bleMac.isEmpty()) && (!dvc.bleMac.equalsIgnoreCase("00:00:00:00:00:00")) && (dvc.bleMac.equalsIgnoreCase(this.bleMac)))
                || ((dvc.ethMac != null) && (!dvc.ethMac.isEmpty()) && (dvc.ethMac.equalsIgnoreCase(this.ethMac)))
                || ((dvc.deviceIp != null) && (!dvc.deviceIp.isEmpty()) && (dvc.deviceIp.equalsIgnoreCase(this.deviceIp))))
            {
              result = true;
            }
            else if ((dvc.serialNo != 0l) && (this.serialNo != 0l) && (dvc.serialNo == this.serialNo))
            {
              QuickConnectLogger.logErrorMessage(TAG, "equal check", "9");
              result = true;
            }
            else
            {
              result = false;
            }
          }
        }
      }

      return result;
    }

    @Override
    public int hashCode()
    {
      // equals can match on any single shared identifier, so no per-field hash is consistent with it.
      return 0;
    }

    /**
     * Lists every address field except mac, together with deviceIp; serialNo is left out.
     */
    @Override
    public String toString()
    {
      String str = "mP2pMac:"+ this.p2pMac +
        " / mWifiMac:"+ this.wifiMac + 
        " / mBtMac:"+ this.btMac + 
        " / mBleMac:"+ this.bleMac + 
        " / mEthMac:"+ this.ethMac + 
        " / mDeviceIP:"+ this.deviceIp;

      return str;
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    /**
     * Writes the eight fields in a fixed order: mac, p2pMac, wifiMac, btMac, bleMac, ethMac,
     * deviceIp, serialNo. DeviceIdCreator has to read them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(this.mac);
      dest.writeString(this.p2pMac);
      dest.writeString(this.wifiMac);
      dest.writeString(this.btMac);
      dest.writeString(this.bleMac);
      dest.writeString(this.ethMac);
      dest.writeString(this.deviceIp);
      dest.writeLong(this.serialNo);
    }
  }

  /**
   * Leaves context null; see the context field for what this rules out.
   */
  public SconnectDevice()
  {

  }

  public SconnectDevice(Context context)
  {
    this.context = context;
  }

  public final void setTypeSmartHub()
  {
    // updateDeviceType later replaces type 9 with a merged source's type 3 or 4.
    this.deviceType = 9;
  }

  /**
   * set Setup flag
   */
  public final void setSetupFlag() {
    // getDeviceGroup reports ROLE_3 from this bit unless bit 1 is also set.
    this.extraFlags |= 0x20000;
  }
  
  /**
   * clear Setup flag
   */
  public final void clearSetupFlag() {
    this.extraFlags &= ~0x20000;
  }

  public final int getTag() {
    return tag;
  }

  public final int getDeviceType() {
    return deviceType;
  }

  public final int getMode()
  {
    return mode;
  }

  public final int getExtra() {
    return extra;
  }

  public final byte[] getExtraBytes() {
    return extraBytes;
  }

  public final int getUpnpVersion()
  {
    return upnpVersion;
  }

  public final int getExtraInt() {
    return extraInt;
  }

  public final String getExtraString() {
    return extraString;
  }

  public final byte[] getDeviceData() {
    return deviceData;
  }

  private void setConnected()
  {
    this.mode = 1;
  }

  public final int getNetType() {
    return netType;
  }

  public final int getCapabilities() {
    return capabilities;
  }

  private int getCount() {
    return count;
  }

  public final boolean isMyGroupDevice() {
    return isMyGroup;
  }

  public final void clearMyGroup() {
    QuickConnectLogger.logDebug(TAG, "setIsMyGroupDevice ", "update - " + this.name + ", false");

    this.isMyGroup = false;
  }

  /**
   * True if any of bits 1, 2, 8, 0x10, 0x20 or 0x80 is set. A device known only through bits 0x40,
   * 0x200 or 0x1000, for example netType 0x1040, is not connectable.
   */
  public final boolean isConnectable() {
    boolean result = false;

    if (((this.netType & 1) > 0)
        || ((this.netType & 2) > 0)
        || ((this.netType & 8) > 0)
        || ((this.netType & 0x10) > 0)
        || ((this.netType & 0x20) > 0)
        || ((this.netType & 0x80) > 0))
      result = true;

    return result;
  }

  public final boolean isSmartDevice() {
    // 0x240 is bits 0x40 and 0x200, so any of the remote, network or Bluetooth-record channels
    // (0x40, 0x200, 0x1000) makes this true.
    return ((this.netType & 0x240) > 0) || ((this.netType & 0x1000) > 0);
  }

  public final boolean isConnected() {
    // state is ONE only after setRemoteInfo saw an active device, or after a netType 64 merge
    // copied that state.
    return (this.state == ONE);
  }

  public final boolean hasValidMode() {
    // Accepts only modes 1 through 4, so the initial -1 fails.
    return ((this.mode > 0) && (this.mode <= 4) && (this.mode != -128));
  }

  public final boolean isGroupDevice() {
    // Bit 0x200 is the one setNetworkInfo adds.
    return ((this.netType & 0x200) > 0);
  }

  public final boolean isSetup() {
    return this.isSetup;
  }

  public final void markPreviousName()
  {
    // Call this before a merge so updateDeviceInfo can tell whether a netType 8 name differs from
    // the one shown at snapshot time.
    this.previousName = this.name;
  }

  public final String getPhoneNumber() {
    return phoneNumber;
  }

  private String getStatusText() {
    return statusText;
  }

  private void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public final boolean hasContact() {
    return hasContact;
  }

  public final String getContactName() {
    return contactName;
  }

  /**
   * Removes one channel bit and resets the fields that channel owns. It returns INVALID when the
   * bit was not set, ONE when no channel is left and NONE otherwise. Pass a single bit: a combined
   * mask matches none of the branches, so its bits are cleared with no field reset. Example: with
   * netType 0x0A, clearNetType(8) wipes the contact fields and returns NONE, leaving 2; then
   * clearNetType(2) returns ONE.
   */
  public final int clearNetType(int netType)
  {
    int result = INVALID;

    if ((this.netType & netType) != 0)
    {
      if (netType == 4096)
      {
        this.alias = null;
        this.btClass = 0;
        this.isSetup = false;
        this.deviceData= null;
        this.extraInt = 0;
        this.extraString = null;
      }
      else if (netType == 2)
      {
        this.isMyGroup = false;
      }
      else if (netType == 8)
      {
        this.contactName = null;
        this.phoneNumber = null;
        this.hasContact = false;
        this.icon = null;
        this.contactUri = null;
        this.deviceData = null;
        this.extraInt = 0;
        this.extraString = null;
      }
      else if (netType == 16)
      {
        this.upnpType = 0;
        this.upnpVersion = 0;
      }
      else if (netType == 64)
      {
        this.state = INVALID;
        this.count = 0;
      }
      else if (netType == 512)
      {
        this.tag = 0;
      }

      // The bit is cleared after the field reset, and the return value is taken from the remaining
      // bits.
      this.netType &= ~netType;
      if (this.netType == 0) result = ONE;
      else result = NONE;
    }

    return result;
  }

  /**
   * Merges an update from one channel into this device. Name and deviceType follow their own
   * rules, and capability and extraFlags bits are ORed in. Identifiers merge gap-only through
   * mergeFrom, and then the switch, keyed on the exact incoming netType, overwrites that channel's
   * own fields. A source that carries several netType bits matches no case, so only the gap
   * filling applies.
   */
  public final void updateDeviceInfo(SconnectDevice dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "updateDeviceInfo ", "SconnectDevice is null");
    }
    else
    {
      if (this.name != null)
      {
        // A name that looks like a MAC address never replaces a known name.
        if (SconnectUtils.isMacAddress(dvc.name))
          QuickConnectLogger.logNotice(TAG, "updateDeviceInfo ", "ignore device name: this is mac");
        else
        {
          // For phone-type devices (deviceType 1 or 2) reported on netType 8, the name changes
          // only when the current one ends in "..." or differs from the previousName snapshot. The
          // snapshot is then cleared, so one markPreviousName allows one such rename.
          if ((dvc.netType == 8) && ((this.deviceType == 1) || (this.deviceType == 2)))
          {
            if ((this.name.endsWith("...")) || ((this.previousName != null) && (!this.previousName.equals(dvc.name))))
            {
              this.name = dvc.name;
              this.previousName = null;
            }
          }
          else
            this.name = dvc.name;
        }
      }
      else
        this.name = dvc.name;

      this.capabilities |= dvc.capabilities;
      this.extraFlags |= dvc.extraFlags;
      // updateDeviceType must run before addNetType because it inspects the bits this device
      // already had, not the incoming one.
      this.updateDeviceType(dvc);
      this.addNetType(dvc.netType);
      this.deviceId.mergeFrom(dvc.deviceId);
      switch (dvc.netType)
      {
      case 2 :
        if (dvc.deviceId.p2pMac != null)
          this.deviceId.p2pMac = dvc.deviceId.p2pMac;
        this.isMyGroup = dvc.isMyGroup;
        // 0xa0000 is 0x20000 plus 0x80000, so joining the group drops both mirror capability bits.
        if (this.isMyGroup)
          this.capabilities &= ~0xa0000;
        if (dvc.deviceType == 5)
          this.mode = dvc.mode;
        break;
      case 8 :

        if (dvc.deviceId.btMac != null)
          this.setBtMacIfLonger(dvc.deviceId.btMac);
        if (dvc.deviceId.bleMac != null)
          this.deviceId.bleMac = dvc.deviceId.bleMac;
        if (dvc.deviceId.p2pMac != null) {
          this.deviceId.p2pMac = dvc.deviceId.p2pMac;
        }
        // The contact fields are copied even when null, so an update without contact data clears
        // them.
        this.contactName =  dvc.contactName;
        this.phoneNumber =  dvc.phoneNumber;
        this.hasContact =  dvc.hasContact;
        this.icon =  dvc.icon; 
        this.contactUri =  dvc.contactUri;
        if (dvc.deviceData != null) this.deviceData =  dvc.deviceData;
        if (dvc.extraInt != 0) this.extraInt =  dvc.extraInt;
        if (dvc.extraString != null) this.extraString =  dvc.extraString;

        if (dvc.deviceType == 5)
        {
          this.mode = dvc.mode;
          this.flagBits = dvc.flagBits;
          this.extra = dvc.extra;
          this.extraBytes = dvc.extraBytes;
          // Capabilities were ORed in above, so these lines take the mirror bits back out when the
          // new flagBits lack bit 4 or 8.
          if ((this.flagBits & 4) == 0)
            this.capabilities &= ~0x20000;
          if ((this.flagBits & 8) == 0)
            this.capabilities &= ~0x80000;
        }
        break;
      case 16 :
        if (dvc.deviceId.mac != null)
          this.deviceId.mac = dvc.deviceId.mac;
        if (dvc.deviceId.deviceIp != null)
        {
          this.deviceId.deviceIp = dvc.deviceId.deviceIp;
          // An IP change triggers an ARP lookup; it only fills p2pMac or wifiMac when they are
          // still empty.
          this.updateMacFromArp();
        }
        this.upnpType = dvc.upnpType;
        this.upnpVersion = dvc.upnpVersion;
        if (dvc.deviceType == 5)
          this.mode = dvc.mode;
        break;
      case 32 :
        if (dvc.deviceId.deviceIp != null)
        {
          this.deviceId.deviceIp = dvc.deviceId.deviceIp;
          this.updateMacFromArp();
        }
        break;
      case 64 :
        // serialNo, state and count are overwritten unconditionally, so a zero serial from this
        // channel replaces a known one.
        this.deviceId.serialNo = dvc.deviceId.serialNo;
        if (dvc.deviceId.btMac != null)
          this.setBtMacIfLonger(dvc.deviceId.btMac);
        if (dvc.deviceId.bleMac != null)
          this.deviceId.bleMac = dvc.deviceId.bleMac;
        if (dvc.deviceId.p2pMac != null) {
          this.deviceId.p2pMac = dvc.deviceId.p2pMac;
        }
        if (dvc.deviceId.wifiMac != null)
          this.deviceId.wifiMac = dvc.deviceId.wifiMac;
        if (dvc.deviceId.deviceIp != null)
        {
          this.deviceId.deviceIp = dvc.deviceId.deviceIp;
          this.updateMacFromArp();
        }
        this.state = dvc.state;
        this.count = dvc.count;
        break;
      case 128 :
        if (dvc.deviceId.mac != null)
          this.deviceId.mac = dvc.deviceId.mac;
        break;
      case 512 :
        if (dvc.deviceId.btMac != null)
          this.setBtMacIfLonger(dvc.deviceId.btMac);
        if (dvc.deviceId.bleMac != null)
          this.deviceId.bleMac = dvc.deviceId.bleMac;
        if (dvc.deviceId.p2pMac != null) {
          this.deviceId.p2pMac = dvc.deviceId.p2pMac;
        }
        if (dvc.deviceId.wifiMac != null)
          this.deviceId.wifiMac = dvc.deviceId.wifiMac;
        if (dvc.deviceId.ethMac != null)
          this.deviceId.ethMac = dvc.deviceId.ethMac;
        // tag is replaced here, while setNetworkInfo ORs into it.
        this.tag = dvc.tag;
        break;
      case 4096 :
        if (dvc.deviceId.btMac != null)
          this.setBtMacIfLonger(dvc.deviceId.btMac);
        if (dvc.deviceId.bleMac != null)
          this.deviceId.bleMac = dvc.deviceId.bleMac;
        this.alias = dvc.alias;
        this.btClass = dvc.btClass;
        this.isSetup = dvc.isSetup;
        if (dvc.deviceData != null) this.deviceData =  dvc.deviceData;
        if (dvc.extraInt != 0) this.extraInt =  dvc.extraInt;
        if (dvc.extraString != null) this.extraString =  dvc.extraString;
        break;
      default :
        break;
      }
    }
  }

  /**
   * Reports whether dvc brings nothing new for its channel. Names must be equal, and a null name
   * here gives false. dvc's capabilities must be 0 or overlap ours, its extraFlags must be 0 or
   * equal, deviceType must match and the two must share a netType bit. The channel fields named by
   * dvc's exact netType must also agree.
   */
  public final boolean isSameDevice(SconnectDevice dvc)
  {
    boolean result = false;

    if ((dvc != null) && (this.name != null) && (this.name.equals(dvc.name))
        && ((dvc.capabilities == 0) || ((this.capabilities & dvc.capabilities) != 0))
        && ((dvc.extraFlags == 0) || (this.extraFlags == dvc.extraFlags))
        && (this.deviceType == dvc.deviceType)
        && ((this.netType & dvc.netType) != 0))
    {
      switch (dvc.netType)
      {
      case 2 :
        if (this.isMyGroup != dvc.isMyGroup)
          return result;
        break;
      case 8 :
        if (!(((dvc.contactName == null) || (dvc.contactName.equals(this.contactName)))
            && ((dvc.phoneNumber == null) || (dvc.phoneNumber.equals(this.phoneNumber)))
            && (this.hasContact == dvc.hasContact)
            && (this.icon == dvc.icon)
            && ((dvc.deviceType != 5) || ((this.mode == dvc.mode)
                && (this.flagBits == dvc.flagBits)
                && (this.extra == dvc.extra)
                && ((this.extraBytes == null) || (SconnectUtils.toHexString(this.extraBytes).equals(SconnectUtils.toHexString(dvc.extraBytes))))
                ))
                ))
          return result;
        break;
      case 16 :
        if (!((this.upnpType == dvc.upnpType)
            && (this.upnpVersion == dvc.upnpVersion)))
          return result;
        break;
      case 64 :
        if (!((this.state == dvc.state)
            && (this.count == dvc.count)))
          return result;
        break;
      case 512 :
        if (this.tag != dvc.tag)
          return result;
        break;
      case 4096 :
        if (!(((this.alias == null) || (this.alias.equals(dvc.alias)))
            && (this.isSetup == dvc.isSetup)
            && (this.extraInt == dvc.extraInt)))
          return result;
        break;
      default :
        break;
      }
      result = true;
    }

    return result;
  }

  /**
   * Maps extraFlags to a role, with bit 1 checked before bit 0x20000. Example: 0x20001 gives
   * ROLE_1, 0x20000 gives ROLE_3, and flags with neither bit, such as 0x4, give ROLE_0.
   */
  public final int getDeviceGroup()
  {
    int result = CommonConstants.ROLE_0;

    if (this.extraFlags == CommonConstants.ROLE_0)
    {
      result = CommonConstants.ROLE_0;
    }
    else if ((this.extraFlags & 1) == 1)
    {
      result = CommonConstants.ROLE_1;
    }
    else if ((this.extraFlags & 0x20000) == 0x20000)
    {
      result = CommonConstants.ROLE_3;
    }
    else
    {
      result = CommonConstants.ROLE_0;
    }

    return result;
  }

  /**
   * Decides whether dvc is this device under a possibly tagged name. It is false for phone types 1
   * and 2 on dvc, for null names, and when any identifier conflicts under matchesId. Otherwise the
   * names must match exactly, or match once a "[HomeSync]" tag is dropped from the one side that
   * has it.
   */
  public final boolean isSameName(SconnectDevice dvc)
  {
    boolean result = false;

    if ((dvc != null) && (dvc.deviceType != 1) && (dvc.deviceType != 2)
        && (this.name != null) && (dvc.name != null))
    {
      if (!this.deviceId.matchesId(dvc.deviceId))
      {
        // Nothing to do
      }
      else if (this.name.equals(dvc.name))
      {
        QuickConnectLogger.logNotice(TAG, "sameNameCheck", "[true]" + this.name);
        result = true;
      }
      else if ((this.name.contains("[HomeSync]")) && (!dvc.name.contains("[HomeSync]")))
      {
        // substring(10) drops the first ten characters, the length of "[HomeSync]", so this
        // assumes the tag starts the name. Example: "[HomeSync]Den" matches "Den".
        if (this.name.substring(10).equals(dvc.name))
        {
          QuickConnectLogger.logNotice(TAG, "sameNameCheck", "existing HomeSync[true]" + this.name);
          result = true;
        }
      }
      else if ((dvc.name.contains("[HomeSync]")) && (!this.name.contains("[HomeSync]")))
      {
        if (dvc.name.substring(10).equals(this.name))
        {
          QuickConnectLogger.logNotice(TAG, "sameNameCheck", "addded HomeSync[true]" + this.name);
          result = true;
        }
      }
    }

    return result;
  }

  public final String getName() {
    return this.name;
  }

  public final DeviceID getDeviceId() {
    return this.deviceId;
  }

  private Uri getContactUri() {
    return this.contactUri;
  }

  /**
   * Chooses the merged deviceType. Source type 12 always wins. Otherwise a type already in 1..22
   * is changed by a non-BLE source only when this device has none of bits 1, 8, 0x20 or 0x40.
   * Out-of-range types or a BLE source take the source type. Afterwards, 9 yields to 3 or 4, a
   * netType 512 source always wins, and 23 is always replaced.
   */
  private void updateDeviceType(SconnectDevice src)
  {
    QuickConnectLogger.logDebug(TAG, "updateDeviceType ",
        "mSconnectDeviceType - " + this.deviceType + ", device.mDeviceNetType - " + src.netType);
    boolean isValid = false;
    if (src.deviceType == 12)
    {
      isValid = true;
      this.deviceType = 12;
    }

    if (!isValid)
    {
      if ((this.deviceType > 0) && (this.deviceType < 23) && (src.netType != 8))
      {
        // Example: this type 5 on netType 2, and a source of type 10 on netType 16. 2 & 0x69 is 0
        // and 16 & 0x71 is not 0, but the 5-versus-10 exception keeps type 5.
        if ((this.netType & 0x69) == 0)
        {
          if ((src.netType & 0x71) != 0)
          {
            if ((this.deviceType != 5) || (src.deviceType != 10))
              this.deviceType = src.deviceType;
          }
          else if ((src.netType == 2) && (this.netType == 4096))
            this.deviceType = src.deviceType;
        }
      }
      else
        this.deviceType = src.deviceType;
    }

    if ((this.deviceType == 9) && ((src.deviceType == 3) || (src.deviceType == 4)))
      this.deviceType = src.deviceType;

    if (src.netType == 512)
    {
      this.deviceType = src.deviceType;
    }

    if (this.deviceType == 23)
    {
      this.deviceType = src.deviceType;
    }

    QuickConnectLogger.logDebug(TAG, "updateDeviceType ", "mSconnectDeviceType - after : " + this.deviceType);
  }

  public final void setName(String name) {
    this.name = name;
  }

  private byte getFlagBits() {
    return this.flagBits;
  }

  private void addNetType(int netType)
  {
    this.netType |= netType;
  }

  private void removeNetType(int netType)
  {
    this.netType &= ~netType;
  }

  /**
   * Finds this device's IP in /proc/net/arp and fills p2pMac from a "p2p-wlan0-0" entry, or
   * wifiMac and ethMac from a "wlan0" entry, but only where still unset. Other interfaces are
   * ignored. Because fields are only filled when empty, later matching lines cannot overwrite
   * earlier ones. Errors are logged, not thrown, and the reader is closed in finally.
   */
  public final void updateMacFromArp()
  {
    BufferedReader br = null;

    try
    {
      if (this.deviceId.deviceIp == null)
      {
        QuickConnectLogger.logWarn(TAG, "updateMacFromIP ", this.name + ": IP is null!  failed to udpate mac");
        return;
      }

      String ip = this.deviceId.deviceIp.replace("/", "");

      String arpLine = null;
      String arpIp = null;
      String arpMac = null;
      String arpInf = null;
      String macResult = null;

      br = new BufferedReader(new FileReader("/proc/net/arp"));

      while((arpLine = br.readLine()) != null)
      {
        // Columns split on runs of spaces: 0 is the IP, 3 the MAC and 5 the interface. The header
        // line never equals an IP.
        String[] splitted = arpLine.split(" +");

        if (splitted == null) continue;
        if (splitted.length < 6) continue;

        arpIp = splitted[0];
        arpMac = splitted[3];
        arpInf = splitted[5];

        if (ip.equals(arpIp))
        {
          if (!SconnectUtils.isMacAddress(arpMac)) continue;

          macResult = arpMac.trim();

          if ((arpInf == null) || (arpInf.isEmpty()))
          {
            QuickConnectLogger.logWarn(TAG, "updateMacFromIP ", this.name + ": Interface is empty! failed to udpate mac");
            continue;
          }

          if (arpInf.equals("p2p-wlan0-0"))
          {
            if ((this.deviceId.p2pMac == null) || (this.deviceId.p2pMac.isEmpty()))
            {
              if ((this.deviceType == 1) || (this.deviceType == 2))
              {
                // For phone types the local-administered bit is flipped before storing the ARP MAC
                // as p2pMac.
                macResult = NetUtil.flipMacLocalBit(macResult);
              }

              this.deviceId.p2pMac = macResult;
              QuickConnectLogger.logDebug(TAG, "updateMacFromIP ", this.name + ": p2p mac updated: " + macResult);
            }
          }
          else if (arpInf.equals("wlan0"))
          {
            if ((this.deviceId.wifiMac == null) || (this.deviceId.wifiMac.isEmpty()))
            {
              // An empty but non-null wifiMac passes the outer test yet is left as it is, while
              // ethMac is still filled when null.
              if (this.deviceId.wifiMac == null)
                this.deviceId.wifiMac = macResult;
              if (this.deviceId.ethMac == null)
                this.deviceId.ethMac = macResult;

              QuickConnectLogger.logDebug(TAG, "updateMacFromIP ", this.name + ": wifi mac updated: " + macResult);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      QuickConnectLogger.logWarn(TAG, "updateMacFromIP Exception", e.toString());
    }
    finally
    {
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch(IOException ioe)
        {
          QuickConnectLogger.logWarn(TAG, "updateMacFromIP br.close() IOE", ioe.toString());
        }
        catch(Exception e)
        {
          QuickConnectLogger.logWarn(TAG, "updateMacFromIP br.close() E", e.toString());
        }
      }
    }
  }

  /**
   * Looks up the first contact whose number matches phoneNumber and stores its display name, the
   * hasContact flag and its lookup URI. Failures are printed and leave the fields as they were;
   * the cursor is always closed.
   */
  private void retrieveContact()
  {
    Cursor cursor = null;

    try
    {
      ContentResolver resolver = this.context.getContentResolver();
      if (resolver != null)
      {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.phoneNumber));
        cursor = resolver.query(uri, new String[] { "display_name" }, null, null, null);
        if ((cursor != null) && (cursor.moveToNext()))
        {
          this.contactName = cursor.getString(cursor.getColumnIndex("display_name"));
          this.hasContact = true;

          this.contactUri = ContactsContract.Contacts.lookupContact(resolver, uri);

          QuickConnectLogger.logDebugMasked(TAG, "retrieveContact - " + this.name
              + ", mContactName: " + this.contactName, "(" + this.phoneNumber + ")");
          QuickConnectLogger.logDebug(TAG, "retrieveContact", "mContactUri: " + this.contactUri);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) cursor.close();
    }
  }

  private Bitmap getContactPhoto()
  {
    return GUIUtil.loadContactPhoto(this.context, this.phoneNumber);
  }

  private void setIcon(Bitmap photo)
  {
    this.icon = photo;
  }

  public final Bitmap getIcon()
  {
    return this.icon;
  }

  /**
   * Stores mac upper-cased with the English locale, so letters convert the same under every
   * default locale, and only when the current btMac is missing, empty or shorter. Example: a
   * stored 8-character value gives way to a 17-character one, but an equal-length value never
   * replaces it.
   */
  private void setBtMacIfLonger(String mac)
  {
    if ((mac != null) && (!mac.isEmpty()) && ((this.deviceId.btMac == null) || (this.deviceId.btMac.isEmpty()) || (this.deviceId.btMac.length() < mac.length())))
    {
      this.deviceId.btMac = mac.toUpperCase(Locale.ENGLISH);
    }
  }

  public final boolean hasP2pMac()
  {
    return ((this.netType & 2) > 0) && (this.deviceId.p2pMac != null);
  }

  /**
   * Needs bit 8 plus both bleMac and p2pMac; btMac may be null in the result.
   */
  public final DeviceEntry toBleInfo()
  {
    DeviceEntry result = null;

    if (((this.netType & 8) != 0) && (this.deviceId.bleMac != null) && (this.deviceId.p2pMac != null))
    {
      result = new DeviceEntry(this.name, this.deviceId.btMac, this.deviceId.bleMac, this.deviceId.p2pMac, this.phoneNumber, this.capabilities, this.deviceType, this.mode, this.flagBits, this.extra, this.extraBytes);
    }

    return result;
  }

  /**
   * Copies a BLE record. serviceId becomes phoneNumber, dvc.deviceType is ORed into capabilities,
   * alias goes to btMac through the longer-wins rule, address to bleMac, hardwareId to p2pMac and
   * deviceSubType to deviceType. name is only set when unknown, but phoneNumber is overwritten
   * even with null.
   */
  public final void setBleInfo(DeviceEntry dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "DeviceBle is null");
      return;
    }

    if (this.name == null)
    {
      this.name = dvc.name;
    }

    this.phoneNumber = dvc.serviceId;

    this.capabilities |= dvc.deviceType;
    this.setBtMacIfLonger(dvc.alias);

    this.deviceId.bleMac = dvc.address;
    this.deviceId.p2pMac = dvc.hardwareId;

    this.addNetType(8);

    this.deviceType = dvc.deviceSubType;

    if (this.deviceType == 5)
    {
      this.mode = dvc.state;
      this.flagBits = dvc.flags;
      // Here the mirror bits are only added; removing them happens in updateDeviceInfo.
      if ((this.flagBits & 4) != 0)
        this.capabilities |= 0x20000;
      if ((this.flagBits & 8) != 0)
        this.capabilities |= 0x80000;
      this.extra = dvc.extra;
      this.extraBytes = dvc.payload;
    }

    // For phone types with a number this repeats retrieveContact's lookup, then builds a circular
    // icon once; a non-null icon is kept so the photo is not reloaded on every record.
    if ((this.deviceType == 1) || (this.deviceType == 2))
    {
      if (this.phoneNumber != null)
      {
        Cursor cursor = null;
        try
        {
          ContentResolver resolver = this.context.getContentResolver();
          if (resolver != null)
          {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.phoneNumber));
            cursor = resolver.query(uri, new String[] { "display_name" }, null, null, null);
            if ((cursor != null) && (cursor.moveToNext()))
            {
              this.contactName = cursor.getString(cursor.getColumnIndex("display_name"));
              this.hasContact = true;

              this.contactUri = ContactsContract.Contacts.lookupContact(resolver, uri);

              QuickConnectLogger.logDebugMasked(TAG, "retrieveContact - " + this.name
                  + ", mContactName: " + this.contactName, "(" + this.phoneNumber + ")");
              QuickConnectLogger.logDebug(TAG, "retrieveContact", "mContactUri: " + this.contactUri);
            }
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (cursor != null) cursor.close();
        }

        if (this.icon == null)
          this.icon = GUIUtil.createCircleMaskedBitmap(this.context, R.dimen.nearby_device_icon_size, GUIUtil.loadContactPhoto(this.context, this.phoneNumber));
      }
    }
  }

  public final MyBluetoothDevice toBtInfo()
  {
    MyBluetoothDevice result = null;

    if (((this.netType & 0x1000) != 0) && (this.deviceId.btMac != null))
    {
      result = new MyBluetoothDevice(this.name, this.alias, this.deviceId.btMac, this.btClass, this.isSetup);
    }

    return result;
  }

  /**
   * A cast record's alias is stored as deviceId.mac, and deviceType is forced to 17 whatever the
   * record says; name is only set when unknown.
   */
  public final void setCastInfo(DeviceKey dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "DeviceChromecast is null");
      return;
    }

    if (this.name == null)
      this.name = dvc.name;
    this.deviceId.mac = dvc.alias;

    this.addNetType(128);

    this.deviceType = 17;
  }

  public final P2pDeviceType toP2pInfo()
  {
    P2pDeviceType result = null;

    if (((this.netType & 2) != 0) && (this.deviceId.p2pMac != null))
    {
      // Rebuilds the mirror flags from the capability bits that setP2pInfo sets.
      boolean mirrorSink = (this.capabilities & 0x20000) > 0;
      boolean mirrorSource = (this.capabilities & 0x80000) > 0;
      result = new P2pDeviceType(this.name, this.deviceId.p2pMac, null, mirrorSink, mirrorSource, this.isMyGroup);
    }

    return result;
  }

  /**
   * Unlike the BLE and UPnP setters, this overwrites name unconditionally. Mirror capability bits
   * are only added, and a type-5 device gets mode 1.
   */
  public final void setP2pInfo(P2pDeviceType dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "DeviceP2p is null");
    }
    else
    {
      this.name = dvc.name;
      this.deviceId.p2pMac = dvc.address;

      this.addNetType(2);

      this.deviceType = dvc.deviceType;
      this.isMyGroup = dvc.isMyGroup;

      if (dvc.mirrorSink)
        this.capabilities |= 0x20000;
      if (dvc.mirrorSource)
        this.capabilities |= 0x80000;
      if (this.deviceType == 5)
        this.mode = 1;
    }
  }

  public final NameAliasPair toIpInfo()
  {
    NameAliasPair result = null;

    if (((this.netType & 0x20) != 0) && (this.deviceId.deviceIp != null))
    {
      result = new NameAliasPair(this.name, this.deviceId.deviceIp);
    }

    return result;
  }

  /**
   * dvc must be non-null. The ARP lookup runs with the previous deviceType, so the phone-type bit
   * flip depends on the type known before this call.
   */
  public final void setIpInfo(NameAliasPair dvc)
  {
    this.name = dvc.name;
    this.deviceId.deviceIp = dvc.alias;

    updateMacFromArp();

    this.addNetType(32);

    this.deviceType = 8;
  }

  /**
   * Same as setBtInfo plus bleMac and the three shared extra fields, which are overwritten even
   * with null or 0.
   */
  public final void setMySldInfo(MySlinkDevice dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "MyDeviceSld is null");
    }
    else
    {
      this.name = dvc.getName();
      this.setBtMacIfLonger(dvc.mac);
      this.deviceType = dvc.sconnDeviceType;
      this.alias = dvc.getAlias();
      this.isSetup = dvc.connected;
      this.btClass = dvc.cod;

      this.deviceId.bleMac = dvc.bleMac;
      this.deviceData = dvc.gearData;
      this.extraInt = dvc.gearDeviceType;
      this.extraString = dvc.gearManagerName;

      this.addNetType(4096);
    }
  }

  public final void setBtInfo(MyBluetoothDevice dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "MyDeviceBt is null");
      return;
    }

    this.name = dvc.getName();
    this.setBtMacIfLonger(dvc.mac);
    this.deviceType = dvc.sconnDeviceType;
    this.alias = dvc.getAlias();
    this.isSetup = dvc.connected;
    this.btClass = dvc.cod;

    this.addNetType(4096);
  }

  public final void setMyGearInfo(MyGearDevice dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "MyDeviceGear is null");
    }
    else
    {
      this.name = dvc.getName();
      this.setBtMacIfLonger(dvc.mac);
      this.deviceType = dvc.sconnDeviceType;
      this.alias = dvc.getAlias();
      this.isSetup = dvc.connected;
      this.btClass = dvc.cod;

      this.deviceId.bleMac = dvc.bleMac;
      this.deviceData = dvc.gearData;
      this.extraInt = dvc.gearDeviceType;
      this.extraString = dvc.gearManagerName;

      this.addNetType(4096);
    }
  }

  /**
   * Builds a UPnP record keyed by mac plus "+" plus interface name. When both interface bits are
   * set the Wi-Fi Direct interface wins, for example upnpType 3 gives "p2p-wlan0-0". With neither
   * bit set it returns null before checking netType bit 0x10, mac or IP.
   */
  public final DeviceUpnp toUpnp(int serviceType)
  {
    DeviceUpnp result = null;
    String nic;

    // upnpType carries the network interface bits: 2 = Wi-Fi Direct, 1 = Wi-Fi
    if ((this.upnpType & 2) > 0)
    {
      nic = "p2p-wlan0-0";
    }
    else if ((this.upnpType & 1) > 0)
    {
      nic = "wlan0";
    }
    else
    {
      QuickConnectLogger.logWarn(TAG, "getDeviceUpnp", "NIC type error!");
      return result;
    }

    if (((this.netType & 0x10) != 0) && (this.deviceId.mac != null) && (this.deviceId.deviceIp != null))
    {
      result = new DeviceUpnp(this.name, this.deviceId.mac + "+" + nic, nic, this.deviceId.deviceIp, serviceType, this.deviceId.p2pMac);
    }

    return result;
  }

  /**
   * mac and deviceIp are overwritten from the record. When samsungTv is null, p2pMac comes from
   * the ARP table instead. deviceTypeCode is stored as upnpVersion and nicFlags as upnpType, and
   * mode becomes 1.
   */
  public final void setUpnpInfo(DeviceUpnp dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "DeviceUpnp is null");
    }
    else
    {
      if (this.name == null)
        this.name = dvc.name;
      this.deviceId.mac = dvc.baseId;
      this.deviceId.deviceIp = dvc.ip;
      if (dvc.samsungTv != null)
        this.deviceId.p2pMac = dvc.samsungTv;
      else
      {
        updateMacFromArp();
      }

      this.addNetType(16);

      this.deviceType = dvc.deviceType;
      this.upnpVersion = dvc.deviceTypeCode;
      this.upnpType = dvc.nicFlags;

      this.mode = 1;
    }
  }

  /**
   * Fields are copied as they stand: serial to btMac, address to bleMac, uuid to p2pMac, firmware
   * to wifiMac and vendor to ethMac. These are direct assignments, so a shorter or null btMac can
   * replace a longer one. dvc must be non-null, and flags accumulate into tag by OR.
   */
  public final void setNetworkInfo(TvDeviceInfo dvc)
  {
    this.name = dvc.name;
    this.deviceType = dvc.type;
    this.addNetType(512);

    this.deviceId.btMac = dvc.serial;
    this.deviceId.bleMac = dvc.address;
    this.deviceId.p2pMac = dvc.uuid;
    this.deviceId.wifiMac = dvc.firmware;
    this.deviceId.ethMac = dvc.vendor;
    this.capabilities |= dvc.flagsMask;
    this.tag |= dvc.flags;
  }

  /**
   * Picks the first non-empty value of contact name, alias and name, in that order, and falls back
   * to the unknown-device string.
   */
  public final String getDisplayName()
  {
    String result = "";

    if ((this.contactName != null) && (!this.contactName.isEmpty()))
      result = this.contactName;
    else if ((this.alias != null) && (!this.alias.isEmpty()))
      result = this.alias;
    else if ((this.name != null) && (!this.name.isEmpty()))
      result = this.name;
    else
      result = this.context.getString(R.string.unknown_device);

    return result;
  }

  /**
   * dvc must be non-null. state becomes ONE for an active device and 0 otherwise. deviceIp is
   * taken only for a local device. id becomes serialNo, and the four addresses are assigned
   * directly, nulls included. Capability bit 0x40000 is added.
   */
  public final void setRemoteInfo(DeviceSlinkRow dvc)
  {
    this.name = dvc.name;
    this.deviceType = dvc.deviceType;
    if (dvc.activeDevice)
      this.state = ONE;
    else
      this.state = 0;
    if (dvc.localDevice)
      this.deviceId.deviceIp = dvc.deviceIp;
    this.statusText = dvc.statusText;
    this.count = dvc.count;

    this.deviceId.serialNo = dvc.id;
    this.deviceId.btMac = dvc.btMac;
    this.deviceId.bleMac = dvc.bleMac;
    this.deviceId.p2pMac = dvc.wifiDirectMac;
    this.deviceId.wifiMac = dvc.wifiMac;

    this.addNetType(64);
    this.capabilities |= 0x40000;
  }

  /**
   * deviceId is stored as btMac under the longer-wins rule, and mac as bleMac. netType bit 8 is
   * added only when mac is non-null. rank becomes deviceType, and kind, manager and payload fill
   * the shared extra fields.
   */
  public final void setGearInfo(P2pDevice dvc)
  {
    if (dvc == null)
    {
      QuickConnectLogger.logErrorMessage(TAG, "setDeviceInfo ", "DeviceGear is null");
    }
    else
    {
      this.name = dvc.name;
      this.setBtMacIfLonger(dvc.deviceId);

      this.deviceId.bleMac = dvc.mac;
      if (dvc.mac != null)
        this.addNetType(8);
      this.deviceType = dvc.rank;
      this.extraInt = dvc.kind;
      this.extraString = dvc.manager;
      this.deviceData = dvc.payload;
    }
  }

  /**
   * obj is cast before any type check, so callers pass only a SconnectDevice or null. Identity is
   * DeviceID.equals, meaning two records that share one address count as the same device.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;

    SconnectDevice dvc = (SconnectDevice)obj;
    if ((dvc != null) && (this.deviceId != null) && (this.deviceId.equals(dvc.deviceId)))
    {
      result = true;
    }

    return result;
  }

  @Override
  public int hashCode()
  {
    // equals can match on any single shared identifier, so no per-field hash is consistent with it.
    return 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Only the names, contact name and number, the six int fields and deviceId are written, in this
   * order, which the creator must read back identically.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.name);
    dest.writeString(this.alias);
    dest.writeString(this.contactName);
    dest.writeString(this.phoneNumber);
    dest.writeInt(this.capabilities);
    dest.writeInt(this.extraFlags);
    dest.writeInt(this.deviceType);
    dest.writeInt(this.netType);
    dest.writeInt(this.upnpType);
    dest.writeInt(this.upnpVersion);
    dest.writeParcelable(this.deviceId, 0);
  }
}
