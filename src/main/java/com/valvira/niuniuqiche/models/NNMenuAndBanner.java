/*
 * Holds home page data: two menu lists of the same HomeMenuInfo type (regular and top hot),
 * banners, a search bar and a dialogs model. DialogsModel wraps a single coupon guide dialog.
 * SearchBar gives the placeholder text and the link followed from the bar.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.valvira.niuniuqiche.models.guide.GuideDialogInfo;

import java.util.List;

public class NNMenuAndBanner {
    public List<HomeMenuInfo> menus;
    public List<HomeMenuInfo> top_hot_menus;
    public List<NNAdvertInfo> banners;
    public SearchBar search_bar;
    public DialogsModel dialogs_model;

    public static class DialogsModel {
        public GuideDialogInfo coupon_dialog;
    }

    public static class SearchBar {
        public String placeholder;
        public String scheme_url;
    }
}
