/*
 * Computes MD5 digests of byte arrays or file contents as 32-character upper-case hex strings,
 * returning null if anything throws.
 */
package com.fenrolia.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class HashUtils {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5(byte[] data) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(data);
            return toHexString(instance.digest());
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads in 8 KB chunks; the loop ends when read returns 0 or -1, then closes the stream and
     * hashes what was read.
     */
    public static String md5(File file) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            InputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    instance.update(buffer, 0, read);
                } else {
                    fileInputStream.close();
                    return toHexString(instance.digest());
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first, and masking before the shift keeps
     * negative bytes in range. Example: -1 gives (-1 & 240) >> 4 = 15 and -1 & 15 = 15, so FF; 10
     * gives 0A.
     */
    private static String toHexString(byte[] data) {
        int length = data.length;
        StringBuffer stringBuffer = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            char high = HEX_DIGITS[(b & 240) >> 4];
            char low = HEX_DIGITS[b & 15];
            stringBuffer.append(high);
            stringBuffer.append(low);
        }
        return stringBuffer.toString();
    }
}
