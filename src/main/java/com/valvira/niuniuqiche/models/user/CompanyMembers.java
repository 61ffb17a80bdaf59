/*
 * A store member record that extends NNUserInfo and declares most properties again as public
 * fields. Their getters and setters carry @Override, so a call through an NNUserInfo reference
 * reads and writes this subclass's fields. Because the fields are public, code can also change
 * them directly, bypassing the accessors. The company_mobile and is_guaranteed accessors have no
 * @Override annotation.
 */
package com.valvira.niuniuqiche.models.user;

/**
 * 门店成员  _network_
 */
public class CompanyMembers extends NNUserInfo {

    /**
     * This id is served through the overridden getId, so callers holding an NNUserInfo get this
     * value. The store's own id is kept separately in company_id.
     */
    public int id; //user_id
    @Override
    public int getId() {
        return id;
    }
    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int contract_level;
    @Override
    public int getContract_level() {
        return contract_level;
    }
    @Override
    public void setContract_level(int contract_level) {
        this.contract_level = contract_level;
    }

    public String company_mobile;
    public String getCompany_mobile() {
        return company_mobile;
    }
    public void setCompany_mobile(String company_mobile) {
        this.company_mobile = company_mobile;
    }

    public String mobile;
    @Override
    public String getMobile() {
        return mobile;
    }
    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    /**
     * A numeric store id, while company_level below is a String, so the two are not
     * interchangeable.
     */
    public int company_id;
    @Override
    public int getCompany_id() {
        return company_id;
    }
    @Override
    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String company_level;
    @Override
    public String getCompany_level() {
        return company_level;
    }
    @Override
    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    /**
     * Each overridden pair from here down works the same way: the getter returns this class's
     * field unchanged and the setter overwrites it without checks.
     */
    public String main_brand;
    @Override
    public String getMain_brand() {
        return main_brand;
    }
    @Override
    public void setMain_brand(String main_brand) {
        this.main_brand = main_brand;
    }

    public String avatar;
    @Override
    public String getAvatar() {
        return avatar;
    }
    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String level;
    @Override
    public String getLevel() {
        return level;
    }
    @Override
    public void setLevel(String level) {
        this.level = level;
    }

    public String vip_level;  //V1
    @Override
    public String getVip_level() {
        return vip_level;
    }
    @Override
    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * A String rather than a boolean, so its accessors pass through whatever text is set.
     */
    public String is_guaranteed;
    public String getIs_guaranteed() {
        return is_guaranteed;
    }
    public void setIs_guaranteed(String is_guaranteed) {
        this.is_guaranteed = is_guaranteed;
    }

    public String small_avatar;    //配色小图
    @Override
    public String getSmall_avatar() {
        return small_avatar;
    }
    @Override
    public void setSmall_avatar(String small_avatar) {
        this.small_avatar = small_avatar;
    }

    public String name_area;   //名字加地区
    @Override
    public String getName_area() {
        return name_area;
    }
    @Override
    public void setName_area(String name_area) {
        this.name_area = name_area;
    }
}
