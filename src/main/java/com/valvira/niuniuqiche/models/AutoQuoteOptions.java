/*
 * Form data for an automatic quote: three Options groups, free-text fields, a discount, a base
 * price and a tender contact. Every accessor only reads or writes its field, with no checks. The
 * class and Options are Serializable, so every object they hold must be Serializable too.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.quote.TenderContactBean;

import java.io.Serializable;
import java.util.List;

public class AutoQuoteOptions implements Serializable {

    public String post_title;
    public Options auto_tender_duration;
    public Options inner_color;
    public Options car_license_area;
    /**
     * Outer color is plain text, while inner color is an Options group.
     */
    public String outer_color;
    /**
     * Price and status stay Strings, and nothing here parses them.
     */
    public String price;
    public String status;
    //折扣
    public String discount_content;
    /**
     * An int code that reads 0 when the data leaves it out.
     */
    public int discount_way;
    //底价
    public float base_price;

    public TenderContactBean tender_contact;

    public TenderContactBean getTender_contact() {
        return tender_contact;
    }

    public void setTender_contact(TenderContactBean tender_contact) {
        this.tender_contact = tender_contact;
    }

    public float getBase_price() {
        return base_price;
    }

    public void setBase_price(float base_price) {
        this.base_price = base_price;
    }

    public int getDiscount_way() {
        return discount_way;
    }

    public void setDiscount_way(int discount_way) {
        this.discount_way = discount_way;
    }

    public String getDiscount_content() {
        return discount_content;
    }

    public void setDiscount_content(String discount_content) {
        this.discount_content = discount_content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getOuter_color() {
        return outer_color;
    }

    public void setOuter_color(String outer_color) {
        this.outer_color = outer_color;
    }


    public Options getAuto_tender_duration() {
        return auto_tender_duration;
    }

    public void setAuto_tender_duration(Options auto_tender_duration) {
        this.auto_tender_duration = auto_tender_duration;
    }


    public Options getInner_color() {
        return inner_color;
    }

    public void setInner_color(Options inner_color) {
        this.inner_color = inner_color;
    }

    public Options getCar_license_area() {
        return car_license_area;
    }

    public void setCar_license_area(Options car_license_area) {
        this.car_license_area = car_license_area;
    }

    /**
     * Ready-to-show text; nothing here computes it from the duration options.
     */
    public String remaining_duration_display; //剩余时间

    public String getRemaining_duration_display() {
        return remaining_duration_display;
    }

    public void setRemaining_duration_display(String remaining_duration_display) {
        this.remaining_duration_display = remaining_duration_display;
    }


    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    /**
     * One choice group made of an item list, a default index, a list of selected indexes and a top
     * message.
     */
    public static class Options implements Serializable{
        public List<AutoQuoteChooseItem> options;
        /**
         * An int, so it reads 0 when unset; nothing here checks it against the size of options.
         */
        public int default_index;
        /**
         * Boxed Integers, so the list can hold several selections, and a null entry throws when it
         * is unboxed.
         */
        public List<Integer> select_index;
        public String top_message;

        public String getTop_message() {
            return top_message;
        }

        public void setTop_message(String top_message) {
            this.top_message = top_message;
        }

        public List<AutoQuoteChooseItem> getOptions() {
            return options;
        }

        public void setOptions(List<AutoQuoteChooseItem> options) {
            this.options = options;
        }

        public int getDefault_index() {
            return default_index;
        }

        public void setDefault_index(int default_index) {
            this.default_index = default_index;
        }

        public List<Integer> getSelect_index() {
            return select_index;
        }

        public void setSelect_index(List<Integer> select_index) {
            this.select_index = select_index;
        }
    }


    /**
     * A single chosen item kept apart from auto_tender_duration; nothing keeps the two in step.
     */
    public AutoQuoteChooseItem current_duration;
}
