/*
 * Groups a user info block, a history stats block and a daily table block, each built from title
 * and value pairs or string rows, plus a dialog and display flags.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.util.ArrayList;
import java.util.List;

public class UserStatInfo {

    public UserInfo user_info; //基本信息

    public HistoryStat history_stat; //累计统计

    public DailyStat daily_stat; //日常统计

    public CommonDialogInfo more_dialog;
    public String title;

    public boolean show_search;

    public static class UserStatInfoBean {

        public String title;
        public String value;
    }

    public static class UserInfo {
        public String name;
        public List<UserStatInfoBean> infos;
    }

    public static class HistoryStat {
        /**
         * Stored as given; nothing ties it to the size of stats.
         */
        public int column_count;
        public String title;
        public List<UserStatInfoBean> stats;
    }

    public static class DailyStat {
        public String title;
        /**
         * Rows of strings; nothing checks that each row has as many cells as table_titles has
         * entries.
         */
        public ArrayList<ArrayList<String>> table_items;
        public List<String> table_titles;
        public boolean show_more;
    }

}
