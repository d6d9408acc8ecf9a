package com.dormelin.weeye.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose nested objects and arrays can be read as BaseJSONObject / BaseJSONArray, and whose
 * put and get methods need no try block (a missing value reads as its opt default).
 */
public class BaseJSONObject extends JSONObject {

    public BaseJSONObject() {
    }

    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }

    /** Returns the nested object, or null; the converted copy replaces the original so edits stay in this object. */
    public BaseJSONObject optBaseJSONObject(String name) {
        Object value = opt(name);
        if (value instanceof BaseJSONObject) {
            return (BaseJSONObject) value;
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            BaseJSONObject object = new BaseJSONObject(value.toString());
            super.put(name, object);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }

    public BaseJSONArray optBaseJSONArray(String name) {
        Object value = opt(name);
        if (value instanceof BaseJSONArray) {
            return (BaseJSONArray) value;
        }
        if (!(value instanceof JSONArray)) {
            return null;
        }
        try {
            BaseJSONArray array = new BaseJSONArray(value.toString());
            super.put(name, array);
            return array;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getString(String name) {
        return optString(name);
    }

    @Override
    public long getLong(String name) {
        return optLong(name);
    }

    @Override
    public BaseJSONObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public BaseJSONObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public BaseJSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public BaseJSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public BaseJSONObject put(String name, double value) {
        return put(name, (Object) value);
    }
}
