// Stand-in for the Alipay/ZOLOZ face SDK's com.alipay.face.api.ZIMFacade: reports the device, but no face is ever captured, so verification never passes.
package com.alipay.face.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ZIMFacade {

    public static final String ZIM_EXT_PARAMS_KEY_LANGUAGE = "ext_params_key_language";

    /** Code the SDK answers when verification was interrupted before a face was taken. */
    private static final int CODE_INTERRUPTED = 1003;

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    /** The device facts the verification server asks for, as a JSON object string. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("appName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                meta.put("appVersion", info.versionName);
            } catch (Exception e) {
                meta.put("appVersion", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    /** This build has no face capture, so every verification ends interrupted. */
    public void verify(String certifyId, boolean useVideo, HashMap<String, String> params, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_INTERRUPTED;
        response.reason = "no face capture in this build";
        callback.response(response);
    }
}
