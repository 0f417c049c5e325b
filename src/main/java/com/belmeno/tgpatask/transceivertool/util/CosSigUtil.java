/*
 * Helpers for a random UUID string and a streamed MD5 of a file, read in 8 KB blocks so a large
 * file is never loaded whole.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class CosSigUtil {
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /** The file's MD5 as lower-case hex; "" when it cannot be read. */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero, so the 16 digest bytes always give 32 characters,
                // e.g. byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
