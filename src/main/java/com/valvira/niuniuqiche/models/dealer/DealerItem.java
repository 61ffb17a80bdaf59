package com.valvira.niuniuqiche.models.dealer;

import java.io.Serializable;

/**
 * One key/value row for a dealer; mobile and scheme_url are optional actions on that row.
 */
public class DealerItem implements Serializable{

    public String key;
    public String mobile;
    public String value;
    public String scheme_url;
}
