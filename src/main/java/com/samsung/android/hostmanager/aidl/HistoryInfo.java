/*
 * Carries one history record of five strings (description, package name, date, flag and device id)
 * across Binder as a single string array. The Parcel constructor unpacks the array by index in the
 * same order that writeToParcel packs it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryInfo implements Parcelable {

	private String description;
	private String packageName;
	private String date;
	private String flag;
	private String deviceId;

	protected HistoryInfo(Parcel in) {
		// Exactly five slots are needed to match the array length that writeToParcel writes.
		String data[] = new String[5];
		in.readStringArray(data);

		this.description = data[0];
		this.packageName = data[1];
		this.date = data[2];
		this.flag = data[3];
		this.deviceId = data[4];
	}
	private HistoryInfo(String desc, String pkgName, String date, String fake, String deviceId) {
		this.description = desc;
		this.packageName = pkgName;
		this.date = date;
		this.flag = fake;
		this.deviceId = deviceId;
	}
	
	private String getDescription() {
		return description;
	}

	private void setDescription(String desc) {
		this.description = desc;
	}

	private String getFlag() {
		return flag;
	}
		
	private void setPackageName(String pkgName) {
		this.packageName = pkgName;
	}

	private String getPackageName() {
		return packageName;
	}

	private void setDate(String date) {
		this.date = date;
	}

	private String getDate() {
		return date;
	}

	private void setFlag(String fake) {
		this.flag = fake;
	}

	/**
	 * Returns the same field as getFlag.
	 */
	private String getFlagValue() {
		return flag;
	}

	private void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	private String getDeviceId() {
		return deviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is written normalized to "true" or "false"
		String fakeFlag = Boolean.valueOf(flag).toString();
		// Boolean.valueOf yields true only for a case-insensitive "true", so "TRUE" is sent as
		// "true" while "yes" or null are sent as "false"; the other four strings pass through
		// unchanged.
		dest.writeStringArray(new String[] { 
				this.description, 
				this.packageName,
				this.date,
				fakeFlag,
				this.deviceId});
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public HistoryInfo createFromParcel(Parcel in) {
			return new HistoryInfo(in); 
		}

		public HistoryInfo[] newArray(int size) {
			return new HistoryInfo[size];
		}
	};
}
