/*
 * Holds the home search menu: a title, a list of menu options and a notify guide.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNHomeSearchMenus {
    public String nav_menu_title;
    public List<HomeOptionsBean> nav_menu;
    public SearchNotifyGuide notify_guide;

}
