/*
 * Generic list result like Posts, extended with search fields, a findcar flag, bottom info, a
 * message dialog and a search result ad. Most fields are package-private behind plain getters and
 * setters. bottom_info, message_dialog and search_result_ad are public, and search_result_ad also
 * has accessors, so it can be changed either way.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.util.List;

public class PostsRes<T> {


    /**
     * Package-private strings stay null and the two booleans stay false until set.
     */
    String main_brand;

    String list_unique_key;
    String raw_query;
    String corrected_query;
    String search_level;
    String standard_type;
    String switch_standard;
    boolean show_release_guide;

    public String getList_unique_key() {
        return list_unique_key;
    }

    public void setList_unique_key(String list_unique_key) {
        this.list_unique_key = list_unique_key;
    }

    /**
     * Returns the stored list reference, not a copy, so edits made by the caller change this
     * object's list.
     */
    public List<T> getPosts() {
        return posts;
    }

    public List<String> getBrands() {
        return brands;
    }

    public void setBrands(List<String> brands) {
        this.brands = brands;
    }

    public void setPosts(List<T> posts) {
        this.posts = posts;
    }

    public List<Integer> getResource_ids() {
        return resource_ids;
    }

    public void setResource_ids(List<Integer> resource_ids) {
        this.resource_ids = resource_ids;
    }

    List<String> brands;
    List<T> posts;
    List<Integer> resource_ids;

    public String getMain_brand() {
        return main_brand;
    }

    public void setMain_brand(String main_brand) {
        this.main_brand = main_brand;
    }


    public String getCorrected_query() {
        return corrected_query;
    }

    public void setCorrected_query(String corrected_query) {
        this.corrected_query = corrected_query;
    }

    public String getRaw_query() {
        return raw_query;
    }

    public void setRaw_query(String raw_query) {
        this.raw_query = raw_query;
    }

    public List<NNAdvert> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<NNAdvert> adverts) {
        this.adverts = adverts;
    }

    /**
     * Declared between accessors; getAdverts and setAdverts read and write it directly.
     */
    List<NNAdvert> adverts;

    public boolean isShow_findcar() {
        return show_findcar;
    }

    public void setShow_findcar(boolean show_findcar) {
        this.show_findcar = show_findcar;
    }

    /**
     * Declared after its accessors; it defaults to false when never assigned.
     */
    boolean show_findcar;

    public String getSearch_level() {
        return search_level;
    }

    public void setSearch_level(String search_level) {
        this.search_level = search_level;
    }

    public String getSwitch_standard() {
        return switch_standard;
    }

    public void setSwitch_standard(String switch_standard) {
        this.switch_standard = switch_standard;
    }

    public String getStandard_type() {
        return standard_type;
    }

    public void setStandard_type(String standard_type) {
        this.standard_type = standard_type;
    }

    public boolean isShow_release_guide() {
        return show_release_guide;
    }

    public void setShow_release_guide(boolean show_release_guide) {
        this.show_release_guide = show_release_guide;
    }

    /**
     * Public, unlike the fields above, and without accessors, so it is read and written directly;
     * message_dialog on the next line is the same.
     */
    public BottomInfo bottom_info;
    public CommonDialogInfo message_dialog;

    public SearchResultAdBean search_result_ad;

    /**
     * This BottomInfo is separate from the PubDetail.BottomInfo that Post uses; this one holds
     * three strings.
     */
    public static class BottomInfo{
        public String desc;
        public String extra_btn_title;
        public String extra_btn_scheme_url;
    }

    public SearchResultAdBean getSearch_result_ad() {
        return search_result_ad;
    }

    public void setSearch_result_ad(SearchResultAdBean search_result_ad) {
        this.search_result_ad = search_result_ad;
    }

    /**
     * Holds two optional ad parts: an official store entry from PubDetail and an ImageAdBean.
     * Either may be null, so readers check each one.
     */
    public static class SearchResultAdBean {
        public PubDetail.OfficeStore official_store_ad;
        public ImageAdBean image_ad;

        public static class ImageAdBean {
            public String image_url;
            public String scheme_url;
        }
    }
}
