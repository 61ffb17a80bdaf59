/*
 * Holds a floating button's image URL and scheme URL.
 */
package com.valvira.niuniuqiche.models.Common;

public class NNFloatingButton {

    public String image_url;
    public String scheme_url;
}
