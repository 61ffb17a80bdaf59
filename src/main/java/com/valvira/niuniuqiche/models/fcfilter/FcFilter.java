/*
 * Holds the outcome of one search query: the raw text, its corrected form and a search level. It
 * also holds five lists of RFOba entries, one each for area, brand, used brand, standard and
 * find-car type.
 */
package com.valvira.niuniuqiche.models.fcfilter;

import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.io.Serializable;
import java.util.ArrayList;

public class FcFilter implements Serializable {

    /**
     * 被更正的搜索语句
     */
    public String corrected_query;
    /**
     * 原始搜索语句
     */
    public String raw_query;
    /**
     * 搜索级别
     */
    public String search_level;

    public ArrayList<RFOba> areas;
    public ArrayList<RFOba> brands;
    public ArrayList<RFOba> used_brands;
    public ArrayList<RFOba> standards;
    public ArrayList<RFOba> findcar_type;

}
