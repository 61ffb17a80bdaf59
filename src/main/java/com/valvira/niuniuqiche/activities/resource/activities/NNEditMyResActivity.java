package com.valvira.niuniuqiche.activities.resource.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.R;

import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Edits one of the user's resources (extra or query "id"): the form opens filled with the post as
 * it stands, and submitting updates that post instead of publishing a new one.
 */
public class NNEditMyResActivity extends NNCommonResEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen edits one post, so it is a single resource.
        resType = RES_TYPE_SINGLE;
        super.onCreate(savedInstanceState);
        pub_title_release_text.setVisibility(View.VISIBLE);
        if (mResId != -1) {
            requestResDetail(mResId);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        rr_action_sure_button.setVisibility(View.VISIBLE);
    }

    @Override
    protected void checkSubmitBtnStatus() {
        // The submit controls look ready once the form holds all that a post needs.
        if (checkRequestPostData(false)) {
            rr_action_sure_button.setEnabled(true);
            rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
            pub_title_release_text.setTextColor(getResources().getColor(R.color.nnc_030303));
            pub_title_release_text.setEnabled(true);
        } else {
            rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.btn_radius_gray_bg));
            pub_title_release_text.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
        }
    }

    @Override
    protected int getResId() {
        return mResId;
    }

    @Override
    protected int getBY_TAG() {
        return NNChooseCarActivity.byEditMyResActivity;
    }

    private void requestResDetail(final int id) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_EDIT(), params,
                new NNOkHttpResponseHandler<Post<MyResource>>(new TypeReference<Result<Post<MyResource>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Post<MyResource> myResourcePost) {
                        if (isFinishing() || myResourcePost == null || myResourcePost.post == null) {
                            return;
                        }
                        myResource = myResourcePost.post;
                        fillForm(myResource);
                        requestResSundries(myResource.brand_id, myResource.style_id, id);
                    }
                });
    }

    /**
     * Puts the post's values into the form and into the post being edited.
     */
    private void fillForm(MyResource res) {
        mPostForRelease.standardId = res.standard_id;
        mPostForRelease.brandId = res.brand_id;
        mPostForRelease.baseCarIdStr = res.style_id;
        mPostForRelease.outerColor = res.outer_color;
        mPostForRelease.innerColor = res.inner_color;
        mPostForRelease.remark = res.remark;
        mPostForRelease.frame_number = res.frame_number;
        mPostForRelease.insurance = res.insurance;
        mPostForRelease.expiry_date = res.expiry_date;
        mPostForRelease.car_in_area = res.car_in_area;
        mPostForRelease.take_car_area = res.take_car_area;
        mPostForRelease.ticket_pack_time = res.ticket_pack_time;
        mPostForRelease.arrival_time_store = res.arrival_time_store;
        mPostForRelease.arrival_time_port = res.arrival_time_port;
        mPostForRelease.remark_list = res.remark_list;
        mPostForRelease.discountContent = res.discount_content;
        // The quote as the post stands: the way by its name, 5 (call for price) when it has none.
        discountWayTemp = QuoteDialog.MOBILE_CONFER;
        if ("优惠点数".equals(res.getDiscount_way())) {
            discountWayTemp = QuoteDialog.POINT;
        } else if ("优惠金额".equals(res.getDiscount_way())) {
            discountWayTemp = QuoteDialog.AMOUNT;
        } else if ("加价金额".equals(res.getDiscount_way())) {
            discountWayTemp = QuoteDialog.ADD_AMOUNT;
        } else if ("直接报价".equals(res.getDiscount_way())) {
            discountWayTemp = QuoteDialog.DIRECT;
        }
        discountConTemp = discountWayTemp == QuoteDialog.MOBILE_CONFER ? "" : String.valueOf(res.discount_content);
        base_price = res.base_price;
        is_chinese_standard = res.is_chinese_standard;
        has_configuration = res.has_configuration;
        isCustom = res.is_custom_res;
        // The colours of the car, for the colour picker.
        mInners = res.inner_colors == null ? null : new ArrayList<>(res.inner_colors);
        mOuters = res.outer_colors == null ? null : new ArrayList<>(res.outer_colors);

        rr_choose_standard_brand_model_style.setText(convertString(res.title));
        rr_choose_outer_inner.setText(convertString(res.outer_color) + "/" + convertString(res.inner_color));
        rr_note.setText(convertString(res.remark));
        carframe_num_edit.setText(convertString(res.frame_number));
        text_car_in_area.setText(convertString(res.car_in_area));
        text_sell_area.setText(convertString(res.take_car_area));
        text_procedure.setText(convertString(res.ticket_pack_time));
        text_arrival_time_store.setText(convertString(res.arrival_time_store));
        text_arrival_time_port.setText(convertString(res.arrival_time_port));
        resPromotionResource = res.res_promotion;
        renderResPromotion();
        checkSubmitBtnStatus();
    }

    @Override
    protected void onSundriesRequestSuccess() {
        if (myResource != null && myResource.remark_list != null) {
            fillTags(tagsLayout, remarkList, new HashSet<>(myResource.remark_list));
        }
    }

    /**
     * Sends the edited values as an update of the post being edited.
     */
    @Override
    protected void requestReleaseRes(PostForRelease postForRelease, boolean check_similarity, boolean replace_old) {
        if (!checkRequestPostData(true)) {
            return;
        }
        rr_action_sure_button.setEnabled(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post[id]", mResId);
        params.put("post[outer_color]", postForRelease.outerColor);
        params.put("post[inner_color]", postForRelease.innerColor);
        params.put("post[discount_way]", postForRelease.discountWay);
        params.put("post[discount_content]", postForRelease.discountContent);
        params.put("post[remark]", rr_note.getText().toString().trim());
        params.put("post[frame_number]", carframe_num_edit.getText().toString().trim());
        if (!TextUtils.isEmpty(postForRelease.car_in_area)) {
            params.put("post[car_in_area]", postForRelease.car_in_area);
        }
        if (!TextUtils.isEmpty(postForRelease.take_car_area)) {
            params.put("post[take_car_area]", postForRelease.take_car_area);
        }
        if (!TextUtils.isEmpty(postForRelease.ticket_pack_time)) {
            params.put("post[ticket_pack_time]", postForRelease.ticket_pack_time);
        }
        if (insurance_tv != null && insurance_tv.getTag() != null) {
            params.put("post[insurance]", (String) insurance_tv.getTag());
        }
        StringBuilder remarks = new StringBuilder();
        for (int i = 0; i < tagsSelected.size(); i++) {
            remarks.append(i == 0 ? "" : ",").append(tagsSelected.get(i));
        }
        if (remarks.length() > 0) {
            params.put("array{post[remark_list]}", remarks.toString());
        }
        if (res_promotion_root_layout != null && res_promotion_root_layout.getVisibility() == View.VISIBLE && resPromotionParam != null && !TextUtils.isEmpty(resPromotionParam.res_promotion_type)) {
            params.put("post[res_promotion_type]", resPromotionParam.res_promotion_type);
        }
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_POST_UPDATA_V2(), params,
                new NNOkHttpResponseHandler<Post<NNResource>>(new TypeReference<Result<Post<NNResource>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Post<NNResource> data) {
                        rr_action_sure_button.setEnabled(true);
                        if (data != null) {
                            EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent(data.post));
                        }
                        noNeedRecover = true;
                        toast("修改成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                        rr_action_sure_button.setEnabled(true);
                        super.onFailure(statusCode, error, errorCode, message);
                    }
                });
    }
}
