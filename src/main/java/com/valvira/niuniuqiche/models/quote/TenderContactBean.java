/*
 * Contact picker: a title, a list of name-and-mobile options, a default index starting at -1, and
 * selected indices.
 */
package com.valvira.niuniuqiche.models.quote;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TenderContactBean implements Serializable {

    public String title;
    public int default_index = -1;
    public List<Integer> select_index;
    public List<OptionsBean> options;

    public static class OptionsBean implements Serializable {

        public String name;
        public String mobile;

        public String getCellTitle() {
            boolean hasName = !TextUtils.isEmpty(name);
            boolean hasMobile = !TextUtils.isEmpty(mobile);
            // flag is true unless both parts are non-empty, so the space goes in only between two
            // real values: "x" and "123" give "x 123", while "x" and "" give "x".
            boolean flag = !(hasName && hasMobile);
            return name + (flag ? "" : " ") + mobile;
        }

        public String getAutoQuoteTip() {
            // Covers four cases by which of name and mobile are non-empty; with neither, it
            // returns "" so that nothing is appended.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
                return "\uFF0C报价联系人" + name + " (" + mobile + ")";
            } else if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(mobile)) {
                return "\uFF0C报价联系人" + name;
            } else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
                return "\uFF0C报价联系人 (" + mobile + ")";
            } else {
                return "";
            }
        }
    }
}
