// Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent: the base of every message body (text, image, the app's own types).
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    /** The body as the JSON bytes that go over the wire. */
    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
