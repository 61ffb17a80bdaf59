package com.valvira.niuniuqiche.models.logistics;

import java.io.Serializable;

/**
 * A city (or province) with its pinyin for A-Z lists.
 */
public class CityInfo implements Serializable {
    private int id;
    private String name;
    private String pinyin;
    private String py;
    private String py_initial;
    /**
     * filter_key is public, has no accessor and is not set by either constructor, so it stays null
     * until assigned directly.
     */
    public String filter_key;

    /**
     * Declaring the five-argument constructor removes Java's implicit no-argument one. This keeps
     * it available for building with setters.
     */
    public CityInfo() {
    }

    public CityInfo(int id, String name, String pinyin, String py, String py_initial) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.py = py;
        this.py_initial = py_initial;
    }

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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPy_initial() {
        return py_initial;
    }

    public void setPy_initial(String py_initial) {
        this.py_initial = py_initial;
    }
}
