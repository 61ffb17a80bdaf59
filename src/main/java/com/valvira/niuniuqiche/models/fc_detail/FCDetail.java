/*
 * Groups the data for one detail screen: the post, the current user's tender, its order, the
 * owner, logistics lines and button, share settings, banners, tip text, empty-view settings, a
 * dialog block and several button blocks. Some members are public fields and others are private
 * fields behind getters and setters; both kinds use the snake_case key names. Nested static
 * classes hold the small blocks, such as banners, tips, tender buttons, the no-disturb switch and
 * the user's resource. Nothing is computed: each value is whatever was set, and unset objects stay
 * null.
 */
package com.valvira.niuniuqiche.models.fc_detail;

import com.valvira.niuniuqiche.models.NNEmptyViewInfo;
import com.valvira.niuniuqiche.models.NNLogisticsButton;
import com.valvira.niuniuqiche.models.NNLogisticsLine;
import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.findcardetail.Owner;

import java.io.Serializable;
import java.util.List;

public class FCDetail implements Serializable {
    /**
     * Banner and TopInfoBanner have the same two fields but are separate types, so one cannot be
     * passed where the other is expected.
     */
    public Banner banner;


    public static class Banner {
        public String image_url;
        public String scheme_url;
    }

    /**
     * bottom_info reuses the BottomInfo type nested in PubDetail rather than declaring its own.
     */
    public PubDetail.BottomInfo bottom_info;

    /**
     * 是否允许举报
     */
    public boolean can_complain;
    /**
     * 联盟用户弹窗提示信息
     */
    public CommonDialogInfo alliance_dialog_info;
    /**
     * 是否为联盟求购
     */
    public boolean is_alliance_findcar;
    /**
     * 供应页面按钮
     */
    public FCSupportPageButton fc_support_page_button;


    /**
     * Only a title and a link; nothing here checks that scheme_url is set before it is used.
     */
    public static class FCSupportPageButton {
        public String title;
        public String scheme_url;
    }

    /**
     * Most fields from here on are private and reached through the accessors below; booleans
     * default to false and ints to 0 when never set.
     */
    private String status_message;
    /**
     * 投标缩略标题
     */
    private String tender_title;
    /**
     * 竞价缩略标题
     */
    private String bid_title;
    /**
     * 投标缩略前两个按钮状态
     */
    private String buttons_status;


    /**
     * post, my_tender and order are separate models, each null until set, so callers must check
     * before reading into them.
     */
    private FCPost post;

    private FCHeaderWarning header_warning;

    private List<NNLogisticsLine> logistics_lines;
    private NNLogisticsButton logistics_button;

    private Owner owner;

    private FCTender my_tender;

    private FCOrder order;

    private MyResource my_resource;

    private boolean can_share;
    /**
     * share_id defaults to 0 when unset, so 0 cannot be told apart from a missing id.
     */
    private int share_id;
    private String share_type;

    private TenderButtonInfo tender_button_info;
    private TenderNoDisturbInfo tender_no_disturb_info;
    /**
     * tender_only_button_subtitle is public and has no accessor, unlike the private fields around
     * it.
     */
    public String tender_only_button_subtitle;

    public String getStatus_message() {
        return status_message;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public String getTender_title() {
        return tender_title;
    }

    public void setTender_title(String tender_title) {
        this.tender_title = tender_title;
    }

    public String getBid_title() {
        return bid_title;
    }

    public void setBid_title(String bid_title) {
        this.bid_title = bid_title;
    }

    public String getButtons_status() {
        return buttons_status;
    }

    public void setButtons_status(String buttons_status) {
        this.buttons_status = buttons_status;
    }

    public FCPost getPost() {
        return post;
    }

    public void setPost(FCPost post) {
        this.post = post;
    }

    public FCHeaderWarning getHeader_warning() {
        return header_warning;
    }

    public void setHeader_warning(FCHeaderWarning header_warning) {
        this.header_warning = header_warning;
    }

    public List<NNLogisticsLine> getLogistics_lines() {
        return logistics_lines;
    }

    public void setLogistics_lines(List<NNLogisticsLine> logistics_lines) {
        this.logistics_lines = logistics_lines;
    }

    public NNLogisticsButton getLogistics_button() {
        return logistics_button;
    }

    public void setLogistics_button(NNLogisticsButton logistics_button) {
        this.logistics_button = logistics_button;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public FCTender getMy_tender() {
        return my_tender;
    }

    public void setMy_tender(FCTender my_tender) {
        this.my_tender = my_tender;
    }

    public FCOrder getOrder() {
        return order;
    }

    public void setOrder(FCOrder order) {
        this.order = order;
    }

    public MyResource getMy_resource() {
        return my_resource;
    }

    public void setMy_resource(MyResource my_resource) {
        this.my_resource = my_resource;
    }

    /**
     * The boolean getter uses the is prefix, so the bean property it exposes is can_share.
     */
    public boolean isCan_share() {
        return can_share;
    }

    public void setCan_share(boolean can_share) {
        this.can_share = can_share;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    /**
     * 免押金信息
     */
    public TenderButtonInfo getTender_button_info() {
        return tender_button_info;
    }

    public void setTender_button_info(TenderButtonInfo tender_button_info) {
        this.tender_button_info = tender_button_info;
    }

    /**
     * 不接电话相关请求
     */
    public TenderNoDisturbInfo getTender_no_disturb_info() {
        return tender_no_disturb_info;
    }

    public void setTender_no_disturb_info(TenderNoDisturbInfo tender_no_disturb_info) {
        this.tender_no_disturb_info = tender_no_disturb_info;
    }

    /**
     * 无数据时配置
     */
    public NNEmptyViewInfo empty_view_info;
    /**
     * 页面顶部提示文案
     */
    public TipInfo tips_label_info;

    /**
     * Pairs a text with a link; both are plain strings, so any HTML rendering of content_html is
     * left to the caller.
     */
    public static class TipInfo {
        public String content_html;
        public String scheme_url;
    }


    //免押金信息
    public static class TenderButtonInfo {

        /**
         * 发布完成跳转
         */
        public String pub_scheme_url;
        public String title;
        public String subtitle;

        /**
         * 编辑出价
         */
        public String edit_scheme_url;
    }


    /**
     * 页面顶部广告图信息
     */
    public TopInfoBanner top_info_banner;

    public static class TopInfoBanner {
        public String image_url;
        public String scheme_url;
    }

    /**
     * 不接电话
     */
    public static class TenderNoDisturbInfo {

        /**
         * When default_status is never set it stays false, so the switch reads as off.
         */
        public String title;
        /**
         * "已隐藏、颜色为淡蓝色，点击跳到不接电话页面"
         */
        public String subtitle;
        /**
         * 是否打开
         */
        public boolean default_status;
    }

    /**
     * All three fields are strings; show_price is text, not a number, so no arithmetic is done on
     * it.
     */
    public static class MyResource {
        public String header;
        public String show_price;
        public String resource_schema;
    }

}
