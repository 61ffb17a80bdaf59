package com.valvira.niuniuqiche.models.dealer;

import java.io.Serializable;

/**
 * A bottom advert image, its title and its jump scheme.
 */
public class BottomAd implements Serializable {

    public String image_url;
    public String scheme_url;
    public String title;
}
