/*
 * One tab of account entries: a tab title and a list of items. Each item has a title, text
 * content, an image URL, a scheme URL and a CommonDialogInfo. The public fields are not validated.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.io.Serializable;
import java.util.List;

public class AccountsBean implements Serializable {

    /**
     * tab_title : 银行1
     * items : [{"title":"客户账号","content":"111111111111111111","scheme_url":"niuniuqiche://accounts_detail?accountId=1","dialog":{"title":"复制成功","subtitle":"客户账号已复制到剪切板","confirmBtnText":"知道了","cancelBtnText":"确认"}}]
     */

    public String tab_title;
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {
        public String title;
        public String content;
        public String scheme_url;
        public CommonDialogInfo dialog;

        public String img_url;

        public ItemsBean() {}

        /**
         * The arguments put img_url third, before scheme_url, unlike the field order, and swapped
         * String arguments still compile.
         */
        public ItemsBean(String title, String content, String img_url ,String scheme_url, CommonDialogInfo dialog) {
            this.title = title;
            this.content = content;
            this.scheme_url = scheme_url;
            this.img_url = img_url;
            this.dialog = dialog;
        }
    }
}
