/*
 * Serializable navigation data: a title plus buttons, each with text and a scheme URL.
 */
package com.valvira.niuniuqiche.models.Common;

import java.io.Serializable;
import java.util.List;

public class NNCommonNav implements Serializable{

    public String title;
    public List<ButtonBean> buttons;

    public static class ButtonBean implements Serializable {

        public String text;
        public String scheme_url;
    }
}
