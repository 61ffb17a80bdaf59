package com.valvira.niuniuqiche.models.wallet;

import java.util.List;

/**
 * Wraps the trade_messages list, which is null until set and returned as stored.
 */
public class NNTradeMsgs {
    private List<NNTradeMessage> trade_messages;

    /**
     * Static nested, so messages can be built without an NNTradeMsgs instance.
     */
    public static class NNTradeMessage {
        private String title;
        private String content;
        private String created_at;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public List<NNTradeMessage> getTrade_messages() {
        return trade_messages;
    }

    public void setTrade_messages(List<NNTradeMessage> trade_messages) {
        this.trade_messages = trade_messages;
    }
}
