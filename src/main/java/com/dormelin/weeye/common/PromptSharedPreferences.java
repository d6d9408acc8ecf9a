package com.dormelin.weeye.common;

import android.content.Context;

/** Remembers which one-time prompts (guides, dialogs) were already shown. */
public class PromptSharedPreferences {
    private static final String NAME = "prompt_preferences";

    /** True when a value was saved under the key. */
    public boolean takeSharedPreferences(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).contains(key);
    }

    public void saveSharedPreferences(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
