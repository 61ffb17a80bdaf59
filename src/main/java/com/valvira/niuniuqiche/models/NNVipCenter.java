/*
 * Holds a header image link, navigation, a list of NNVipGroup sections and a list of bottom
 * buttons. Each bottom button is a text and link pair.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class NNVipCenter {

    public Header header;
    public NNCommonNav nav;
    public List<NNVipGroup> sections;
    public List<BottomButton> bottom_buttons;

    public static class Header {

        public String image_url;
        public String scheme_url;
    }



    public static class BottomButton {

        public String text;
        public String scheme_url;
    }
}
