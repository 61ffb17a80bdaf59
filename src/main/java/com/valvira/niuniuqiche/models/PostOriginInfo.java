/*
 * Holds text, link and title strings, plus an ActionSheetModel and a string for its icon.
 */
package com.valvira.niuniuqiche.models;

public class PostOriginInfo {

    public String content_html;
    public String scheme_url;
    public String title;
    public ActionSheetModel batch_res_complaint_action_sheet;
    public String batch_res_complaint_icon_url;

}
