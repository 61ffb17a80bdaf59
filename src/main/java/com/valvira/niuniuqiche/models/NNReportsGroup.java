package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNReportsGroup {
    private String title;
    private String type;
    private List<Type> types;

    /**
     * One complaint option in the group. The enclosing types list stays null until set.
     */
    public static class Type {
        private String complaint_type_id;
        private String name;
        private boolean require_content;

        /**
         * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
         * explicit one keeps the type constructible without arguments.
         */
        public Type() {
        }

        /**
         * Leaves require_content at its default of false.
         */
        public Type(String complaint_type_id, String name) {
            this.complaint_type_id = complaint_type_id;
            this.name = name;
        }

        public String getComplaint_type_id() {
            return complaint_type_id;
        }

        public void setComplaint_type_id(String complaint_type_id) {
            this.complaint_type_id = complaint_type_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isRequire_content() {
            return require_content;
        }

        public void setRequire_content(boolean require_content) {
            this.require_content = require_content;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }
}
