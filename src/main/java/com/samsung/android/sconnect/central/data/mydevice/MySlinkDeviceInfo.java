/*
 * Builds a status snapshot from a JSON string reported by a linked device. The constructor maps
 * the numeric device type to a section key, and parseInfo reads storage entries from that section,
 * plus battery for phones. Malformed JSON is logged, and whatever was added before the failure is
 * kept. An unknown device type or null input leaves the storage list empty and the battery null.
 */
package com.samsung.android.sconnect.central.data.mydevice;

import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySlinkDeviceInfo extends MyDeviceInfo {

    private static final String TAG = "MySlinkDeviceInfo";

    public MySlinkDeviceInfo(String info, int deviceType) {
        // Created before parsing so getStorageList returns an empty list, not null, when the input
        // is null or the type is unknown.
        mStorageList = new ArrayList<>();

        // device types 1 and 2 report as "phone", 3 as "pc"
        if (deviceType == 1 || deviceType == 2) {
            parseInfo(info, "phone");
        } else if (deviceType == 3) {
            parseInfo(info, "pc");
        }
    }

    private void parseInfo(String info, String type) {
        if (info == null) {
            DLog.e(TAG, "parseInfo", "info is NULL");
            return;
        }

        DLog.v(TAG, "parseInfo", "[type]" + type);

        try {
            JSONObject jObj = new JSONObject(info);

            // A missing section is not an error, since optJSONObject returns null; nothing is
            // parsed in that case.
            if (jObj.optJSONObject(type) != null) {
                ArrayList<String> driveNameList = new ArrayList<>();

                if (type.equals("pc")) {
                    // For a pc, drive names come from the driveName array. getJSONArray and
                    // getString throw JSONException when the array or a name is missing, which
                    // aborts parsing before any storage entry is added.
                    JSONArray driveNameArray = jObj.optJSONObject(type).getJSONArray("driveName");
                    for(int idx = 0; idx < driveNameArray.length(); idx++) {
                        String name = driveNameArray.getJSONObject(idx).getString("name");
                        driveNameList.add(name);
                    }
                } else if (type.equals("phone")) {
                    // For a phone, the names are fixed: internal whenever its object exists,
                    // external only when its total is above zero, so an external entry reporting
                    // total 0 is skipped.
                    JSONObject inSto = jObj.optJSONObject(type).optJSONObject(MyDeviceInfo.Storage.INTERNAL);
                    if (inSto != null) {
                        driveNameList.add(MyDeviceInfo.Storage.INTERNAL);
                    }

                    JSONObject exSto = jObj.optJSONObject(type).optJSONObject(MyDeviceInfo.Storage.EXTERNAL);
                    if (exSto != null) {
                        if (exSto.optLong("total") > 0) {
                            driveNameList.add(MyDeviceInfo.Storage.EXTERNAL);
                        }
                    }
                }

                if (driveNameList.size() > 0) {
                    for (String drive : driveNameList) {
                        // Each name is looked up as a key in the same section, so a pc drive
                        // listed in the array without a matching object is skipped.
                        JSONObject sto = jObj.optJSONObject(type).optJSONObject(drive);
                        if (sto != null) {
                            long total = sto.optLong("total");
                            long used = sto.optLong("used");
                            DLog.d(TAG, "parseInfo", drive + " " + sto.toString());
                            // Free space is derived rather than read: total 64000 and used 20000
                            // give free 44000, and missing keys count as 0 through optLong.
                            mStorageList.add(new Storage(drive, total, used, total-used));
                        }
                    }
                }

                if (type.equals("phone")) {
                    // Missing battery keys default to 0 and false, so a phone without battery data
                    // reports 0 percent rather than the unknown value -1.
                    int batteryPercent = jObj.optJSONObject(type).optInt("batteryPercent");
                    boolean batteryCharging = jObj.optJSONObject(type).optBoolean("batteryCharging");
                    mBattery = new BatteryEx(batteryPercent, batteryCharging);
                }
            }
        } catch (JSONException exception) {
            DLog.w(TAG, "parseInfo", "JSONException", exception);
        }
    }
}
