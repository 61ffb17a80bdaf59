package com.valvira.niuniuqiche.models.company_detail;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.PromotionInfo;
import com.valvira.niuniuqiche.models.yellowpage.YPPhoto;

import java.util.List;

/**
 * Company page: navigation, company info and an optional dialog.
 */
public class CompanyDetail {
    /**
     * nav is public with no accessors, unlike the other three fields.
     */
    public NNCommonNav nav;
    private Company company_info;
    /**
     * Reads false until set.
     */
    private boolean can_display;
    private Dialog dialog;

    /**
     * Mixes private fields behind accessors with public fields read directly. owner_id reads 0
     * until set.
     */
    public static class Company {
        private int owner_id;
        private String name;
        private String level;
        private String intro;
        private String main_brand;
        /**
         * These lists are null until set. Their getters return the stored list itself, so changes
         * to it show here.
         */
        private List<String> addresses;
        private List<YPPhoto> photos;
        private List<NNUserInfo> staffs;
        private String company_schema;
        private String credit_report_url;
        /**
         * deposit_level and the fields below it are public. Of them, only vip_level also has a
         * getter.
         */
        public String deposit_level;
        public String vip_level;
        /**
         * An int, so an absent year reads 0.
         */
        public int vip_year;
        public boolean is_coagent;
        public String coagent_title;
        public String coagent_image_url;
        public String coagent_schema_url;
        public PromotionInfo promotion_info;
        public BankAccountSectionBean bank_account_section;

        public int getOwner_id() {
            return owner_id;
        }

        public void setOwner_id(int owner_id) {
            this.owner_id = owner_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getMain_brand() {
            return main_brand;
        }

        public void setMain_brand(String main_brand) {
            this.main_brand = main_brand;
        }

        public List<String> getAddresses() {
            return addresses;
        }

        public void setAddresses(List<String> addresses) {
            this.addresses = addresses;
        }

        public List<YPPhoto> getPhotos() {
            return photos;
        }

        public void setPhotos(List<YPPhoto> photos) {
            this.photos = photos;
        }

        public List<NNUserInfo> getStaffs() {
            return staffs;
        }

        public void setStaffs(List<NNUserInfo> staffs) {
            this.staffs = staffs;
        }

        public String getCompany_schema() {
            return company_schema;
        }

        public void setCompany_schema(String company_schema) {
            this.company_schema = company_schema;
        }

        public String getCredit_report_url() {
            return credit_report_url;
        }

        public void setCredit_report_url(String credit_report_url) {
            this.credit_report_url = credit_report_url;
        }

        public String getVip_level() {
            return vip_level;
        }
    }

    /**
     * Null until set, and all three of its strings start null too.
     */
    public static class Dialog {
        private String title;
        /**
         * content1 and content2 are two separate texts, held in that order.
         */
        private String content1;
        private String content2;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent1() {
            return content1;
        }

        public void setContent1(String content1) {
            this.content1 = content1;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }
    }

    public Company getCompany_info() {
        return company_info;
    }

    public void setCompany_info(Company company_info) {
        this.company_info = company_info;
    }

    public boolean isCan_display() {
        return can_display;
    }

    public void setCan_display(boolean can_display) {
        this.can_display = can_display;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
