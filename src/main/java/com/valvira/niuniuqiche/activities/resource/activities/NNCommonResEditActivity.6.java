package com.valvira.niuniuqiche.activities.resource.activities;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    // 成交底价根据上次的报价填设置
    protected boolean use_history_base_price;
    protected AutoQuoteOptions autoQuoteOptions;
    protected NNResPromotion resPromotionParam;
    protected AutoQuoteOptions oriAutoQuoteOptions;
    protected Map<String, Object> changeAutoQuoteOptions;
    private CommonDialog serviceDialog;
    protected AutoQuoteChooseItem currentTakeCarArea, currentSellArea;
    protected TextView expiry_date_tv; // 过期时间
    protected TextView insurance_tv; // 保险
    protected LinearLayout layout_procedure, layout_arrival_time_store, layout_arrival_time_port,
            layout_car_in_area, layout_sell_area, res_promotion_root_layout;
    protected TextView text_procedure,
            text_arrival_time_store,
            text_arrival_time_port,
            text_car_in_area,
            text_sell_area;
    protected NNDraggableGridView.GridViewAdapter pics_adapter;
    protected NNLoading layout_loading; // 加载loading
    protected TextView rr_action_sure_button;
    protected TextView pub_title_release_text;
    protected int tenderId = -1; // 发布资源时提交的tender的id
    protected List<String> tagsSelected;

    /**
     * 发布资源
     * @param postForRelease 发布的资源参数
     * @param check_similarity 相似参数
     * @param replace_old      更换参数
     */
    protected void requestReleaseRes(final PostForRelease postForRelease, boolean check_similarity, boolean replace_old) {

        // When checkAndTip returns true, nothing is sent and the loading view and buttons stay
        // untouched.
        if (checkAndTip()) {
            return;
        }
        // Disable both submit controls while the upload runs so a second tap cannot post the same
        // resource twice. Every callback below must turn them back on.
        layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip("正在上传请稍等");
        rr_action_sure_button.setEnabled(false);
        rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.btn_radius_gray_bg));
        pub_title_release_text.setEnabled(false);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("check_similarity", check_similarity);
        requestParams.put("replace_old", replace_old);
        requestParams.put("post[_type]", 0);
        requestParams.put("post[standard_id]", postForRelease.standardId);
        requestParams.put("post[brand_id]", postForRelease.brandId);
        requestParams.put("post[outer_color]", postForRelease.outerColor);
        requestParams.put("post[inner_color]", postForRelease.innerColor);
        requestParams.put("post[car_model_id]", postForRelease.modelIdStr);
        requestParams.put("post[base_car_id]", postForRelease.baseCarIdStr);
        if (!TextUtils.isEmpty(postForRelease.frame_number))
            requestParams.put("post[frame_number]", postForRelease.frame_number);

        requestParams.put("post[configuration_price]", postForRelease.configuration_price);
        requestParams.put("post[configuration_remark]", postForRelease.configuration_remark);

        // 设置优惠方式和优惠名称
        if (postForRelease.discountContent > 0 && postForRelease.discountWay != 5) {
            requestParams.put("post[discount_way]", postForRelease.discountWay);
            requestParams.put("post[discount_content]", postForRelease.discountContent);
        } else {
            requestParams.put("post[discount_way]", 5);
            requestParams.put("post[discount_content]", "电议");
        }

        requestParams.put("post[remark]", postForRelease.remark);

        // 办票时间，店内时间，到港时间
        if (layout_procedure.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text_procedure.getText())) {
                requestParams.put("post[ticket_pack_time]", text_procedure.getText());
            }
        }
        if (layout_arrival_time_store.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text_arrival_time_store.getText()))
                requestParams.put("post[arrival_time_store]", text_arrival_time_store.getText());
        }
        if (layout_arrival_time_port.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text_arrival_time_port.getText())) {
                requestParams.put("post[arrival_time_port]", text_arrival_time_port.getText());
            }
        }

        // Image files go in a separate map from the text params and are sent with them as one
        // post.
        Map<String, Object> filesMap = new HashMap<>();
        try {
            for (int i = 0; i < pics_adapter.getCount(); i++) {
                String imagePath = pics_adapter.getItem(i);
                // Entries starting with "plus" are the add-picture placeholders, not files, so
                // they are skipped.
                if (!imagePath.startsWith("plus")) {
                    // Keys are 1-based and follow the adapter position, not a running count. For
                    // items [a, b] this gives post_photos[1] and post_photos[2]. A placeholder
                    // before a real image would leave a gap in the numbering. replace swaps every
                    // "i" in the template, which works only because "post_photos" has no other
                    // "i".
                    String key = "post_photos[i]".replace("i", String.valueOf(i + 1));
                    filesMap.put(key, new File(imagePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //tender_id 直接添加在提交data中即可
        if (tenderId > 0) {
            requestParams.put("tender_id", tenderId);
        }

        String res_promotion_type_text = "";
        // The promotion type is sent only while its section is shown and a type has been chosen.
        if (res_promotion_root_layout != null && res_promotion_root_layout.getVisibility() == View.VISIBLE && resPromotionParam != null && resPromotionParam.res_promotion_type != null) {
            res_promotion_type_text = resPromotionParam.res_promotion_type;
        }
        if (!TextUtils.isEmpty(res_promotion_type_text)) {
            requestParams.put("post[res_promotion_type]", res_promotion_type_text);
        }

        // 自动报价配置
        if (oriAutoQuoteOptions != null) {
            if (autoQuoteOptions == null) {
                requestParams.put("auto_tender_config[status]", "close");
            } else {
                requestParams.put("auto_tender_config[status]", "activate");
                // 获取没选项的默认值
                if (!changeAutoQuoteOptions.containsKey("array{auto_tender_config[inner_color]}")) {
                    changeAutoQuoteOptions.put("array{auto_tender_config[inner_color]}", autoQuoteOptions.getInner_color());
                }
                if (!changeAutoQuoteOptions.containsKey("array{auto_tender_config[region_ids]}")) {
                    changeAutoQuoteOptions.put("array{auto_tender_config[region_ids]}", autoQuoteOptions.getCar_license_area());
                }

                // Keys starting with "array{" mark list values. They are joined into one
                // comma-separated string under the same key.
                for (String key : changeAutoQuoteOptions.keySet()) {
                    switch (key) {
                        case "auto_tender_config[duration]":
                            // The duration entry holds an AutoQuoteChooseItem. Only its value is
                            // sent.
                            requestParams.put(key, ((AutoQuoteChooseItem) changeAutoQuoteOptions.get(key)).getValue());
                            break;
                        case "array{auto_tender_config[region_ids]}":
                        case "array{auto_tender_config[inner_color]}":
                            AutoQuoteOptions.Options options = (AutoQuoteOptions.Options) changeAutoQuoteOptions.get(key);
                            // This continue skips to the next key of the for loop, not just out of
                            // the switch.
                            if (options == null) continue;
                            if (options.getSelect_index() == null) continue;
                            StringBuilder params = new StringBuilder();
                            // Each select_index entry points into getOptions(). Select_index [0,
                            // 2] gives "value0,value2", with no trailing comma.
                            for (int i = 0; i < options.getSelect_index().size(); i++) {
                                params.append(options.getOptions().get(options.getSelect_index().get(i)).getValue()).append(i == options.getSelect_index().size() - 1 ? "" : ",");
                            }
                            requestParams.put(key, params.toString());
                            break;
                        default:
                            // Any other entry is sent as it is stored.
                            requestParams.put(key, changeAutoQuoteOptions.get(key));
                            break;
                    }
                }
            }
        }

        // 车源所在地
        if (layout_car_in_area.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text_car_in_area.getText())) {
            if (currentTakeCarArea != null) {
                if (currentTakeCarArea.getArea_id() > 0)
                    requestParams.put("post[car_in_area_id]", currentTakeCarArea.getArea_id());
                if (currentTakeCarArea.getRegion_id() > 0)
                    requestParams.put("post[car_in_region_id]", currentTakeCarArea.getRegion_id());
            }
        }

        if (layout_sell_area.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text_sell_area.getText())) {
            if (currentSellArea != null) {
                if (!TextUtils.isEmpty(currentSellArea.getName()))
                    requestParams.put("post[take_car_area]", currentSellArea.getName());

                if (!TextUtils.isEmpty(currentSellArea.getValue()))
                    requestParams.put("post[take_car_region_id]", currentSellArea.getValue());
            }
        }

        // 过期时间参数
        if (expiry_date_tv != null && expiry_date_tv.getTag() != null) {
            requestParams.put("post[duration]", (String) expiry_date_tv.getTag());
        }

        if (!TextUtils.isEmpty(postForRelease.resourceType)) {
            requestParams.put("post[resource_type]", postForRelease.resourceType);
        }
        if (!TextUtils.isEmpty(postForRelease.resourceTypeName)) {
            requestParams.put("post[resource_type_name]", postForRelease.resourceTypeName);
        }
        if (!TextUtils.isEmpty(postForRelease.resourceTypeDesc)) {
            requestParams.put("post[resource_type_desc]", postForRelease.resourceTypeDesc);
        }
        if (insurance_tv != null && insurance_tv.getTag() != null) {
            requestParams.put("post[insurance]", (String) insurance_tv.getTag());
        }

        // 标签 post[remark_list]
        StringBuffer remarkList = new StringBuffer();
        // tagsSelected must not be null. An empty list sends no remark_list.
        for (int i = 0; i < tagsSelected.size(); i++) {
            remarkList.append(tagsSelected.get(i));
            remarkList.append(i == tagsSelected.size() - 1 ? "" : ",");
        }
        if (!TextUtils.isEmpty(remarkList))
            requestParams.put("array{post[remark_list]}", remarkList.toString());

        // 底价
        requestParams.put("post[use_history_base_price]", use_history_base_price);

        // Each callback restores the loading view and buttons before anything else, including
        // before the isFinishing early return. A screen left alive then never has a disabled
        // submit button.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_POST_CREATE_V2(), requestParams, filesMap, new NNOkHttpResponseHandler<Post<NNResource>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedShowDialog(String message) {
                super.onNeedShowDialog(message);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                // No dialog is shown once the activity is finishing, because it would have no
                // window to attach to.
                if (isFinishing())
                    return;
                new SweetAlertDialog(NNCommonResEditActivity.this, 5).setTitleText("提示").setContentText(message).setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmText("立即充值").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, "niuniu://17").schemeProcessing();
                        sweetAlertDialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onNeedShowDeviateDialog(String message) {
                super.onNeedShowDeviateDialog(message);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                showDeviateDialog(message);
            }

            @Override
            public void onNeedShowConfirmDialog(String message) {
                super.onNeedShowConfirmDialog(message);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                if (isFinishing())
                    return;
                new SweetAlertDialog(NNCommonResEditActivity.this, 5).setTitleText("提示").setContentText(message).setCancelText("再次发布").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Resubmit as a new resource. check_similarity is false so the server does
                        // not ask the same question again.
                        requestReleaseRes(postForRelease, false, false);
                    }
                }).setConfirmText("替换资源").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Resubmit with replace_old true, so the earlier resource is replaced.
                        requestReleaseRes(postForRelease, false, true);
                    }
                }).show();
            }

            @Override
            public void onPubDialog(CommonDialogInfo info) {
                super.onPubDialog(info);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                // false marks this as a plain publish dialog, so no promotion tracking is recorded
                // for its buttons.
                showServiceDialog(info, false);
            }
        }, new TypeReference<Result<Post<NNResource>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Post<NNResource> object) {
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                layout_loading.setVisibility(View.GONE);
                ZhugeIOHelper.track("发布资源Click", "点击", "发布成功");
                if (object != null) {
                    // A promotion pay scheme takes precedence. The success handler is then not
                    // called here at all.
                    if (null != object.res_promotion_pay_scheme) {
                        SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, object.res_promotion_pay_scheme).schemeProcessing();
                    } else if (TextUtils.isEmpty(object.single_button_dialog_message)) {
                        // replace_old is passed on so the success handling knows whether an old
                        // resource was replaced.
                        releaseResSuccess(object, replace_old);
                    } else {
                        if (isFinishing())
                            return;
                        new SweetAlertDialog(NNCommonResEditActivity.this, 0).setTitleText("提示").setContentText(object.single_button_dialog_message).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                releaseResSuccess(object, replace_old);
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                super.onFailure(statusCode, error, errorCode, message);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only one service dialog exists at a time. While one is showing, or when dialogInfo is null,
     * the call does nothing.
     */
    protected void showServiceDialog(CommonDialogInfo dialogInfo, final boolean isAdPromotion) {
        if (isFinishing())
            return;
        if (serviceDialog == null && dialogInfo != null) {
            serviceDialog = new CommonDialog(this).setDialogContent(dialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss lets the next call build a new dialog.
                    serviceDialog = null;
                }
            });

            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View button, CommonDialogButton dialogButton) {
                    // Promotion clicks are tracked only for ad-promotion dialogs, and only when a
                    // button model is present.
                    if (isAdPromotion && dialogButton != null) {
                        Map<String, Object> prop = new HashMap<>();
                        prop.put("点击", dialogButton.name);
                        // The class name tells the editing screen apart from the publish screen.
                        // Both run this code through this base class.
                        if (getLocalClassName().endsWith("NNEditMyResActivity")) {
                            prop.put("from", "编辑资源");
                        } else {
                            prop.put("from", "发布资源");
                        }
                        ZhugeIOHelper.track("单条资源推广Click", prop);
                    }
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View button, CommonDialogButton dialogButton) {
                    if (isAdPromotion && dialogButton != null) {
                        Map<String, Object> prop = new HashMap<>();
                        prop.put("点击", dialogButton.name);
                        if (getLocalClassName().endsWith("NNEditMyResActivity")) {
                            prop.put("from", "编辑资源");
                        } else {
                            prop.put("from", "发布资源");
                        }
                        ZhugeIOHelper.track("单条资源推广Click", prop);
                    }
                }
            });
            // 拦截返回键，避免关闭弹窗
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back press is consumed. Held-key repeats fall through to the
                    // default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            serviceDialog.show();
        }
    }
}
