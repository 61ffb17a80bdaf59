package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.guide.GuideDialogInfo;
import com.valvira.niuniuqiche.models.message.MsgInfo;

/**
 * Odd settings sent once after start-up (dialogs, buttons, service phone).
 */
public class NNSundries {
    /**
     * Fields are split: some are public and read directly, the rest are private behind accessors.
     */
    public CommonDialogInfo import_wx_res;
    private Advert advert;
    public GuideDialogInfo guide_dialog;
    private String customer_service_phone;
    /**
     * A primitive boolean, so an absent value reads false.
     */
    public boolean show_info_incomplete_dialog;
    private MsgInfo dialog;
    public Button res_list_left_bottom_button;
    public Button fc_list_left_bottom_button;
    public DeleteAccountInfo delete_account_entry;

    public static class Advert {
        /**
         * dialog_id and show_close_button are public with no accessors. image and url go through
         * getters.
         */
        public String dialog_id;
        private String image;
        private String url;
        public boolean show_close_button;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Bare holders with public fields only. Both strings start null.
     */
    public static class Button {
        public String image_url;
        public String scheme_url;
    }

    public static class DeleteAccountInfo {
        public String text;
        public String scheme_url;
    }

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    public String getCustomer_service_phone() {
        return customer_service_phone;
    }

    public void setCustomer_service_phone(String customer_service_phone) {
        this.customer_service_phone = customer_service_phone;
    }

    public MsgInfo getDialog() {
        return dialog;
    }

    public void setDialog(MsgInfo dialog) {
        this.dialog = dialog;
    }
}
