package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.res.PieChartItemsBean;

import java.util.List;

/**
 * 营销中心-------综合排名规则-----健康度排名规则
 */
public class HealthSortingRulesExplainBean {

    /**
     * Top-level fields are public and also have getters and setters, so either route reads the
     * same value.
     */
    public String title;

    /**
     * Each section is its own static nested type, and any of them reads null when absent.
     */
    public Section1Bean section_1;
    public Section2Bean section_2;
    public Section3Bean section_3;
    public BottomSectionBean bottom_section;

    /**
     * The accessors below return and assign the fields directly, with no copying or checks.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Section1Bean getSection_1() {
        return section_1;
    }

    public void setSection_1(Section1Bean section_1) {
        this.section_1 = section_1;
    }

    public Section2Bean getSection_2() {
        return section_2;
    }

    public void setSection_2(Section2Bean section_2) {
        this.section_2 = section_2;
    }

    public Section3Bean getSection_3() {
        return section_3;
    }

    public void setSection_3(Section3Bean section_3) {
        this.section_3 = section_3;
    }

    public BottomSectionBean getBottom_section() {
        return bottom_section;
    }

    public void setBottom_section(BottomSectionBean bottom_section) {
        this.bottom_section = bottom_section;
    }

    public static class Section1Bean {
        public String title;
        public String content_html;
    }

    public static class Section2Bean {
        public String title;
        public String content_html;
        public PieChartBean pie_chart;

        /**
         * The score values are display strings, and no arithmetic is done on them here.
         */
        public static class PieChartBean {
            public String pie_chart_bg_image_url;
            public String current_score_title_display;
            public String current_score_value_display;
            /**
             * Public field with no getter or setter, unlike the fields around it.
             */
            public String total_score_display;
            /**
             * The two adjustment values have different types: the iOS one is a double and the
             * Android one an int, so the Android field cannot hold a fractional value.
             */
            public double adjust_degree_ios;
            /**
             * Primitive int, so it reads 0 when unset.
             */
            public int adjust_degree_android;
            /**
             * Reads null when unset, not an empty list.
             */
            public List<PieChartItemsBean> pie_chart_items;

            public String getPie_chart_bg_image_url() {
                return pie_chart_bg_image_url;
            }

            public void setPie_chart_bg_image_url(String pie_chart_bg_image_url) {
                this.pie_chart_bg_image_url = pie_chart_bg_image_url;
            }

            public String getCurrent_score_title_display() {
                return current_score_title_display;
            }

            public void setCurrent_score_title_display(String current_score_title_display) {
                this.current_score_title_display = current_score_title_display;
            }

            public String getCurrent_score_value_display() {
                return current_score_value_display;
            }

            public void setCurrent_score_value_display(String current_score_value_display) {
                this.current_score_value_display = current_score_value_display;
            }

            public double getAdjust_degree_ios() {
                return adjust_degree_ios;
            }

            public void setAdjust_degree_ios(double adjust_degree_ios) {
                this.adjust_degree_ios = adjust_degree_ios;
            }

            public int getAdjust_degree_android() {
                return adjust_degree_android;
            }

            public void setAdjust_degree_android(int adjust_degree_android) {
                this.adjust_degree_android = adjust_degree_android;
            }

            public List<PieChartItemsBean> getPie_chart_items() {
                return pie_chart_items;
            }

            public void setPie_chart_items(List<PieChartItemsBean> pie_chart_items) {
                this.pie_chart_items = pie_chart_items;
            }

        }

        /**
         * Unlike the other nested types, its fields are private and reached only through the
         * getters and setters; type is a primitive int that reads 0 when unset.
         */
        public static class BottomButtonBean {
            private String name;
            private int type;
            private String scheme_url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getScheme_url() {
                return scheme_url;
            }

            public void setScheme_url(String scheme_url) {
                this.scheme_url = scheme_url;
            }
        }
    }

    public static class Section3Bean {
        public String title;
        /**
         * Ordered paragraphs, each pairing an HTML title and HTML content with an image URL and a
         * scheme URL for that image.
         */
        public List<ParagraphsBean> paragraphs;

        public static class ParagraphsBean {
            public String title_html;
            public String content_html;
            public String image_url;
            public String image_scheme_url;
        }
    }
    /**
     * Bottom link made of an HTML title and a scheme URL.
     */
    public static class BottomSectionBean {
        public String title_html;
        public String scheme_url;
    }
}
