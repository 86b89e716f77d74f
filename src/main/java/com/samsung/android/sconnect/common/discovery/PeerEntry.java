/*
 * Holds one peer's address, type, channel, discovered flag and name; equality and hashing use the
 * address alone.
 */
package com.samsung.android.sconnect.common.discovery;

public final class PeerEntry {
    public String address;
    public int type;
    public int channel;
    public boolean discovered;
    public String name;

    /**
     * A peer made this way has channel 0, is not yet discovered and has no name.
     */
    public PeerEntry(String address, int type) {
        this(address, type, 0, false, null);
    }

    public PeerEntry(String address, int type, int channel, boolean discovered, String name) {
        this.address = address;
        this.type = type;
        this.channel = channel;
        this.discovered = discovered;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // An entry also equals a bare address String, and an entry with a null address equals
        // nothing.
        if (obj instanceof PeerEntry) {
            obj = ((PeerEntry) obj).address;
        }
        return (address != null) && address.equals(obj);
    }

    @Override
    public int hashCode() {
        return (address == null) ? 0 : address.hashCode();
    }
}
