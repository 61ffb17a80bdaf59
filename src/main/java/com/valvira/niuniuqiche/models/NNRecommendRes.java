/*
 * Holds a recommendation result with users, a header, posts, a notify guide, a matched dealer
 * count, a list key and share settings. Most data fields are private and reached through get/set
 * pairs. posts and list_unique_key are public and still have accessors, and header is public with
 * no accessor. UsersBean is static, with private fields and accessors for id, VIP year and level,
 * name and avatar. Header is an inner, non-static class, so creating one needs an enclosing
 * NNRecommendRes instance.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNRecommendRes {
    /**
     * Private, reached through getUsers and setUsers near the end of the class.
     */
    private List<UsersBean> users;
    public Header header;
    public List<SearchCarItem> posts;
    private NotifyGuide notify_guide;
    /**
     * match_dealer_count is an int, so it defaults to 0 when never set; a zero cannot be told
     * apart from an unset count here.
     */
    private int match_dealer_count;
    public String list_unique_key;

    /**
     * can_share, share_id and share_type are read together through their own accessors. can_share
     * defaults to false when never set, and share_id defaults to 0.
     */
    private boolean can_share;//是否显示分享入口
    private int share_id;//share_type_id
    private String share_type;//share_type

    public String getList_unique_key() {
        return list_unique_key;
    }

    public void setList_unique_key(String list_unique_key) {
        this.list_unique_key = list_unique_key;
    }

    public List<SearchCarItem> getPosts() {
        return posts;
    }

    public void setPosts(List<SearchCarItem> posts) {
        this.posts = posts;
    }

    public int getMatch_dealer_count() {
        return match_dealer_count;
    }

    public void setMatch_dealer_count(int match_dealer_count) {
        this.match_dealer_count = match_dealer_count;
    }

    public NotifyGuide getNotify_guide() {
        return notify_guide;
    }

    public void setNotify_guide(NotifyGuide notify_guide) {
        this.notify_guide = notify_guide;
    }

    /**
     * Static and free-standing. Its fields are private, so values go in and out only through the
     * accessors below.
     */
    public static class UsersBean {

        private int id;
        private int vip_year;
        private String vip_level;
        private String name;
        private String small_avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSmall_avatar() {
            return small_avatar;
        }

        public void setSmall_avatar(String small_avatar) {
            this.small_avatar = small_avatar;
        }

        public int getVip_year() {
            return vip_year;
        }

        public void setVip_year(int vip_year) {
            this.vip_year = vip_year;
        }
    }

    /**
     * Has no getter or setter; callers use the public header field directly.
     */
    public class Header {
        public String subtitle;
        public String subtitle_large_str;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public boolean isCan_share() {
        return can_share;
    }

    public void setCan_share(boolean can_share) {
        this.can_share = can_share;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }
}
