package com.valvira.niuniuqiche.models;

/**
 * Plain holder. The level is stored as given, with no check on its range, and is 0 until set.
 */
public class Area {
    private int id;
    private String name;
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
