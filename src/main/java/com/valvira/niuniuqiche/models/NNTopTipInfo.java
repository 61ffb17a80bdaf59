package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * Plain holder for a top tip; Serializable so it can travel in a Bundle or Intent. The nested
 * button class is Serializable as well, so a set right_button travels with it.
 */
public class NNTopTipInfo implements Serializable {
    public String text;
    public String text_html;
    public String scheme_url;

    /**
     * Leaves text and right_button null; only the HTML text and link are set.
     */
    public NNTopTipInfo(String text_html, String scheme_url) {
        this.text_html = text_html;
        this.scheme_url = scheme_url;
    }

    public NNTopTipInfo()
    {

    }

    public RightButtonBean right_button;

    public static class RightButtonBean implements Serializable {

        public RightButtonBean(String text, String scheme_url) {
            this.text = text;
            this.scheme_url = scheme_url;
        }

        public RightButtonBean()
        {

        }

        public String text;
        public String scheme_url;
    }
}
