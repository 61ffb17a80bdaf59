package com.valvira.niuniuqiche.models.dialog;

import java.util.List;

/**
 * Not Serializable, unlike CommonDialogInfo, so it cannot go into a Bundle or Intent as it stands.
 */
public class TenderDialogInfo {
    /**
     * title : 报价是否同意免押金？
     * content : 报价选项仅针对交易银行认证用户生效
     * show_close_button : true
     * button_tenders : [{"name":"同意","style":"red","scheme_url":"http://.../pub_demands/1","discount_content":"同意免押金","discount_way":0}]
     * img_url : &&&
     */

    public String title;
    public String content;
    public boolean show_close_button;
    public String img_url;
    public List<ButtonTendersBean> button_tenders;

    /**
     * discount_way is an int and defaults to 0 when the key is absent, which matches the sample
     * value 0.
     */
    public static class ButtonTendersBean {
        /**
         * name : 同意
         * style : red
         * scheme_url : http://.../pub_demands/1
         * discount_content : 同意免押金
         * discount_way : 0
         */

        public String name;
        public String style;
        public String scheme_url;
        public String discount_content;
        public int discount_way;
    }
}
