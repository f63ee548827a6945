/*
 * Base class that keeps one JSONObject and reads keyed values from it. A caller or subclass first
 * loads the object with parse(JSONObject) or parseJson, then calls the getters. Each getter
 * returns null or 0 when nothing is loaded or the key is missing or mistyped, and logs the error
 * instead of throwing.
 */
package com.tellarix.tuan.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json基础类
 *
 */
public class Parser {
    
    /**
     * All the getters share this object; each successful load replaces it.
     */
    private JSONObject parseJson;

    protected void setParseJson(JSONObject parseJson) {
        this.parseJson = parseJson;
    }

    public void parse(JSONObject obj) {
        setParseJson(obj);
    }

    /**
     * If json is not a valid object, the object loaded earlier stays in place.
     */
    public void parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            setParseJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected overload: parse(String) reads a value, while parse(JSONObject) loads the object.
     */
    protected String parse(String key) {
        if (parseJson != null) {
            try {
                return parseJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int parseInt(String key) {
        if (parseJson != null) {
            try {
                return parseJson.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A stored 0 and a missing key both give 0, so callers cannot tell them apart.
        return 0;
    }

    public long parseLong(String key) {
        if (parseJson != null) {
            try {
                return parseJson.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public double parseDouble(String key) {
        if (parseJson != null) {
            try {
                return parseJson.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * Static and separate from the stored object. Text that is not an array gives an empty list;
     * otherwise the list holds the objects up to the first element that is not an object.
     */
    public static List<JSONObject> getJsonList(String json){
        List<JSONObject> objs = new ArrayList<JSONObject>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    objs.add(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

}
