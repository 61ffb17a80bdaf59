/*
 * Holds one user's profile as a flat set of public fields, most paired with plain getters and
 * setters that read or write the field with no checks or conversion. Two nested types group
 * related values: StandardType carries an id, a name and a display string, and DealAmountOrRating
 * carries two detail strings, a cell string and a float, and is reused for deal_amount, rating and
 * age. Values arrive either through the 27-argument constructor, which copies its arguments into
 * matching fields, or through the no-argument constructor followed by setters or direct field
 * writes. getStatusStr is the only method that derives a value, turning the integer status into a
 * fixed label.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.NNCellBaseBean;
import com.valvira.niuniuqiche.models.RightsCard;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;

import java.io.Serializable;
import java.util.List;

/**
 * Besides accessors, the only logic declared here is getStatusStr; everything else declared in
 * NNCellBaseBean is inherited unchanged.
 */
public class NNUserInfo extends NNCellBaseBean {

    /**
     * Static nested type, so it can be created without an NNUserInfo instance. It backs
     * standard_type_new, which sits beside the plain String standard_type; the two fields are
     * separate, and setting one never updates the other.
     */
    public static class StandardType implements  Serializable{
        public String id;
        public String name;
        /**
         * Accessors keep the underscore as getNavi_display and setNavi_display, like the other
         * snake_case fields.
         */
        public String navi_display;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNavi_display() {
            return navi_display;
        }

        public void setNavi_display(String navi_display) {
            this.navi_display = navi_display;
        }
    }

    /**
     * 登录类型
     */
    public int login_type;

    /**
     * Neither constructor fills this object form, so after construction it stays null until
     * setStandard_type_new or a direct write sets it.
     */
    public StandardType standard_type_new;

    /**
     * These three strings have no accessors in this class, so they are read and written only
     * through the public fields; the boolean is_coagent further down is stored separately.
     */
    public String coagent_title;
    public String coagent_image_url;
    public String coagent_schema_url;

    /**
     * 手机类型
     */
    public String mobile_type;

    /**
     * Neither field has an accessor here, and neither constructor sets them, so both stay null
     * until assigned.
     */
    public PromotionInfo promotion_info;
    public MonopolyInfo monopoly_info;

    public String register_display;

    /**
     * Declared ahead of the user_schema field it returns; Java resolves fields regardless of
     * declaration order, so this placement has no effect on behaviour.
     */
    public String getUser_schema() {
        return user_schema;
    }

    public void setUser_schema(String user_schema) {
        this.user_schema = user_schema;
    }

    public String user_schema;

    /**
     * Non-static inner class, so every instance is tied to an enclosing NNUserInfo and, from
     * outside, is created through one, as in user.new DealAmountOrRating().
     */
    public class DealAmountOrRating implements Serializable {
        public String detail_display1;
        public String detail_display2;
        public String cell_display;
        /**
         * Primitive float, so an instance whose value was never set reads 0.0f rather than null.
         */
        public float value;

        public String getCell_display() {
            return cell_display;
        }

        public void setCell_display(String cell_display) {
            this.cell_display = cell_display;
        }

        public String getDetail_display1() {
            return detail_display1;
        }

        public void setDetail_display1(String detail_display1) {
            this.detail_display1 = detail_display1;
        }

        public String getDetail_display2() {
            return detail_display2;
        }

        public void setDetail_display2(String detail_display2) {
            this.detail_display2 = detail_display2;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

    /**
     * deal_amount, rating and age share one type but are separate references that each start null,
     * so calling getValue() on any of them before it is assigned throws a NullPointerException.
     */
    public DealAmountOrRating deal_amount;
    public DealAmountOrRating rating;

    public DealAmountOrRating age;

    /**
     * The constructor fills this from its deposit_level argument; the no-argument path leaves it
     * null.
     */
    public String deposit_level;

    /**
     * Primitive booleans such as receive_sms, show_unregister and display_qr_code start false and
     * stay false unless a setter or direct write changes them.
     */
    public boolean receive_sms;

    public boolean show_unregister;

    public String qr_code;

    public String small_qr_code;

    public boolean display_qr_code;

    /**
     * Starts at 0 when unset; getGroup_max_members and setGroup_max_members sit much further down
     * the class.
     */
    public int group_max_members;

    public List<String> evaluation_tags;

    /**
     * This is the only field in the class initialised to true, so a fresh instance from either
     * constructor reports can_edit as true until it is cleared; it has no accessor.
     */
    public boolean can_edit = true;

    /**
     * An int held apart from the String company and the NNCompany company_info; nothing here keeps
     * the three in step.
     */
    public int company_id;

    public String business_type_display;

    /**
     * Neither prerogative_num nor rights_info has an accessor or a constructor parameter, so both
     * keep their defaults (0 and null) until written directly.
     */
    public int prerogative_num;

    public RightsCard rights_info;

    public int getSell_order_paid_count() {
        return sell_order_paid_count;
    }

    public void setSell_order_paid_count(int sell_order_paid_count) {
        this.sell_order_paid_count = sell_order_paid_count;
    }

    public int sell_order_paid_count;
    /**
     * The getter returns this list reference and the setter stores the list it is given without
     * copying, so a caller that edits the list changes this object too.
     */
    public List<String > backup_mobiles;
    public String illegal_text;

    /**
     * The amount is kept as a String, so a caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    public String getAccount_available_amount() {
        return account_available_amount;
    }

    public void setAccount_available_amount(String account_available_amount) {
        this.account_available_amount = account_available_amount;
    }

    public String account_available_amount;

    /**
     * 下面字段需要和bean里面的字段对应
     */
    public int id;// users  id
    public String name;
    public String company;
    public String mobile;
    /**
     * Filled by the constructor from its parameter named type; the accessors are get_type and
     * set_type.
     */
    public String _type;

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }



