package com.valvira.niuniuqiche.models;

import java.util.List;

public class IMGroupInfo {
    private String id;
    private String name;
    /**
     * members_count is 0 until set.
     */
    private int members_count;

    /**
     * This is nested as a static class, so it can be created without an IMGroupInfo instance.
     */
    public static class IMGroups {
        public int followings_count;
        /**
         * This list is null until set.
         */
        private List<IMGroupInfo> groups;

        public List<IMGroupInfo> getGroups() {
            return groups;
        }

        public void setGroups(List<IMGroupInfo> groups) {
            this.groups = groups;
        }
    }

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

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }
}
