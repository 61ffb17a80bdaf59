package com.valvira.niuniuqiche.activities.resource.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.activities.NNChooseStandardWithSearchAty;
import com.valvira.niuniuqiche.activities.NNCommonAreaAty;
import com.valvira.niuniuqiche.activities.NNConfigurationActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNAutoQuoteConfigAty;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.AutoTenderConfig;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.ResourceTypeOptions;
import com.valvira.niuniuqiche.models.quote.DurationBean;
import com.valvira.niuniuqiche.models.ressundries.NNCarInArea;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {
    protected AutoQuoteOptions autoQuoteOptions;
    protected AutoTenderConfig autoTenderConfig;
    private NNCarInArea car_in_area_options;
    protected EditText carframe_num_edit;
    protected Map<String, Object> changeAutoQuoteOptions;
    protected TextView con_price;
    protected LinearLayout con_price_layout;
    protected TextView con_remark;
    private TextView configuration_hint;
    protected String discountConTemp;
    protected TextView expiry_date_tv;
    protected boolean has_configuration;
    protected boolean is_chinese_standard;
    protected LinearLayout layout_auto_quote;
    protected LinearLayout layout_procedure;
    protected ArrayList<String> mInners;
    protected ArrayList<String> mOuters;
    protected PostForRelease mPostForRelease;
    protected int mResId;
    protected AutoQuoteOptions oriAutoQuoteOptions;
    protected QuoteDialog quoteDialog;
    protected String resourceTypeDescTemp;
    protected String resourceTypeNameTemp;
    protected ResourceTypeOptions resourceTypeOptions;
    protected String resourceTypeTemp;
    protected EditText rr_note;
    protected String standardType;
    protected TextView text_arrival_time_port;
    protected TextView text_arrival_time_store;
    protected TextView text_procedure;
    private final List<AutoQuoteChooseItem> sellAreaList = new ArrayList<>();
    protected float base_price = 0;//标准配置基础价
    protected boolean isCustom = false;
    protected String modelName = "";
    protected int discountWayTemp;
    private final List<DurationBean.OptionsBeanX> tenderExpiryDates;
    private final String[] procedureArr1;
    private final String[] procedureArr2;

    // 备注输入框获得焦点且软键盘弹出时，滚动到底部
    private void controlKeyboardLayout(ScrollView root, Activity activity) {
        // The listener fires on every layout pass and is never removed, so it runs for the
        // lifetime of the root view.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This only acts while the remark field has focus, so opening the keyboard for
                // other inputs leaves the scroll position alone.
                if (NNCommonResEditActivity.this.rr_note != null && NNCommonResEditActivity.this.rr_note.isFocused()) {
                    Rect rect = new Rect();
                    root.getWindowVisibleDisplayFrame(rect);
                    // A gap of more than 100 pixels between the root view's bottom and the visible
                    // frame is taken to mean the soft keyboard is up. Smaller gaps, such as system
                    // bars, do not trigger the scroll.
                    if (root.getRootView().getHeight() - rect.bottom > 100) {
                        root.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }
        });
    }

    private float getBasePrice() {
        String priceText = this.con_price.getText().toString();
        if (!TextUtils.isEmpty(priceText)) {
            // When the price text is not empty it wins over base_price. An empty field falls back
            // to the stored base price.
            return Float.valueOf(convertString(priceText, "0"));
        }
        return base_price;
    }

    protected boolean showSelectTip() {
        // A standardId of 0 means no standard model is chosen yet. The error dialog's confirm
        // button then goes straight to the chooser.
        if (mPostForRelease.standardId == 0) {
            showErrDialog(getString(R.string.prompt_choose_standard_basecar_model_style));
            return true;
        }
        return false;
    }

    protected boolean checkRequestPostData(boolean showTip) {
        // A null post object is replaced by an empty one, so the standardId check below reports
        // "choose standard" rather than throwing.
        if (mPostForRelease == null) {
            mPostForRelease = new PostForRelease();
        }
        String tip = null;
        if (mPostForRelease.standardId == 0) {
            tip = getString(R.string.prompt_choose_standard_basecar_model_style);
        } else if (TextUtils.isEmpty(mPostForRelease.outerColor)) {
            tip = getString(R.string.prompt_choose_outer_inner);
        } else if (TextUtils.isEmpty(mPostForRelease.insurance)) {
            tip = "请选择保险要求";
        } else if (TextUtils.isEmpty(mPostForRelease.expiry_date) && !(this instanceof NNEditMyResActivity)) {
            tip = "请选择车源有效期";
        }
        if (!TextUtils.isEmpty(tip)) {
            if (showTip) {
                toast(tip);
            }
            return false;
        }
        // The resource type fields are copied in only after the required fields pass. A failed
        // check leaves mPostForRelease's type untouched.
        mPostForRelease.resourceType = resourceTypeTemp;
        mPostForRelease.resourceTypeName = resourceTypeNameTemp;
        mPostForRelease.resourceTypeDesc = resourceTypeDescTemp;
        // Options being loaded but none selected counts as missing. When resourceTypeOptions is
        // null the status check is skipped entirely.
        if (this.resourceTypeOptions != null && this.resourceTypeOptions.selected_option_position == null) {
            if (showTip) {
                toast("请选择车源状态");
            }
            return false;
        }
        String frameNumber = carframe_num_edit.getText().toString();
        String configPrice = con_price.getText().toString();
        String configRemark = con_remark.getText().toString();
        // This validation pass also toggles the configuration hint and price row. Calling it with
        // showTip false still changes what is visible.
        if (TextUtils.isEmpty(configRemark) && TextUtils.isEmpty(configPrice)) {
            configuration_hint.setVisibility(View.VISIBLE);
            con_price_layout.setVisibility(View.GONE);
        } else {
            configuration_hint.setVisibility(View.GONE);
            if (is_chinese_standard) {
                con_price_layout.setVisibility(View.VISIBLE);
            } else {
                con_price_layout.setVisibility(View.GONE);
            }
        }
        mPostForRelease.frame_number = frameNumber;
        mPostForRelease.configuration_remark = configRemark;
        // If a price or discount text does not parse, the exception is only logged. Fields already
        // assigned before the failure keep their new values and the check still goes on to
        // succeed.
        try {
            mPostForRelease.configuration_price = Float.valueOf(convertString(configPrice, "0"));
            if (is_chinese_standard) {
                mPostForRelease.discountWay = discountWayTemp;
                mPostForRelease.discountContent = Float.valueOf(convertString(discountConTemp, "0"));
            } else if (!TextUtils.isEmpty(discountConTemp)) {
                mPostForRelease.discountWay = 4;
                mPostForRelease.discountContent = Float.valueOf(convertString(discountConTemp, "0"));
            } else {
                mPostForRelease.discountWay = 5;
                mPostForRelease.discountContent = 0.0F;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mPostForRelease.remark = rr_note.getText().toString();
        // The result is inverted: textLengthListener reports true when the remark exceeds 1000
        // characters, which makes the whole check fail.
        return !TextChanged.textLengthListener(this, rr_note, 1000, getString(R.string.remark_tip));
    }

    private void showErrDialog(String message) {
        // This skips showing a dialog on a finishing activity, where attaching a window would
        // fail.
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, 0).setTitleText("提示").setContentText(message)
                .setConfirmText("知道了")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                // These extras are the same ones the standard-model row click sends, so both paths
                // open the chooser in identical mode.
                Intent intent = new Intent(NNCommonResEditActivity.this, NNChooseStandardWithSearchAty.class);
                intent.putExtra("by_tag", NNCommonResEditActivity.this.getBY_TAG());
                intent.putExtra("choose_type", 12);
                intent.putExtra("standard_type", NNCommonResEditActivity.this.standardType);
                intent.putExtra("type", "publish_resource");
                NNCommonResEditActivity.this.startActivity(intent);
            }
        }).show();
    }

    /**
     * Confirming sends the user to the configuration screen. The result comes back under request
     * code 3, the same code the configuration row uses.
     */
    private void showConfigPriceDialog(String message) {
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, 0).setTitleText("提示").setContentText(message).setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(NNCommonResEditActivity.this, NNConfigurationActivity.class);
                intent.putExtra("IS_CHINESE_STANDARD", NNCommonResEditActivity.this.is_chinese_standard);
                intent.putExtra("REMARK", NNCommonResEditActivity.this.con_remark.getText().toString());
                // An empty price field is sent as 0 instead of failing Float.parseFloat.
                intent.putExtra("PRICE", Float.parseFloat(NNCommonResEditActivity.this.convertString(
                        NNCommonResEditActivity.this.con_price.getText().toString(), "0")));
                intent.putExtra("BY_TAG", NNCommonResEditActivity.this.getBY_TAG());
                NNCommonResEditActivity.this.startActivityForResult(intent, 3);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.res_type_layout:
                // Rapid repeat taps are ignored so the options screen is not opened twice.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                Intent intent_res_type = new Intent(this, NNResTypeOptionsAty.class);
                if (this.resourceTypeOptions != null)
                    intent_res_type.putExtra("LAST_OPTIONS", this.resourceTypeOptions);
                // The chosen options come back under request code 19. The last selection is passed
                // along so it can be preselected.
                this.startActivityForResult(intent_res_type, 19);
                break;
            case R.id.rr_choose_standard_brand_model_style_layout: //选择标准车型
                //选择品、牌、车型、款（标准车型）
                Intent intent_choose_standard = new Intent(this, NNChooseStandardWithSearchAty.class);
                intent_choose_standard.putExtra("by_tag", this.getBY_TAG());
                intent_choose_standard.putExtra("choose_type", 12);
                intent_choose_standard.putExtra("standard_type", this.standardType);
                intent_choose_standard.putExtra("type", "publish_resource"); //标记来源发布资源
                this.startActivity(intent_choose_standard);
                break;
            case R.id.rr_choose_outer_inner_layout:
                // Colors depend on the chosen model, so the picker is blocked until standardId is
                // set.
                if (this.mPostForRelease.standardId == 0) {
                    showErrDialog("请先选择车辆信息");
                    return;
                }
                // For standard models the picker needs the color lists loaded with the base car.
                // For custom models only a model name is required, and free-form colors are
                // allowed.
                if (!isCustom) {
                    if (this.mInners == null) {
                        ToastUtil.show(this, getString(R.string.please_choose_basecar_first), Toast.LENGTH_SHORT);
                    } else {
                        Intent intent_color = new Intent(NNCommonResEditActivity.this, NNChooseCarActivity.class);
                        intent_color.putExtra("by_tag", this.getBY_TAG());
                        intent_color.putExtra("choose_type", 5);
                        intent_color.putStringArrayListExtra("inner_list", this.mInners);
                        intent_color.putStringArrayListExtra("outer_list", this.mOuters);
                        this.startActivity(intent_color);
                    }
                } else {
                    if (TextUtils.isEmpty(modelName)) {
                        ToastUtil.show(this, getString(R.string.please_choose_basecar_first), Toast.LENGTH_SHORT);
                    } else {
                        Intent intent_color = new Intent(NNCommonResEditActivity.this, NNChooseCarActivity.class);
                        intent_color.putExtra("by_tag", this.getBY_TAG());
                        intent_color.putExtra("choose_type", 5);
                        intent_color.putExtra("EXT_IS_COLOR_CUSTOM", true);
                        this.startActivity(intent_color);
                    }
                }
                break;
            case R.id.insurance_layout:
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                showInsuranceDialog();
            case R.id.res_promotion_layout:
            case R.id.res_promotion_banner:
                Object tagObj = v.getTag();
                // The view tag carries the deep link. Views without a non-empty String tag do
                // nothing here.
                if (tagObj != null && tagObj instanceof String && !TextUtils.isEmpty(String.valueOf(tagObj))) {
                    String deepLink = (String) tagObj;
                    Map<String, Object> launchParams = new HashMap<>();
                    // brandId is sent as an empty string when no post object exists yet.
                    String brandId = mPostForRelease != null ? String.valueOf(mPostForRelease.brandId) : "";
                    launchParams.put("brand_id", brandId);
                    if (isResEditActivity()) launchParams.put("from", "edit_res");
                    else launchParams.put("from", "pub_res");
                    SchemeUtil.getInstance().initData(this, deepLink, launchParams).schemeProcessing(true, 18);
                }
                break;
            case R.id.rr_action_sure_button:          // 提交
            case R.id.pub_title_release_text:          // 提交
                ZhugeIOHelper.track("发布资源Click", "点击", "发布提交");
                boolean checkRes = checkRequestPostData(true);
                // Submission requires both local validation and an account status check.
                // checkAndTip can still stop it after both pass.
                if (checkRes && AccountUtil.checkUserStatus(NNCommonResEditActivity.this, null)) {
                    if (checkAndTip()) {
                        return;
                    }
                    requestReleaseRes(mPostForRelease, true, false);
                }
                break;
            case R.id.configuration_layout:
                Intent intent_config = new Intent(this, NNConfigurationActivity.class);
                intent_config.putExtra("IS_CHINESE_STANDARD", this.is_chinese_standard);
                intent_config.putExtra("REMARK", this.con_remark.getText().toString());
                intent_config.putExtra("PRICE", Float.parseFloat(this.convertString(this.con_price.getText().toString(), "0")));
                intent_config.putExtra("BY_TAG", this.getBY_TAG());
                this.startActivityForResult(intent_config, 3);
                break;
            case R.id.expiry_date_layout:
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                showExpiryDialog();
                break;
            case R.id.layout_auto_quote:
                // When a description URL is set, this row only opens that link and never opens the
                // configuration screen.
                if (!TextUtils.isEmpty(autoTenderConfig.getDesc_url())) {
                    SchemeUtil.getInstance().initData(this, autoTenderConfig.getDesc_url()).schemeProcessing();
                    ZhugeIOHelper.track("发布资源Click", "点击", "自动报价说明");
                } else {
                    Intent intent = new Intent(this, NNAutoQuoteConfigAty.class);
                    intent.putExtra("FROM", "resEdit");
                    // After auto quote is switched to "close", the config screen is opened by base
                    // car rather than by post id, even when editing an existing post.
                    if (changeAutoQuoteOptions != null && "close".equals(changeAutoQuoteOptions.get("auto_tender_config[status]"))) {
                        // With no base car selected there is nothing to configure, so the click is
                        // ignored.
                        if (mPostForRelease.baseCarId <= 0) {
                            return;
                        }
                        intent.putExtra("base_car_id", mPostForRelease.baseCarId);
                    } else if (mResId > 0) {
                        intent.putExtra("post_id", mResId);
                    } else if (mPostForRelease.baseCarId > 0) {
                        intent.putExtra("base_car_id", mPostForRelease.baseCarId);
                    } else return;
                    if (autoQuoteOptions != null) intent.putExtra("LAST_CONFIG", autoQuoteOptions);
                    if (oriAutoQuoteOptions != null)
                        intent.putExtra("ORI_CONFIG", oriAutoQuoteOptions);
                    if (!TextUtils.isEmpty(discountConTemp)) {
                        intent.putExtra("DISCOUNT_CONTENT_FROM_RES", discountConTemp);
                        intent.putExtra("DISCOUNT_WAY_FROM_RES", discountWayTemp);
                    }
                    if (!TextUtils.isEmpty(mPostForRelease.outerColor))
                        intent.putExtra("OUTER_COLOR", mPostForRelease.outerColor);
                    startActivityForResult(intent, 17);
                    ZhugeIOHelper.track("发布资源Click", "点击", "自动报价配置");
                }
                // The background is reset to white on every tap, including when an early return
                // above is skipped.
                layout_auto_quote.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                break;
            case R.id.result_price_layout:
                if (this.mPostForRelease.standardId == 0) {
                    showErrDialog("请先选择车辆信息");
                    return;
                }
                // A Chinese-standard car with configuration needs its configuration price before
                // quoting, because the quote builds on it.
                if (is_chinese_standard && has_configuration && (this.con_price != null && TextUtils.isEmpty(this.con_price.getText().toString()))) {
                    showConfigPriceDialog("请先输入配置价");
                    return;
                }
                this.quoteDialog.show();
                break;
            case R.id.layout_sell_area:
                // An empty area list opens nothing.
                if (sellAreaList.size() > 0) {
                    Intent intent_sell = new Intent(this, NNCommonAreaAty.class);
                    intent_sell.putExtra("TITLE", "销售区域");
                    intent_sell.putExtra("BY_TAG", this.getBY_TAG());
                    intent_sell.putExtra("FROM_PAGE_NUMBER", 4);
                    intent_sell.putExtra("AREAS", (Serializable) this.sellAreaList);
                    this.startActivity(intent_sell);
                }
                break;
            case R.id.layout_car_in_area:
                // The car-location picker opens only after its options have loaded.
                if (car_in_area_options != null) {
                    Intent intent = new Intent(this, NNChooseAreaAty.class);
                    intent.putExtra("FROM_PAGE_NUMBER", 3);
                    intent.putExtra("BY_TAG", this.getBY_TAG());
                    intent.putExtra("AREAS", (Serializable) car_in_area_options.getRegions());
                    this.startActivity(intent);
                }
                break;
            case R.id.layout_arrival_time_port:
                String instance = "提示：\n未发货，可以填入“未发船”或“xx月xx日发船”；\n" +
                        "发货中，可以填入“xx月xx日到港”；\n已到港，可以填入“已到港”、“报关中”、“报税中”等内容。";
                // The port arrival text is limited to 15 characters and returns under request code
                // 9. The hint lists sample phrasings for each shipping stage.
                goToEdit("到港时间", 15, 9, this.text_arrival_time_port, instance, "请输入到港时间");
                break;
            case R.id.layout_arrival_time_store:
                // The store arrival text shares the 15-character limit but returns under request
                // code 8.
                goToEdit("到店时间", 15, 8, this.text_arrival_time_store, "", "请输入到店时间");
                break;
            case R.id.layout_procedure:
                // The listener is removed before the dialog opens, which stops repeat taps from
                // stacking dialogs. Whatever closes the dialog is expected to restore it.
                layout_procedure.setOnClickListener(null);
                // The procedure options depend on the standard type: procedureArr1 for Chinese
                // standard, procedureArr2 otherwise.
                showTitleDialog(text_procedure, is_chinese_standard ? procedureArr1 : procedureArr2);
                break;
            default:
                break;
        }
    }

    private void showExpiryDialog() {
        // With no expiry options loaded, tapping the row does nothing.
        if (this.tenderExpiryDates.isEmpty()) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (DurationBean.OptionsBeanX datum : this.tenderExpiryDates) {
            dialog.addSheetItem(datum.getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (NNCommonResEditActivity.this.expiry_date_tv != null) {
                        // 下标从1开始，取值时减1
                        DurationBean.OptionsBeanX beanX = tenderExpiryDates.get(which - 1);
                        NNCommonResEditActivity.this.expiry_date_tv.setTextColor(NNCommonResEditActivity.this.getResources().getColor(R.color.nnc_030303));
                        NNCommonResEditActivity.this.expiry_date_tv.setText(beanX.getName());
                        NNCommonResEditActivity.this.expiry_date_tv.setTag(beanX.getValue());
                        mPostForRelease.expiry_date = beanX.getValue();
                    }
                    // The submit button state is refreshed after every pick, even when
                    // expiry_date_tv is null and nothing was stored.
                    checkSubmitBtnStatus();
                }
            });
        }
        dialog.show();
    }
}