    public String vip_level;
    public int post_count;
    public int tender_count;
    public int following_count;
    public int area_id;
    /**
     * Read by getStatusStr; only -1, 0, 1 and 2 map to labels there.
     */
    public  int status;
    public String role;

    /**
     * Checks status against four codes in turn: -1 gives the deleted label, 0 not passed, 1 passed
     * and 2 under review. A fresh instance from the no-argument constructor has status 0, so it
     * returns the not-passed label, not an empty string.
     */
    public String getStatusStr() {
        if (status == -1) {
            return "删除";
        } else if (status == 0) {
            return "未通过";
        } else if (status == 1) {
            return "已通过";
        } else if (status == 2) {
            return "审核中";
        }
        // Fallback for any other code, e.g. status 3 or -2, so callers get an empty string rather
        // than null.
        return "";
    }


    /**
     * The constructor sets pinyin but never sort_pinyin; the two are stored independently.
     */
    public String pinyin;

    public int getResource_count() {
        return resource_count;
    }

    public void setResource_count(int resource_count) {
        this.resource_count = resource_count;
    }

    /**
     * resource_count and raw_resource_count are both constructor parameters and separate ints; no
     * count is derived from the other here.
     */
    public int resource_count;

    public int getRaw_resource_count() {
        return raw_resource_count;
    }

    public void setRaw_resource_count(int raw_resource_count) {
        this.raw_resource_count = raw_resource_count;
    }

    public int raw_resource_count;

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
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

    /**
     * prov, name_area, area and area_id each come from their own constructor argument; none is
     * computed from another.
     */
    public String prov;
    public String name_area;

    public String getName_area() {
        return name_area;
    }

    public void setName_area(String name_area) {
        this.name_area = name_area;
    }

    public int getGroup_max_members() {
        return group_max_members;
    }

    public void setGroup_max_members(int group_max_members) {
        this.group_max_members = group_max_members;
    }


    /**
     * Stored as the reference given, so later changes to that Contact object show through this
     * field.
     */
    public Contact contact;
    public String main_brand;
    /**
     * Independent of is_following further down; neither setter touches the other flag, so the two
     * can hold different values.
     */
    public boolean isFollow = false;   // 是否关注 ,标记 Localy

    /**
     * Leaves every field at its default: references null, numbers 0 and booleans false, except
     * can_edit, which its initialiser sets to true.
     */
    public NNUserInfo() {

    }

    public String getVip_privilege_text() {
        return vip_privilege_text;
    }

    public void setVip_privilege_text(String vip_privilege_text) {
        this.vip_privilege_text = vip_privilege_text;
    }

    public String vip_privilege_text;

    /**
     * Reads reject_message, which is declared further down; like other primitive booleans it is
     * false until set.
     */
    public boolean isReject_message() {
        return reject_message;
    }

    public void setReject_message(boolean reject_message) {
        this.reject_message = reject_message;
    }

    /**
     * No accessor and no constructor parameter, so it is false unless assigned directly.
     */
    public boolean can_batch_post;

    public NNCompany getCompany_info() {
        return company_info;
    }

    public void setCompany_info(NNCompany company_info) {
        this.company_info = company_info;
    }

    public NNCompany company_info;

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String company_level;

    /**
     * Held as a String, not a boolean, so the getter returns whatever text was stored, or null
     * when unset.
     */
    public String is_company_staff;

    public int getProfile_progress() {
        return profile_progress;
    }

    public void setProfile_progress(int profile_progress) {
        this.profile_progress = profile_progress;
    }

    /**
     * Defaults to 0; neither constructor sets it.
     */
    public int profile_progress;


    public String getIs_company_staff() {
        return is_company_staff;
    }

    public void setIs_company_staff(String is_company_staff) {
        this.is_company_staff = is_company_staff;
    }


