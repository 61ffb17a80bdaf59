/*
 * Notification list in which each BdMsg carries type, photo, user name, texts, area, read flag,
 * creation time and schema link.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class BdMsgs {

    public List<BdMsg> notifications;

    public static class BdMsg {
        public String notify_type;
        public String photo;
        public String user_name;
        public String content;
        public String notify_content;
        public String area_name;
        public boolean is_read;
        public String created_at;

        public String schema_url;
    }
}
