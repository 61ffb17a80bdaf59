package com.valvira.niuniuqiche.IM;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A group-send message: its text is sent to every member of the micro group over HTTP by
 * NNGroupMessageProvider, and it stays in the group conversation as a record of the send.
 */
@MessageTag(value = "RCN:GroupMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class NNGroupMessage extends MessageContent implements Parcelable {

    /**
     * Null when the bytes could not be decoded or obtain was given null.
     */
    private String content;

    private NNGroupMessage() {
    }

    /**
     * The constructor is private, so content is set only here or by decoding.
     */
    public static NNGroupMessage obtain(String content) {
        NNGroupMessage message = new NNGroupMessage();
        message.content = content;
        return message;
    }

    /**
     * Rebuilds the message from the bytes encode() produced; unreadable bytes give empty content.
     */
    public NNGroupMessage(byte[] data) {
        try {
            // The key must stay "content", the one encode writes, or persisted messages read back
            // with null content.
            JSONObject json = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
            content = json.getString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("content", content);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // One string only; createFromParcel reads exactly one back, so both sides change together.
        dest.writeString(content);
    }

    public static final Creator<NNGroupMessage> CREATOR = new Creator<NNGroupMessage>() {
        @Override
        public NNGroupMessage createFromParcel(Parcel source) {
            return obtain(source.readString());
        }

        @Override
        public NNGroupMessage[] newArray(int size) {
            return new NNGroupMessage[size];
        }
    };
}
