/*
 * Data holder for one check: a type string, a boolean outcome, a list of allowed strings, and
 * nested DenyData that can in turn carry a DenyValidCodePage and a CommonDialogInfo.
 */
package com.valvira.niuniuqiche.models.rules;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.util.List;

public class CheckItemsBean {
    public String item_type;
    /**
     * This is a primitive, so an object whose value was never set reads as false.
     */
    public boolean check_result;
    public List<String> allow_array;
    public DenyData deny_data;


    public static class DenyData {
        public String deny_message;
        public String deny_button_text;
        public String deny_action_key;
        public String deny_scheme_url;
        public DenyValidCodePage deny_valid_code_page;
        public String deny_type;
        public CommonDialogInfo deny_dialog;
    }

    public static class DenyValidCodePage {
        public int type;
        public String title;
        public String button_title;
        public String message;
        public boolean mobile_editable;
        public String target_scheme_url;
        public String mobile;

    }
}
