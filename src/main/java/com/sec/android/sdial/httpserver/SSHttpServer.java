/*
 * Controls an HTTP server that runs in a separate service, reached by binding to it by explicit
 * package and class name. create requests the bind, and the service interface arrives later
 * through mConnection. start and stop call the remote server only once it is connected, and
 * otherwise make no remote call. destroy stops the server, unbinds and clears both flags. getUrl
 * needs no running server: it joins the Wi-Fi IP address, the port given to start and the file
 * path.
 */
package com.sec.android.sdial.httpserver;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.Formatter;

import com.sec.embeddedserverservice.service.IEmbeddedServerService;

public class SSHttpServer implements IHttpService{
	private Context mContext;
	private int mPort;
	private boolean isServerOn = false;
	private IEmbeddedServerService mService;
	private boolean isServiceBound = false;
	
	public void create(Context context)
	{
		mContext=context;
		Intent i =new Intent();
		i.setClassName("com.sec.embeddedserverservice", "com.sec.embeddedserverservice.service.EmbeddedServerService");
		mContext.bindService(i,mConnection,Context.BIND_AUTO_CREATE);
		isServiceBound = true;
	}
	
	public void destroy()
	{
		if(isServiceBound)
		{
			try 
			{
			    if(mService != null)
			        mService.stopServer();
			} catch (RemoteException e) 
			{
				e.printStackTrace();
			}
			mContext.unbindService(mConnection);
			isServiceBound = false;
			isServerOn = false;
		}
	}
	
	public void start(int port)
	{
		mPort= port;
		// Until onServiceConnected runs, mService is null, so the request is dropped and
		// isServerOn stays false.
		if(isServiceBound && mService != null)
		{
			try {
				mService.startServer(mPort);
				isServerOn = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop() 
	{
		if(isServiceBound && mService != null)
		{
			try {
				mService.stopServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Cleared even when the remote stop failed or was skipped.
		isServerOn = false;
	}

	public Boolean isStarted() 
	{
		return isServerOn;
	}
	
	@SuppressLint("NewApi")
	public String getUrl(String filePath) 
	{
		WifiManager wim = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String address = Formatter.formatIpAddress(wim.getConnectionInfo().getIpAddress());
		String Url = ""; 
		
		// Map the legacy emulated storage path to the path served by the embedded server
		if(filePath.contains("/storage/emulated/legacy"))
		{
	         filePath = filePath.replace("/storage/emulated/legacy", "/mnt/sdcard");
	         
		}
		
		Url = "http://" + address + ":" + mPort + filePath;
		return Url;
	}
	
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			mService=null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			mService= IEmbeddedServerService.Stub.asInterface(service);
		}
	};
	
}
