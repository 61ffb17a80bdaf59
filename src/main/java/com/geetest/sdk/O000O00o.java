/*
 * Abstract base for a request that holds a URL, a Context, a typed payload T, and a status code
 * with its message. Subclasses supply result handling through O000000o(int, O000OOoO, JSONObject),
 * the boolean O00000Oo, and the string map O00000o0.
 */
package com.geetest.sdk;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public abstract class O000O00o<T> {
    public static final String O000000o_3 = "O000O00o";
    /** Context used to resolve resources. */
    public Context O00000o0;
    public T O00000oo;
    public boolean O0000Oo0 = false;
    /** Status message set together with the status code. */
    public String O00000oO_2;
    public byte[] O0000O0o;
    /** Status code. */
    public int O00000o;
    /** Tag prefixed to log output. */
    public String O0000OOo;
    /** Request url. */
    public String O00000Oo;

    public abstract boolean O000000o(int i, O000OOoO<String, T> result, JSONObject jsonObject);

    public abstract boolean O00000Oo();

    // Only types 0, 1 and 2 are accepted.
    public final void O000000o(int i) {
        // The check keeps nothing: values 0 to 2 pass unchanged, and any other value throws.
        if (i != 0 && i != 1 && i != 2) {
            throw new RuntimeException("unknown et.");
        }
    }

    public O000O00o(String str, Context context) {
        this.O00000Oo = str;
        this.O00000o0 = context;
    }

    public abstract Map<String, String> O00000o0();

    public final void O000000o(int i, String str) {
        this.O00000o = i;
        this.O00000oO_2 = str;
    }

    public JSONObject O000000o() {
        // Returns no JSON unless a subclass overrides this.
        return null;
    }

    public final String O000000o(String str) {
        // Logs the tag followed by "absent" and the key, so tag "GetCoder" and key "gt" give
        // "GetCoder absent gt". It then returns the gt3_request_data_error resource string, so
        // O00000o0 must be set.
        O000o0o.O000000o(this.O0000OOo + " " + String.format("%s %s", new Object[]{"absent", str}));
        return this.O00000o0.getString(R.string.gt3_request_data_error);
    }
}
