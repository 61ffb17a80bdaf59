/*
 * Serializable holder of a notify guide and a list of menu options.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class SearchPageInfo implements Serializable {

    public NotifyInfo notify_guide;

    public List<HomeOptionsBean> nav_menu;
}
