/*
 * One phone record: a name, a mobile number with its id, and an icon URL. It also holds display
 * rows as NNPhoneRecordSubItem and actions as NNActionSheetItem.
 */
package com.valvira.niuniuqiche.models.user;

import java.util.List;

public class NNPhoneRecordItem {

    public String name;
    public String mobile;
    public String mobile_id;
    public String name_icon_url;
    public List<NNPhoneRecordSubItem> display_items;
    public List<NNActionSheetItem> action_items;



}
