/*
 * A list of PeerEntry whose lookups go through PeerEntry.equals, so indexOf and remove accept
 * either an entry or an address string.
 */
package com.samsung.android.sconnect.common.discovery;

import java.util.ArrayList;

final class PeerList extends ArrayList<PeerEntry> {

    @Override
    public int indexOf(Object obj) {
        for (int i = 0; i < size(); i++) {
            if (get(i).equals(obj)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean remove(Object obj) {
        int index = indexOf(obj);
        if (index >= 0) {
            // The int argument selects remove(int), so this call does not recurse into
            // remove(Object).
            remove(index);
        }
        return index >= 0;
    }
}
