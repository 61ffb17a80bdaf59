package com.valvira.niuniuqiche.models.findcar;

import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.tag.TagBean;

import java.io.Serializable;
import java.util.List;

/**
 * Find-car settings: areas, brands and standards a user follows.
 */
public class FcSettings {
    /**
     * FcSettings itself is not Serializable, but each nested bean is. Being static, they hold no
     * reference to the outer object and can be serialized on their own.
     */
    private AreasBean areas;
    private BrandsBean brands;
    private StandardsBean standards;
    /**
     * top_tip_info is typed by a class nested in NNDealer and is null until set.
     */
    private NNDealer.TopTipInfo top_tip_info;

    /**
     * No serialVersionUID is declared here or in the other beans, so the JVM derives one from the
     * class shape. Adding or removing a field makes earlier serialized instances unreadable.
     */
    public static class AreasBean implements Serializable {
        private String info_display;
        /**
         * amount is a String, not a number; nothing here parses it.
         */
        private String amount;
        /**
         * options groups provinces by name. A group's provs list stays null when never set, so
         * callers iterating it need a null check.
         */
        private List<OptionsBean> options;

        public static class OptionsBean implements Serializable {
            private String name;
            private List<ProvsBean> provs;

            /**
             * A province; shown as a checkable tag.
             */
            public static class ProvsBean extends TagBean {
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ProvsBean> getProvs() {
                return provs;
            }

            public void setProvs(List<ProvsBean> provs) {
                this.provs = provs;
            }
        }

        public String getInfo_display() {
            return info_display;
        }

        public void setInfo_display(String info_display) {
            this.info_display = info_display;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }
    }

    /**
     * info_display is a list here, while AreasBean and StandardsBean hold info_display as a
     * String.
     */
    public static class BrandsBean implements Serializable {
        private List<OptionsBeanX> info_display;
        private String amount;
        /**
         * info_display, brands and hot_brands all hold OptionsBeanX. Each object keeps its own
         * selected flag, so marking an entry in brands does not mark an equal entry in hot_brands
         * unless the same instance sits in both lists.
         */
        private List<OptionsBeanX> brands;
        private List<OptionsBeanX> hot_brands;

        public static class OptionsBeanX implements Serializable {
            /**
             * id is a primitive int and reads 0 when never set.
             */
            private int id;
            private String name;
            private String pinyin;
            private String brand_image;
            /**
             * sortLetters and pinyin are separate fields, and nothing here derives one from the
             * other.
             */
            private String sortLetters;
            /**
             * selected defaults to false until set.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public String getBrand_image() {
                return brand_image;
            }

            public void setBrand_image(String brand_image) {
                this.brand_image = brand_image;
            }

            public String getSortLetters() {
                return sortLetters;
            }

            public void setSortLetters(String sortLetters) {
                this.sortLetters = sortLetters;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public List<OptionsBeanX> getInfo_display() {
            return info_display;
        }

        public void setInfo_display(List<OptionsBeanX> info_display) {
            this.info_display = info_display;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<OptionsBeanX> getBrands() {
            return brands;
        }

        public void setBrands(List<OptionsBeanX> brands) {
            this.brands = brands;
        }

        public List<OptionsBeanX> getHot_brands() {
            return hot_brands;
        }

        public void setHot_brands(List<OptionsBeanX> hot_brands) {
            this.hot_brands = hot_brands;
        }
    }

    public static class StandardsBean implements Serializable {
        private String info_display;
        private String title;
        private String section_title;
        /**
         * standards holds OptionsBeanXX, whose id is a String, unlike the int id of OptionsBeanX.
         */
        private List<OptionsBeanXX> standards;
        private String bottom_desc;
        private String bottom_img_url;
        private String bottom_schema_url;

        public static class OptionsBeanXX implements Serializable {
            private String id;
            private String name;
            private String title;
            private String sub_title;
            /**
             * selected defaults to false, so an option is unselected until set.
             */
            private boolean selected;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public String getInfo_display() {
            return info_display;
        }

        public void setInfo_display(String info_display) {
            this.info_display = info_display;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSection_title() {
            return section_title;
        }

        public void setSection_title(String section_title) {
            this.section_title = section_title;
        }

        public List<OptionsBeanXX> getStandards() {
            return standards;
        }

        public void setStandards(List<OptionsBeanXX> standards) {
            this.standards = standards;
        }

        public String getBottom_desc() {
            return bottom_desc;
        }

        public void setBottom_desc(String bottom_desc) {
            this.bottom_desc = bottom_desc;
        }

        public String getBottom_img_url() {
            return bottom_img_url;
        }

        public void setBottom_img_url(String bottom_img_url) {
            this.bottom_img_url = bottom_img_url;
        }

        public String getBottom_schema_url() {
            return bottom_schema_url;
        }

        public void setBottom_schema_url(String bottom_schema_url) {
            this.bottom_schema_url = bottom_schema_url;
        }
    }

    public AreasBean getAreas() {
        return areas;
    }

    public void setAreas(AreasBean areas) {
        this.areas = areas;
    }

    public BrandsBean getBrands() {
        return brands;
    }

    public void setBrands(BrandsBean brands) {
        this.brands = brands;
    }

    public StandardsBean getStandards() {
        return standards;
    }

    public void setStandards(StandardsBean standards) {
        this.standards = standards;
    }

    public NNDealer.TopTipInfo getTop_tip_info() {
        return top_tip_info;
    }

    public void setTop_tip_info(NNDealer.TopTipInfo top_tip_info) {
        this.top_tip_info = top_tip_info;
    }
}
