/*
 * Describes one tab of the dropdown menu bar: its title, how its width is sized, and display
 * options. DropDownMenu fills tabWidth from weight and weightType, and reads tipCount when it
 * refreshes the badges.
 */
package com.valvira.niuniuqiche.customview.ddmenu;

import android.text.TextUtils;

/**
 * @describe 下拉菜单标题
 */
public class DMenuHeader {

    public String title;
    /**
     * Either a width in dp or a proportional share, depending on weightType.
     */
    public float weight;
    public String weightType;// 占比类型
    /**
     * Pixel width written by DropDownMenu.setTabWidth; it stays zero until that runs.
     */
    public int tabWidth;
    /**
     * Badge count; only values above zero show the badge.
     */
    public int tipCount;
    public TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.MIDDLE;
    public boolean is_html;
    /**
     * Any non-zero value is applied. Zero falls back to the menu's unselected color.
     */
    public int textColor;
    public boolean show_dot;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public DMenuHeader(String title,
                       float weight,
                       String weightType) {
        this.title = title;
        this.weight = weight;
        this.weightType = weightType;
    }

    public DMenuHeader(String title,
                       float weight,
                       String weightType,
                       TextUtils.TruncateAt truncateAt) {
        this.title = title;
        this.weight = weight;
        this.weightType = weightType;
        this.truncateAt = truncateAt;
    }
}
