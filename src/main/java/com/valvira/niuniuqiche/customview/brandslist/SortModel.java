package com.valvira.niuniuqiche.customview.brandslist;

/**
 * A brand (or other named item) in an A-Z sorted list, with its section letter.
 */
public class SortModel {
    private int id;
    private String name;
    private int type;
    private int status;
    private String pinyin;
    private String brand_image;
    /**
     * Compared by the comparators: "@" sorts first and "#" last. A null value makes the comparison
     * throw.
     */
    private String sortLetters;
    /**
     * Kept separately from sortLetters; nothing here derives one from the other.
     */
    private String sectionName;
    private boolean isStar;
    private boolean selected;
    private boolean purchased;
    /**
     * Held as text; nothing here parses it as a number.
     */
    private String count;
    /**
     * The getters for these fields keep the field names, is_main_brand() and is_unavailable(), not
     * bean style.
     */
    private boolean is_main_brand;
    private boolean is_unavailable;
    private String unavailable_msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setIsStar(boolean isStar) {
        this.isStar = isStar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean is_main_brand() {
        return is_main_brand;
    }

    public void setIs_main_brand(boolean is_main_brand) {
        this.is_main_brand = is_main_brand;
    }

    public boolean is_unavailable() {
        return is_unavailable;
    }

    public void setIs_unavailable(boolean is_unavailable) {
        this.is_unavailable = is_unavailable;
    }

    public void setUnavailable_msg(String unavailable_msg) {
        this.unavailable_msg = unavailable_msg;
    }
}
