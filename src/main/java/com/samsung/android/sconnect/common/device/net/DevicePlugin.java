/*
 * Holds a plugin's display name and IP address, both taken as given by the constructor.
 */
package com.samsung.android.sconnect.common.device.net;

public class DevicePlugin {
    public String mPluginName = null;
    public String mPluginIp = null;

    public DevicePlugin(String displayname, String pluginIp) {
        mPluginName = displayname;
        mPluginIp = pluginIp;
    }
}
