/*
 * Holds one device's id, name, numeric type and connected and paired flags, and moves them across
 * Binder. writeToParcel writes the fields in a fixed order, and the Parcel constructor and
 * readFromParcel read them back in that same order, so all three must change together.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionManagerDeviceInfo implements Parcelable {

	private String deviceId;
	private String deviceName;
	private int deviceType;
	private boolean connected;
	private boolean paired;

	public ConnectionManagerDeviceInfo() {

	}

	protected ConnectionManagerDeviceInfo(Parcel in) {
		deviceId = in.readString();
		deviceName = in.readString();
		deviceType = in.readInt();
		// Booleans travel as single bytes, 1 for true and 0 for false; any byte other than 1 reads
		// back as false.
		connected = in.readByte() == 1;
		paired = in.readByte() == 1;
	}
	
	/**
	 * Copies every field; the strings are shared with the source object, and strings cannot
	 * change.
	 */
	private ConnectionManagerDeviceInfo(ConnectionManagerDeviceInfo obj) {
		this.deviceId = obj.deviceId;
		this.deviceName = obj.deviceName;
		this.deviceType = obj.deviceType;
		this.connected = obj.connected;
		this.paired = obj.paired;
	}
	
	private String getDeviceId() {
		return deviceId;
	}

	private void readFromParcel(Parcel in) {
		deviceId = in.readString();
		deviceName = in.readString();
		deviceType = in.readInt();
		connected = in.readByte() == 1;
		paired = in.readByte() == 1;
	}

	/**
	 * The two flags arrive boxed and are unboxed on assignment, so passing null for either throws
	 * a NullPointerException.
	 */
	private void setAll(String aDeviceId, String aDeviceName, int aDeviceType,
			Boolean bConn, Boolean bPair) {
		this.deviceId = aDeviceId;
		this.deviceName = aDeviceName;
		this.deviceType = aDeviceType;
		this.connected = bConn;
		this.paired = bPair;
	}

	private void setPaired(boolean bPaired) {
		this.paired = bPaired;
	}

	private String getDeviceName() {
		return deviceName;
	}

	private void setConnected(boolean bConnected) {
		this.connected = bConnected;
	}

	private int getDeviceType() {
		return deviceType;
	}

	private boolean isPaired() {
		return paired;
	}

	private boolean isConnected() {
		return connected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceId);
		dest.writeString(deviceName);
		dest.writeInt(deviceType);
		dest.writeByte((byte) (connected ? 1 : 0));
		dest.writeByte((byte) (paired ? 1 : 0));
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ConnectionManagerDeviceInfo createFromParcel(Parcel in) {
			return new ConnectionManagerDeviceInfo(in);
		}

		public ConnectionManagerDeviceInfo[] newArray(int size) {
			return new ConnectionManagerDeviceInfo[size];
		}
	};

}
