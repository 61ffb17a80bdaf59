package com.valvira.niuniuqiche.models.group;

import java.util.List;

/**
 * Neither this class nor its nested types are Serializable.
 */
public class NNGroupCell {
    private List<GroupBean> groups;
    /**
     * info_display here is a GroupsBottomTip object, not a String as in other models.
     */
    private GroupsBottomTip info_display;

    public static class GroupsBottomTip {
        private String invite_word_display;
        /**
         * buttons holds one ButtonsBean, not a list.
         */
        private ButtonsBean buttons;

        public static class ButtonsBean {
            private String text;
            private String schema;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getSchema() {
                return schema;
            }

            public void setSchema(String schema) {
                this.schema = schema;
            }
        }

        public String getInvite_word_display() {
            return invite_word_display;
        }

        public void setInvite_word_display(String invite_word_display) {
            this.invite_word_display = invite_word_display;
        }

        public ButtonsBean getButtons() {
            return buttons;
        }

        public void setButtons(ButtonsBean buttons) {
            this.buttons = buttons;
        }
    }

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public GroupsBottomTip getInfo_display() {
        return info_display;
    }

    public void setInfo_display(GroupsBottomTip info_display) {
        this.info_display = info_display;
    }
}
