/*
 * Holds one shared, mutable car choice (names, ids, color lists and picks, style) behind a lazily
 * created singleton.
 */
package com.valvira.niuniuqiche.models.Common;

import java.util.ArrayList;
import java.util.List;

public class CarInfo {
    public String brandName;
    public String modelName;
    public String standardName;

    public List<String> inner = new ArrayList<>();
    public List<String> outer = new ArrayList<>();

    public String innerColor, outerColor;

    public int brandId;
    public int modelId;
    public int standardId;
    public int baseCarId;

    private static CarInfo INSTANCE = null;

    /**
     * Synchronized, so two first callers at once still get one object.
     */
    public static synchronized CarInfo instance(){
        if(null == INSTANCE){
            INSTANCE = new CarInfo();
        }
        return INSTANCE;
    }

    /**
     * Swaps in a fresh object with empty lists; references taken earlier keep the old data.
     */
    public static synchronized CarInfo newInstance(){
        INSTANCE = null;
        return instance();
    }

    public String style;

    private CarInfo(){}
}
