/*
 * Wraps a page of tenders: a typed list of items, plus a dealer link and words, a list-type string
 * and a block of filter option lists. The caller chooses the element type T, so the same wrapper
 * can carry different tender item types.
 */
package com.valvira.niuniuqiche.models.fc_detail;

import java.util.List;

public class FCTenderItems<T> {
    /**
     * dealer_schema :
     * dealer_words :
     */

    String dealer_schema;
    /**
     * These three String fields have package access, so other classes in this package can set them
     * without the setters.
     */
    String dealer_words;
    String tender_list_type;

    public String getDealer_schema() {
        return dealer_schema;
    }

    public void setDealer_schema(String dealer_schema) {
        this.dealer_schema = dealer_schema;
    }

    public List<T> getTender_list() {
        return tender_list;
    }

    public void setTender_list(List<T> tender_list) {
        this.tender_list = tender_list;
    }

    public String getDealer_words() {
        return dealer_words;
    }

    public void setDealer_words(String dealer_words) {
        this.dealer_words = dealer_words;
    }

    /**
     * 筛选器
     */
    private FiltersBean filters;

    public FiltersBean getFilters() {
        return filters;
    }

    public void setFilters(FiltersBean filters) {
        this.filters = filters;
    }

    public String getTender_list_type() {
        return tender_list_type;
    }

    public void setTender_list_type(String tender_list_type) {
        this.tender_list_type = tender_list_type;
    }

    /**
     * T is erased at runtime, so whatever fills tender_list must supply the element type; the
     * class records none.
     */
    List<T> tender_list;

    /**
     * Four lists of TenderFilter, one per filter group; each stays null until set.
     */
    public static class FiltersBean {
        private List<TenderFilter> order_type;
        private List<TenderFilter> tender_status;
        private List<TenderFilter> photo_type;
        private List<TenderFilter> car_in_area;

        public List<TenderFilter> getOrder_type() {
            return order_type;
        }

        public void setOrder_type(List<TenderFilter> order_type) {
            this.order_type = order_type;
        }

        public List<TenderFilter> getTender_status() {
            return tender_status;
        }

        public void setTender_status(List<TenderFilter> tender_status) {
            this.tender_status = tender_status;
        }

        public List<TenderFilter> getCar_in_area() {
            return car_in_area;
        }

        public void setCar_in_area(List<TenderFilter> car_in_area) {
            this.car_in_area = car_in_area;
        }

        public List<TenderFilter> getPhoto_type() {
            return photo_type;
        }

        public void setPhoto_type(List<TenderFilter> photo_type) {
            this.photo_type = photo_type;
        }
    }
}
