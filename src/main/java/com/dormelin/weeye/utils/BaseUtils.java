package com.dormelin.weeye.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The Base64 form in which device passwords and Wi-Fi names travel to and from a device. */
public class BaseUtils {
    public static String getEncodedString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Text that is not Base64 is given back unchanged. */
    public static String getDecodeString(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
