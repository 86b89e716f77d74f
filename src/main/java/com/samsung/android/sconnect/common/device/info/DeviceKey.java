/*
 * Pairs a name and an alias as a key whose equality and hash both depend on the two strings
 * together.
 */
package com.samsung.android.sconnect.common.device.info;

public final class DeviceKey {
    public String alias;
    public String name;

    public DeviceKey(String name, String alias)
    {
        this.name = null;
        this.alias = null;
        this.name = name;
        this.alias = alias;
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean matches = false;
        if (obj instanceof DeviceKey) {
            DeviceKey key = (DeviceKey)obj;
            // Calls equals on this key's own name and alias, so both must be non-null or this
            // throws NullPointerException, whereas hashCode tolerates nulls.
            if ((this.name.equals(key.name)) && (this.alias.equals(key.alias))) {
                matches = true;
            } 
        }
        return matches;
    }

    @Override
    public final int hashCode()
    {
        int result = (this.name == null) ? 0 : this.name.hashCode();
        // Combines the two hashes as 31 × hash(name) + hash(alias), with null counted as 0, so
        // keys that are equal always hash alike.
        return 31 * result + ((this.alias == null) ? 0 : this.alias.hashCode());
    }
}
