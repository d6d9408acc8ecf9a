/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lower-case hex characters, through a
 * shared instance.
 */
package com.dormelin.weeye.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest as 32 lower-case hex digits. */
public class Md5 {
    private static final Md5 instance = new Md5();

    public static Md5 getInstance() {
        return instance;
    }

    public String md5_32(String text) {
        try {
            // text must not be null, since getBytes would throw NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive and %02x pads to two digits, so
                // byte -1 gives "ff" and 10 gives "0a"; 16 bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
