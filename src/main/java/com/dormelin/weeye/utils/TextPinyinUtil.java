package com.dormelin.weeye.utils;

import android.icu.text.Transliterator;

/** Chinese characters as their pinyin in plain letters; other text stays as it is. */
public class TextPinyinUtil {
    private static Transliterator transliterator;

    public static synchronized String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
