/*
 * Reuses the parent package-list screen to let the user pick a resource promotion. Query
 * parameters from the launching URI set the mode and the post; an item click leads to a deny
 * dialog, a deposit-promotion confirmation, a payment scheme, or returning the chosen item as the
 * result. Confirming a deposit promotion sends a PATCH that sets the post's promotion type, posts
 * a refresh event and closes the screen.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNMerchandisesPackagesAty;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NNSelectResPromotionAty extends NNMerchandisesPackagesAty {
    public static final String RESULT_RES_PROMOTION = "result_res_promotion";
    /**
     * These are filled from the data URI's query in initData and stay null when the intent has no
     * URI.
     */
    private String from;
    private String brand_id;
    private String post_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have created vipPackagesAdapter.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                from = uri.getQueryParameter("from");
                brand_id = uri.getQueryParameter("brand_id");
                post_id = uri.getQueryParameter("post_id");
            }
        }
        vipPackagesAdapter.setOnItemClickListener(new ICallBackListener<NNResPromotion>() {
            @Override
            public void onSuccess(NNResPromotion resPromotion) {
                if (resPromotion == null) return;
                if (resPromotion.deny_dialog != null) {
                    showDenyDialog(resPromotion.deny_dialog);
                } else if ("single".equals(from) && "deposit_promotion".equals(resPromotion.res_promotion_type)) {
                    showDepositPromotionDialog(post_id);
                } else if (!TextUtils.isEmpty(resPromotion.pay_scheme_url)) {
                    // A rapid second tap is ignored, so the payment scheme opens only once.
                    if (DateConvert.isFastDoubleClick()) {
                        return;
                    }
                    SchemeUtil.getInstance().initData(NNSelectResPromotionAty.this, resPromotion.pay_scheme_url).schemeProcessing();
                } else {
                    Intent intent = new Intent();
                    // An item with an empty type is returned as a null extra, so the caller sees
                    // that no promotion was chosen.
                    intent.putExtra(RESULT_RES_PROMOTION, TextUtils.isEmpty(resPromotion.res_promotion_type) ? null : resPromotion);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> params = new HashMap<>();
        // from is tracked only when non-empty, so the event carries no empty property.
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        ZhugeIOHelper.track("资源推广套餐页PV", params);
    }

    private void showDepositPromotionDialog(String postId) {
        // No dialog is shown while the activity is closing.
        if (isFinishing()) return;
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText("确定推广该资源?");
        dialog.setCancelText("暂不").setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //请求推广接口
                requestDepositPromotion(postId);
                sweetAlertDialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestDepositPromotion(String postId) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("post[id]", postId);
        requestParams.put("post[res_promotion_type]", "deposit_promotion");
        // PATCH with the token, post[id] and post[res_promotion_type]; the response is parsed as
        // Result<Post<NNResource>>.
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_POST_UPDATA_V2(), requestParams, new NNOkHttpResponseHandler<Post<NNResource>>(new NNOkHttpResponseHandler.Callback() {
        }, new TypeReference<Result<Post<NNResource>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Post<NNResource> data) {
                if (data != null) {
                    // Notifies other screens of the updated post through EventBus.
                    EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent(data.post));
                }
                // Closes without setting a result, even when data is null; on failure the screen
                // stays open and the base handler deals with the error.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int serverCode, String message) {
                super.onFailure(statusCode, error, serverCode, message);
            }
        });
    }
}
