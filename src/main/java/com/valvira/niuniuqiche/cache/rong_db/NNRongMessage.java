package com.valvira.niuniuqiche.cache.rong_db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the chat SDK's message table as RongDbHelper reads it: the message class name
 * (e.g. "RC:TxtMsg"), the conversation's target, ids, times, the text and the category; extra
 * is free for the screens to mark a row (e.g. a search hit). Parcelable, so search results can be
 * handed to the next screen.
 */
public class NNRongMessage implements Parcelable {

    private final String conversationType;
    private final String targetId;
    private final int messageId;
    /**
     * Parcelled along with the rest so nothing is lost between screens, though no getter reads it
     * here.
     */
    private final String senderId;
    private final long receivedTime;
    private final long sentTime;
    private final String content;
    /**
     * The only field that can change after construction. Because it is parcelled too, a mark set
     * by one screen is still there on the next.
     */
    private String extra;
    private final String categoryId;

    public NNRongMessage(String conversationType, String targetId, int messageId, String senderId, long receivedTime,
                         long sentTime, String content, String extra, String categoryId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.messageId = messageId;
        this.senderId = senderId;
        this.receivedTime = receivedTime;
        this.sentTime = sentTime;
        this.content = content;
        this.extra = extra;
        this.categoryId = categoryId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (String, String, int, String, long, long, String, String, String) must
        // match the constructor arguments read back in createFromParcel. Adding or moving a field
        // means changing both in step.
        dest.writeString(conversationType);
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeString(senderId);
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(categoryId);
    }

    public static final Creator<NNRongMessage> CREATOR = new Creator<NNRongMessage>() {
        @Override
        public NNRongMessage createFromParcel(Parcel in) {
            // Each read must come in the same order as the writes in writeToParcel. Java evaluates
            // arguments left to right, so this order fits the constructor's parameter list.
            return new NNRongMessage(in.readString(), in.readString(), in.readInt(), in.readString(), in.readLong(),
                    in.readLong(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public NNRongMessage[] newArray(int size) {
            return new NNRongMessage[size];
        }
    };
}
