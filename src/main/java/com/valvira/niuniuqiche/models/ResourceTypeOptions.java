/*
 * Describes a screen of selectable options as nested serializable holders: a list of titled option
 * groups, each holding options, plus a selected position and shared navigation and tip data.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class ResourceTypeOptions implements Serializable {

    public NNCommonNav nav;
    public NNDealer.TopTipInfo top_tip_info;
    /**
     * Two ints that nothing here ties to the group list; both read 0 when unset.
     */
    public SelectedPosition selected_option_position;
    public List<OptionGroup> option_groups;

    public static class SelectedPosition implements Serializable {
        public int section;
        public int index;
    }

    public static class OptionGroup implements Serializable {

        public String title;

        public String type;

        public List<Option> options;
    }

    public static class Option implements Serializable {

        public String name;
        public String value;
        public String subtitle;
        public boolean is_custom_tag;
        public boolean require_content;
        public String require_content_placeholder;
        /**
         * Reads 0 when unset, and nothing in this class checks content against it.
         */
        public int require_content_max_length;
        public String content;
        public String warning_message;
    }

}
