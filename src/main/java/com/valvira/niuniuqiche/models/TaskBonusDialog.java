/*
 * Dialog holder with an image, text, an optional action button and a close-button flag; the dialog
 * and its button each carry their own scheme_url.
 */
package com.valvira.niuniuqiche.models;

public class TaskBonusDialog {

    public String image_url;
    public String content;
    public ActionButton action_button;
    public boolean show_close_button;
    public String scheme_url;

    public static class ActionButton {

        public String image_url;
        public String text;
        public String action;
        public String scheme_url;

    }

}
