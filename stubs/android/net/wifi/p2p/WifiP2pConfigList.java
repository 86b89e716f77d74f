// Stand-in for the maker's WifiP2pConfigList: the configs of a multi-peer connect, one per address.
package android.net.wifi.p2p;

import java.util.ArrayList;
import java.util.List;

public class WifiP2pConfigList {

    private final List<WifiP2pConfig> configs = new ArrayList<WifiP2pConfig>();

    public void update(WifiP2pConfig config) {
        for (int i = 0; i < configs.size(); i++) {
            if (configs.get(i).deviceAddress.equals(config.deviceAddress)) {
                configs.set(i, config);
                return;
            }
        }
        configs.add(config);
    }

    public int getAllCount() {
        return configs.size();
    }

    public List<WifiP2pConfig> getConfigs() {
        return configs;
    }
}
