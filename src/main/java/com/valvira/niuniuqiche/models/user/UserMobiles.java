package com.valvira.niuniuqiche.models.user;

import java.util.List;

/**
 * The numbers to call for a user or company, with the dialog shown first.
 */
public class UserMobiles {
    /**
     * scheme_url and log_phone_info are public with no accessors; the other fields go through
     * getters and setters.
     */
    private List<Mobiles> mobiles;
    public String scheme_url;
    private String company_level;
    private String title;
    private String sub_title;
    private String icon;
    private String dialog_type;
    private String dialog_message;
    /**
     * NNLogPhoneInfo is used without an import, so it resolves to a class in this package.
     */
    public NNLogPhoneInfo log_phone_info;

    /**
     * Static nested, so a Mobiles entry holds no reference to its UserMobiles and can be built on
     * its own.
     */
    public static class Mobiles {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Returns the stored list, which is null until set.
     */
    public List<Mobiles> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<Mobiles> mobiles) {
        this.mobiles = mobiles;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDialog_type() {
        return dialog_type;
    }

    public void setDialog_type(String dialog_type) {
        this.dialog_type = dialog_type;
    }

    public String getDialog_message() {
        return dialog_message;
    }

    public void setDialog_message(String dialog_message) {
        this.dialog_message = dialog_message;
    }
}
