package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class ResourceAreas implements Serializable {
    private int id;
    private String name;
    /**
     * title is public with a getter and no setter. has_multi_standard is public with no accessor.
     */
    public String title;
    private int count;
    public boolean has_multi_standard;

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

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
