/*
 * Serializable data holder for one topic post: author fields, text, photo and reply lists,
 * counters and several flags. Each field sits behind a plain getter and setter that stores or
 * returns the value unchanged. Some counters come twice, once as an int and once as a display
 * string, and nothing keeps such a pair in step, so a setter on one leaves the other as it was.
 * Boolean accessors use the get prefix rather than is.
 */
package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the Reply and Photo objects
 * inside the lists, so those element types must be serializable too or writing fails with
 * NotSerializableException.
 */
public class BusinessCircleTopic implements Serializable {

    private int id;
    private String area_name;
    private String content;
    private String user_avatar;
    /**
     * created_at and created_time are two independent strings; setting one does not touch the
     * other.
     */
    private String created_at;
    /**
     * This is the numeric like count; display_like_counter holds separate text, and neither setter
     * updates the other.
     */
    private int like_counter;
    private String display_like_counter;
    private String type;
    private String background_photo;
    private String deposit_level;
    /**
     * reply_counter and display_reply_counter form the same kind of unsynchronised pair as the
     * like counters.
     */
    private int reply_counter;
    /**
     * view_counter and discussion_counter exist only as ints, with no display string beside them.
     */
    private int view_counter;
    private String display_reply_counter;
    private String user_name;
    private int user_id;
    private String name_type;
    private String schema_url;
    private boolean god;
    /**
     * This field is public yet also wrapped by getLike and setLike, so it can change without
     * passing through the setter.
     */
    public boolean like;
    /**
     * Like the like flag, this is public and reachable both directly and through getShowDivider
     * and setShowDivider.
     */
    public boolean showDivider;
    /**
     * List references are stored and returned as given, not copied, so editing a list that a
     * getter returned changes this object.
     */
    private List<Reply> replies;
    private List<Photo> photos;
    private int discussion_counter;
    private String user_level;
    private String user_vip_level;
    private int user_vip_year;
    private String created_time;
    private boolean is_following;
    //  如果是圈子话题 / 精彩圈子  1 / 0
    private boolean is_select;
    /**
     * type_id is a String while id and user_id are ints, so comparing across them needs a
     * conversion.
     */
    private String type_id;


    /**
     * This starts as an empty string, so getBelongSection returns "" rather than null on a new
     * object until something sets it, possibly to null.
     */
    public String belongSection = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getLike_counter() {
        return like_counter;
    }

    public void setLike_counter(int like_counter) {
        this.like_counter = like_counter;
    }

    public String getDisplay_like_counter() {
        return display_like_counter;
    }

    public void setDisplay_like_counter(String display_like_counter) {
        this.display_like_counter = display_like_counter;
    }

    public String getDisplay_reply_counter() {
        return display_reply_counter;
    }

    public void setDisplay_reply_counter(String display_reply_counter) {
        this.display_reply_counter = display_reply_counter;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName_type() {
        return name_type;
    }

    public void setName_type(String name_type) {
        this.name_type = name_type;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    /**
     * This is a primitive flag, so it returns false when it was never set.
     */
    public boolean getGod() {
        return god;
    }

    public void setGod(boolean god) {
        this.god = god;
    }

    public int getReply_counter() {
        return reply_counter;
    }

    public void setReply_counter(int reply_counter) {
        this.reply_counter = reply_counter;
    }

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getBelongSection() {
        return belongSection;
    }

    public void setBelongSection(String belongSection) {
        this.belongSection = belongSection;
    }

    public boolean getShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getView_counter() {
        return view_counter;
    }

    public void setView_counter(int view_counter) {
        this.view_counter = view_counter;
    }

    public String getBackground_photo() {
        return background_photo;
    }

    public void setBackground_photo(String background_photo) {
        this.background_photo = background_photo;
    }

    public int getDiscussion_counter() {
        return discussion_counter;
    }

    public void setDiscussion_counter(int discussion_counter) {
        this.discussion_counter = discussion_counter;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public boolean getIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public String getUser_vip_level() {
        return user_vip_level;
    }

    public void setUser_vip_level(String user_vip_level) {
        this.user_vip_level = user_vip_level;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public boolean getIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public String getDeposit_level() {
        return deposit_level;
    }

    public void setDeposit_level(String deposit_level) {
        this.deposit_level = deposit_level;
    }

    public int getUser_vip_year() {
        return user_vip_year;
    }

    public void setUser_vip_year(int user_vip_year) {
        this.user_vip_year = user_vip_year;
    }
}
