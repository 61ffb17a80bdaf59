/*
 * Collects request parameters in a HashMap and renders them as a JSON body string, turning
 * specially named keys into arrays. Keys of the form array{name} take a comma-separated value, and
 * in the fastjson variant param_list{name} takes a List; the org.json variant also merges a
 * caller's JSON object on top.
 */
package com.valvira.niuniuqiche.openapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NNRequestParams {
    /**
     * Output key order follows HashMap iteration, not insertion order.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Same as put; a second call with the same key replaces the earlier value.
     */
    public void add(String key, Object value) {
        params.put(key, value);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Returns the live map, so changes made through it show up in later getParamJson calls.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public String getParamJson() {
        JSONObject param = new JSONObject();
        for (String key : params.keySet()) {
            try {
                // Example: key array{ids} with value 1,2,3 becomes ids:["1","2","3"], and a null
                // value gives an empty array. A key lacking both braces throws in substring, is
                // logged and left out. The array prefix is tested before param_list.
                if (key.startsWith("array")) {
                    JSONArray arr = new JSONArray();

                    String realKey = key.substring(key.indexOf("{") + 1, key.indexOf("}"));
                    String string = params.get(key) != null ? params.get(key).toString() : null;
                    String[] ms = null;
                    if (string != null) {
                        ms = string.split(",");
                        if (ms != null && ms.length > 0) {
                            for (String m : ms) {
                                arr.add(m);
                            }
                        }
                    }

                    param.put(realKey, arr);
                }else if(key.startsWith("param_list")){
                    JSONArray arr = new JSONArray();

                    String realKey = key.substring(key.indexOf("{") + 1, key.indexOf("}"));
                    Object objVlue = params.get(key);
                    // A param_list key whose value is not a List is left out entirely.
                    if (objVlue != null && objVlue instanceof List) {
                        List<String> list = (List<String>) objVlue;

                        try{
                            for (String m : list) {
                                arr.add(m);
                            }

                            param.put(realKey, arr);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // Other values are put as objects, so numbers and booleans keep their JSON
                    // types.
                    Object strValue = params.get(key) != null ? params.get(key) : null;
                    param.put(key, strValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return param.toString();
    }

    /**
     * Unlike the fastjson variant, there is no param_list branch, every plain value is
     * stringified, and a null value is put as null, which org.json treats as removing the key.
     * Only JSONException is caught, so an array key without braces throws out of this method.
     */
    public String getParamJson(org.json.JSONObject bodyParamsJSONObject) {
        org.json.JSONObject param = new org.json.JSONObject();
        for (String key : params.keySet()) {
            try {
                if (key.startsWith("array")) {
                    org.json.JSONArray arr = new org.json.JSONArray();

                    String realKey = key.substring(key.indexOf("{") + 1, key.indexOf("}"));
                    String string = params.get(key) != null ? params.get(key).toString() : null;
                    String[] ms = null;
                    if (string != null) {
                        ms = string.split(",");
                        if (ms != null && ms.length > 0) {
                            for (String m : ms) {
                                arr.put(m);
                            }
                        }
                    }

                    param.put(realKey, arr);
                } else {
                    String strValue = params.get(key) != null ? params.get(key).toString() : null;
                    param.put(key, strValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Body entries are merged last, so they overwrite parameters with the same key.
        if (bodyParamsJSONObject != null) {
            Iterator<String> keys = bodyParamsJSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = bodyParamsJSONObject.opt(key);
                try {
                    param.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return param.toString();
    }
}
