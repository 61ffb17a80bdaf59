/*
 * Holds configuration data as groups of name/value entries, plus a title, a description and a
 * group menu of strings. Configuration carries its own groupName, a section flag and a divider
 * flag, so a single flat list can mix section headers and value rows.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNConfiguratoins {
    public String title;
    public String group_desc;
    public List<Group> items;

    public List<String> group_menu;

    public static class Group {
        public String group_name;
        public List<Configuration> values;
    }

    public static class Configuration {
        public String groupName;
        public String name;//key
        public String val;
        /**
         * When true, the entry acts as a section row and not a name/value row.
         */
        public boolean isSection;
        public boolean hideDivider;//隐藏这个cell分割线
    }
}
