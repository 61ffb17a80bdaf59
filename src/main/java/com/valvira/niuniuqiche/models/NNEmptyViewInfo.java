package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * Serializable title and image URL for an empty-state view.
 */
public class NNEmptyViewInfo implements Serializable {
    public String title;
    public String img_url;
}
