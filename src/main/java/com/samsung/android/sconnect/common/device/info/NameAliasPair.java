/*
 * Plain holder for a name and an alias. With no equals or hashCode of its own, two pairs are equal
 * only when they are the same object.
 */
package com.samsung.android.sconnect.common.device.info;

public final class NameAliasPair {
    
    public String alias;
    public String name;

    public NameAliasPair(String name, String alias)
    {
        this.name = null;
        this.alias = null;
        this.name = name;
        this.alias = alias;
    }
}
