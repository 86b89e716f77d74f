/*
 * Holds one device together with an integer type and a list, all public and all set by the
 * constructor.
 */
package com.samsung.android.sconnect.common.action;

import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

public final class DeviceListEntry
{
  public int deviceType = 0;
  /**
   * This is a raw ArrayList with no fixed element type, so readers must cast its elements.
   */
  public ArrayList entries = null;
  public SconnectDevice device = null;
  
  public DeviceListEntry(SconnectDevice paramSconnectDevice, int paramInt, ArrayList paramArrayList)
  {
    this.device = paramSconnectDevice;
    this.deviceType = paramInt;
    this.entries = paramArrayList;
  }
}
