/*
 * Gives one static call that turns a string into its ciphertext under a fixed key; any JCE failure
 * reaches the caller as Exception.
 */
package com.dormelin.weeye.http.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Encodes the password that the app sends to the server: DES/ECB/PKCS5Padding, then Base64. */
public class DesUtils {
    private static final String KEY = "weeye#pw";

    public static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        // ECB with a fixed key gives the same output for the same text every time; even an empty
        // string pads to one 8-byte block, which is 12 Base64 characters.
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
