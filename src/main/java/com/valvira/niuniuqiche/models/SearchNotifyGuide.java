/*
 * Serializable holder of four strings with no behaviour, all null until set.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class SearchNotifyGuide implements Serializable {

    public String img_url;
    public String title;
    public String content;
    public String schema;
}
