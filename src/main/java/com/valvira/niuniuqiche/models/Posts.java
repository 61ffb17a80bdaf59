/*
 * Generic list result in which posts holds entries of type T beside brands, resource ids, adverts
 * and query strings. Fields are package-private and reached through getters and setters. Each
 * accessor reads or writes the field directly with no copy, so changes to a returned list show in
 * this object.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class Posts<T> {


    /**
     * Package-private, so code in this package may bypass the accessors. Unset strings stay null
     * and show_release_guide stays false.
     */
    String main_brand;

    String list_unique_key;
    String raw_query;
    String corrected_query;
    String expired_message;
    String schema_url;
    boolean show_release_guide;

    public EmptyAd getEmpty_view_ad() {
        return empty_view_ad;
    }

    public void setEmpty_view_ad(EmptyAd empty_view_ad) {
        this.empty_view_ad = empty_view_ad;
    }

    /**
     * Declared after its accessors; EmptyAd is the nested two-string class below.
     */
    EmptyAd empty_view_ad;


    public String getList_unique_key() {
        return list_unique_key;
    }

    public void setList_unique_key(String list_unique_key) {
        this.list_unique_key = list_unique_key;
    }

    /**
     * Returns the stored list itself, which is null until assigned.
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

    /**
     * Declared after the accessors that use them; field order has no effect on behaviour.
     */
    List<String> brands;
    List<T> posts;
    List<Integer> resource_ids;


    List<NNAdvert> adverts;


    public String getMain_brand() {
        return main_brand;
    }

    public void setMain_brand(String main_brand) {
        this.main_brand = main_brand;
    }


    public List<NNAdvert> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<NNAdvert> adverts) {
        this.adverts = adverts;
    }



    public String getRaw_query() {
        return raw_query;
    }

    public void setRaw_query(String raw_query) {
        this.raw_query = raw_query;
    }

    public String getCorrected_query() {
        return corrected_query;
    }

    public void setCorrected_query(String corrected_query) {
        this.corrected_query = corrected_query;
    }

    public String getExpired_message() {
        return expired_message;
    }

    public void setExpired_message(String expired_message) {
        this.expired_message = expired_message;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public boolean isShow_release_guide() {
        return show_release_guide;
    }

    public void setShow_release_guide(boolean show_release_guide) {
        this.show_release_guide = show_release_guide;
    }





    /**
     * Static, so it can be created on its own; both strings stay null until assigned.
     */
    public static class EmptyAd{
        public String scheme_url;
        public String image_url;
    }
}
