// Stand-in for RongCloud IM's io.rong.imlib.model.MentionedInfo: who a group message @-mentions.
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {

    public enum MentionedType { NONE, ALL, PART }

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }
}
