/*
 * Constant data for the filter bar: five-entry title arrays for the brand and style bars, each
 * with a variant whose first title is for parallel imports. It also holds a sizing-mode array and
 * a weight array that line up index by index with those titles.
 */
package com.valvira.niuniuqiche.customview.ddmenu;

/**
 * 顶部标签筛选条数据
 */
public class DMenuData {
    // 品牌下拉筛选条数据——（普通车源筛选）
    public static final String[] mTitlesWithBrand = new String[]
            {"品牌", "外观", "区域", "状态", "排序"};

    // 品牌下拉筛选条数据——（平行进口车）
    public static final String[] mTitlesWithBrandJK = new String[]
            {"平行进口品牌", "外观", "区域", "状态", "排序"};

    /**
     * In DropDownMenu.setTabWidth, a WIDTH entry's weight is a fixed width in dp. WEIGHT entries
     * share whatever screen width the WIDTH tabs leave, in proportion to their weights.
     */
    public static final String WEIGHT_TYPE_WEIGHT = "WEIGHT";  //弹性权重
    public static final String WEIGHT_TYPE_WIDTH = "WIDTH";  //固定宽度

    // 品牌下拉筛选条WEIGHT_TYPE——（普通车源筛选）
    public static final String[] mWeightType = new String[]
            {WEIGHT_TYPE_WEIGHT, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH};

    // 品牌下拉筛选条宽度(弹性权重值)——（普通车源筛选）
    public static final float[] mWeight = new float[]
            {1, 65, 65, 50, 50};

    // 款式下拉筛选条数据——（普通车源筛选）
    public static final String[] mTitlesWithStyle = new String[]
            {"款式", "外观", "区域", "状态", "排序"};

    // 款式下拉筛选条数据——（平行进口车）
    public static final String[] mTitlesWithStyleJK = new String[]
            {"平行进口款式", "外观", "区域", "状态", "排序"};

}
