package com.valvira.niuniuqiche.models.yellowpage;

import com.valvira.niuniuqiche.models.NNAdvert;

import java.util.List;

/**
 * The yellow pages list: companies, adverts and a header.
 */
public class YellowPage {
    /**
     * Each list is null until set and returned as stored, so changing a returned list changes this
     * object.
     */
    private List<YellowPagesBean> yellow_pages;
    private List<NNAdvert> adverts;
    /**
     * header_text and header_schema are separate strings, and nothing here ties them together.
     */
    private String header_text;
    private String header_schema;

    /**
     * Static nested, so an entry needs no YellowPage instance.
     */
    public static class YellowPagesBean {
        private int id;
        private String name;
        private String level;
        private String intro;
        /**
         * A company can hold several addresses, each kept as a plain string.
         */
        private List<String> addresses;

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

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public List<String> getAddresses() {
            return addresses;
        }

        public void setAddresses(List<String> addresses) {
            this.addresses = addresses;
        }
    }

    public List<YellowPagesBean> getYellow_pages() {
        return yellow_pages;
    }

    public void setYellow_pages(List<YellowPagesBean> yellow_pages) {
        this.yellow_pages = yellow_pages;
    }

    public List<NNAdvert> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<NNAdvert> adverts) {
        this.adverts = adverts;
    }

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public String getHeader_schema() {
        return header_schema;
    }

    public void setHeader_schema(String header_schema) {
        this.header_schema = header_schema;
    }
}
