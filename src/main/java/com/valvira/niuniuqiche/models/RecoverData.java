/*
 * Serializable holder that wraps a PostForRelease together with a current index, prices, colour
 * and region lists and configuration text, so the whole state can be written and read back as one
 * object. Each field is public and most also have plain accessors that read or write it directly.
 * Serialization reaches into PostForRelease as well, which is itself Serializable.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RecoverData implements Serializable {

    public PostForRelease postForRelease;
    /**
     * A plain int with no bounds check. A new instance starts at 0, and nothing here ties it to
     * the size of any list.
     */
    public int cur_index ;
    /**
     * Stored as a float, so prices keep about seven significant digits; for example, 123456.78 is
     * stored as 123456.78125.
     */
    public float base_price;
    /**
     * ArrayList is Serializable, so these lists serialize with the object as long as their
     * elements, Strings here, do.
     */
    public ArrayList<String> inners;
    public ArrayList<String> outers;
    public ArrayList<String> regions;
    public String standard_brand_model_style;
    public String outer_inner;
    public boolean custom;
    public String modelName;
    public String style;

    public int getCarFrameNum_isShow() {
        return carFrameNum_isShow;
    }

    public void setCarFrameNum_isShow(int carFrameNum_isShow) {
        this.carFrameNum_isShow = carFrameNum_isShow;
    }

    /**
     * Stored as an int rather than a boolean and defaults to 0; nothing here restricts its values.
     */
    public int carFrameNum_isShow;

    public String getCarFrameNum() {
        return carFrameNum;
    }

    public void setCarFrameNum(String carFrameNum) {
        this.carFrameNum = carFrameNum;
    }

    public String carFrameNum;//车架号
    public String configuration_remark;//配置说明
    /**
     * Kept as a String here, while PostForRelease.configuration_price is a float, so moving a
     * value between them needs parsing or formatting.
     */
    public String configuration_price;//配置信息

    public String getConfiguration_remark() {
        return configuration_remark;
    }

    public void setConfiguration_remark(String configuration_remark) {
        this.configuration_remark = configuration_remark;
    }

    public String getConfiguration_price() {
        return configuration_price;
    }

    public void setConfiguration_price(String configuration_price) {
        this.configuration_price = configuration_price;
    }

    public String getCon_price_edit() {
        return con_price_edit;
    }

    public void setCon_price_edit(String con_price_edit) {
        this.con_price_edit = con_price_edit;
    }

    public String con_price_edit;//编辑后的json

    public int getPostMargin_current() {
        return postMargin_current;
    }

    public void setPostMargin_current(int postMargin_current) {
        this.postMargin_current = postMargin_current;
    }

    /**
     * Not checked against postMargin_current; both default to 0 and are set independently.
     */
    public int postMarginAmount;//供应商档位数

    public int getPostMarginAmount() {
        return postMarginAmount;
    }

    public void setPostMarginAmount(int postMarginAmount) {
        this.postMarginAmount = postMarginAmount;
    }

    public int postMargin_current;

    public boolean isChinese_standard() {
        return chinese_standard;
    }

    public void setChinese_standard(boolean chinese_standard) {
        this.chinese_standard = chinese_standard;
    }

    public boolean chinese_standard;

    public boolean has_configuration;


    public boolean isHas_configuration() {
        return has_configuration;
    }

    public void setHas_configuration(boolean has_configuration) {
        this.has_configuration = has_configuration;
    }

    /**
     * This class stores the flag alongside base_price and history_base_price but does not choose
     * between them itself; callers read the flag.
     */
    public boolean use_history_base_price;


    public boolean isUse_history_base_price() {
        return use_history_base_price;
    }

    public void setUse_history_base_price(boolean use_history_base_price) {
        this.use_history_base_price = use_history_base_price;
    }

    public float getHistory_base_price() {
        return history_base_price;
    }

    public void setHistory_base_price(float history_base_price) {
        this.history_base_price = history_base_price;
    }

    public float history_base_price;
    /**
     * A String beside the float history_base_price. Nothing here formats one from the other, and
     * unlike the other fields it has no accessors.
     */
    public String history_base_price_display;


    public int getCur_index() {
        return cur_index;
    }

    public void setCur_index(int cur_index) {
        this.cur_index = cur_index;
    }


    /**
     * Returns the held reference, so changes made through it alter the wrapped PostForRelease
     * directly.
     */
    public PostForRelease getPostForRelease() {
        return postForRelease;
    }

    public void setPostForRelease(PostForRelease postForRelease) {
        this.postForRelease = postForRelease;
    }



    public float getBase_price() {
        return base_price;
    }

    public void setBase_price(float base_price) {
        this.base_price = base_price;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<String> getInners() {
        return inners;
    }

    public void setInners(ArrayList<String> inners) {
        this.inners = inners;
    }

    public ArrayList<String> getOuters() {
        return outers;
    }

    public void setOuters(ArrayList<String> outers) {
        this.outers = outers;
    }

    public ArrayList<String> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<String> regions) {
        this.regions = regions;
    }

    public String getStandard_brand_model_style() {
        return standard_brand_model_style;
    }

    public void setStandard_brand_model_style(String standard_brand_model_style) {
        this.standard_brand_model_style = standard_brand_model_style;
    }

    public String getOuter_inner() {
        return outer_inner;
    }

    public void setOuter_inner(String outer_inner) {
        this.outer_inner = outer_inner;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
