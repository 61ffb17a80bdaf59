package com.valvira.niuniuqiche.models;

public class TopLeftMenu {
    private int id;
    private String title;
    /**
     * Named in camelCase, unlike the snake_case fields in most of these beans. highlight reads
     * false until set.
     */
    private String subTitle;
    private boolean highlight;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
