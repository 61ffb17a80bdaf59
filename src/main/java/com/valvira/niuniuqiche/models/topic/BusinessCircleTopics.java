/*
 * Holds a BusinessCircleTopic list behind a getter and setter that store and return it as given,
 * so it is null until set.
 */
package com.valvira.niuniuqiche.models.topic;

import java.util.List;

public class BusinessCircleTopics {

    private List<BusinessCircleTopic> business_circles;

    public List<BusinessCircleTopic> getBusiness_circles() {
        return business_circles;
    }

    public void setBusiness_circles(List<BusinessCircleTopic> business_circles) {
        this.business_circles = business_circles;
    }


}
