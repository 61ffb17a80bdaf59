package com.valvira.niuniuqiche.IM;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A text message that raises no notification ("RCN" = no notice): content plus the sender's
 * JSON extra, read like a plain text message's extra.
 */
@MessageTag(value = "RCN:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class NNTextMessage extends MessageContent implements Parcelable {

    private String content;
    private String extra;

    private NNTextMessage() {
    }

    /**
     * Only CREATOR uses this; outside code gets instances by decoding bytes.
     */
    private static NNTextMessage obtain(String content, String extra) {
        NNTextMessage message = new NNTextMessage();
        message.content = content;
        message.extra = extra;
        return message;
    }

    /**
     * Rebuilds the message from the bytes encode() produced; unreadable bytes give empty fields.
     */
    public NNTextMessage(byte[] data) {
        try {
            JSONObject json = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
            // Keys must match encode's "content" and "extra", or stored messages read back with
            // null fields.
            content = json.getString("content");
            extra = json.getString("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("extra", extra);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Order is content then extra; createFromParcel must read them in the same order.
        dest.writeString(content);
        dest.writeString(extra);
    }

    public static final Creator<NNTextMessage> CREATOR = new Creator<NNTextMessage>() {
        @Override
        public NNTextMessage createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString is content and the
            // second is extra.
            return obtain(source.readString(), source.readString());
        }

        @Override
        public NNTextMessage[] newArray(int size) {
            return new NNTextMessage[size];
        }
    };
}
