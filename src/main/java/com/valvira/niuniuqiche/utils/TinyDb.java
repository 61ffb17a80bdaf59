package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists of strings kept in the app's default SharedPreferences, one key a list.
 */
public class TinyDb {

    /**
     * Items must not contain this divider; one that does is read back split into several items.
     */
    private static final String DIVIDER = "‚‗‚";

    private final SharedPreferences preferences;

    public TinyDb(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The list kept under key, in its order; an empty list when there is none.
     */
    public ArrayList<String> getListString(String key) {
        String joined = preferences.getString(key, "");
        // An empty list and a list holding one empty string are both stored as "" and both read
        // back as an empty list.
        if (TextUtils.isEmpty(joined)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(TextUtils.split(joined, DIVIDER)));
    }

    public void putListString(String key, List<String> list) {
        // apply updates the in-memory copy at once, so a read straight after sees the new list.
        preferences.edit().putString(key, TextUtils.join(DIVIDER, list)).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
