/*
 * Checks, after trimming, whether text looks like an email address or an 11-digit mobile number;
 * null input gives false.
 */
package com.dormelin.weeye.utils;

import java.util.regex.Pattern;

/** Checks the form of an account name. */
public class LoginFormatUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isMobileNOs(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
