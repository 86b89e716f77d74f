/*
 * Dispatches device events, keyed by the Message's arg1 rather than its what, onto the owning
 * ConnectionService. Codes 3000, 3001 and 3002 add, remove or update a SconnectDevice in the
 * service's device list. When that list call returns an id, the change is forwarded to the
 * registered remote ISconnectCallback. Codes 3003 and 3004 are only logged. Nothing reaches the
 * remote side until the service holds a callback, and every message is reported as handled.
 */
package com.samsung.android.sconnect.central.extern;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class DeviceEventHandler
  implements Handler.Callback
{
  /**
   * Owning service; every case reads its callback, its device-type filter and its device list
   * methods.
   */
  final ConnectionService service;
  
  DeviceEventHandler(final ConnectionService service) {
    this.service = service;
  }
  
  @Override
  public final boolean handleMessage(final Message message) {
    // Any code other than 3000 to 3004 matches no case and is still consumed by the final return
    // true.
    switch (message.arg1) {
      case 3000: {
        SconnectDevice device = (SconnectDevice)message.obj;
        QuickConnectLogger.logVerbose("ConnectionService", "MSG_ADD_NEARBY_DEVICE", "");
        // An unsupported device type or a missing callback drops the event without touching the
        // device list.
        if ((this.service.mISconnectCallback != null) && (this.service.isSupportedDeviceType(device))) {
          try {
            String fileId = this.service.addToDeviceList(device);
            // A null id from addToDeviceList suppresses onDeviceAdded. Otherwise the id is sent as
            // the second callback argument.
            if (fileId != null) {
              QuickConnectLogger.logNotice("ConnectionService", "mDeviceListener", "onDeviceAdded: " + device.getName() + ", DeviceType:" + device.getDeviceType() + ", Net:" + device.getNetType());
              this.service.mISconnectCallback.onDeviceAdded(device.getName(), fileId, device.getPhoneNumber(), device.getNetType(), device.getDeviceType(), device.getContactName());
            }
          }
          catch (RemoteException remoteException) {
            // A failed remote call is only printed, and the change already made by addToDeviceList
            // is not undone here.
            remoteException.printStackTrace();
          }
        }
        break;
      }
      case 3001: {
        SconnectDevice conDevice = (SconnectDevice)message.obj;
        // Unlike the add case, removal checks for a null device and logs a warning instead.
        if (conDevice != null) {
          QuickConnectLogger.logVerbose("ConnectionService", "MSG_REMOVE_NEARBY_DEVICE", "" + conDevice.getName());
          QuickConnectLogger.logDebug("ConnectionService", "mDeviceListener", "onDeviceRemoved: " + conDevice.getName());
          if ((this.service.mISconnectCallback != null) && (this.service.isSupportedDeviceType(conDevice))) {
            try {
              // The id returned for the removed entry is what the client receives. Null means
              // nothing is reported.
              String remDeviceId = this.service.removeFromDeviceList(conDevice);
              if (remDeviceId != null) {
                QuickConnectLogger.logNotice("ConnectionService", "mDeviceListener", 
                  "onDeviceRemoved: " + conDevice.getName() + ", " + conDevice.getDeviceType() + conDevice.getNetType());
                this.service.mISconnectCallback.onDeviceRemoved(conDevice.getName(), remDeviceId, conDevice.getPhoneNumber());
              }
            }
            catch (RemoteException remoteException) {
              remoteException.printStackTrace();
            }
          }
          break;
        }
        else {
          QuickConnectLogger.logWarn("ConnectionService", "mDeviceListener", "onDeviceRemoved: device is null!!");
          break;
        }
      }
      case 3002: {
        SconnectDevice changedDevice = (SconnectDevice)message.obj;
        if (changedDevice != null) {
          QuickConnectLogger.logDebug("ConnectionService", "mDeviceListener", "onDeviceUpdated: " + changedDevice.getName());
          if ((this.service.mISconnectCallback != null) && (this.service.isSupportedDeviceType(changedDevice))) {
            // updateToDeviceList sits outside the try because only the remote onDeviceChanged call
            // is guarded for RemoteException.
            String fileID = this.service.updateToDeviceList(changedDevice);
            if (fileID != null) {
              try {
                QuickConnectLogger.logNotice("ConnectionService", "mDeviceListener", 
                  "onDeviceUpdated: " + changedDevice.getName() + ", DeviceType:" + changedDevice.getDeviceType() + ", Net:" + changedDevice.getNetType());
                this.service.mISconnectCallback.onDeviceChanged(changedDevice.getName(), fileID, changedDevice.getPhoneNumber(), changedDevice.getNetType(), changedDevice.getDeviceType(), changedDevice.getContactName());
              }
              catch (RemoteException remoteException) {
                remoteException.printStackTrace();
              }
            }
          }
          break;
        }
        else {
          QuickConnectLogger.logWarn("ConnectionService", "mDeviceListener", "onDeviceUpdate: device is null!!");
          break;
        }
      }
      // Discovery start and finish are logged only and reach no client callback.
      case 3003: {
        QuickConnectLogger.logVerbose("ConnectionService", "MSG_DISCOVERY_STARTED", "");
        break;
      }
      case 3004: {
        QuickConnectLogger.logVerbose("ConnectionService", "MSG_DISCOVERY_FINISHED", "");
        break;
      }
    }
    // Returning true tells Handler the message was handled, so the Handler's own handleMessage is
    // not called.
    return true;
	}
}
