package com.valvira.niuniuqiche.models.group;

import java.util.List;

/**
 * Not Serializable. group is a GroupBean, the same type held in NNGroupCell.groups.
 */
public class NNGroupDetail {
    private GroupBean group;
    private List<MembersBean> members;

    public static class MembersBean {
        private String name;
        private String avatar;
        private String role;
        /**
         * vip_level is a String, while vip_year is an int that reads 0 when never set.
         */
        private String vip_level;
        private int vip_year;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public int getVip_year() {
            return vip_year;
        }

        public void setVip_year(int vip_year) {
            this.vip_year = vip_year;
        }
    }

    public GroupBean getGroup() {
        return group;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }
}
