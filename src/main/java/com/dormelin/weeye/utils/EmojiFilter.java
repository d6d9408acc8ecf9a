package com.dormelin.weeye.utils;

/** Tells whether a text holds no emoji or other symbols outside the basic plane. */
public class EmojiFilter {
    public static boolean isNormalString(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int type = Character.getType(cp);
            if (Character.isSupplementaryCodePoint(cp) || type == Character.OTHER_SYMBOL
                    || type == Character.SURROGATE || cp == 0x200D || cp == 0xFE0F) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
