package com.valvira.niuniuqiche.models.groupres;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class is not Serializable but BatchTextsBean is, so single entries can be serialized
 * without the wrapper.
 */
public class NNGroupHistory {
    private List<BatchTextsBean> batch_texts;

    public static class BatchTextsBean implements Serializable {
        private String content;
        /**
         * created_at stays a String; no date parsing or ordering happens here.
         */
        private String created_at;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }

    public List<BatchTextsBean> getBatch_texts() {
        return batch_texts;
    }

    public void setBatch_texts(List<BatchTextsBean> batch_texts) {
        this.batch_texts = batch_texts;
    }
}
