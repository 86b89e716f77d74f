/*
 * Describes a device, its apps and several key-value collections, and moves all of it across
 * Binder. writeToParcel emits twelve strings, then the attributes map, then an app count followed
 * by one AppInfo parcelable per app, then the settings, options, properties and extraData maps.
 * readFromParcel, used by the Parcel constructor and so by the creator, reads the same sequence
 * back. The copy constructor, copyFrom and setAll assign references, so the source and the copy
 * share the same map and list objects.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DeviceInfo implements Parcelable {

	private String deviceKey;
	private String name;
	private String address;
	private String manufacturer;
	private String model;
	private String serialNumber;
	private String osVersion;
	private String swVersion;
	private String status;
	private String label;
	private String description;
	private String type;

	private HashMap attributes;
	/**
	 * Starts as an empty list so that readFromParcel has a list to clear and refill.
	 */
	private ArrayList apps = new ArrayList();
	private HashMap settings;
	private HashMap options;
	private HashMap properties;
	private HashMap extraData;

	public DeviceInfo() {

	}

	protected DeviceInfo(Parcel in) {
		readFromParcel(in);
	}
	/**
	 * Performs a shallow copy: the maps and the app list are the same objects as in obj, so a
	 * change made through either instance shows in both.
	 */
	private DeviceInfo(DeviceInfo obj) {
		this.deviceKey = obj.deviceKey;
		this.name = obj.name;
		this.model = obj.model;
		this.manufacturer = obj.manufacturer;
		this.osVersion = obj.osVersion;
		this.swVersion = obj.swVersion;
		this.serialNumber = obj.serialNumber;
		this.address = obj.address;
		this.status = obj.status;
		this.type = obj.type;
		this.label = obj.label;
		this.description = obj.description;
		this.attributes = obj.attributes;
		this.apps = obj.apps;
		this.settings = obj.settings;
		this.options = obj.options;
		this.properties = obj.properties;
		this.extraData = obj.extraData;
	}
	private String getDeviceKey() {
		return deviceKey;
	}
	/**
	 * The twelve strings are read in parcel order, which puts model before manufacturer and
	 * differs from the field declaration order; this order must stay identical to writeToParcel or
	 * every later value shifts into the wrong field.
	 */
	private void readFromParcel(Parcel in) {
		deviceKey = in.readString();
		name = in.readString();
		model = in.readString();
		manufacturer = in.readString();
		osVersion = in.readString();
		swVersion = in.readString();
		serialNumber = in.readString();
		address = in.readString();
		status = in.readString();
		type = in.readString();
		label = in.readString();
		description = in.readString();

		attributes = in.readHashMap(String.class.getClassLoader());
		// The app list is written as a count followed by the entries
		final int nSize = in.readInt();
		// The existing list is emptied and refilled rather than replaced, so any holder of a
		// reference to it sees the new contents. For example, a parcel whose count is 2 yields a
		// list of exactly two AppInfo entries, whatever the list held before.
		if (apps != null) {
			apps.clear();
			for (int i = 0; i < nSize; ++i) {
				AppInfo appInfo = in.readParcelable(AppInfo.class.getClassLoader());
				apps.add(appInfo);
			}
		}

		settings = in.readHashMap(String.class.getClassLoader());
		options = in.readHashMap(String.class.getClassLoader());
		properties = in.readHashMap(String.class.getClassLoader());
		extraData = in.readHashMap(String.class.getClassLoader());
	}
	/**
	 * Overwrites every field from pInfo with the same shared references as the copy constructor.
	 */
	private void copyFrom(DeviceInfo pInfo) {
		this.deviceKey = pInfo.deviceKey;
		this.name = pInfo.name;
		this.model = pInfo.model;
		this.manufacturer = pInfo.manufacturer;
		this.osVersion = pInfo.osVersion;
		this.swVersion = pInfo.swVersion;
		this.serialNumber = pInfo.serialNumber;
		this.address = pInfo.address;
		this.status = pInfo.status;
		this.type = pInfo.type;
		this.label = pInfo.label;
		this.description = pInfo.description;
		this.attributes = pInfo.attributes;
		this.apps = pInfo.apps;
		this.settings = pInfo.settings;
		this.options = pInfo.options;
		this.properties = pInfo.properties;
		this.extraData = pInfo.extraData;
	}

	private void setDeviceKey(String dKey) {
		this.deviceKey = dKey;
	}

	/**
	 * Replaces all eighteen fields at once; the maps and the list are stored as given, not copied.
	 */
	private void setAll(String deviceKey,
			String name, 	        
			String model,        
			String manufacturer,     
			String osVersion,        
			String swVersion,        
			String serialNumber,     
			String address,         
			String status,           
			String type,             
			String label,             
			String description,     
			HashMap attributes,     
			ArrayList apps,            
			HashMap settings,         
			HashMap options,         
			HashMap properties,
			HashMap extraData     
			) {
		this.deviceKey = deviceKey;
		this.name = name;
		this.model = model;
		this.manufacturer = manufacturer;
		this.osVersion = osVersion;
		this.swVersion = swVersion;
		this.serialNumber = serialNumber;
		this.address = address;
		this.status = status;
		this.type = type;
		this.label = label;
		this.description = description;
		this.attributes = attributes;
		this.apps = apps;
		this.settings = settings;
		this.options = options;
		this.properties = properties;
		this.extraData = extraData;
	}

	/**
	 * Stores the given list itself; writeToParcel later needs it to be non-null and to hold only
	 * AppInfo objects.
	 */
	private void setApps(ArrayList apps) {
		this.apps = apps;
	}

	private void setAttributes(HashMap attr) {
		this.attributes = attr;
	}

	private String getName() {
		return name;
	}

	private void setSettings(HashMap settings) {
		this.settings = settings;
	}

	private void setName(String name) {
		this.name = name;
	}

	private String getModel() {
		return model;
	}

	private void setOptions(HashMap options) {
		this.options = options;
	}

	private void setModel(String model) {
		this.model = model;
	}

	private String getManufacturer() {
		return manufacturer;
	}

	private void setProperties(HashMap properties) {
		this.properties = properties;
	}

	private void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	private String getOsVersion() {
		return osVersion;
	}

	private void setExtraData(HashMap extra) {
		this.extraData = extra;
	}

	private void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	private String getSwVersion() {
		return swVersion;
	}

	private void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	private String getSerialNumber() {
		return serialNumber;
	}

	private void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	private String getAddress() {
		return address;
	}

	private void setAddress(String address) {
		this.address = address;
	}

	private String getStatus() {
		return status;
	}

	private void setStatus(String status) {
		this.status = status;
	}

	private String getType() {
		return type;
	}

	private void setType(String type) {
		this.type = type;
	}

	private String getLabel() {
		return label;
	}
	
	private void setLabel(String label) {
		this.label = label;
	}
	
	private String getDescription() {
		return description;
	}
	
	private void setDescription(String description) {
		this.description = description;
	}

	private HashMap getAttributes() {
		return attributes;
	}

	private ArrayList getApps() {
		return apps;
	}

	private HashMap getSettings() {

		return settings;
	}

	private HashMap getOptions() {
		return options;
	}

	private HashMap getProperties() {
		return properties;
	}

	private HashMap getExtraData() {
		return extraData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceKey);
		dest.writeString(name);
		dest.writeString(model);
		dest.writeString(manufacturer);
		dest.writeString(osVersion);
		dest.writeString(swVersion);
		dest.writeString(serialNumber);
		dest.writeString(address);
		dest.writeString(status);
		dest.writeString(type);
		dest.writeString(label);
		dest.writeString(description);

		// Attributes come before the apps block, matching the read order.
		dest.writeMap(attributes);

		// The count goes first so the reader knows how many parcelables follow; apps must not be
		// null here, and each element is cast to AppInfo, so any other element type throws
		// ClassCastException.
		dest.writeInt(apps.size());
		Iterator it = apps.iterator();
		while (it.hasNext()) {
			AppInfo appInfo = (AppInfo) it.next();
			dest.writeParcelable(appInfo, flags);
		}

		// The four remaining maps follow in the fixed order settings, options, properties,
		// extraData, the same order that readFromParcel uses.
		dest.writeMap(settings);
		dest.writeMap(options);
		dest.writeMap(properties);
		dest.writeMap(extraData);
	}

	/**
	 * Lets Binder rebuild a DeviceInfo through the protected Parcel constructor, which delegates
	 * to readFromParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DeviceInfo createFromParcel(Parcel in) {
			return new DeviceInfo(in);
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

}
