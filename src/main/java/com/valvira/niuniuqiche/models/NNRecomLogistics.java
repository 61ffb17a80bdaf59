/*
 * Pairs a list of recommended logistics lines with one logistics button. Both fields are public
 * and mirrored by get/set pairs, so either path reads the same objects.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNRecomLogistics {
    public List<NNLogisticsLine> logistics_lines;
    public NNLogisticsButton logistics_button;


    public List<NNLogisticsLine> getLogistics_lines() {
        return logistics_lines;
    }

    public void setLogistics_lines(List<NNLogisticsLine> logistics_lines) {
        this.logistics_lines = logistics_lines;
    }

    public NNLogisticsButton getLogistics_button() {
        return logistics_button;
    }

    public void setLogistics_button(NNLogisticsButton logistics_button) {
        this.logistics_button = logistics_button;
    }
}
