/*
 * Row type for the im_user table, mapped by ORMLite annotations so that each field is one column
 * and the integer id is the primary key. ORMLite creates instances through the no-argument
 * constructor and fills their fields from query rows. Code that builds a user by hand uses either
 * the id-and-name constructor or the full one, which also sets is_deposit to the string "false".
 * The getters and setters touch fields directly with no checks, so any null or out-of-range value
 * reaches the database as given. Numeric columns are Java ints and default to 0 when unset, while
 * text columns default to null.
 */
package com.valvira.niuniuqiche.cache.db.beans.IM;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "im_user")
public class IMUser {

    /**
     * Primary key; the no-argument constructor leaves it at 0, so the key is 0 until setId or a
     * database read assigns one.
     */
    @DatabaseField(columnName = "id", id = true)
    int id;
    @DatabaseField(columnName = "name")
    String name;
    @DatabaseField(columnName = "company")
    String company;
    @DatabaseField(columnName = "mobile")
    String mobile;
    /**
     * Kept as text here, unlike the int type column of IMHistoryUserNew, so values cannot be
     * copied between the two without conversion.
     */
    @DatabaseField(columnName = "type")
    String type;
    @DatabaseField(columnName = "level")
    String level;
    @DatabaseField(columnName = "area")
    String area;
    @DatabaseField(columnName = "avatar")
    String avatar;
    /**
     * The counters and ids from here down to status are ints, so they can never be null in a row;
     * an unknown value is stored as 0.
     */
    @DatabaseField(columnName = "contract_level")
    int contract_level;
    @DatabaseField(columnName = "post_count")
    int post_count;
    @DatabaseField(columnName = "resource_count")
    int resource_count;
    @DatabaseField(columnName = "raw_resource_count")
    int raw_resource_count;
    @DatabaseField(columnName = "tender_count")
    int tender_count;
    @DatabaseField(columnName = "following_count")
    int following_count;
    @DatabaseField(columnName = "area_id")
    int area_id;
    @DatabaseField(columnName = "status")
    int status;
    @DatabaseField(columnName = "role")
    String role;
    @DatabaseField(columnName = "vip_level")
    String vip_level;
    /**
     * vip_year is an int while vip_level is text; the full constructor takes vip_year as its last
     * argument, after deposit_level, not next to vip_level.
     */
    @DatabaseField(columnName = "vip_year")
    int vip_year;

    @DatabaseField(columnName = "qq")
    String qq;
    @DatabaseField(columnName = "wx")
    String wx;
    @DatabaseField(columnName = "company_address")
    String company_address;
    @DatabaseField(columnName = "position_header")
    String position_header;
    @DatabaseField(columnName = "self_introduction")
    String self_introduction;
    @DatabaseField(columnName = "main_brand")
    String main_brand;
    @DatabaseField(columnName = "pinyin")
    String pinyin;
    @DatabaseField(columnName = "prov")
    String prov;
    @DatabaseField(columnName = "name_area")
    String name_area;
    @DatabaseField(columnName = "standard_type")
    String standard_type;
    @DatabaseField(columnName = "followed_at")
    String followed_at;
    /**
     * deposit_level is the column that the helper's onUpgrade adds to existing im_user tables with
     * ALTER TABLE, so rows in older database files gain it as null.
     */
    @DatabaseField(columnName = "deposit_level")
    String deposit_level;

    /**
     * Text column holding a flag as a string; the full constructor stores "false" and
     * setIs_deposit can change it.
     */
    @DatabaseField(columnName = "is_deposit")
    String is_deposit;

    /**
     * Required by ORMLite, which creates an empty instance and then assigns its fields from a row;
     * every column starts null or 0.
     */
    public IMUser() {
    }

    /**
     * Sets only id and name; is_deposit stays null here, unlike with the full constructor.
     */
    public IMUser(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies each argument into the field of the same name. The parameter order departs from the
     * field order at the end, where deposit_level and vip_year follow followed_at, so calls must
     * match this signature rather than the column list.
     */
    public IMUser(int id, String name, String company, String mobile, String type,
                  String level, String area, String avatar, int contract_level,
                  int post_count, int resource_count, int raw_resource_count,
                  int tender_count, int following_count, int area_id,
                  int status, String role, String vip_level,
                  String qq, String wx, String company_address,
                  String position_header, String self_introduction, String main_brand,
                  String pinyin, String prov, String name_area, String standard_type, String followed_at,String deposit_level,int vip_year) {
        this.id = id;
        this.name = name;
        this.company = company;
        this.mobile = mobile;
        this.type = type;
        this.level = level;
        this.area = area;
        this.avatar = avatar;
        this.contract_level = contract_level;
        this.post_count = post_count;
        this.resource_count = resource_count;
        this.raw_resource_count = raw_resource_count;
        this.tender_count = tender_count;
        this.following_count = following_count;
        this.area_id = area_id;
        this.status = status;
        this.role = role;
        this.vip_level = vip_level;
        this.vip_year=vip_year;
        this.qq = qq;
        this.wx = wx;
        this.company_address = company_address;
        this.position_header = position_header;
        this.self_introduction = self_introduction;
        this.main_brand = main_brand;
        this.pinyin = pinyin;
        this.prov = prov;
        this.name_area = name_area;
        this.standard_type = standard_type;
        this.followed_at = followed_at;
        this.deposit_level=deposit_level;
        // is_deposit is not a parameter: every user built by this constructor starts with the
        // string "false", not a boolean.
        this.is_deposit="false";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public String getMain_brand() {
        return main_brand;
    }

    public void setMain_brand(String main_brand) {
        this.main_brand = main_brand;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getContract_level() {
        return contract_level;
    }

    public void setContract_level(int contract_level) {
        this.contract_level = contract_level;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getResource_count() {
        return resource_count;
    }

    public void setResource_count(int resource_count) {
        this.resource_count = resource_count;
    }

    public int getRaw_resource_count() {
        return raw_resource_count;
    }

    public void setRaw_resource_count(int raw_resource_count) {
        this.raw_resource_count = raw_resource_count;
    }

    public int getTender_count() {
        return tender_count;
    }

    public void setTender_count(int tender_count) {
        this.tender_count = tender_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getPosition_header() {
        return position_header;
    }

    public void setPosition_header(String position_header) {
        this.position_header = position_header;
    }

    public String getSelf_introduction() {
        return self_introduction;
    }

    public void setSelf_introduction(String self_introduction) {
        this.self_introduction = self_introduction;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getName_area() {
        return name_area;
    }

    public void setName_area(String name_area) {
        this.name_area = name_area;
    }

    public String getFollowed_at() {
        return followed_at;
    }

    public void setFollowed_at(String followed_at) {
        this.followed_at = followed_at;
    }

    public String getStandard_type() {
        return standard_type;
    }

    public void setStandard_type(String standard_type) {
        this.standard_type = standard_type;
    }

    /**
     * Returns the text flag, so callers must compare strings, for example
     * "false".equals(getIs_deposit()), which also handles a null value.
     */
    public String getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(String is_deposit) {
        this.is_deposit = is_deposit;
    }

    public int getVip_year() {
        return vip_year;
    }

    public void setVip_year(int vip_year) {
        this.vip_year = vip_year;
    }

    public String getDeposit_level() {
        return deposit_level;
    }

    public void setDeposit_level(String deposit_level) {
        this.deposit_level = deposit_level;
    }
}
