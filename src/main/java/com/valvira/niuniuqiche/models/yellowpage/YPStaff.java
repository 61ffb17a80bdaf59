/*
 * Staff entry with a name, a mobile id and two QR code URL strings, one plain and one for display.
 * The fields are public and also wrapped by getters and setters that read and assign them
 * directly. A direct field write and a setter call therefore have the same effect, and neither
 * checks for null.
 */
package com.valvira.niuniuqiche.models.yellowpage;

public class YPStaff {

    public String name;
    public String mobile_id;
    public String qr_code_url;
    public String qr_code_display_url;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile_id() {
        return mobile_id;
    }

    public void setMobile_id(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public String getQr_code_url() {
        return qr_code_url;
    }

    public void setQr_code_url(String qr_code_url) {
        this.qr_code_url = qr_code_url;
    }

    public String getQr_code_display_url() {
        return qr_code_display_url;
    }

    public void setQr_code_display_url(String qr_code_display_url) {
        this.qr_code_display_url = qr_code_display_url;
    }
}
