// Stand-in for the maker's enterprise restriction policy: nothing is restricted.
package android.app.enterprise;

public class RestrictionPolicy {

    public boolean isWiFiEnabled(boolean showMsg) {
        return true;
    }

    public boolean isWifiDirectAllowed(boolean showMsg) {
        return true;
    }

    public boolean isBluetoothEnabled(boolean showMsg) {
        return true;
    }
}
