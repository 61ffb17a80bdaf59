/*
 * Holds one page of posts: a Filters block with order-type and area-name options, and a list of
 * PostBean cells. Each PostBean extends NNCellBaseBean and adds the post's origin (content and
 * scheme link) and the poster's contact details (name, icon, date text, source type, link). It has
 * only public fields and no logic.
 */
package com.valvira.niuniuqiche.models.res;

import com.valvira.niuniuqiche.models.NNCellBaseBean;
import com.valvira.niuniuqiche.models.resfilter.RFAreaNames;
import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.List;

public class CommonPostResult {

    public Filters filters;

    public List<PostBean> list;

    public static class PostBean extends NNCellBaseBean {

        public PostOrigin post_origin;

        public ContactInfo contact_info;
    }

    public static class PostOrigin {
        public String content;
        public String scheme_url;
    }

    public static class ContactInfo {

        public String date_display;
        public String icon_url;
        public String name;
        public String scheme_url;
        public String source_type;
    }

    public static class Filters {

        public List<RFOba> order_type;
        public List<RFAreaNames> area_names;
    }
}
