/*
 * Car model data: two flags with accessors, brand and standard ids, an optional
 * SimilarStandardInfo, and a list of GroupedCarModel. Unlike most beans here, neither this class
 * nor its nested class implements Serializable.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.GroupedCarModel;

import java.util.List;

public class NNCarModel  {

    public boolean has_configuration;
    public boolean isHas_configuration() {
        return has_configuration;
    }
    public void setHas_configuration(boolean has_configuration) {
        this.has_configuration = has_configuration;
    }


    public boolean is_chinese_standard;  //是否标准车

    /**
     * This getter has exactly the field's name, with no get or is prefix; Java allows a method and
     * a field to share a name.
     */
    public boolean is_chinese_standard() {
        return is_chinese_standard;
    }

    public void setIs_chinese_standard(boolean is_chinese_standard) {
        this.is_chinese_standard = is_chinese_standard;
    }

    /**
     * These camelCase ids are separate from the brand_id and standard_id fields inside
     * SimilarStandardInfo, and nothing keeps the two pairs in sync.
     */
    public int brandId;
    public int standardId;
    public SimilarStandardInfo similar_standard_info;


    public List<GroupedCarModel> car_models;
    public List<GroupedCarModel> getCar_models() {
        return car_models;
    }
    public void setCar_models(List<GroupedCarModel> car_models) {
        this.car_models = car_models;
    }

    public static class SimilarStandardInfo{
        public String standard_name;
        public String desc;
        public int brand_id;
        public int standard_id;
    }

}