    /**
     * Copies each argument into the matching field: type goes to _type and vipYear to vip_year,
     * while standard_type fills only the String field and leaves standard_type_new null.
     * Parameters are positional, and many neighbours share a type, such as the runs of String and
     * int arguments, so swapping two of them still compiles but stores values in the wrong fields.
     * Fields with no parameter, such as small_avatar, level_int or company_info, keep their
     * defaults, and can_edit stays true.
     */
    public NNUserInfo(int id, int contract_level, String name, String company, String mobile,
                      String type, String level, String area, String avatar, String vip_level,
                      Contact contact, int post_count, int tender_count, int following_count,
                      int area_id, int status, String role, int resource_count,
                      int raw_resource_count, String main_brand, String pinyin, String prov,
                      String name_area, String followed_at, String standard_type, String deposit_level, int vipYear) {
        this.id = id;
        this.contract_level = contract_level;
        this.name = name;
        this.company = company;
        this.mobile = mobile;
        this._type = type;
        this.level = level;
        this.area = area;
        this.avatar = avatar;
        this.vip_level = vip_level;
        // vipYear is the last parameter but is stored here, next to vip_level.
        this.vip_year = vipYear;
        this.contact = contact;
        this.post_count = post_count;
        this.tender_count = tender_count;
        this.following_count = following_count;
        this.area_id = area_id;
        this.status = status;
        this.role = role;
        this.resource_count = resource_count;
        this.raw_resource_count = raw_resource_count;
        this.main_brand = main_brand;
        this.pinyin = pinyin;
        this.prov = prov;
        this.name_area = name_area;
        this.followed_at = followed_at;
        this.standard_type = standard_type;
        this.deposit_level = deposit_level;
    }

    /**
     * Neither constructor fills this; only setSort_pinyin or a direct write does.
     */
    public String sort_pinyin;   // 排序后的拼音首字母

    public String avatar;
    public String small_avatar;
    public int contract_level; //  合约等级
    /**
     * The level is a String, held apart from the int fields level_int and level_int_to_be further
     * down.
     */
    public String level;// 会员等级
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    public String area;
    /**
     * Its getter is is_following(), named after the field, and its setter is setIs_following.
     */
    public boolean is_following; //是否关注
    public boolean can_upgrade;
    public String valid_level_now;
    public boolean is_updated_identity;

    /**
     * followed_at is kept as raw text; nothing here parses or checks it as a time.
     */
    public String standard_type;
    public String followed_at;
    public int vip_year;

    /**
     * mobile_id is stored apart from mobile, mobile_type, backup_mobiles and mobile_scheme; none
     * of them is derived from another.
     */
    public String getMobile_id() {
        return mobile_id;
    }

