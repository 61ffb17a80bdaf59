/*
 * Serializable holder for one find-car message card, with private fields behind getter and setter
 * pairs. Up to five label/value rows are stored as separate strings, left1 to left5 and right1 to
 * right5. getParam folds these rows into the shared modelParams list and skips any row where both
 * sides are empty. Because getParam clears and refills the same list instance, anyone holding that
 * list, whether from getModelParams or from setModelParams, sees its contents change on every
 * getParam call.
 */
package com.valvira.niuniuqiche.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FCHelper implements Serializable {

    private String action_type;
    private String scheme_url;
    private String created_at;
    private String title;
    private String title_icon_url;
    private String sub_title;
    private String mark_image_url;
    private String content_image_url;
    /**
     * Left side of the first of five rows; leftN pairs with rightN when getParam builds its
     * entries.
     */
    private String left1;
    private String left2;
    private String left3;
    private String left4;
    private String left5;
    /**
     * Right side of the first row; getParam keeps a row if either side is non-empty.
     */
    private String right1;
    private String right2;
    private String right3;
    private String right4;
    private String right5;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int post_margin_amount;
    private String tag_icon;
    private String show_more;
    private String card_type;
    /**
     * Starts as an empty ArrayList so getParam can clear it directly, which means setModelParams
     * must not pass null or an unmodifiable list, since getParam calls clear and add on it.
     */
    private List<FCHelperParam> modelParams = new ArrayList<>();
    private boolean is_findcar_auction;
    private boolean is_expired;
    private String bottom_right_icon; //右下角icon

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_icon_url() {
        return title_icon_url;
    }

    public void setTitle_icon_url(String title_icon_url) {
        this.title_icon_url = title_icon_url;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getMark_image_url() {
        return mark_image_url;
    }

    public void setMark_image_url(String mark_image_url) {
        this.mark_image_url = mark_image_url;
    }

    public String getContent_image_url() {
        return content_image_url;
    }

    public void setContent_image_url(String content_image_url) {
        this.content_image_url = content_image_url;
    }

    public String getLeft1() {
        return left1;
    }

    public void setLeft1(String left1) {
        this.left1 = left1;
    }

    public String getLeft2() {
        return left2;
    }

    public void setLeft2(String left2) {
        this.left2 = left2;
    }

    public String getLeft3() {
        return left3;
    }

    public void setLeft3(String left3) {
        this.left3 = left3;
    }

    public String getLeft4() {
        return left4;
    }

    public void setLeft4(String left4) {
        this.left4 = left4;
    }

    public String getLeft5() {
        return left5;
    }

    public void setLeft5(String left5) {
        this.left5 = left5;
    }

    public String getRight1() {
        return right1;
    }

    public void setRight1(String right1) {
        this.right1 = right1;
    }

    public String getRight2() {
        return right2;
    }

    public void setRight2(String right2) {
        this.right2 = right2;
    }

    public String getRight3() {
        return right3;
    }

    public void setRight3(String right3) {
        this.right3 = right3;
    }

    public String getRight4() {
        return right4;
    }

    public void setRight4(String right4) {
        this.right4 = right4;
    }

    public String getRight5() {
        return right5;
    }

    public void setRight5(String right5) {
        this.right5 = right5;
    }

    public int getPost_margin_amount() {
        return post_margin_amount;
    }

    public void setPost_margin_amount(int post_margin_amount) {
        this.post_margin_amount = post_margin_amount;
    }

    public String getTag_icon() {
        return tag_icon;
    }

    public void setTag_icon(String tag_icon) {
        this.tag_icon = tag_icon;
    }

    public String getShow_more() {
        return show_more;
    }

    public void setShow_more(String show_more) {
        this.show_more = show_more;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    /**
     * Returns the list as it stands without rebuilding it; call getParam to refresh it from the
     * left and right fields.
     */
    public List<FCHelperParam> getModelParams() {
        return modelParams;
    }

    /**
     * Replaces the list instance, and a later getParam clears and refills whatever list was set
     * here, so it must be mutable and non-null.
     */
    public void setModelParams(List<FCHelperParam> modelParams) {
        this.modelParams = modelParams;
    }

    /**
     * Rebuilds modelParams in row order 1 to 5 and keeps a row when TextUtils.isEmpty is false for
     * at least one side; isEmpty treats both null and empty strings as empty. Example: left1 is
     * "A" with right1 null, row 2 has both sides null, and left3 is null with right3 "B"; the
     * result is two entries, (A, null) and (null, B), and row 2 is dropped. The returned object is
     * modelParams itself, so repeated calls overwrite earlier results instead of piling up
     * duplicates.
     */
    public List<FCHelperParam> getParam() {
        // Clearing first makes each call start from an empty list instead of appending to the
        // previous result.
        modelParams.clear();
        // A blank side is still passed to FCHelperParam unchanged, whether it is null or empty.
        if (!TextUtils.isEmpty(left1) || !TextUtils.isEmpty(right1)) {
            modelParams.add(new FCHelperParam(left1, right1));
        }
        if (!TextUtils.isEmpty(left2) || !TextUtils.isEmpty(right2)) {
            modelParams.add(new FCHelperParam(left2, right2));
        }
        if (!TextUtils.isEmpty(left3) || !TextUtils.isEmpty(right3)) {
            modelParams.add(new FCHelperParam(left3, right3));
        }
        if (!TextUtils.isEmpty(left4) || !TextUtils.isEmpty(right4)) {
            modelParams.add(new FCHelperParam(left4, right4));
        }
        if (!TextUtils.isEmpty(left5) || !TextUtils.isEmpty(right5)) {
            modelParams.add(new FCHelperParam(left5, right5));
        }
        return modelParams;
    }

    public boolean is_findcar_auction() {
        return is_findcar_auction;
    }

    public void setIs_findcar_auction(boolean is_findcar_auction) {
        this.is_findcar_auction = is_findcar_auction;
    }

    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public String getBottom_right_icon() {
        return bottom_right_icon;
    }

    public void setBottom_right_icon(String bottom_right_icon) {
        this.bottom_right_icon = bottom_right_icon;
    }
}
