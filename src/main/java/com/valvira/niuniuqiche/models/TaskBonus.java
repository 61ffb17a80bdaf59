/*
 * Models a bonus page as a top view with left and right title pairs and a rules icon, one withdraw
 * section of items, and shared tip and navigation data; every nested type is a plain holder.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.util.List;

public class TaskBonus {

    public TopView top_view;
    public Section withdraw_section;
    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;

    public static class TopView {

        public String left_title_html;
        public String left_subtitle_html;

        public String right_title_html;
        public String right_subtitle_html;
        public RuleIcon rules_icon;

        public static class RuleIcon {

            public String image_url;
            public String scheme_url;

        }

    }

    public static class Section {

        public String icon_url;
        public String title;
        public String show_more_scheme_url;
        public List<Item> items;

        public static class Item {

            public String title_html;
            public String subtitle_html;
            public String right_icon_url;
            public String scheme_url;
            /**
             * False unless set; it sits beside deny_dialog, but nothing in this class links the
             * flag to the dialog.
             */
            public boolean display_disable;
            public CommonDialogInfo deny_dialog;

        }

    }

}
