/*
 * Client-side Binder proxy that turns each ICHostManagerInterface call into a blocking transaction
 * on one remote IBinder. Every method runs the same sequence: obtain a request and a reply Parcel,
 * write the interface token, write the arguments in a fixed order, call transact with a
 * method-specific integer code, let readException rethrow any error the remote side reported,
 * decode the return value, and recycle both parcels in a finally block. The only state is the
 * IBinder given to the constructor, which all calls share. Argument order, codes and reply layouts
 * must match the receiving side exactly, or each side will misread the other's data.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class HostManagerInterfaceProxy implements ICHostManagerInterface {

	/**
	 * Remote endpoint of the service; every transaction and asBinder go through this one
	 * reference.
	 */
	private IBinder remote;
	
	/**
	 * Package-private, so only code in this package can wrap a binder; the binder is stored as
	 * given, with no check.
	 */
	HostManagerInterfaceProxy(IBinder remote) {
		this.remote = remote;
	}
	
	/**
	 * Interface token written first in every request; the receiving side compares it with its own
	 * descriptor, so this string must match that side character for character.
	 */
	private static String getDescriptor() {
		return "com.samsung.android.hostmanager.aidl.ICHostManagerInterface";
	}
	
	@Override
	public final IBinder asBinder() {
		// Returns the wrapped remote binder rather than a local object, so sending this proxy
		// across Binder hands over the original remote reference.
		return remote;
	}

	@Override
	public final boolean registerListener(ICHostManagerListener listener)throws RemoteException
	{
		 // Starts true and is cleared only when the reply int is 0, so any non-zero reply, such as
		 // 1 or -1, reports success.
		 boolean flag = true;
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();

		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 IBinder binder = null;

			 // A null listener is sent as a null binder; otherwise the listener's own binder is
			 // sent, so the service gets a handle it can call back through.
			 if (listener != null)
				 binder = listener.asBinder();
			 data.writeStrongBinder(binder);
			 // Flags 0 makes this a two-way call that blocks the caller until the reply parcel is
			 // filled.
			 remote.transact(1, data, reply, 0);
			 // Must come before any result is read: it rethrows an exception the remote method
			 // wrote into the reply, and otherwise consumes the status header so the next read
			 // lands on the return value.
			 reply.readException();
		 
			 int i = reply.readInt();

			 if (i == 0)
				 flag = false;
		 }
		 finally{
			 // Recycling returns both parcels to the shared pool; doing it in finally releases
			 // them even when transact or readException throws.
			 reply.recycle();
			 data.recycle();
		 }
		 return flag;
	 }
	 
	@Override
	public final void notifyState(int state , String bda) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try{
			data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			data.writeInt(state);
			// The int is written before the string, and the remote reader must take them in that
			// same order.
			data.writeString(bda);
			remote.transact(2, data, reply, 0);
			reply.readException();	
		}
		finally{
			reply.recycle();
			data.recycle();
		}
	}
	@Override
	public final void reset() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try{
			data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			remote.transact(3, data, reply, 0);
			reply.readException();
		}
		finally{
			reply.recycle();
			data.recycle();
		}
	}
	 
	@Override
	public final List getDevices()throws RemoteException
	{
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 remote.transact(4, data, reply, 0);
			 reply.readException();
			 // Reads a count followed by that many DeviceInfo entries; a negative count in the
			 // reply yields null instead of an empty list.
			 List list = reply.createTypedArrayList(DeviceInfo.CREATOR);
			 return list;
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		
	}
	@Override
	public final DeviceInfo getConnectedDevice()throws RemoteException
	{
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 remote.transact(5, data, reply, 0);
			 reply.readException();	
		 
			 DeviceInfo deviceInfo = null;
		 
			 // The reply starts with a presence marker: 0 means the remote returned null and
			 // nothing follows, while any non-zero value means DeviceInfo fields come next.
			 if (reply.readInt() != 0)
				 deviceInfo = (DeviceInfo)DeviceInfo.CREATOR.createFromParcel(reply);
		 
			 return deviceInfo;
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		
	}
	@Override
	public final DeviceInfo getDeviceInfo(String deviceId)throws RemoteException
	{
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 // The id is the only argument; a null id is written as a null string marker and
			 // reaches the remote side as null.
			 data.writeString(deviceId);
			 remote.transact(6, data, reply, 0);
			 reply.readException();	
		 
			 DeviceInfo deviceInfo = null;
			 if (reply.readInt() != 0)
				 deviceInfo = (DeviceInfo)DeviceInfo.CREATOR.createFromParcel(reply);
			 return deviceInfo;
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		
	}
	@Override
	public final String getAppProperty(String deviceId, int type)throws RemoteException
	{
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(deviceId);
			 data.writeInt(type);
			 // The code 18 is not next in sequence after its neighbours; the remote side
			 // dispatches on this number, so it must not be renumbered to match method order.
			 remote.transact(18, data, reply, 0);
			 reply.readException();	
		 
			 String property = null;
		
			 // Reads whatever string the reply holds, which can be null when the remote side wrote
			 // none.
			 property = reply.readString();
		 
			 return property;
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		
	}
	
	 @Override
	 public final void addNotification(String deviceId, String packName, String version, int type)throws RemoteException
	 {
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
	
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(deviceId);
			 data.writeString(packName);
			 data.writeString(version);
			 // Three strings then the int, in exactly the order the remote reader consumes them.
			 data.writeInt(type);
		 
			 remote.transact(7, data, reply, 0);
		 
			 reply.readException();	
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
	 }
	 
	 @Override
	 public final boolean hasFeature(String bda, int feature)throws RemoteException
	 {
		 boolean flag = false;
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
	
		 try
		 {             	
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(bda);
			 data.writeInt(feature);
		
			 remote.transact(8, data, reply, 0);
		 
			 reply.readException();
			 // Any non-zero reply int maps to true; 0 keeps the default false.
			 int i = reply.readInt();

			 if (i != 0)
				 flag = true;
		 }
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		 
		 return flag;
	 }
	 

	 
	 @Override
	 public final void setAppOption(String deviceId, String packName, int option)throws RemoteException
	 {
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(deviceId);
			 data.writeString(packName);
			 // The option value is passed through unchanged; its meaning is decided by the remote
			 // side.
			 data.writeInt(option);
		 
			 remote.transact(9, data, reply, 0);
		 
			 reply.readException();	
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
	 }
	 
	 @Override
	 public final List getNotificationApps(String bda)throws RemoteException
	 {
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(bda);
			 remote.transact(10, data, reply, 0);
			 reply.readException();
			 // Decoded with the NotificationApp creator, so the raw List actually holds
			 // NotificationApp objects.
			 List list = reply.createTypedArrayList(NotificationApp.CREATOR);
			 return list;
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		
	 }
	 
	 @Override
	 public final List getAppList(String deviceId)throws RemoteException
	 {
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(deviceId);
			 remote.transact(11, data, reply, 0);
			 
			 reply.readException();
			 // Decoded the same way as getNotificationApps; only the transaction code 11 and the
			 // argument differ.
			 List list = reply.createTypedArrayList(NotificationApp.CREATOR);
			 return list;  
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		 
	 }
	 
	 @Override
	 public final boolean isBlocked(String bda)throws RemoteException
	 {
		 boolean flag = false;
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
	
		 try
		 {             	
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(bda);
		
			 // Code 13 follows code 12 used by getNotificationAppsFor below; codes, not method
			 // order, tie each call to its remote handler.
			 remote.transact(13, data, reply, 0);
		 
			 reply.readException();
			 int i = reply.readInt();

			 if (i != 0)
				 flag = true;
		 }
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		 
		 return flag;
	 }
	 
	 @Override
	 public final List getNotificationAppsFor(String deviceId)throws RemoteException
	 {
		 Parcel data = Parcel.obtain();
		 Parcel reply = Parcel.obtain();
		 try
		 {
			 data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			 data.writeString(deviceId);
			 remote.transact(12, data, reply, 0);
			 
			 reply.readException();
			 // Also yields NotificationApp items, this time for code 12.
			 List list = reply.createTypedArrayList(NotificationApp.CREATOR);
			 return list;  
		}
		 finally
		 {
			 reply.recycle();
			 data.recycle();
		 }
		 
	}
	  @Override
	  public final NotificationSettings getNotificationSettings(String deviceId)throws RemoteException
	  {
		  Parcel data = Parcel.obtain();
		  Parcel reply = Parcel.obtain();
		
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(deviceId);
			   remote.transact(16, data, reply, 0);
		
			   reply.readException();
		
			   NotificationSettings settings = null;
			    
			   // Same presence-marker layout as the DeviceInfo replies: 0 returns null, non-zero
			   // decodes a NotificationSettings.
			   if (reply.readInt() != 0)
				   settings = (NotificationSettings)NotificationSettings.CREATOR.createFromParcel(reply);
		
			   return settings;
		   }
		   finally
		   {
			   reply.recycle();
			   data.recycle();
		   }
	  }
	  
	  @Override
	  public final void updateNotificationSettings(String deviceId, NotificationSettings settings)throws RemoteException
	  {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(deviceId);

			   // Mirrors the reply layout: a 1 marker followed by the settings fields, or a lone 0
			   // when settings is null.
			   if(settings != null)
			   {
				   data.writeInt(1);
				   // Flags 0 marks this as an ordinary argument write, not a return value.
				   settings.writeToParcel(data, 0);
			   }else
				   data.writeInt(0);
		
			   remote.transact(15, data, reply, 0);
		
			   reply.readException();
			   // A non-zero marker means the remote sent back updated fields, which are read into
			   // the caller's own settings object, so the argument is changed in place.
			   if (reply.readInt() != 0)
				   settings.readFromParcel(reply);
		  }
		  finally
		  {
			  reply.recycle();
			  data.recycle();
		  }
	  }
	  
	  @Override
	  public final void setAppFlag(String bda, String packageName, boolean flag)throws RemoteException
	  {
		  Parcel data = Parcel.obtain();
		  Parcel reply = Parcel.obtain();
		  try
		  {
			  data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			  data.writeString(bda);
			  data.writeString(packageName);
			  // Booleans travel as ints: true as 1, false as 0.
			  data.writeInt(flag ? 1 : 0);
			  remote.transact(14, data, reply, 0);
			  reply.readException();	
		}
		  finally
		  { 
			  reply.recycle();
			  data.recycle();
		  }
	  }
	  
	   @Override
	   public final boolean isEnabled(String bda)throws RemoteException
	   {
		   boolean flag = false;
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
	
		   try
		   {             	
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(bda);
			   // Code 24 is the highest in this proxy; a reply of 0 gives false, anything else
			   // true.
			   remote.transact(24, data, reply, 0);
			   reply.readException();
			   int i = reply.readInt();

			   if (i != 0)
				   flag = true;
		   }
		   finally
		   {
			   reply.recycle();
			   data.recycle();
		   }
		   return flag;
	   }
	   
	   @Override
	   public final void setEnabled(String packageName, boolean k)throws RemoteException
	   {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(packageName);
			   // Same boolean encoding as setAppFlag: 1 for true, 0 for false.
			   data.writeInt(k ? 1 : 0);
			   remote.transact(20, data, reply, 0);
			   reply.readException();	
		}
		   finally
		   { 
			   reply.recycle();
			   data.recycle();
		   }
	   }
	   @Override
	   public final void setPriority(String packageName, int priority)throws RemoteException
	   {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(packageName);
			   data.writeInt(priority);
			   remote.transact(21, data, reply, 0);
			   reply.readException();	
		}finally{
			reply.recycle();
			data.recycle();
		}
	   }
	   @Override
	   public final void setAllowed(String packageName, boolean k)throws RemoteException
	   {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(packageName);
			   data.writeInt(k ? 1 : 0);
		   
			   remote.transact(22, data, reply, 0);
		   
			   reply.readException();	
		  }
		   finally
		   {
			   reply.recycle();
			   data.recycle();
		   }
	   }
	   @Override
	   public final void setVisible(String packageName, boolean k)throws RemoteException
	   {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(packageName);
			   data.writeInt(k ? 1 : 0);
		   
			   remote.transact(23, data, reply, 0);
		   
			   reply.readException();	
		   }
		   finally
		   {
			   reply.recycle();
			   data.recycle();
		   }
	   }
	   @Override
	   public final List getPackageNames()throws RemoteException
	   {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   remote.transact(19, data, reply, 0);
		    
			   reply.readException();
			   // Reads a list of strings; a negative length in the reply yields null.
			   List list = reply.createStringArrayList();
			   return list;   
		  }
		   finally
		   {
			   reply.recycle();
			   data.recycle();
		   }
	   }
	  @Override
	  public final List getNotifications(String addr, int count) throws RemoteException
	  {
		   Parcel data = Parcel.obtain();
		   Parcel reply = Parcel.obtain();
		   try
		   {
			   data.writeInterfaceToken(HostManagerInterfaceProxy.getDescriptor());
			   data.writeString(addr); 
			   // The count is sent as given; the reply's own length prefix, not this value,
			   // decides how many NotificationInfo entries are read.
			   data.writeInt(count); 
			   
			   remote.transact(17, data, reply, 0);
		    
			   reply.readException();
			   List list = reply.createTypedArrayList(NotificationInfo.CREATOR);
			   return list;   
		  }
		   finally
		   {
			   reply.recycle();
			   data.recycle();
		   }
	  }
	  	
}
