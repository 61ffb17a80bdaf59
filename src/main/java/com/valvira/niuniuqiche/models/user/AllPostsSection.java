/*
 * A titled section with a show_filter flag and a list of banners. Each banner has a background
 * image URL, a title and subtitle, and a scheme URL.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;
import java.util.List;

public class AllPostsSection implements Serializable {

    /**
     * section_title : 我们的寄语
     * show_filter : true
     * banners : [{"bg_image_url":"","title_html":"<font color='#FFFFFF'>豪车销售的第一门槛：交车速度</font>","subtitle_html":"<font color='#FFFFFF'>要想成为让人尊敬的豪车销售，首先就要能在第一时间取到车</font>","scheme_url":"scheme://all_post"}]
     */

    public String section_title;
    public boolean show_filter;
    public List<BannersBean> banners;

    public static class BannersBean implements Serializable {
        public String bg_image_url;
        /**
         * As the sample above shows, these hold HTML markup such as font tags, not plain text.
         */
        public String title_html;
        public String subtitle_html;
        public String scheme_url;
    }
}
