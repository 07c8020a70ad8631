package com.example.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's stored data (history, consent, settings, version code, virtual number), all in one
 * SharedPreferences file.
 */
public class SPUtil {
    private static final String FILE_NAME = "text_scrolling";
    private static SPUtil instance;
    private final Context context;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SPUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new SPUtil(application);
        }
        return instance;
    }

    /** Returns the stored value of the default's type, or the default. */
    public Object getData(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return defaultValue;
    }

    /** Stores a String, Integer, Boolean, Long or Float by its type; objects go through setBean. */
    public void setData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }

    public void setBean(String key, Object bean) {
        sp.edit().putString(key, gson.toJson(bean)).apply();
    }

    /** Reads an object stored with setBean, or null when none is stored. */
    public <T> T getBean(String key, Class<T> type) {
        String json = sp.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
