package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class TradeIdentityBean implements Serializable {
    public boolean can_edit;
    public List<IdentitiesBean> identities;

    /**
     * Also Serializable, since serializing the outer bean writes each entry of identities.
     */
    public static class IdentitiesBean implements Serializable {
        public String identity;
        public boolean selected;
        public String title;
    }
}
