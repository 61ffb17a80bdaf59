/*
 * Holds the configuration tags for a car, each with a name and a selected flag.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * 车辆对应配置数据
 */

public class ConfigBean{

    List<TagBean> configTag;

    public List<TagBean> getConfigTag() {
        return configTag;
    }

    public void setConfigTag(List<TagBean> configTag) {
        this.configTag = configTag;
    }

    public static class TagBean{
        public String name;
        public boolean isSelect;

        /**
         * This is the only constructor, so a TagBean always needs a name, and isSelect starts
         * false.
         */
        public TagBean(String name) {
            this.name = name;
        }
    }

}
