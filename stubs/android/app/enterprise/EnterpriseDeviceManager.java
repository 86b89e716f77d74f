// Stand-in for the maker's enterprise policy service; a stock device has no "enterprise_policy" service.
package android.app.enterprise;

public class EnterpriseDeviceManager {

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }
}
