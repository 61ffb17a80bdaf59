/*
 * Plain holder for a bottom button's text, colors and scheme URL.
 */
package com.valvira.niuniuqiche.models.Common;

public class NNBottomButton {

    public String text;
    public String scheme_url;
    public String text_color;
    public String background_color;
}
