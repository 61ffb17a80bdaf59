package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class HealthDegreeBean implements Serializable {
    public String title;
    public String scheme_url;
    /**
     * score is an int, while score_display carries text kept separately from it.
     */
    public int score;
    public String score_display;
    public List<Float> display_regulators;
}
