/*
 * Holds counts and refresh state for a user's posts. Three private counters (single, batch, sold
 * out) are exposed through get/set pairs, and each counter has a matching public tip field. The
 * rest are public fields describing immediate and automatic "refresh all" actions: subtitles,
 * countdowns, icons and links. Dialogs and action-sheet models for complaints, tools and tips are
 * also public fields. notify_guide is private and reached only through its accessors.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.user.NNActionSheetItem;

import java.util.List;

public class MyPostsCount {
    /**
     * These counters stay private, unlike most fields here, so code outside the class goes through
     * getSingle, getBatch and getSold_out.
     */
    private int single;
    private int batch;
    private int sold_out;
    public String update_all_subtitle;//立即刷新所有车源副标题
    public int update_all_countdown;//立即刷新按钮是否倒计时ms
    public String active_update_all_subtitle;//全显：为促活积分标题，否：刷新标题
    public int auto_update_all_countdown;//重新自动刷新倒计时
    public String auto_update_all_subtitle;//重新自动刷新标题
    public String auto_update_all_status_scheme_url;//重新自动刷新去跳转
    public String pending_update_all_icon_url;//立即刷新标题图
    public int pending_update_all_countdown;//立即刷新计数
    public String update_status;//已过期--已关闭
    public String pending_update_all_pay_scheme_url;
    public CommonDialogInfo auto_update_all_status_hint_dialog;//暂停刷新dialog

    /**
     * Each tip pairs with the counter of the same name: single, batch and sold_out.
     */
    public NNTopTipInfo single_tip;
    public NNTopTipInfo batch_tip;
    public NNTopTipInfo sold_out_tip;
    private NotifyGuide notify_guide;
    public ActionSheetModel batch_res_complaint_action_sheet;
    /**
     * Typed as the nested Tools class, a title plus action-sheet items, not as ActionSheetModel
     * like the field above it.
     */
    public Tools tools_action_sheet_model;
    public CommonDialogInfo tips_dialog;
    public boolean show_batch_on_sale//是否展示车源上下架
            ;

    public int getSingle() {
        return single;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public int getSold_out() {
        return sold_out;
    }

    public void setSold_out(int sold_out) {
        this.sold_out = sold_out;
    }

    public NotifyGuide getNotify_guide() {
        return notify_guide;
    }

    public void setNotify_guide(NotifyGuide notify_guide) {
        this.notify_guide = notify_guide;
    }


    /**
     * Groups a title with the items of an action sheet.
     */
    public static class Tools {
        public String title;
        public List<NNActionSheetItem> items;
    }


}
