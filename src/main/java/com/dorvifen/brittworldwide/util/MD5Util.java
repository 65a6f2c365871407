/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as hex.
 */
package com.dorvifen.brittworldwide.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Util {
    private MD5Util() {
    }

    /**
     * @return 32位小写十六进制
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 becomes "ff" rather than
                // "ffffffff". %02x pads 10 to "0a", which always gives 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
