/*
 * Holds the title and URL of a shareable QR code. Both fields are public and also reachable
 * through get/set methods over the same values.
 */
package com.valvira.niuniuqiche.models;

public class NNQrCode {
    public String qr_code_title;//分享二维码标题
    public String qr_code_url;//分享二维码URL地址

    public String getQr_code_url() {
        return qr_code_url;
    }

    public void setQr_code_url(String qr_code_url) {
        this.qr_code_url = qr_code_url;
    }

    public String getQr_code_title() {
        return qr_code_title;
    }

    public void setQr_code_title(String qr_code_title) {
        this.qr_code_title = qr_code_title;
    }
}
