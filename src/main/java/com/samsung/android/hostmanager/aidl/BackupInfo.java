/*
 * Carries five string fields of a backup entry across Binder as one Parcelable. writeToParcel
 * packs them into a single five-element string array, and both the Parcel constructor and
 * readFromParcel unpack that array by the same index order, so the creator can rebuild an instance
 * on the receiving side.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupInfo implements Parcelable {
	private String name;
	private String path;
	private String date;
	private String size;
	private String type;

	public BackupInfo(Parcel in)
	{
		// The array needs exactly five slots to match the length that writeToParcel writes;
		// indexes 0 to 4 map to name, path, date, size and type.
		String data[] = new String[5];
		in.readStringArray(data);

		this.name = data[0];
		this.path = data[1];
		this.date = data[2];
		this.size = data[3];
		this.type = data[4];
	}

	private BackupInfo(String name, String path, String date, String size, String type)
	{
		this.name = name;
		this.path = path;
		this.date = date;
		this.size = size;
		this.type = type;
	}

	private String getType() {
		return this.type;
	}

	private void setType(String type) {
		this.type = type;
	}

	private String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	private String getPath() {
		return path;
	}

	private void setPath(String path) {
		this.path = path;
	}

	private String getDate() {
		return date;
	}

	private void setDate(String date) {
		this.date = date;
	}

	private String getSize() {
		return size;
	}

	private void setSize(String size) {
		this.size = size;
	}

	/**
	 * Refills an existing instance in place from the same five-string layout that the constructor
	 * reads.
	 */
	public final void readFromParcel(Parcel in) {
		String data[] = new String[5];
		in.readStringArray(data);

		this.name = data[0];
		this.path = data[1];
		this.date = data[2];
		this.size = data[3];
		this.type = data[4];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { 
				this.name, 
				this.path,
				this.date,
				this.size,
				this.type});
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BackupInfo createFromParcel(Parcel in) {
			return new BackupInfo(in); 
		}

		public BackupInfo[] newArray(int size) {
			return new BackupInfo[size];
		}
	};
}
