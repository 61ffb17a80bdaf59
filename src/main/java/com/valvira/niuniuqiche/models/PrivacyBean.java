/*
 * Holds a version string, an upgrade dialog and a nested Privacy block of four strings; no version
 * comparison happens here.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

public class PrivacyBean {

    public String current_privacy_version;
    public CommonDialogInfo privacy_upgrade_dialog;
    public Privacy privacy_info;

    public static class Privacy {

        public String title;
        public String content_html;
        public String bottom_info_html;
        public String bottom_scheme_url;
    }
}
