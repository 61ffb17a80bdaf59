/*
 * Models a health-sorting explanation page as a tree of plain beans: a page title, three numbered
 * sections and a bottom section. Section 1 is a title with HTML content, and section 2 adds a
 * bottom button and a pie chart whose items carry colours, int scores and HTML labels. Section 3
 * holds a list of paragraphs with images, and the bottom section is an HTML title with a link.
 * Every field is private behind a getter and setter, and every nested class is static, so each
 * part can be created without an enclosing instance.
 */
package com.valvira.niuniuqiche.models.ressundries;

import java.util.List;

public class HealthSortingRulesExplain {

    /**
     * Page-level title, separate from each section's own title; it stays null until set.
     */
    private String title;

    /**
     * Each section field starts null, so a reader has to check it before calling into the nested
     * bean.
     */
    private Section1Bean section_1;

    private Section2Bean section_2;

    private Section3Bean section_3;

    private BottomSectionBean bottom_section;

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

    /**
     * Section 1 carries only text: a title and its content, with the HTML kept as a plain string.
     */
    public static class Section1Bean {
        private String title;
        private String content_html;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent_html() {
            return content_html;
        }

        public void setContent_html(String content_html) {
            this.content_html = content_html;
        }
    }

    /**
     * Section 2 is the only section with a button and a chart. Alongside its title and HTML
     * content it holds bottom_button and pie_chart, and either one can be null independently of
     * the other.
     */
    public static class Section2Bean {
        private String title;

        private String content_html;
        private BottomButtonBean bottom_button;

        private PieChartBean pie_chart;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public PieChartBean getPie_chart() {
            return pie_chart;
        }

        public void setPie_chart(PieChartBean pie_chart) {
            this.pie_chart = pie_chart;
        }

        public String getContent_html() {
            return content_html;
        }

        public void setContent_html(String content_html) {
            this.content_html = content_html;
        }

        public BottomButtonBean getBottom_button() {
            return bottom_button;
        }

        public void setBottom_button(BottomButtonBean bottom_button) {
            this.bottom_button = bottom_button;
        }

        /**
         * A button described by a display name, an int type and a scheme link; nothing here maps
         * type values to behaviour, so the meaning is left to the code that reads it.
         */
        public static class BottomButtonBean {
            private String name;
            /**
             * This is a primitive int, so an unset type reads as 0 rather than null.
             */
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

        /**
         * Chart data made of a background image URL and the list of slices. The getter and setter
         * store and return the list reference directly, so changes made through either one affect
         * this bean.
         */
        public static class PieChartBean {
            private String pie_chart_bg_image_url;

            private List<PieChartItemsBean> pie_chart_items;

            public String getPie_chart_bg_image_url() {
                return pie_chart_bg_image_url;
            }

            public void setPie_chart_bg_image_url(String pie_chart_bg_image_url) {
                this.pie_chart_bg_image_url = pie_chart_bg_image_url;
            }

            public List<PieChartItemsBean> getPie_chart_items() {
                return pie_chart_items;
            }

            public void setPie_chart_items(List<PieChartItemsBean> pie_chart_items) {
                this.pie_chart_items = pie_chart_items;
            }

            /**
             * Shares its name and most fields with models.res.PieChartItemsBean, but its scores
             * are int and it has no alignment, degree or start-score data. Copying into that class
             * widens int to float, for example 30 becomes 30.0f; copying back needs an explicit
             * cast that drops the fraction, so 30.5f becomes 30.
             */
            public static class PieChartItemsBean {
                private String bg_color_default;
                private String bg_color_highlight;
                /**
                 * Both scores are primitive ints that default to 0, so a missing score and a real
                 * 0 look the same.
                 */
                private int current_score;
                private int total_score;
                private String title_html;
                private String subtitle_html;
                private String scheme_url;


                public String getBg_color_default() {
                    return bg_color_default;
                }

                public void setBg_color_default(String bg_color_default) {
                    this.bg_color_default = bg_color_default;
                }

                public String getBg_color_highlight() {
                    return bg_color_highlight;
                }

                public void setBg_color_highlight(String bg_color_highlight) {
                    this.bg_color_highlight = bg_color_highlight;
                }

                public int getCurrent_score() {
                    return current_score;
                }

                public void setCurrent_score(int current_score) {
                    this.current_score = current_score;
                }

                public int getTotal_score() {
                    return total_score;
                }

                public void setTotal_score(int total_score) {
                    this.total_score = total_score;
                }

                public String getTitle_html() {
                    return title_html;
                }

                public void setTitle_html(String title_html) {
                    this.title_html = title_html;
                }

                public String getSubtitle_html() {
                    return subtitle_html;
                }

                public void setSubtitle_html(String subtitle_html) {
                    this.subtitle_html = subtitle_html;
                }

                public String getScheme_url() {
                    return scheme_url;
                }

                public void setScheme_url(String scheme_url) {
                    this.scheme_url = scheme_url;
                }

            }
        }
    }

    /**
     * Section 3 holds a title and a list of paragraphs; the list's order is the only ordering the
     * bean keeps.
     */
    public static class Section3Bean {
        private String title;

        private List<ParagraphsBean> paragraphs;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ParagraphsBean> getParagraphs() {
            return paragraphs;
        }

        public void setParagraphs(List<ParagraphsBean> paragraphs) {
            this.paragraphs = paragraphs;
        }

        /**
         * One paragraph: an HTML title and content, plus an image URL and a separate scheme link
         * for that image; any of the four can be null.
         */
        public static class ParagraphsBean {
            private String title_html;
            private String content_html;
            private String image_url;
            private String image_scheme_url;

            public String getTitle_html() {
                return title_html;
            }

            public void setTitle_html(String title_html) {
                this.title_html = title_html;
            }

            public String getContent_html() {
                return content_html;
            }

            public void setContent_html(String content_html) {
                this.content_html = content_html;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getImage_scheme_url() {
                return image_scheme_url;
            }

            public void setImage_scheme_url(String image_scheme_url) {
                this.image_scheme_url = image_scheme_url;
            }
        }
    }

    /**
     * The closing block of the page: an HTML title and a scheme link, without the plain title that
     * the numbered sections have.
     */
    public static class BottomSectionBean {
        private String title_html;
        private String scheme_url;

        public String getTitle_html() {
            return title_html;
        }

        public void setTitle_html(String title_html) {
            this.title_html = title_html;
        }

        public String getScheme_url() {
            return scheme_url;
        }

        public void setScheme_url(String scheme_url) {
            this.scheme_url = scheme_url;
        }
    }
}
