/*
 * Describes a verification form as nested data holders. BaseInfos groups the text fields,
 * PhotosUpload the photo slots, and Agreement and JoinRequest single controls; navigation,
 * messages and a success dialog sit alongside. Every nested class is static, so each can be built
 * without an enclosing NNVerification. Nothing here validates or links the parts, and any field
 * left unset keeps its Java default of false, 0 or null.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.util.List;

public class NNVerification {

    public BaseInfos base_infos;
    public PhotosUpload photos_upload;
    public Agreement agreement;
    public NNCommonNav nav;
    public JoinRequest join_request;
    public String valid_code_mobile;
    public String tip_message;
    public String bottom_message;
    public String bottom_scheme;
    public boolean submit_visible;
    public CommonDialogInfo post_success_dialog;

    /**
     * Null until assigned; each Employee entry carries an int id, a name, an avatar string and a
     * link string.
     */
    public List<Employee> company_admins;
    public static class Employee{
        public String schema_url;
        public int id;
        public String name;
        public String avatar;
    }

    public AccountVerificationSection account_verification_section;
    public static class AccountVerificationSection {
        public String title;
        public String content_html;
        public String scheme_url;
    }



    /**
     * Each member is a separate BaseInfo, so each carries its own visibility and clickability
     * flags independent of the others. Members that are not set stay null, so readers must check
     * each one before use.
     */
    public static class BaseInfos {

        public BaseInfo user_name;


        public BaseInfo uid_number;

        public BaseInfo account_name;

        public BaseInfo account_bank_name;

        public BaseInfo account_bank_card_no;

        public BaseInfo account_alipay_no;

        public BaseInfo account_wechat_no;

        public BaseInfo account_company_position;

        public BaseInfo account_user_name;

        public BaseInfo company_name;
        public BaseInfo company_type;


        public BaseInfo account_extra_1;
        public BaseInfo account_extra_2;


    }

    /**
     * One form field's title, placeholder, current value and three flags; options is null unless a
     * list is set.
     */
    public static class BaseInfo{

        public String title;
        public String placeholder;
        public String value;
        public boolean have_bg;
        public boolean is_visible;
        public boolean clickable;
        public List<String> options;
    }

    /**
     * last_way is a single string while ways and ways_2 are two separate lists. The class does not
     * require last_way to appear in either list, and both lists stay null until assigned.
     */
    public static class PhotosUpload {

        public String last_way;
        public List<String> ways;
        public List<String> ways_2;

        public List<VerificationPhoto> verification_photos;
    }

    /**
     * clickable and agreed are independent booleans; both default to false, so a new Agreement
     * starts with agreed false.
     */
    public static class Agreement {

        public String text;
        public String scheme_url;
        public boolean clickable;
        public boolean agreed;
    }

    /**
     * Every field is reachable both directly and through its getter and setter. Those accessors
     * only read or write the field, so the two routes never disagree.
     */
    public static class VerificationPhoto {

        public String key;
        public String title;
        public String photo;
        public String photo_small;
        public String demo;
        public String demo_small;
        public String photo_type;
        public String demo_type;
        public String template_url;
        public List<String> tag1;
        public List<String> tag2;

        public String getTemplate_url() {
            return template_url;
        }

        public void setTemplate_url(String template_url) {
            this.template_url = template_url;
        }

        public List<String> getTag1() {
            return tag1;
        }

        public void setTag1(List<String> tag1) {
            this.tag1 = tag1;
        }

        public List<String> getTag2() {
            return tag2;
        }

        public void setTag2(List<String> tag2) {
            this.tag2 = tag2;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getPhoto_small() {
            return photo_small;
        }

        public void setPhoto_small(String photo_small) {
            this.photo_small = photo_small;
        }

        public String getDemo() {
            return demo;
        }

        public void setDemo(String demo) {
            this.demo = demo;
        }

        public String getDemo_small() {
            return demo_small;
        }

        public void setDemo_small(String demo_small) {
            this.demo_small = demo_small;
        }

        public String getPhoto_type() {
            return photo_type;
        }

        public void setPhoto_type(String photo_type) {
            this.photo_type = photo_type;
        }

        public String getDemo_type() {
            return demo_type;
        }

        public void setDemo_type(String demo_type) {
            this.demo_type = demo_type;
        }

        /**
         * Separate from photo and photo_small; nothing here copies a value between them.
         */
        public String filePath;//图片本地路径
        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    /**
     * Has the same value, is_visible and clickable trio as BaseInfo, but no title, placeholder or
     * options.
     */
    public static class JoinRequest {

        public String value;
        public boolean is_visible;
        public boolean clickable;
    }

}
