package com.valvira.niuniuqiche.customview.brandslist;

/**
 * A recently chosen brand: its name and logo.
 */
public class RecentlyBrand {
    private String brandName;
    private String brandImg;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }
}
