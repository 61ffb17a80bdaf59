package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.progress.NNHorizontalProgressBar;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.AutoTenderConfig;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.ResourceTypeOptions;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.quote.DurationBean;
import com.valvira.niuniuqiche.models.ressundries.HealthSortingRulesBean;
import com.valvira.niuniuqiche.models.ressundries.NNCarInArea;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.models.ressundries.NNResSundries;
import com.valvira.niuniuqiche.models.ressundries.ResTopTip;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;
import java.util.ArrayList;
import java.util.List;

public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    protected PostForRelease mPostForRelease;    /* 资源相关信息 */


    protected LinearLayout res_type_layout;
    protected TextView res_type_tv;     /* 资源类型 */
    protected String resourceTypeNameTemp;
    protected String resourceTypeDescTemp;
    protected String resourceTypeTemp;
    protected ResourceTypeOptions resourceTypeOptions;
    protected String oriResourceType;
    protected int mResId;
    public String resType = "";

    protected FrameLayout health_sorting_rules_layout;   /* 车源质量分 */
    protected HealthSortingRulesBean healthSortingRules;

    protected TextView con_price;

    protected ImageView res_promotion_banner;
    protected NNResPromotion resPromotionSundries;

    private NNResSundries resSundries;

    protected LinearLayout tagsLayout;  /* 标签 */
    protected List<String> remarkList;   /* 标签集合 */

    private TextView health_sorting_score;      /* 车源质量分 */
    private NNHorizontalProgressBar health_sorting_progress;
    private NNCarInArea car_in_area_options;   /* 车源分布情况 */

    /**
     * 自动报价配置相关
     */
    protected LinearLayout layout_auto_quote;
    protected TextView text_auto_quote_config_title;    /* 自动配置标题 */
    protected TextView text_auto_quote_config;          /* 自动配置描述 */
    protected AutoQuoteOptions autoQuoteOptions;
    protected AutoTenderConfig autoTenderConfig;  // 自动定价配置

    private final List<AutoQuoteChooseItem> sellAreaList = new ArrayList<>();     /* 卖车区域 */
    private final List<DurationBean.OptionsBeanX> tenderExpiryDates;    /* 竞标有效期 */
    protected final List<AutoQuoteChooseItem> insuranceDates;    /* 保险 */

    protected final ArrayList<String> picsList = new ArrayList<>();       /* 图片List */

    protected NNDraggableGridView.GridViewAdapter pics_adapter;  /* 图片 GridView */
    private int selected_index = 0; /* 选中图片的位置 */
    protected ResTopTip resTopTip;   /* 头部Tips */


    public void showPaySucDialog(String contentText, String confirmText, final String btnSchemaUrl) {
        // A dialog must not be shown on a finishing activity, so the call is dropped then.
        if (isFinishing()) return;
        PaySuccessDialog tmp = new PaySuccessDialog(this);
        tmp.setTitleText("提示").setContentText(contentText).setConfirmText(confirmText)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetDialog) {
                        sweetDialog.dismiss();

                        // The purchase type stored under "B_TYPE" decides which operation the pay
                        // event carries; any other or missing value falls back to a plain refresh
                        // after publishing.
                        String type = NNApplication.asp.read("B_TYPE", "");
                        NNEventType.NNMerchandisesPayEvent event = new NNEventType.NNMerchandisesPayEvent();

                        if ("res_single_promotion".equals(type)) {             //资源置顶
                            event.setOperation("res_single_promotion");
                        } else if ("ad_res".equals(type)) {                    //资源广告
                            event.setOperation("ad_res");
                        } else if ("ad_package_res".equals(type)) {            //资源套餐
                            event.setOperation("ad_package_res");
                        } else {
                            event.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        }

                        // send pay success event
                        EventBus.getDefault().post(event);

                        // Pay dialog info is cleared only after the event is posted, so listeners
                        // handle the event before that state is reset.
                        MerchandisesPay.getInstance().clearPayDialogInfo();

                        //点击确认按钮的跳转链接
                        if (!TextUtils.isEmpty(btnSchemaUrl)) {
                            SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, btnSchemaUrl).schemeProcessing();
                        }
                    }
                });
        tmp.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only reads the repeat count of a released back key; returning false here leaves
                // the back key to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    event.getRepeatCount();
                }
                return false;
            }
        });
        tmp.show();

    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped image is read back from the helper's current file name, not from the passed
        // uri.
        String cutImgPath = CropHelper.getSavePathFromName(CropHelper.currentFileName);

        //标识显示图片(相机)的路径
        picsList.set(selected_index, cutImgPath);
        pics_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 请求自动定价数据
     */
    protected void requestAutoTenderData() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // An existing post id takes priority over the base car id; with neither, no request is
        // made and the previous config stays.
        if (mResId > 0) {
            params.put("post_id", mResId);
        } else if (mPostForRelease.baseCarId > 0) {
            params.put("base_car_id", mPostForRelease.baseCarId);
        } else {
            return;
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_AUTO_TENDER_DATA(), params, new NNOkHttpResponseHandler<AutoTenderConfig>
                (new TypeReference<Result<AutoTenderConfig>>(){}) {
            @Override
            public void onSuccess(int responseCode, AutoTenderConfig bean, boolean isFromCache) {
                autoTenderConfig = bean;

                // A null response leaves the auto quote row in whatever state it had before.
                if (autoTenderConfig == null) return;

                // The server sends the display flag as the string "true"; any other value,
                // including null, hides the row.
                if ("true".equals(autoTenderConfig.getCan_display_tender_config_cell())) {
                    layout_auto_quote.setVisibility(View.VISIBLE);
                    text_auto_quote_config_title.setText(convertString(autoTenderConfig.getTitle()));         /* 设置标题 */

                    // The default subtitle is used only when no auto quote options have been
                    // chosen yet, so a chosen config is not overwritten.
                    if (autoQuoteOptions == null) {
                        text_auto_quote_config.setText(Html.fromHtml(convertString(autoTenderConfig.getSub_title())));  /* 设置副标题 */
                    }

                    layout_auto_quote.setOnClickListener(NNCommonResEditActivity.this);
                } else {
                    layout_auto_quote.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取资源类型Option
     */
    protected void requestResTypeOptions(int discountWay, float discountContent, boolean useHistoryBasePrice, final boolean isFirst) {
        // Selection state is reset before the request, so a failed or empty response leaves no
        // stale resource type behind.
        if (mPostForRelease != null) {
            mPostForRelease.resourceType = "";
            mPostForRelease.resourceTypeName = "";
            mPostForRelease.resourceTypeDesc = "";
        }
        resourceTypeTemp = "";
        resourceTypeNameTemp = "";
        resourceTypeDescTemp = "";
        resourceTypeOptions = null;
        res_type_tv.setText("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // mPostForRelease is read here without a null check, unlike the guard above.
        if (!TextUtils.isEmpty(mPostForRelease.baseCarIdStr)) {
            params.put("base_car_id", mPostForRelease.baseCarIdStr);
        }
        if (mResId > 0) {
            params.put("post_id", mResId);
        }
        params.put("discount_way", discountWay);
        params.put("discount_content", discountContent);
        params.put("use_history_base_price", useHistoryBasePrice);

        // The configuration price is sent only when its field is visible and parses to a positive
        // number; blank text becomes "0" and unparsable text stays 0, so both are omitted.
        if (con_price != null) {
            if (con_price.getVisibility() == View.VISIBLE) {
                String val = con_price.getText().toString();
                float tmpVal = 0;
                try {
                    val = convertString(val, "0");
                    tmpVal = Float.valueOf(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tmpVal > 0) {
                    params.put("configuration_price", tmpVal);
                }
            }
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_RES_TYPE_OPTIONS(), params, new NNOkHttpResponseHandler<ResourceTypeOptions>
                (new TypeReference<Result<ResourceTypeOptions>>(){}) {
            @Override
            public void onSuccess(int responseCode, ResourceTypeOptions bean, boolean isFromCache) {
                resourceTypeOptions = bean;

                if (resourceTypeOptions == null) {
                    res_type_layout.setVisibility(View.GONE);
                    return;
                }

                res_type_layout.setVisibility(View.VISIBLE);
                // The server marks the preselected option by section and index; both are bounds
                // checked so a bad position just leaves nothing selected.
                if (resourceTypeOptions.selected_option_position != null) {
                    int row = resourceTypeOptions.selected_option_position.section;
                    int column = resourceTypeOptions.selected_option_position.index;
                    List<ResourceTypeOptions.OptionGroup> groups = resourceTypeOptions.option_groups;

                    if (groups != null && row < groups.size()) {
                        List<ResourceTypeOptions.Option> options = groups.get(row).options;
                        if (options != null && column < options.size()) {
                            if (mPostForRelease != null) {
                                mPostForRelease.resourceType = options.get(column).value;
                                // For a custom tag the option's content is the shown name and
                                // there is no description; normal options use name and content.
                                if (!options.get(column).is_custom_tag) {
                                    mPostForRelease.resourceTypeName = options.get(column).name;
                                    mPostForRelease.resourceTypeDesc = options.get(column).content;
                                } else {
                                    mPostForRelease.resourceTypeName = options.get(column).content;
                                    mPostForRelease.resourceTypeDesc = "";
                                }
                            }

                            // The temp fields mirror the post's fields so the choice can be
                            // restored or compared later.
                            resourceTypeTemp = options.get(column).value;
                            if (!options.get(column).is_custom_tag) {
                                resourceTypeNameTemp = options.get(column).name;
                                resourceTypeDescTemp = options.get(column).content;
                            } else {
                                resourceTypeNameTemp = options.get(column).content;
                                resourceTypeDescTemp = "";
                            }
                            res_type_tv.setText(convertString(mPostForRelease.resourceTypeName));

                            // Only the first load records the original type and adjusts views by
                            // it; later reloads keep the original value.
                            if (isFirst) {
                                oriResourceType = options.get(column).value;
                                showOrHideViewsByStandardAndResType();
                            }
                        }
                    }
                }

                // Runs whenever options arrive, even with no preselection, so the submit button
                // reflects the cleared type.
                checkSubmitBtnStatus();
            }
        });
    }

    /**
     * request the res sundries from server
     */
    protected void requestResSundries(final int actionTag, String baseCarIdStr, int postId) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(baseCarIdStr)) {
            params.put("base_car_id", baseCarIdStr);
        }

        if (postId > 0) {
            params.put("post_id", postId);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_RESOURCE_SUNDRIES(), params, new NNOkHttpResponseHandler<NNResSundries>
                (new TypeReference<Result<NNResSundries>>(){}) {
            @Override
            public void onSuccess(int responseCode, NNResSundries result) {
                resSundries = result;
                if (resSundries == null) return;

                /* 车源分布情况 */
                car_in_area_options = resSundries.getCar_in_area();

                /* 提车区域选项 */
                sellAreaList.clear();
                // Assumes the sundries always contain a take car area with options.
                sellAreaList.addAll(resSundries.getTake_car_area().getOptions());

                /* 竞标有效期 */
                tenderExpiryDates.clear();
                DurationBean expiryDataSundries = resSundries.getDuration();
                if (expiryDataSundries != null) {
                    List<DurationBean.OptionsBeanX> expiry_options = expiryDataSundries.getOptions();
                    tenderExpiryDates.addAll(expiry_options);

                    refreshExpiryDataText(expiryDataSundries, expiry_options);
                }

                /* 保险时间 */
                insuranceDates.clear();
                AutoQuoteOptions.Options insurance_options = resSundries.insurance;
                if (insurance_options != null) {
                    List<AutoQuoteChooseItem> options = insurance_options.getOptions();
                    insuranceDates.addAll(options);

                    refreshInsuranceText(insurance_options);
                }

                /* 备注标签 */
                if (resSundries.getRemark_list() != null && resSundries.getRemark_list().size() > 0) {
                    remarkList.clear();
                    remarkList.addAll(resSundries.getRemark_list());
                    tagsLayout.setVisibility(View.VISIBLE);
                    fillTags(tagsLayout, remarkList, null);
                } else {
                    tagsLayout.setVisibility(View.GONE);
                }

                //车源质量评估
                healthSortingRules = resSundries.health_sorting_rules;

                // On the edit page a tip already held suppresses the quality score; elsewhere the
                // tip comes from this response and replaces the score when present.
                if (isResEditActivity()) {
                    if (resTopTip != null) {
                        healthSortingRules = null;
                    }

                } else {
                    // 非资源编辑页面.
                    resTopTip = resSundries.top_tip_info;
                    if (resTopTip != null) {
                        // 有顶部Tips时,此处不展示健康分
                        healthSortingRules = null;

                        renderTopTip(resTopTip);
                    }
                }

                if (healthSortingRules != null) {
                    if (isResEditActivity()) {
                        // On the edit page the quality score is shown only for the "single"
                        // resource type.
                        if ("single".equals(resType)) {
                            health_sorting_rules_layout.setVisibility(View.VISIBLE);
                            findViewById(R.id.health_space).setVisibility(View.VISIBLE);
                        } else {
                            health_sorting_rules_layout.setVisibility(View.GONE);
                            findViewById(R.id.health_space).setVisibility(View.GONE);
                        }
                    } else {
                        health_sorting_rules_layout.setVisibility(View.VISIBLE);
                        findViewById(R.id.health_space).setVisibility(View.VISIBLE);
                    }

                    health_sorting_rules_layout.setTag(healthSortingRules.scheme_url);
                    health_sorting_score.setText(String.valueOf(healthSortingRules.resource_base_score));
                    // Fixed upper bound used for the quality score bar.
                    health_sorting_progress.setMaxProgress(1100);

                    checkSubmitBtnStatus();
                } else {
                    health_sorting_rules_layout.setVisibility(View.GONE);
                    findViewById(R.id.health_space).setVisibility(View.GONE);
                }

                resPromotionSundries = resSundries.res_promotion;
                renderResPromotion();
                // The guide needs a visible banner and a message; its key includes the user id so
                // each account sees it separately.
                if (res_promotion_banner.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(resPromotionSundries.guide_message)) {
                    // 显示引导: 1元推广

                    showGuideView(res_promotion_banner, resPromotionSundries.guide_message, "1元推广" + AccountUtil.getUserId());
                }

                // Called last so subclasses see every field set by this response.
                onSundriesRequestSuccess();
            }
        });

    }

}
