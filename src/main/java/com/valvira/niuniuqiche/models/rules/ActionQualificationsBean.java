/*
 * Plain data holder for a key string, a description string and the list of CheckItemsBean entries
 * attached to them.
 */
package com.valvira.niuniuqiche.models.rules;

import java.util.List;

public class ActionQualificationsBean {

    public String action_key;
    public String action_desc;

    public List<CheckItemsBean> check_items;

}
