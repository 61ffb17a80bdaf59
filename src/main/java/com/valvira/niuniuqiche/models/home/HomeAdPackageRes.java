/*
 * Ad card data for a list cell that extends the cell base with an image, four HTML text slots and
 * a scheme link.
 */
package com.valvira.niuniuqiche.models.home;

import com.valvira.niuniuqiche.models.NNCellBaseBean;

public class HomeAdPackageRes extends NNCellBaseBean {
    public String image_url;//图片地址
    public String title_html;//标题
    public String subtitle_html;//副标题
    public String detail_html;//底部左侧信息
    public String right_title_html;//底部右侧信息
    public String scheme_url;
}
