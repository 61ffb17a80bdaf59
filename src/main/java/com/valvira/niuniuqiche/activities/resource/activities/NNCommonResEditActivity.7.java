package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNCommonEditAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.ResourceTypeOptions;
import com.valvira.niuniuqiche.models.quote.TenderContactBean;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    protected boolean isHaveBasePrice = false;//是否有指导价，默认没有指导价
    protected float base_price = 0;//指导价
    protected float history_base_price = 0;//历史成交价
    protected boolean use_history_base_price = false;
    protected String history_base_price_display;

    private int selected_index = 0;

    protected boolean isJumpResManage = true;

    protected LinearLayout carframe_num_layout, con_price_layout, layout_procedure;
    protected EditText carframe_num_edit, rr_note;
    protected TextView rr_choose_standard_brand_model_style, rr_choose_outer_inner, res_type_tv, con_price, con_remark, text_arrival_time_store, text_arrival_time_port,
            text_car_in_area, text_sell_area, text_procedure, text_auto_quote_config, result_price;
    protected NNDraggableGridView pics_draggable_grid_view;
    protected NNDraggableGridView.GridViewAdapter pics_adapter;

    protected int image_count = 0;
    protected int image_max_index = 0;
    protected final ArrayList<String> picsList = new ArrayList<>();
    protected final ArrayList<String> picsList_medi = new ArrayList<>();
    private final ArrayList<Object> picsSrcList = new ArrayList<>();
    private int needChangeIndex = -1;

    protected QuoteDialog quoteDialog;
    protected int discountWayTemp;
    protected String discountConTemp;

    protected ResourceTypeOptions resourceTypeOptions;
    protected String resourceTypeTemp, resourceTypeNameTemp, resourceTypeDescTemp;

    protected List<String> tagsSelected;
    protected List<TextView> tagsSelectedList;

    protected PostForRelease mPostForRelease;
    /**自动报价配置*/
    protected AutoQuoteOptions autoQuoteOptions;
    /**原来的自动报价配置*/
    protected AutoQuoteOptions oriAutoQuoteOptions;
    /**配置的改变*/
    protected Map<String, Object> changeAutoQuoteOptions;

    protected NNResPromotion resPromotionSelected;

    private void releaseResSuccess(Post<NNResource> post, boolean isNStoSaleBtn) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("NeedRefresh", true);
        setResult(RESULT_OK, returnIntent);
        // With isJumpResManage the scheme opens resource management and the online count
        // refreshes; otherwise this screen relies on events only, and the change-index event is
        // sent only when needChangeIndex has been set to 0 or more.
        if (isJumpResManage) {
            // The result is set before the jump or finish so the caller sees NeedRefresh either
            // way.
            SchemeUtil.getInstance().initData(this, "niuniu://62?tab=3&index=0").schemeProcessing();
            //刷新上架资源数量
            EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent());
        } else {
            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(false, "refresh"));
            if (isNStoSaleBtn) {
                //刷新添加上去的那条资源
                EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent(post.post));
                //跳转至在售资源
                if (needChangeIndex > -1) {
                    EventBus.getDefault().post(new NNEventType.NNResManageChangeIndex(needChangeIndex));
                }
            } else {
                //刷新添加上去的那条资源
                EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent(post.post));
                //跳转至在售资源
                if (needChangeIndex > -1) {
                    EventBus.getDefault().post(new NNEventType.NNResManageChangeIndex(needChangeIndex));
                }
            }
        }
        finish();
    }

    private boolean checkAndTip() {
        // Returns true only when a tip was shown for a bad frame number; a hidden field or an
        // empty entry counts as valid, since the frame number is optional.
        if (carframe_num_layout.getVisibility() == View.GONE) {
            return false;
        }
        String num = carframe_num_edit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            return false;
        } else {
            // Only the last 4 to 6 characters of the frame number are accepted; the cursor is
            // moved to the end so the user can fix it at once.
            if (num.length() < 4 || num.length() > 6) {
                toast("请输入车架号后4到6位");
                carframe_num_edit.requestFocus();
                carframe_num_edit.setSelection(carframe_num_edit.getText().length());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike clearSelectedDataNoImg, this also clears the highlight tags and promotion but keeps
     * the area, procedure and arrival-time texts.
     */
    private void clearSelectedData() {
        mPostForRelease.carLicenseArea = "";//车牌归属地。
        mPostForRelease.standardId = 0;
        mPostForRelease.outerColor = "";
        mPostForRelease.carInArea = "";
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.remark = "";
        mPostForRelease.discountContent = 0;
        mPostForRelease.configuration_price = 0;
        mPostForRelease.configuration_remark = "";
        mPostForRelease.frame_number = "";

        carframe_num_layout.setVisibility(View.GONE);
        carframe_num_edit.setText("");

        con_remark.setText("");
        con_price.setText("");
        con_price_layout.setVisibility(View.GONE);

        rr_choose_standard_brand_model_style.setText("");
        rr_choose_outer_inner.setText("");
        rr_note.setText("");
        //清空上次勾选的资源亮点标签
        resPromotionSelected = null;
        renderResPromotion();
        tagsSelected.clear();
        // The loop variable hides the tagsSelected field; it resets each selected tag view before
        // the list is emptied.
        for (TextView tagsSelected : tagsSelectedList) {
            tagsSelected.setSelected(false);
            tagsSelected.setTextColor(getResources().getColor(R.color.colorGray1));
        }
        tagsSelectedList.clear();
        checkSubmitBtnStatus();
    }

    private void clearSelectedDataNoImg() {
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.standardId = 0;
        mPostForRelease.outerColor = "";
        mPostForRelease.carInArea = "";
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.remark = "";
        mPostForRelease.discountContent = 0;
        mPostForRelease.configuration_price = 0;
        mPostForRelease.configuration_remark = "";
        mPostForRelease.frame_number = "";

        con_remark.setText("");
        con_price.setText("");
        con_price_layout.setVisibility(View.GONE);

        carframe_num_layout.setVisibility(View.GONE);
        carframe_num_edit.setText("");

        rr_choose_standard_brand_model_style.setText("");
        rr_choose_outer_inner.setText("");
        rr_note.setText("");
        text_car_in_area.setText("");
        text_sell_area.setText("");
        text_procedure.setText("");
        text_arrival_time_store.setText("");
        text_arrival_time_port.setText("");

        checkSubmitBtnStatus();
    }

    /**
     * @param title
     * @param limit
     * @param what
     * @param targetView    修改的目标控件
     * @param tipTextBottom  底部的tip文本
     * @param textHint  输入的hint
     */
    private void goToEdit(String title, int limit, int what, TextView targetView, String tipTextBottom, String textHint) {
        Intent intent = new Intent(NNCommonResEditActivity.this, NNCommonEditAty.class);
        intent.putExtra("INPUT_TYPE", "INPUT_TYPE_STRING");
        intent.putExtra("TITLE", title);
        // WHAT is filled with the title, not with the what code; the code is passed only as the
        // request code.
        intent.putExtra("WHAT", title);
        if (!TextUtils.isEmpty(textHint)) {
            intent.putExtra("HINT", textHint);
        }
        if (!TextUtils.isEmpty(tipTextBottom)) {
            intent.putExtra("TIP_BOTTOM", tipTextBottom);
        }
        intent.putExtra("LIMIT", limit);
        if (targetView != null) {
            intent.putExtra("LAST_CONTENT", targetView.getText().toString());
        }
        startActivityForResult(intent, what);
    }

    private void showTitleDialog(final TextView targetView, final String[] titleArr) {
        if (titleArr == null || titleArr.length == 0) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The procedure layout's click listener is set again when the sheet closes, so it
                // can be opened once more.
                layout_procedure.setOnClickListener(NNCommonResEditActivity.this);
            }
        });
        for (int i = 0; i < titleArr.length; i++) {
            dialog.addSheetItem(titleArr[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The sheet callback's index is one-based, so which - 1 maps it back to
                    // titleArr; passing which directly would pick the next title and overrun on
                    // the last item.
                    if ("不填".equals(titleArr[which - 1])) {
                        targetView.setText("");
                    } else if ("自定义手续时间".equals(titleArr[which - 1])) {
                        // A custom procedure time goes to the editor with request 16, whose result
                        // fills text_procedure.
                        goToEdit("自定义手续时间", 15, 16, null, "", "请输入手续时间");
                    } else {
                        targetView.setText(titleArr[which - 1]);
                    }
                    checkSubmitBtnStatus();
                }
            });
        }
        dialog.show();
    }

    protected void renderConfigPrice(String con_remark_str, float con_price_float, float manual_base_price, boolean isUseManualBasePrice, float history_base_price, boolean use_history_base_price, String history_base_price_display) {
        if (this.con_remark != null) {
            if (!TextUtils.isEmpty(con_remark_str)) {
                this.con_remark.setVisibility(View.VISIBLE);
                this.con_remark.setText(con_remark_str);//配置说明
            } else {
                this.con_remark.setVisibility(View.GONE);
                this.con_remark.setText("");
            }
        }
        // When a configuration remark exists but its price is 0, the guide price is used as the
        // configuration price, so the quote dialog gets a base instead of none; with no remark, a
        // 0 price stays hidden.
        if (con_price_float == 0.0f && isUseManualBasePrice && !TextUtils.isEmpty(con_remark_str)) {//如果当配置说明不为空但配置价格为0时，把指导价填充到配置价格中
            con_price_float = manual_base_price;
        }
        if (this.con_price_layout != null) {
            if (con_price_float > 0.0f) {
                this.con_price.setText(QuoteDialog.subZeroAndDot(String.valueOf(con_price_float)));//配置价格
                this.con_price.setVisibility(View.VISIBLE);
                this.con_price_layout.setVisibility(View.VISIBLE);
            } else {
                this.con_price.setText("");//配置价格
                this.con_price.setVisibility(View.GONE);
                this.con_price_layout.setVisibility(View.GONE);
            }
        }
        // Every re-render resets the quote state: the previous result price, discount way and
        // discount content are cleared and the dialog memory is wiped, so a quote from an old base
        // price never carries over to a new one.
        if (quoteDialog != null) {//将配置价格传递给弹出框
            result_price.setText("");//清空上次的金额
            // 5 is the value that marks "no discount way chosen" here; it must match whatever
            // QuoteDialog treats as its reset state.
            discountWayTemp = 5;//清空上次所选的优惠方式
            discountConTemp = "";//清空上次的优惠内容
            quoteDialog.clearMemory();//清除弹出框的内存
            // A positive configuration price takes precedence over the guide price; history prices
            // are passed on only in the guide-price branch.
            if (con_price_float > 0.0f) {
                quoteDialog.setBase_price(QuoteDialog.subZeroAndDot(String.valueOf(con_price_float)), "配置价");
            } else {
                if (isHaveBasePrice) {//用于本地判断是否有指导价
                    quoteDialog.setBase_price(QuoteDialog.subZeroAndDot(String.valueOf(manual_base_price)), "指导价");
                    quoteDialog.setHistory_base_price(manual_base_price, history_base_price, use_history_base_price, history_base_price_display);
                } else {
                    quoteDialog.setBase_price("", "");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (data != null) {
                // A missing PRICE extra is parsed as "0", which renderConfigPrice treats as no
                // configuration price.
                renderConfigPrice(data.getStringExtra("REMARK"), Float.parseFloat(convertString(data.getStringExtra("PRICE"), "0")), base_price, true, history_base_price, use_history_base_price, history_base_price_display);
                checkSubmitBtnStatus();
            }
        } else if (requestCode == 4) {
            if (data == null) {
                return;
            }
            List<String> pathList = data.getStringArrayListExtra("select_result");//sd卡的绝对路径和 内存的相对路径
            List<String> srcList = data.getStringArrayListExtra("select_result_src");//sd卡的绝对路径和 内存的相对路径
            if (srcList != null && srcList.size() > 0) {
                picsSrcList.addAll(srcList);
            }
            Uri srcList_take_photo = data.getParcelableExtra("select_result_take_photo_src");
            if (srcList_take_photo != null) {
                picsSrcList.add(srcList_take_photo);//专门给相机使用的。
            }
            if (pathList != null && pathList.size() > 0) {
                // New pictures go in at image_count, not at the end, so they land before any
                // entries that follow the real images in picsList; picsList and picsList_medi must
                // get the same insert to keep their indexes in step.
                picsList.addAll(image_count, pathList);
                picsList_medi.addAll(image_count, pathList);
                // image_max_index only ever grows, including on replacement in request 5, so it
                // counts images ever added rather than the images now shown.
                image_max_index += pathList.size();
                image_count += pathList.size();
                pics_draggable_grid_view.measure(0, 0);//重新计算gridview高度
                // The grid is one row tall for up to 4 pictures and two rows above that, plus
                // 10dp; e.g. 5 pictures with a measured row of 200px give 400px + 10dp.
                pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(this, 10);
                pics_adapter.notifyDataSetChanged();
                checkSubmitBtnStatus();
            }
        } else if (requestCode == 5) {
            if (data == null) {
                return;
            }
            List<String> pathList = data.getStringArrayListExtra("select_result");//sd卡的绝对路径和 内存的相对路径
            if (pathList != null && pathList.size() > 0) {
                // Replacement uses only the first returned path and overwrites the slot at
                // selected_index in both picture lists, so the lists keep the same length.
                picsList.set(selected_index, pathList.get(0));
                picsList_medi.set(selected_index, pathList.get(0));
                pics_adapter.notifyDataSetChanged();
                ++image_max_index;
                List<Object> srcList = new ArrayList<>();
                List<String> srcList_p = data.getStringArrayListExtra("select_result_src");//sd卡的绝对路径和 内存的相对路径
                if (srcList_p != null && srcList_p.size() > 0) {
                    srcList.addAll(srcList_p);
                }
                Uri srcList_take_photo = data.getParcelableExtra("select_result_take_photo_src");
                if (srcList_take_photo != null) {
                    srcList.add(srcList_take_photo);//专门给相机使用的。
                }
                // picsSrcList is filled only when sources come back, so it can be shorter than
                // picsList; the bound check keeps a replacement from indexing past its end.
                if (pathList.size() > 0 && selected_index < picsSrcList.size() && srcList.size() > 0) {
                    picsSrcList.set(selected_index, srcList.get(0));
                    checkSubmitBtnStatus();
                }
            }
        } else if (requestCode == 8) {
            if (data == null) {
                return;
            }
            String newContent = data.getStringExtra("RESULT_CONTENT");
            newContent = convertString(newContent);
            text_arrival_time_store.setText(newContent);
        } else if (requestCode == 9) {

            if (data == null) {
                return;
            }
            String newContent = data.getStringExtra("RESULT_CONTENT");
            newContent = convertString(newContent);
            text_arrival_time_port.setText(newContent);
        } else if (requestCode == 16) {
            if (data == null) {
                return;
            }
            String newContent = data.getStringExtra("RESULT_CONTENT");
            newContent = convertString(newContent);
            text_procedure.setText(newContent);
        } else if (requestCode == 17) {
            if (data == null) {
                return;
            }
            autoQuoteOptions = (AutoQuoteOptions) data.getSerializableExtra("RESULT_DATA");
            changeAutoQuoteOptions = (Map<String, Object>) data.getSerializableExtra("CHANGE_DATA");
            oriAutoQuoteOptions = (AutoQuoteOptions) data.getSerializableExtra("ORI_CONFIG");
            if (autoQuoteOptions != null) {
                // Price and duration text are placed into HTML with the price in red, so the text
                // must go through Html.fromHtml below rather than setText on the raw string.
                String value = String.format("资源发布成功后，%s内将以<font color='#F24948'>%s万元</font>对同车型同外观的寻车自动报价", autoQuoteOptions.current_duration.getName(), autoQuoteOptions.getPrice());
                TenderContactBean option = autoQuoteOptions.tender_contact;
                // select_index holds the chosen tender contact at position 0; the tip is appended
                // only when that index lies inside options, so -1 or an out-of-range value simply
                // adds nothing.
                if (option != null && option.options != null && option.select_index != null && option.select_index.get(0) > -1 && option.select_index.get(0) < option.options.size()) {
                    String autoQuoteTip = option.options.get(option.select_index.get(0)).getAutoQuoteTip();
                    if (!TextUtils.isEmpty(autoQuoteTip)) {
                        value += autoQuoteTip;
                    }
                }
                text_auto_quote_config.setText(Html.fromHtml(value));
            } else {
                text_auto_quote_config.setText("点击配置自动报价条件");
            }
            checkSubmitBtnStatus();
        } else if (requestCode == 18) {
            if (data == null) {
                return;
            }
            resPromotionSelected = (NNResPromotion) data.getSerializableExtra("result_res_promotion");
            renderResPromotion();
            checkSubmitBtnStatus();
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // pay_result is read only on RESULT_OK; a null result falls into the default
                // branch and shows nothing.
                String result = data.getExtras().getString("pay_result");
                String pay_success_message = NNApplication.asp.read("payment_success_message", "支付成功");
                String pay_success_button_title = NNApplication.asp.read("payment_success_button_title", "确定");
                String pay_success_button_schema_url = NNApplication.asp.read("payment_success_button_schema_url", "");
                //处理返回值
                //  "success" - 支付成功
                //  "fail"    - 支付失败
                //  "cancel"  - 取消支付
                //  "invalid" - 支付插件未安装
                String errorMsg = "";
                String extraMsg = "";
                // "invalid" means the payment plugin is not installed; the raw error and extra
                // messages are shown in the toast as they are.
                switch (result == null ? "" : result) {
                    case "success":
                        showPaySucDialog(pay_success_message, pay_success_button_title, pay_success_button_schema_url);
                        break;
                    case "fail":
                        toast("支付失败");
                        break;
                    case "cancel":
                        toast("您已取消支付");
                        break;
                    case "invalid":
                        errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                        extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                        toast("您未安装支付插件，请安装后再试#errorMsg:" + errorMsg + "#extraMsg:" + extraMsg);
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == 19) {
            if (data == null) {
                return;
            }
            resourceTypeOptions = (ResourceTypeOptions) data.getSerializableExtra("RESULT_DATA");
            // The chosen option is looked up by section, then index, and both are bounds checked,
            // so a stale position leaves the current type unchanged.
            if (resourceTypeOptions.selected_option_position != null) {
                int pos_a = resourceTypeOptions.selected_option_position.section;
                int pos_b = resourceTypeOptions.selected_option_position.index;
                List<ResourceTypeOptions.OptionGroup> option_groups = resourceTypeOptions.option_groups;
                if (option_groups != null && pos_a < option_groups.size()) {
                    List<ResourceTypeOptions.Option> option = option_groups.get(pos_a).options;
                    if (option != null && pos_b < option.size()) {
                        if (mPostForRelease != null) {
                            mPostForRelease.resourceType = option.get(pos_b).value;
                            // For a custom tag the user's text is in content, so it becomes the
                            // name and the description is emptied; preset options keep name and
                            // content separately.
                            if (!option.get(pos_b).is_custom_tag) {
                                mPostForRelease.resourceTypeName = option.get(pos_b).name;
                                mPostForRelease.resourceTypeDesc = option.get(pos_b).content;
                            } else {
                                mPostForRelease.resourceTypeName = option.get(pos_b).content;
                                mPostForRelease.resourceTypeDesc = "";
                            }
                        }

                        // The temp fields get the same values as mPostForRelease so the choice
                        // survives even when mPostForRelease is still null.
                        resourceTypeTemp = option.get(pos_b).value;
                        if (!option.get(pos_b).is_custom_tag) {
                            resourceTypeNameTemp = option.get(pos_b).name;
                            resourceTypeDescTemp = option.get(pos_b).content;
                        } else {
                            resourceTypeNameTemp = option.get(pos_b).content;
                            resourceTypeDescTemp = "";
                        }
                        res_type_tv.setText(convertString(resourceTypeNameTemp));
                        checkSubmitBtnStatus();
                        // The views shown depend on the resource type, so this runs after the type
                        // fields are set.
                        showOrHideViewsByStandardAndResType();
                    }
                }
            }
        }
    }
}
