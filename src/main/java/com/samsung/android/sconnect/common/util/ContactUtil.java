/*
 * Finds the display name of a contact whose phone number matches a pair of hex hashes. It scans
 * every phone row, normalizes each number and hashes it with ContactHashUtil.
 */
package com.samsung.android.sconnect.common.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public final class ContactUtil {

    public static String findContactName(Context context, String hash, String shortHash) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null);
        // A null cursor returns null, the same result as when no contact matches.
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                String normalized = SconnectUtils.normalizePhoneNumber(number);
                // Both hashes must match, the 3-byte one and the 2-byte one. The first matching
                // row wins, in the provider's default order.
                if (SconnectUtils.toHexString(ContactHashUtil.computeHash(normalized)).equals(hash)
                        && SconnectUtils.toHexString(ContactHashUtil.computeShortHash(normalized)).equals(shortHash)) {
                    return cursor.getString(1);
                }
            }
        } finally {
            // The cursor is closed on every exit, including the early return with a match.
            cursor.close();
        }
        return null;
    }
}
