/*
 * Holds the state of a quote form as plain fields with getter and setter pairs. It covers a tender
 * section with text, discount and photo data, two flags, a base price, an area picker, and contact
 * and duration objects. Nested static classes model the tender section, single photo entries and
 * the area picker, which pairs an options list with an int default index and a list of selected
 * Integer indices. Each method only reads or writes one field, so no call order is required and
 * callers own all checks and parsing.
 */
package com.valvira.niuniuqiche.models.quote;

import com.valvira.niuniuqiche.models.AudioInfo;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Quote form model. It is Serializable, and the nested TenderBean, MediumPhotosBean, Photo,
 * CarInAreaBean and OptionsBean classes implement Serializable as well.
 */
public class FCQuoteInfo implements Serializable {

    /**
     * Public with no accessors, unlike most fields here, so it is read and written directly and
     * stays null until set.
     */
    public AutoQuoteOptions.Options resource_type;
    private TenderBean tender;
    /**
     * A primitive boolean starts as false, so a flag that was never set cannot be told apart from
     * an explicit false.
     */
    private boolean has_formalities;
    private boolean has_configuration;
    /**
     * Kept as a String rather than a number, so the caller handles any parsing and any null or
     * empty text.
     */
    private String base_price;
    private CarInAreaBean car_in_area;
    private DurationBean tender_duration;
    private TenderContactBean tender_contact;
    public AudioInfo audio_info;
    private CommonDialogInfo dialog_info;
    /**
     * A boxed Boolean, so it can also be null; unboxing it into a boolean while null throws
     * NullPointerException.
     */
    private Boolean is_chinese_standard;

    public Boolean getIs_chinese_standard() {
        return is_chinese_standard;
    }

    public void setIs_chinese_standard(Boolean is_chinese_standard) {
        this.is_chinese_standard = is_chinese_standard;
    }

    public boolean isHas_formalities() {
        return has_formalities;
    }

    public void setHas_formalities(boolean has_formalities) {
        this.has_formalities = has_formalities;
    }

    public boolean isHas_configuration() {
        return has_configuration;
    }

    public void setHas_configuration(boolean has_configuration) {
        this.has_configuration = has_configuration;
    }

    public String getBase_price() {
        return base_price;
    }

    public void setBase_price(String base_price) {
        this.base_price = base_price;
    }

    public CarInAreaBean getCar_in_area() {
        return car_in_area;
    }

    public void setCar_in_area(CarInAreaBean car_in_area) {
        this.car_in_area = car_in_area;
    }

    public DurationBean getTender_duration() {
        return tender_duration;
    }

    public void setTender_duration(DurationBean tender_duration) {
        this.tender_duration = tender_duration;
    }

    public TenderBean getTender() {
        return tender;
    }

    public void setTender(TenderBean tender) {
        this.tender = tender;
    }

    public TenderContactBean getTender_contact() {
        return tender_contact;
    }

    public void setTender_contact(TenderContactBean tender_contact) {
        this.tender_contact = tender_contact;
    }

    public CommonDialogInfo getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(CommonDialogInfo dialog_info) {
        this.dialog_info = dialog_info;
    }

    /**
     * Tender section of the form: free-text fields, a photo list, a discount mode with its text,
     * and the public area_match_info block.
     */
    public static class TenderBean implements Serializable {

        private String formalities;
        private String configuration_remark;
        private MediumPhotosBean medium_photos;
        private String remark;
        /**
         * getPhotos and setPhotos hand over the list reference itself, so changes a caller makes
         * to the returned list show up in this object.
         */
        private List<Photo> photos;
        /**
         * An int, so it reads 0 when never set; no meaning for any value is defined here.
         */
        private int discount_way;
        private String discount_content;
        public TenderCheckAreas area_match_info;

        public String getFormalities() {
            return formalities;
        }

        public void setFormalities(String formalities) {
            this.formalities = formalities;
        }

        public String getConfiguration_remark() {
            return configuration_remark;
        }

        public void setConfiguration_remark(String configuration_remark) {
            this.configuration_remark = configuration_remark;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public MediumPhotosBean getMedium_photos() {
            return medium_photos;
        }

        public void setMedium_photos(MediumPhotosBean medium_photos) {
            this.medium_photos = medium_photos;
        }

        public List<Photo> getPhotos() {
            return photos;
        }

        public void setPhotos(List<Photo> photos) {
            this.photos = photos;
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



        /**
         * Has no fields, so serializing it records only its type.
         */
        public static class MediumPhotosBean implements Serializable {
        }

        public static class PhotosBean {

        }
    }
    /**
     * One photo entry with an id and two image strings; the fields are public, so the getters and
     * setters are optional ways to reach them.
     */
    public static class Photo implements Serializable {

        public int id;
        public String small_photo;
        public String large_photo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSmall_photo() {
            return small_photo;
        }

        public void setSmall_photo(String small_photo) {
            this.small_photo = small_photo;
        }

        public String getLarge_photo() {
            return large_photo;
        }

        public void setLarge_photo(String large_photo) {
            this.large_photo = large_photo;
        }
    }

    /**
     * Holds an options list together with an int default index and a list of selected Integer
     * indices, all exposed through plain accessors.
     */
    public static class CarInAreaBean implements Serializable {

        /**
         * Starts at -1, which lies outside every list position, whereas the int default of 0 would
         * name the first option.
         */
        private int default_index = -1;
        /**
         * Elements are boxed Integers, so entries may be null, and the list itself stays null
         * until set.
         */
        private List<Integer> select_index;
        private List<OptionsBean> options;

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

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        /**
         * One entry of the options list: a display name paired with an int value that defaults to
         * 0.
         */
        public static class OptionsBean implements Serializable {

            private String name;
            private int value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
