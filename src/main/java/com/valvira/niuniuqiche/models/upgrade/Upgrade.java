/*
 * Holds the data that describes an app upgrade: an upgrade flag, version identifiers, a download
 * location with its checksum, and the texts for a prompt dialog. Each getter and setter stores or
 * returns its field unchanged, with no checks, defaults or derived values, so an unset String
 * stays null and an unset number or flag stays 0 or false. The class is Serializable with no
 * declared serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * retyping a field therefore stops instances serialized before the change from being read back.
 */
package com.valvira.niuniuqiche.models.upgrade;

import java.io.Serializable;

/**
 * 升级带的参数
 */
public class Upgrade implements Serializable {

    private int status ;

    private String notice ;

    /**
     * This is the only boolean flag here. The related auto_download and force_upgrade are ints, so
     * callers compare them with numbers rather than testing them as booleans.
     */
    private boolean need_upgrade;

    private String version_name;

    /**
     * A numeric version kept apart from the text fields version_name and version_number, and
     * nothing in this class keeps the three consistent.
     */
    private int version_code;

    private String upgrade_uri;


    /**
     * Stored exactly as set; this class neither computes nor compares any hash.
     */
    private String md5 ;

    private String apk_url ;

    private int auto_download ;

    private String version_number;

    private int force_upgrade ;

    /**
     * These three dialog texts have no defaults, so each stays null until it is set.
     */
    private String dialog_title ;
    private String dialog_cancel_text ;
    private String dialog_confirm_text ;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isNeed_upgrade() {
        return need_upgrade;
    }

    public void setNeed_upgrade(boolean need_upgrade) {
        this.need_upgrade = need_upgrade;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }


    public String getUpgrade_uri() {
        return upgrade_uri;
    }

    public void setUpgrade_uri(String upgrade_uri) {
        this.upgrade_uri = upgrade_uri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public int getAuto_download() {
        return auto_download;
    }

    public void setAuto_download(int auto_download) {
        this.auto_download = auto_download;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public int getForce_upgrade() {
        return force_upgrade;
    }

    public void setForce_upgrade(int force_upgrade) {
        this.force_upgrade = force_upgrade;
    }

    public String getDialog_title() {
        return dialog_title;
    }

    public void setDialog_title(String dialog_title) {
        this.dialog_title = dialog_title;
    }

    public String getDialog_cancel_text() {
        return dialog_cancel_text;
    }

    public void setDialog_cancel_text(String dialog_cancel_text) {
        this.dialog_cancel_text = dialog_cancel_text;
    }

    public String getDialog_confirm_text() {
        return dialog_confirm_text;
    }

    public void setDialog_confirm_text(String dialog_confirm_text) {
        this.dialog_confirm_text = dialog_confirm_text;
    }
}