    public void setMobile_id(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public String mobile_id;

    public boolean reject_message;

    public String getVip_privilege_highlight() {
        return vip_privilege_highlight;
    }

    public void setVip_privilege_highlight(String vip_privilege_highlight) {
        this.vip_privilege_highlight = vip_privilege_highlight;
    }

    public String vip_privilege_highlight;

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public String self_intro;

    /**
     * The method shares the name isFollow with the field; Java keeps field and method names in
     * separate namespaces, so both compile and this returns the field.
     */
    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Writes only isFollow; is_following keeps its own value.
     */
    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public String getSmall_avatar() {
        return small_avatar;
    }

    public void setSmall_avatar(String small_avatar) {
        this.small_avatar = small_avatar;
    }


    public int getContract_level() {
        return contract_level;
    }

    public void setContract_level(int contract_level) {
        this.contract_level = contract_level;
    }

    /**
     * level_int defaults to 0 and has no constructor parameter, unlike the String level, which the
     * constructor sets.
     */
    public int getLevel_int() {
        return level_int;
    }

    public void setLevel_int(int level_int) {
        this.level_int = level_int;
    }

    public int level_int;

    public String getMain_brand() {
        return main_brand;
    }

    public void setMain_brand(String main_brand) {
        this.main_brand = main_brand;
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


    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSort_pinyin() {
        return sort_pinyin;
    }

    public void setSort_pinyin(String sort_pinyin) {
        this.sort_pinyin = sort_pinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getTender_count() {
        return tender_count;
    }

    /**
     * Declared between the getter and setter for tender_count; dealing_count has no constructor
     * parameter and starts at 0.
     */
    public int getDealing_count() {
        return dealing_count;
    }

    public void setDealing_count(int dealing_count) {
        this.dealing_count = dealing_count;
    }

    public int dealing_count;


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

    /**
     * Held as one String, not a list, and returned as stored.
     */
    public String dealt_infos;

    public String getDealt_infos() {
        return dealt_infos;
    }

    public void setDealt_infos(String dealt_infos) {
        this.dealt_infos = dealt_infos;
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

    public boolean is_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public boolean isCan_upgrade() {
        return can_upgrade;
    }

    public void setCan_upgrade(boolean can_upgrade) {
        this.can_upgrade = can_upgrade;
    }

    public String getValid_level_now() {
        return valid_level_now;
    }

    public void setValid_level_now(String valid_level_now) {
        this.valid_level_now = valid_level_now;
    }

    public boolean is_updated_identity() {
        return is_updated_identity;
    }

    public void setIs_updated_identity(boolean is_updated_identity) {
        this.is_updated_identity = is_updated_identity;
    }

    /**
     * Returns the stored list itself, so edits through it change this object.
     */
    public List<String> getBackup_mobiles() {
        return backup_mobiles;
    }

    public void setBackup_mobiles(List<String> backup_mobiles) {
        this.backup_mobiles = backup_mobiles;
    }

    public String getIllegal_text() {
        return illegal_text;
    }

    public void setIllegal_text(String illegal_text) {
        this.illegal_text = illegal_text;
    }

    /**
     * Returns the stored list reference, or null if none was set.
     */
    public List<String> getEvaluation_tags() {
        return evaluation_tags;
    }

    public void setEvaluation_tags(List<String> evaluation_tags) {
        this.evaluation_tags = evaluation_tags;
    }

    /**
     * Returns the shared inner-class object itself; changing its fields changes what this user
     * holds.
     */
    public DealAmountOrRating getDeal_amount() {
        return deal_amount;
    }

    public void setDeal_amount(DealAmountOrRating deal_amount) {
        this.deal_amount = deal_amount;
    }

    public DealAmountOrRating getRating() {
        return rating;
    }

    public void setRating(DealAmountOrRating rating) {
        this.rating = rating;
    }

    public DealAmountOrRating getAge() {
        return age;
    }

    public void setAge(DealAmountOrRating age) {
        this.age = age;
    }

    public boolean isReceive_sms() {
        return receive_sms;
    }

    public void setReceive_sms(boolean receive_sms) {
        this.receive_sms = receive_sms;
    }

    public boolean isShow_unregister() {
        return show_unregister;
    }

    public void setShow_unregister(boolean show_unregister) {
        this.show_unregister = show_unregister;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getSmall_qr_code() {
        return small_qr_code;
    }

    public void setSmall_qr_code(String small_qr_code) {
        this.small_qr_code = small_qr_code;
    }

    public boolean isDisplay_qr_code() {
        return display_qr_code;
    }

    public void setDisplay_qr_code(boolean display_qr_code) {
        this.display_qr_code = display_qr_code;
    }

    /**
     * No accessor; stored apart from user_schema, coagent_schema_url, mobile_scheme and
     * PromotionInfo.scheme_url.
     */
    public String scheme_url;

    public String getMobile_type() {
        return mobile_type;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getRegister_display() {
        return register_display;
    }

    public void setRegister_display(String register_display) {
        this.register_display = register_display;
    }

    public String getStandard_type() {
        return standard_type;
    }

    public void setStandard_type(String standard_type) {
        this.standard_type = standard_type;
    }

    public String getFollowed_at() {
        return followed_at;
    }

    public void setFollowed_at(String followed_at) {
        this.followed_at = followed_at;
    }

    public StandardType getStandard_type_new() {
        return standard_type_new;
    }

    public void setStandard_type_new(StandardType standard_type_new) {
        this.standard_type_new = standard_type_new;
    }

    public String getDeposit_level() {
        return deposit_level;
    }

    public void setDeposit_level(String deposit_level) {
        this.deposit_level = deposit_level;
    }

    /**
     * Stored and returned by reference, like the other list fields, and null until set.
     */
    public List<PubPhoto>  company_photos;

    public List<PubPhoto> getCompany_photos() {
        return company_photos;
    }

    public void setCompany_photos(List<PubPhoto> company_photos) {
        this.company_photos = company_photos;
    }

    public boolean is_self_run;

    public boolean is_coagent;

    public String mobile_scheme;

    /**
     * can_trade and can_trade_error_msg are stored independently; nothing here sets the message
     * when the flag changes.
     */
    public boolean can_trade;

    public String can_trade_error_msg;

    public boolean import_wx_res;

    /**
     * level_int_to_be is a separate int from level_int, and nothing here links the two.
     */
    public int getLevel_int_to_be() {
        return level_int_to_be;
    }

    public void setLevel_int_to_be(int level_int_to_be) {
        this.level_int_to_be = level_int_to_be;
    }

    public int level_int_to_be;

    public int getVip_year() {
        return vip_year;
    }

    public void setVip_year(int vip_year) {
        this.vip_year = vip_year;
    }

    /**
     * Returns the int stored in login_type, 0 if it was never set, since neither constructor
     * assigns it.
     */
    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }
}
