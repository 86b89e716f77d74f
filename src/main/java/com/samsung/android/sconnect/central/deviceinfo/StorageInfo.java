/*
 * One named storage with total, used and free sizes. Free is taken as given rather than computed,
 * and the callers shown here derive it from the other two.
 */
package com.samsung.android.sconnect.central.deviceinfo;

public final class StorageInfo {
    public static final String INTERNAL_MEMORY = "internalMemory";
    public static final String EXTERNAL_MEMORY = "externalMemory";
    public String name = "Storage";
    public long total = 0;
    public long used = 0;
    public long free = 0;

    public StorageInfo(String name, long total, long used, long free) {
        this.name = name;
        this.total = total;
        this.used = used;
        this.free = free;
    }
}
