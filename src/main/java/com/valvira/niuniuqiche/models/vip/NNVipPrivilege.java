package com.valvira.niuniuqiche.models.vip;

/**
 * Plain holder with accessors for every field. id reads 0 and highlight reads false until set.
 */
public class NNVipPrivilege {
    private int id;
    private String name;
    private String desc;
    private String icon;
    private boolean highlight;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
