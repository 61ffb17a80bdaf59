/*
 * Describes one pie chart slice: default and highlight colours, a current and a total score, an
 * HTML title and subtitle, and a link. It also keeps a text alignment and four extra numbers
 * (degree, start score, pie current score, multiple). Every field is public and also has a plain
 * getter and setter, so callers can use either path and see the same value.
 */
package com.valvira.niuniuqiche.models.res;

public class PieChartItemsBean {

    public String bg_color_default;
    public String bg_color_highlight;
    /**
     * Scores are float here, unlike the int scores of the nested PieChartItemsBean in
     * HealthSortingRulesExplain, so a value such as 30.5 keeps its fraction.
     */
    public float current_score;
    public float total_score;
    public String title_html;
    public String subtitle_html;
    public String scheme_url;

    public String getText_alignment() {
        return text_alignment;
    }

    public void setText_alignment(String text_alignment) {
        this.text_alignment = text_alignment;
    }

    /**
     * Starts as "left" and keeps that value until setText_alignment or a direct assignment
     * replaces it; a null passed in is stored as is.
     */
    public String text_alignment = "left";
    /**
     * degree, start_score, pie_current_score and plusScoreMultiple all start at 0 and change only
     * through their setters or direct assignment; nothing in this class derives them from
     * current_score or total_score.
     */
    public int degree;
    public float start_score;
    public float pie_current_score;

    public float plusScoreMultiple;

    public String getBg_color_default() {
        return bg_color_default;
    }

    public void setBg_color_default(String bg_color_default) {
        this.bg_color_default = bg_color_default;
    }

    public String getBg_color_highlight() {
        return bg_color_highlight;
    }

    public void setBg_color_highlight(String bg_color_highlight) {
        this.bg_color_highlight = bg_color_highlight;
    }

    public float getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(float current_score) {
        this.current_score = current_score;
    }

    public float getTotal_score() {
        return total_score;
    }

    public void setTotal_score(float total_score) {
        this.total_score = total_score;
    }

    public String getTitle_html() {
        return title_html;
    }

    public void setTitle_html(String title_html) {
        this.title_html = title_html;
    }

    public String getSubtitle_html() {
        return subtitle_html;
    }

    public void setSubtitle_html(String subtitle_html) {
        this.subtitle_html = subtitle_html;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public float getStart_score() {
        return start_score;
    }

    public void setStart_score(float start_score) {
        this.start_score = start_score;
    }

    public float getPie_current_score() {
        return pie_current_score;
    }

    public void setPie_current_score(float pie_current_score) {
        this.pie_current_score = pie_current_score;
    }

    public float getPlusScoreMultiple() {
        return plusScoreMultiple;
    }

    public void setPlusScoreMultiple(float plusScoreMultiple) {
        this.plusScoreMultiple = plusScoreMultiple;
    }
}
