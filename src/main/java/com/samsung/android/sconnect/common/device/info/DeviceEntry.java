/*
 * Holds one discovered device record and offers two different notions of sameness. matchesDevice
 * is strict: it compares address and hardwareId ignoring case, serviceId exactly, and name with
 * truncation-aware matching, and it also requires equal type and subtype. A null field there
 * matches only a null field. equals is loose and returns true as soon as this entry's address or
 * hardware id matches the other's.
 */
package com.samsung.android.sconnect.common.device.info;

public final class DeviceEntry {
    public String address;
    public String alias;
    public String hardwareId;
    public String name;
    public String serviceId;
    public int deviceType;
    public int deviceSubType;

    /**
     * -1 is the default whenever no state is supplied.
     */
    public int state;

    public int extra;

    public byte flags;

    public byte[] payload;

    /**
     * The short form leaves alias and address null, state at -1, flags and extra at 0, and payload
     * null.
     */
    public DeviceEntry(String name, String hardwareId, String serviceId, int deviceType, int deviceSubType)
    {
        this.deviceType = 0;
        this.deviceSubType = 0;
        this.state = -1;
        this.flags = 0;
        this.extra = 0;
        this.payload = null;
        this.name = name;
        this.hardwareId = hardwareId;
        this.serviceId = serviceId;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
    }

    /**
     * The payload array is stored as passed, so later changes to it by the caller show through in
     * this entry.
     */
    public DeviceEntry(String name, String alias, String address, String hardwareId, String serviceId, int deviceType, int deviceSubType, int state, byte flags, int extra, byte[] payload)
    {
        this.deviceType = 0;
        this.deviceSubType = 0;
        this.state = -1;
        this.flags = 0;
        this.extra = 0;
        this.payload = null;
        this.name = name;
        this.alias = alias;
        this.address = address;
        this.hardwareId = hardwareId;
        this.serviceId = serviceId;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        this.state = state;
        this.flags = flags;
        this.extra = extra;
        this.payload = payload;
    }

    // A name ending in "..." is treated as a truncated prefix of the full name.
    private boolean matchesName(String sName) {
        // Two null names match, and one null with one non-null never match. Only the argument's
        // trailing "..." is honoured, and the shortened text is searched anywhere in this name.
        // For example, "Living Room Speaker" matches "Living Ro...", and a bare "..." matches any
        // non-null name.
        boolean isMatch = true;
        if (this.name != null || sName != null) {
            isMatch = false;
            if (this.name != null && sName != null) {
                if ((this.name.equals(sName)) || ((sName.endsWith("...")) && (this.name.contains(sName.substring(0, sName.length() - 3))))) {
                    isMatch = true;
                }
            }
        }
        return isMatch;
    }

    public final boolean matchesDevice(Object obj)
    {
        if ((obj == null) || (!(obj instanceof DeviceEntry))) {
            return false;
        }
        DeviceEntry deviceEntry = (DeviceEntry)obj;
        
        // Null on both sides counts as equal, while null on only one side counts as unequal.
        // hardwareId and serviceId follow the same rule below.
        boolean isAddrEqual = false;
        if ((this.address != null) && (deviceEntry.address != null)) {
            isAddrEqual = this.address.equalsIgnoreCase(deviceEntry.address);
        } else if (deviceEntry.address == null && this.address == null) {
            isAddrEqual = true;
        }

        boolean isHwIdEqual = false;
        if ((this.hardwareId != null) && (deviceEntry.hardwareId != null)) {
            isHwIdEqual = this.hardwareId.equalsIgnoreCase(deviceEntry.hardwareId);
        } else if (deviceEntry.hardwareId == null && this.hardwareId == null) {
            isHwIdEqual = true;
        }

        boolean isServiceIdEqual = false;
        if ((this.serviceId != null) && (deviceEntry.serviceId != null)) {
            // serviceId is compared case-sensitively, unlike address and hardwareId.
            isServiceIdEqual = this.serviceId.equals(deviceEntry.serviceId);
        } else if (deviceEntry.serviceId == null && this.serviceId == null) {
            isServiceIdEqual = true;
        }

        // isNameEqual doubles as the final result. It is cleared when any other field, the type or
        // the subtype differs.
        boolean isNameEqual = matchesName(deviceEntry.name);
        if (isAddrEqual && isHwIdEqual && isServiceIdEqual && isNameEqual) {
             if ((this.deviceSubType == deviceEntry.deviceSubType) && 
                     (this.deviceType == deviceEntry.deviceType)) {
                // All is well!!
             } else {
                 isNameEqual = false;
             }
        } else {
            isNameEqual = false;
        }
        return isNameEqual;
    }

    // equals may match on either the address or the hardware id, so no field-based hash agrees with it.
    @Override
    public final int hashCode()
    {
        return 0;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Only this entry's non-null address, then its hardwareId, is consulted. For example,
        // "aa:BB" equals "AA:bb" even if the hardware ids differ, and when this address is null
        // the other entry's address is ignored. The unchecked cast throws ClassCastException for a
        // non-null argument of another type.
        boolean found = false;
        if (obj != null) {
            DeviceEntry deviceEntry = (DeviceEntry)obj;
            if ((this.address != null) && (this.address.equalsIgnoreCase(deviceEntry.address))){
                found = true;
            } else if ((this.hardwareId != null) && (this.hardwareId.equalsIgnoreCase(deviceEntry.hardwareId))){
                found = true;
            }
        }
        return found;
    }
    
}
