package com.dormelin.weeye.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Usage events (an event code such as "020401" with optional values and a time). They are kept
 * in memory and saved on the phone by reportData; no server takes them.
 */
public class StatInterface {
    private static final StatInterface instance = new StatInterface();
    private SharedPreferences mPreferences;
    private JSONArray mEvents = new JSONArray();

    public static StatInterface getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (mPreferences != null) {
            return;
        }
        mPreferences = context.getApplicationContext().getSharedPreferences("weeye_stat", Context.MODE_PRIVATE);
        try {
            JSONArray saved = new JSONArray(mPreferences.getString("events", "[]"));
            for (int i = 0; i < mEvents.length(); i++) {
                saved.put(mEvents.get(i));
            }
            mEvents = saved;
        } catch (JSONException e) {
            // a damaged saved list is dropped; the events of this run stay
        }
    }

    public synchronized void addData(Map<String, String> values, String eventCode) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventCode);
            event.put("time", System.currentTimeMillis());
            if (values != null) {
                event.put("values", new JSONObject(values));
            }
            mEvents.put(event);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void reportData() {
        if (mPreferences != null) {
            mPreferences.edit().putString("events", mEvents.toString()).apply();
        }
    }
}
