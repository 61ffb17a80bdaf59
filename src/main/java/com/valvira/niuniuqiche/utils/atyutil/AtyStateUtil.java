package com.valvira.niuniuqiche.utils.atyutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the state of screens that the system may kill while they are in the background: each
 * screen saves its intent extras under its class name (saveTargetData), drops them once it is
 * shown again (removeTargetData), and after a restart the main screen reopens the screens still
 * saved, in the order they were saved (jumpSavedActivity).
 */
public class AtyStateUtil {

    private static final String PREFS = "aty_state";
    private static final String KEY_SAVED = "saved_activities";
    private static final String KEY_ATY = "aty";
    private static final String KEY_PARAMS = "params";

    /**
     * Set when jumpSavedActivity reopened screens; the main screen clears it.
     */
    public static boolean haveJump = false;

    private static AtyStateUtil instance;

    private AtyStateUtil() {
    }

    public static synchronized AtyStateUtil getInstance() {
        if (instance == null) {
            instance = new AtyStateUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return NNApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The extras as one JSON object: params[i] -> values[i], a number marked with its type (5L,
     * 1.5F) so that putExtras gives it back as the extra type it was saved as.
     */
    public String getTargetParam(String[] params, Object[] values) {
        JSONObject json = new JSONObject(true);
        if (params != null && values != null) {
            for (int i = 0; i < params.length && i < values.length; i++) {
                json.put(params[i], values[i]);
            }
        }
        return JSON.toJSONString(json, SerializerFeature.WriteClassName);
    }

    public void saveTargetData(String atyName, String targetParam) {
        saveTargetData(atyName, targetParam, false);
    }

    /**
     * Saves (or replaces, moving it last) the entry of atyName; sync writes it before returning.
     */
    public synchronized void saveTargetData(String atyName, String targetParam, boolean sync) {
        if (TextUtils.isEmpty(atyName)) {
            return;
        }
        JSONArray saved = without(readSaved(), atyName);
        JSONObject entry = new JSONObject(true);
        entry.put(KEY_ATY, atyName);
        entry.put(KEY_PARAMS, targetParam == null ? "" : targetParam);
        saved.add(entry);
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_SAVED, saved.toJSONString());
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public synchronized void removeTargetData(String atyName) {
        JSONArray saved = readSaved();
        JSONArray rest = without(saved, atyName);
        if (rest.size() != saved.size()) {
            prefs().edit().putString(KEY_SAVED, rest.toJSONString()).apply();
        }
    }

    /**
     * Reopens the saved screens over activity, each with its saved extras, and forgets them.
     */
    public synchronized void jumpSavedActivity(Activity activity) {
        JSONArray saved = readSaved();
        if (saved.isEmpty()) {
            return;
        }
        prefs().edit().remove(KEY_SAVED).apply();
        List<Intent> intents = new ArrayList<Intent>();
        for (int i = 0; i < saved.size(); i++) {
            JSONObject entry = saved.getJSONObject(i);
            try {
                Class<?> cls = Class.forName(entry.getString(KEY_ATY));
                if (cls.isInstance(activity)) {
                    continue;
                }
                Intent intent = new Intent(activity, cls);
                putExtras(intent, entry.getString(KEY_PARAMS));
                intents.add(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (!intents.isEmpty()) {
            haveJump = true;
            activity.startActivities(intents.toArray(new Intent[0]));
        }
    }

    /**
     * The slice [x, y) of a list of size items to keep around position: from upOffset pages
     * above the position's page to downOffset pages below it, in whole pages of pageSize.
     */
    public static Point getCacheWindow(int upOffset, int downOffset, int size, int position, int pageSize) {
        if (size <= 0 || pageSize <= 0) {
            return new Point(0, 0);
        }
        int page = Math.min(Math.max(position, 0), size - 1) / pageSize;
        int start = Math.max(0, (page - upOffset) * pageSize);
        int end = Math.min(size, (page + downOffset + 1) * pageSize);
        return new Point(start, end);
    }

    private static void putExtras(Intent intent, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject json = JSON.parseObject(params);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer) {
                intent.putExtra(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                intent.putExtra(e.getKey(), (Long) v);
            } else if (v instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) v);
            } else if (v instanceof Float) {
                intent.putExtra(e.getKey(), (Float) v);
            } else if (v instanceof Number) {
                intent.putExtra(e.getKey(), ((Number) v).doubleValue());
            } else if (v != null) {
                intent.putExtra(e.getKey(), v.toString());
            }
        }
    }

    private JSONArray readSaved() {
        String text = prefs().getString(KEY_SAVED, "");
        if (TextUtils.isEmpty(text)) {
            return new JSONArray();
        }
        try {
            return JSON.parseArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static JSONArray without(JSONArray saved, String atyName) {
        JSONArray rest = new JSONArray();
        for (int i = 0; i < saved.size(); i++) {
            JSONObject entry = saved.getJSONObject(i);
            if (!TextUtils.equals(atyName, entry.getString(KEY_ATY))) {
                rest.add(entry);
            }
        }
        return rest;
    }
}
