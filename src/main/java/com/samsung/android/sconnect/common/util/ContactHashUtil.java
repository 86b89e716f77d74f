/*
 * Derives short fingerprints of a normalized phone number from its SHA-256 digest. computeHash
 * returns digest bytes 0 to 2, and computeShortHash returns bytes 3 and 4. Both return null if
 * SHA-256 is unavailable.
 */
package com.samsung.android.sconnect.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class ContactHashUtil {

    public static byte[] computeHash(String normalizedNumber) {
        return digest(normalizedNumber, 0, 3);
    }

    public static byte[] computeShortHash(String normalizedNumber) {
        return digest(normalizedNumber, 3, 5);
    }

    private static byte[] digest(String normalizedNumber, int from, int to) {
        try {
            // Encoding as UTF-8 makes the same string give the same digest on every device.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(normalizedNumber.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOfRange(hash, from, to);
        } catch (NoSuchAlgorithmException e) {
            QuickConnectLogger.logWarningWithThrowable("ContactHashUtil", "digest", "NoSuchAlgorithmException", e);
            return null;
        }
    }
}
