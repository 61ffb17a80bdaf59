/*
 * Serializable description of one icon level: its icon URL, width, height, display title and large
 * icon URL, plus two lists of IconInfo size-and-URL entries, cell_icons and avatar_icons. IconInfo
 * is a static nested class, so its instances carry no reference to an NNIconInfo.
 */
package com.valvira.niuniuqiche.models.nnicon;

import java.io.Serializable;
import java.util.List;

public class NNIconInfo implements Serializable {
    public String level;
    public String icon_url;
    public int icon_height;
    public int icon_width;
    public String title_display;
    public String large_icon_url;
    public List<IconInfo> cell_icons;

    public List<IconInfo> avatar_icons;

    /**
     * Static nested class; it implements Serializable itself, not through its outer class.
     */
    public static class IconInfo implements Serializable {
        public int icon_height;
        public String icon_url;
        public int icon_width;
    }
}
