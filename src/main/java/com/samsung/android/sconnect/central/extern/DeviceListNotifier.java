/*
 * Runnable that defers a connectDevice call to the service's mCentralManager, passing the device,
 * state and device list captured at construction. The manager is read when the task runs, and if
 * it is null then, the request is dropped without notice.
 */
package com.samsung.android.sconnect.central.extern;

import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

final class DeviceListNotifier
  implements Runnable
{
  private final int state;
  private final SconnectDevice device;
  private final ArrayList deviceList;
  final ConnectionService service;
  
  DeviceListNotifier(final ConnectionService service, final SconnectDevice device, final int state, final ArrayList deviceList) {
    this.service = service;
    this.device = device;
    this.state = state;
    this.deviceList = deviceList;
  }
  
  @Override
  public final void run() {
    if (this.service.mCentralManager != null) {
      this.service.mCentralManager.connectDevice(this.device, this.state, this.deviceList);
    }
  }
}
