/*
 * Models a task page with a top view, two sections of the same Section type, a list of bottom
 * buttons and shared tip and navigation data.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class TaskCenter {

    public TopView top_view;
    public List<NNButton> bottom_buttons;

    public Section task_section;
    public Section prize_section;

    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;

    public static class TopView {

        public String title;
        public String main_icon_url;
        public String bg_image_url;

        public RuleIcon rules_icon;

        /**
         * A separate nested class from TaskBonus.TopView.RuleIcon even though both hold the same
         * two strings, so the two cannot be assigned to each other.
         */
        public static class RuleIcon {
            public String image_url;
            public String scheme_url;
        }
    }

    public static class Section {

        public String title;
        public String show_more_scheme_url;

        public List<Item> items;

        public static class Item {

            public String title;
            public String scheme_url;
            public String subtitle;
            /**
             * Each item has two NNButton fields, and either one is null when not set.
             */
            public NNButton action_button;
            public NNButton video_button;
            public String status_display;
            public String info_html;

        }
    }

}
