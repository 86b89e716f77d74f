/*
 * Builds device info from a JSON string. The device type picks which top-level section is read:
 * "phone" for phone and watch, "pc" for type 3. From that section it collects storage names and
 * then adds a StorageInfo for each name whose object is present. The phone section also yields a
 * battery status.
 */
package com.samsung.android.sconnect.central.deviceinfo;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MySlinkDeviceInfo extends DeviceInfo {
    private static final String LOG_TAG = "MySlinkDeviceInfo";

    public MySlinkDeviceInfo(String jsonInfo, int deviceType) {
        super();
        // Created before parsing, so getStorages is never null here, even for unparsed types or
        // bad JSON.
        storages = new ArrayList();

        // Other device types are left without parsed storage or battery data
        switch (deviceType) {
            case TYPE_PHONE:
            case TYPE_WATCH:
                parseInfo(jsonInfo, "phone");
                break;
            case 3:
                parseInfo(jsonInfo, "pc");
                break;
            default:
                break;
        }
    }

    /**
     * Fills storages and, for "phone", battery. It returns early on null input or a missing
     * section. A JSONException is logged, and whatever storages were added before it stay in the
     * list.
     */
    private void parseInfo(String jsonInfo, String key) {
        if (jsonInfo == null) {
            QuickConnectLogger.logErrorMessage(LOG_TAG, "parseInfo", "info is NULL");
            return;
        }
        QuickConnectLogger.logVerbose(LOG_TAG, "parseInfo", "[type]" + key);
        try {
            JSONObject jObj = new JSONObject(jsonInfo);
            // A missing section leaves both storages and battery empty.
            if (jObj.optJSONObject(key) == null) {
                return;
            }
            ArrayList names = new ArrayList();
            if (key.equals("pc")) {
                // getJSONArray and getString throw when "driveName" or a "name" is missing. The
                // catch then ends parsing before any storage is added.
                JSONArray jArr = jObj.optJSONObject(key).getJSONArray("driveName");
                for (int i = 0; i < jArr.length(); i++) {
                    names.add(jArr.getJSONObject(i).getString("name"));
                }
            } else if (key.equals("phone")) {
                if (jObj.optJSONObject(key).optJSONObject(StorageInfo.INTERNAL_MEMORY) != null) {
                    names.add(StorageInfo.INTERNAL_MEMORY);
                }
                JSONObject externalMemory = jObj.optJSONObject(key).optJSONObject(StorageInfo.EXTERNAL_MEMORY);
                // Internal memory is listed whenever its object exists. External memory also needs
                // a positive "total", so a section with total 0 is skipped.
                if (!(externalMemory == null || externalMemory.optLong("total") <= 0)) {
                    names.add(StorageInfo.EXTERNAL_MEMORY);
                }
            }
            if (names.size() > 0) {
                Iterator it = names.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    JSONObject memory = jObj.optJSONObject(key).optJSONObject(name);
                    if (memory != null) {
                        // optLong gives 0 for missing keys. Free is derived, for example total 64,
                        // used 40 → free 24.
                        long total = memory.optLong("total");
                        long used = memory.optLong("used");
                        QuickConnectLogger.logDebug(LOG_TAG, "parseInfo", name + " " + memory.toString());
                        storages.add(new StorageInfo(name, total, used, total - used));
                    }
                }
            }
            if (key.equals("phone")) {
                // Only the phone section has battery fields. optInt gives 0 and optBoolean gives
                // false when a field is absent.
                battery = new ChargingBatteryStatus(jObj.optJSONObject(key).optInt("batteryPercent"),
                        jObj.optJSONObject(key).optBoolean("batteryCharging"));
            }
        } catch (JSONException e) {
            QuickConnectLogger.logWarningWithThrowable(LOG_TAG, "parseInfo", "JSONException", e);
        }
    }
}
