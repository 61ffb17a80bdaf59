/*
 * Gathers miscellaneous resource data from one response: remark strings, a duration, car-in-area
 * regions, health-sorting rules, a top tip, a promotion, and insurance and take_car_area options.
 * duration and car_in_area are private and reached only through their accessors. remark_list,
 * health_sorting_rules and take_car_area are public and also have accessors. top_tip_info,
 * res_promotion and insurance are public fields with no accessors.
 */
package com.valvira.niuniuqiche.models.ressundries;

import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.quote.DurationBean;

import java.util.List;

public class NNResSundries {

    public List<String> remark_list;

    private DurationBean duration;

    private NNCarInArea car_in_area;

    public HealthSortingRulesBean health_sorting_rules;

    public ResTopTip top_tip_info;

    public NNResPromotion res_promotion;

    public AutoQuoteOptions.Options insurance;

    public AutoQuoteOptions.Options take_car_area;

    public NNCarInArea getCar_in_area() {
        return car_in_area;
    }

    public void setCar_in_area(NNCarInArea car_in_area) {
        this.car_in_area = car_in_area;
    }

    public AutoQuoteOptions.Options getTake_car_area() {
        return take_car_area;
    }

    public void setTake_car_area(AutoQuoteOptions.Options take_car_area) {
        this.take_car_area = take_car_area;
    }

    public DurationBean getDuration() {
        return duration;
    }

    public void setDuration(DurationBean duration) {
        this.duration = duration;
    }

    public HealthSortingRulesBean getHealth_sorting_rules() {
        return health_sorting_rules;
    }

    public void setHealth_sorting_rules(HealthSortingRulesBean health_sorting_rules) {
        this.health_sorting_rules = health_sorting_rules;
    }

    public List<String> getRemark_list() {
        return remark_list;
    }

    public void setRemark_list(List<String> remark_list) {
        this.remark_list = remark_list;
    }


}
