/*
 * Generic wrapper in which T is the type of the single post it carries. Optional banners, dialogs,
 * logistics data and bottom info from PubDetail and other model types sit alongside it. Every
 * field is public and none has logic, so unset parts stay null.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;

import java.util.List;

public class Post<T> {


    public String list_unique_key;
    /**
     * Typed by T, so callers read it without a cast.
     */
    public T post;

    public PubDetail.Banner banner_top_small;

    public PubDetail.Banner banner_center_small;
    public PubDetail.Banner banner_top_large;

    public PubDetail.BannerPackageRes banner_top_text;

    public NNEmptyViewInfo empty_view_info;
    public TradeButtonInfo trade_button_info;
    public CommonDialogInfo dialog_info;
    public String single_button_dialog_message;
    public String res_promotion_pay_scheme;
    public BankAccountSectionBean bank_account_section;

    public PubDetail.OfficeStore official_store;
    public List<NNLogisticsLine> logistics_lines;
    public NNLogisticsButton logistics_button;

    public PubDetail.BottomInfo bottom_info;
}
