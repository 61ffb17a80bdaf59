/*
 * Describes one highlighted region for a guide overlay: an area string, a text, body content and
 * an integer index, each private with a getter and setter.
 */
package com.valvira.niuniuqiche.models.guide;

public class Mask {
    private String high_lighted_area;
    private String high_lighted_text;
    private String high_lighted_content;
    /**
     * Starts at 0 when never set, so an unset mask cannot be told apart from one that points at
     * index 0.
     */
    private int high_lighted_index;

    public String getHigh_lighted_area() {
        return high_lighted_area;
    }

    public void setHigh_lighted_area(String high_lighted_area) {
        this.high_lighted_area = high_lighted_area;
    }

    public String getHigh_lighted_text() {
        return high_lighted_text;
    }

    public void setHigh_lighted_text(String high_lighted_text) {
        this.high_lighted_text = high_lighted_text;
    }

    public String getHigh_lighted_content() {
        return high_lighted_content;
    }

    public void setHigh_lighted_content(String high_lighted_content) {
        this.high_lighted_content = high_lighted_content;
    }

    public int getHigh_lighted_index() {
        return high_lighted_index;
    }

    public void setHigh_lighted_index(int high_lighted_index) {
        this.high_lighted_index = high_lighted_index;
    }
}
