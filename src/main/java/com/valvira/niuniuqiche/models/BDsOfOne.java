/*
 * Holds a list of timelines; the getter returns the stored list itself, not a copy.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * 牛氏甜甜圈的列表
 */
public class BDsOfOne{
    public List<BusinessDonutOfOne> timelines;

    public List<BusinessDonutOfOne> getTimelines() {
        return timelines;
    }

    public void setTimelines(List<BusinessDonutOfOne> timelines) {
        this.timelines = timelines;
    }


}
