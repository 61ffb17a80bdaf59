/*
 * Serializable holder for one VIP level: its level string and titles, two colour strings, a
 * privileges entry link, tip HTML, its privilege tiles and its bottom buttons.
 */
package com.valvira.niuniuqiche.models.vip;

import java.io.Serializable;
import java.util.List;

public class VipLevelsBean implements Serializable {
    public String vip_level;
    public String title;
    public String indicator_title;
    public String background_color;
    public String bottom_color;
    public PrivilegesEntryBean privileges_entry;
    public String tip_html;
    public List<NNPrivilegesBean> privileges;
    public List<NNBottomButtonsBean> bottom_buttons;
}
