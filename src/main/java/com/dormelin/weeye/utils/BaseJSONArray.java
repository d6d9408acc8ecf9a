package com.dormelin.weeye.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSONArray whose element objects are read as BaseJSONObject. */
public class BaseJSONArray extends JSONArray {

    public BaseJSONArray() {
    }

    public BaseJSONArray(String json) throws JSONException {
        super(json);
    }

    /** Like optJSONObject: null when the element is not an object. */
    @Override
    public BaseJSONObject getJSONObject(int index) {
        return optJSONObject(index);
    }

    /** Returns the element object as a BaseJSONObject (kept in place of the original), or null. */
    @Override
    public BaseJSONObject optJSONObject(int index) {
        Object value = opt(index);
        if (value instanceof BaseJSONObject) {
            return (BaseJSONObject) value;
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            BaseJSONObject object = new BaseJSONObject(value.toString());
            put(index, object);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
