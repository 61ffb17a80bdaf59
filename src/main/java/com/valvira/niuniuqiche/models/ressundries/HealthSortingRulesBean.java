/*
 * Holds the inputs for health sorting: a resource base score, a user additional score, a
 * ResourceAdditionalScore table keyed by year, a link and a list of display regulators. The two
 * int scores and the regulator list have accessors; resource_additional_score and scheme_url are
 * public fields only.
 */
package com.valvira.niuniuqiche.models.ressundries;

import java.util.List;

public class HealthSortingRulesBean {

    public int resource_base_score;
    public int user_additional_score;
    public ResourceAdditionalScore resource_additional_score;
    public String scheme_url;
    public List<Float> display_regulators;

    public int getResource_base_score() {
        return resource_base_score;
    }

    public void setResource_base_score(int resource_base_score) {
        this.resource_base_score = resource_base_score;
    }

    public int getUser_additional_score() {
        return user_additional_score;
    }

    public void setUser_additional_score(int user_additional_score) {
        this.user_additional_score = user_additional_score;
    }

    public List<Float> getDisplay_regulators() {
        return display_regulators;
    }

    public void setDisplay_regulators(List<Float> display_regulators) {
        this.display_regulators = display_regulators;
    }
}
