/*
 * Models the revoke-tender reason dialog: a tip line plus groups of reasons. Each group has a
 * title, a selection mode and its items.
 */
package com.valvira.niuniuqiche.models.findcar;

import java.util.List;

//申请撤销报价对话框
public class NNRevokeTenderReason {

    /**
     * tips_attr_text : 填写真实的撤回原因，可以有效提升牛牛的服务
     * reason_groups : [{"title":"因以下问题申请撤回报价","group_type":"single","items":[{"name":"我们已成交","item_type":"flat"},{"name":"我们已购车","item_type":"flat"},{"name":"车源或求购信息已撤销","item_type":"flat"},{"name":"已经被锁定","item_type":"flat"},{"name":"车源与求购信息不匹配","item_type":"flat"}]},{"title":"因以下原因取消皮单任务","group_type":"multiple","items":[{"require_content":true,"name":"报价车辆与需求不符","item_type":"input"},{"require_content":true,"name":"车辆已锁定或卖家不在售卖","item_type":"input"},{"require_content":true,"name":"无回应不愿交易","item_type":"input"}]}]
     */

    public String tips_attr_text;
    public List<ReasonGroupsBean> reason_groups;


    public static class ReasonGroupsBean {
        /**
         * title : 因以下问题申请撤回报价
         * group_type : single
         * items : [{"name":"我们已成交","item_type":"flat"},{"name":"我们已购车","item_type":"flat"},{"name":"车源或求购信息已撤销","item_type":"flat"},{"name":"已经被锁定","item_type":"flat"},{"name":"车源与求购信息不匹配","item_type":"flat"}]
         */

        public String title;
        /**
         * The sample uses single and multiple, and the field leaves both as free text.
         */
        public String group_type;
        public List<ItemsBean> items;

        /**
         * The sample shows flat and input item types, and only the input items set
         * require_content.
         */
        public static class ItemsBean {
            /**
             * Leaves require_content false; set that field afterwards for items that need typed
             * content.
             */
            public ItemsBean(String name, String item_type) {
                this.name = name;
                this.item_type = item_type;
            }

            /**
             * Leaves every field at its default: null strings and require_content false.
             */
            public ItemsBean() {

            }

            /**
             * name : 我们已成交
             * item_type : flat
             * require_content : true
             */

            public String name;
            public String item_type;
            public boolean require_content;
        }
    }

}
