package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.ResourceTypeOptions;
import com.valvira.niuniuqiche.models.quote.DurationBean;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.models.ressundries.NNResSundries;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Resource edit activity: restores saved edit state from a Bundle or a JSONObject,
// and handles results returned from child screens.
public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    // 是否国标
    protected boolean is_chinese_standard;
    // 是否配置
    protected boolean has_configuration;

    // 选择发布资源相关
    protected String standardName;
    protected String brandName;
    protected String modelName = "";
    protected String style = "";
    protected boolean isCustom = false; // 自定义车型

    // 发布资源信息
    protected PostForRelease mPostForRelease;

    // 资源杂项（期限、保险等）
    private NNResSundries resSundries;

    // 自动报价相关
    protected LinearLayout layout_auto_quote;
    protected boolean isHaveBasePrice = false;
    protected ResourceTypeOptions resourceTypeOptions;
    protected AutoQuoteOptions autoQuoteOptions;
    protected AutoQuoteOptions oriAutoQuoteOptions;
    protected Map<String, Object> changeAutoQuoteOptions;
    protected float base_price = 0, history_base_price = 0;
    protected String history_base_price_display;
    protected boolean use_history_base_price;
    protected LinearLayout res_type_layout;
    protected TextView res_type_tv;
    protected TextView insurance_tv;

    // 车架号、配置相关
    protected LinearLayout carframe_num_layout;
    protected EditText carframe_num_edit;
    protected LinearLayout con_price_layout;
    protected TextView con_price, con_remark;

    protected QuoteDialog quoteDialog;

    // 基础信息
    protected TextView rr_choose_standard_brand_model_style;
    protected TextView rr_choose_outer_inner;
    protected EditText rr_note;
    protected ArrayList<String> mOuters; // 外观色
    protected ArrayList<String> mInners; // 内饰色
    // 城市
    protected TextView text_sell_area;
    protected TextView text_car_in_area;
    protected TextView result_price; // 报价金额

    protected AutoQuoteChooseItem currentSellArea; // 售卖地
    protected AutoQuoteChooseItem currentTakeCarArea; // 提车地

    protected int discountWayTemp;  // 报价方式
    protected String discountConTemp; // 报价内容
    protected NNResPromotion resPromotionSelected; // 当前选中的活动
    protected NNResPromotion resPromotionSundries;

    // 标签
    protected List<TextView> tagsSelectedList;
    protected List<String> tagsSelected;

    protected String oriResourceType;

    // 上传图片
    private int cur_index = 1;
    protected int image_count = 0;
    protected int image_max_index = 0;
    protected NNDraggableGridView pics_draggable_grid_view;
    protected NNDraggableGridView.GridViewAdapter pics_adapter;
    protected final ArrayList<String> picsList = new ArrayList<>();
    private final ArrayList<Object> picsSrcList = new ArrayList<>();

    // 本地恢复
    private void recoverData(final Bundle savedInstanceState) {
        cur_index = savedInstanceState.getInt("cur_index");
        // 是否国标（true代表国标）
        is_chinese_standard = savedInstanceState.getBoolean("chinese_standard");
        mPostForRelease = (PostForRelease) savedInstanceState.getSerializable("PostForRelease");
        // 指导价
        base_price = savedInstanceState.getFloat("base_price");
        history_base_price = savedInstanceState.getFloat("history_base_price");
        history_base_price_display = savedInstanceState.getString("history_base_price_display");
        use_history_base_price = savedInstanceState.getBoolean("use_history_base_price");
        // 外观内饰色
        mInners = savedInstanceState.getStringArrayList("mInners");
        mOuters = savedInstanceState.getStringArrayList("mOuters");

        // 车型
        String standard_brand_model_style = savedInstanceState.getString("standard_brand_model_style");
        String outer_inner = savedInstanceState.getString("outer_inner");
        if (!TextUtils.isEmpty(standard_brand_model_style)) {
            rr_choose_standard_brand_model_style.setText(standard_brand_model_style);
        }
        // 车型id
        try {
            // A non-numeric "modelName" (such as a custom model typed as text) throws here, so the
            // numeric id falls back to 0 while modelIdStr below still keeps the raw text.
            mPostForRelease.modelId = Integer.parseInt(savedInstanceState.getString("modelName"));
        } catch (Exception e) {
            mPostForRelease.modelId = 0;
        }
        mPostForRelease.modelIdStr = savedInstanceState.getString("modelName");
        // 基础车型id
        try {
            // Same rule as the model id: a custom style string cannot parse, so baseCarId becomes
            // 0 and only baseCarIdStr carries the value.
            mPostForRelease.baseCarId = Integer.parseInt(savedInstanceState.getString("style"));
        } catch (Exception e) {
            mPostForRelease.baseCarId = 0;
        }
        mPostForRelease.baseCarIdStr = savedInstanceState.getString("style");
        // 外观内饰色
        if (!TextUtils.isEmpty(outer_inner)) {
            rr_choose_outer_inner.setText(outer_inner);
        }
        // 报价
        if (quoteDialog != null) {
            quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
            quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
            quoteDialog.setQuoteItemIndex(mPostForRelease.discountWay);
            quoteDialog.setQuotePrice(mPostForRelease.discountContent);
        }
        // 备注
        if (!TextUtils.isEmpty(mPostForRelease.remark)) {
            rr_note.setText(mPostForRelease.remark);
        }
        // 车架号
        int carFrameNum_isShow = savedInstanceState.getInt("carFrameNum_isShow");
        String carFrameNum = savedInstanceState.getString("carFrameNum");
        if (carFrameNum_isShow == 0) {
            carframe_num_layout.setVisibility(View.VISIBLE);
            carframe_num_edit.setText(convertString(carFrameNum, ""));
        }
        // 配置
        String configuration_remark = savedInstanceState.getString("configuration_remark");
        String configuration_price = savedInstanceState.getString("configuration_price");
        con_remark.setText(configuration_remark);
        con_price.setText(configuration_price);
        con_price_layout.setVisibility(View.VISIBLE);
        // 图片
        image_max_index = savedInstanceState.getInt("image_max_index");
        image_count = savedInstanceState.getInt("image_count");
        final ArrayList<String> picsListSaved = savedInstanceState.getStringArrayList("picsList");
        picsList.clear();
        if (picsListSaved != null)
            picsList.addAll(picsListSaved);
        // picsSrcList is rebuilt from scratch so restored sources never mix with ones already held
        // by this instance.
        if (picsSrcList.size() > 0)
            picsSrcList.clear();
        for (String imgSrc : picsList) {
            // Each picture's source object is stored in the Bundle under its own path as the key,
            // so the lookup order follows picsList and entries missing from the Bundle are
            // skipped.
            Object imgFile = savedInstanceState.get(imgSrc);
            if (imgFile != null)
                picsSrcList.add(imgFile);
        }
        if (picsList.size() > 0 && pics_adapter != null) {
            // Measuring with 0, 0 (unspecified specs) gives the height of one row of the grid
            // before it is laid out.
            pics_draggable_grid_view.measure(0, 0);
            // 根据grid view实际占用的高度重新设置动态高度
            ViewGroup.LayoutParams layoutParams = pics_draggable_grid_view.getLayoutParams();
            // More than 4 pictures takes a second row, so one measured row height is doubled, plus
            // 10dp of padding; a 120px row with 5 pictures gives 240px plus 10dp.
            layoutParams.height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNCommonResEditActivity.this, 10);
            pics_adapter.notifyDataSetChanged();
        }
        // These three refreshes run last because they read the flags, prices and text restored
        // above.
        setViewIsShowByStatus();
        checkSubmitBtnStatus();
        showOrHideViewsByStandardAndResType();
    }

    // 本地恢复
    protected void recoverData(final JSONObject jsonObject) {
        cur_index = jsonObject.getIntValue("cur_index");
        is_chinese_standard = jsonObject.getBooleanValue("chinese_standard");
        has_configuration = jsonObject.getBooleanValue("has_configuration");
        // Called before the price and colour fields are read, so visibility depends only on the
        // two flags just restored.
        setViewIsShowByStatus();
        mPostForRelease = JSON.parseObject(jsonObject.getJSONObject("postForRelease").toString(), PostForRelease.class);
        // Keeps every later mPostForRelease access in this method away from a null object if
        // parsing yields nothing.
        if (mPostForRelease == null)
            mPostForRelease = new PostForRelease();
        base_price = jsonObject.getFloat("base_price");
        history_base_price = jsonObject.getFloat("history_base_price");
        history_base_price_display = jsonObject.getString("history_base_price_display");
        use_history_base_price = jsonObject.getBoolean("use_history_base_price");
        // The base price counts as present only when strictly positive; 0 from a missing key means
        // none.
        isHaveBasePrice = base_price > 0;
        mInners = (ArrayList<String>) JSON.parseArray(jsonObject.getJSONArray("inners").toString(), String.class);
        mOuters = (ArrayList<String>) JSON.parseArray(jsonObject.getJSONArray("outers").toString(), String.class);

        String standard_brand_model_style = jsonObject.getString("standard_brand_model_style");
        String outer_inner = jsonObject.getString("outer_inner");
        if (!TextUtils.isEmpty(standard_brand_model_style)) {
            rr_choose_standard_brand_model_style.setText(standard_brand_model_style);
        }
        isCustom = jsonObject.getBooleanValue("custom");
        modelName = jsonObject.getString("");
        style = jsonObject.getString("style");
        if (!TextUtils.isEmpty(outer_inner)) {
            rr_choose_outer_inner.setText(outer_inner);
        }
        discountWayTemp = mPostForRelease.discountWay;
        // Whole amounts such as 3.0 are shown as "3", while fractional ones like 2.5 keep their
        // decimals.
        if (String.valueOf(mPostForRelease.discountContent).endsWith(".0"))
            discountConTemp = String.valueOf((int) mPostForRelease.discountContent);
        else
            discountConTemp = String.valueOf(mPostForRelease.discountContent);
        if (quoteDialog != null) {
            quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
            quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
            // The quote mode index is pushed to the dialog only for national-standard cars; other
            // cars keep the dialog's own index.
            if (is_chinese_standard)
                quoteDialog.setQuoteItemIndex(discountWayTemp);
            // setCurPrice returns the display text for the restored amount; an empty result clears
            // the price field instead of leaving stale text.
            String qp = quoteDialog.setCurPrice(discountConTemp);
            if (!TextUtils.isEmpty(qp)) {
                result_price.setText(qp);
            } else {
                result_price.setText("");
            }
        }
        // 备注
        if (!TextUtils.isEmpty(mPostForRelease.remark)) {
            rr_note.setText(mPostForRelease.remark);
        }
        // 车架号
        int carFrameNum_isShow = jsonObject.getIntValue("carFrameNum_isShow");
        String carFrameNum = jsonObject.getString("carFrameNum");
        if (carFrameNum_isShow == 0) {
            carframe_num_layout.setVisibility(View.VISIBLE);
            carframe_num_edit.setText(convertString(carFrameNum, ""));
        }
        // 配置
        String configuration_remark = jsonObject.getString("configuration_remark");
        String configuration_price = jsonObject.getString("configuration_price");
        float price;
        try {
            // An empty or non-numeric configuration price becomes 0 so the rest of the restore
            // still runs.
            price = Float.parseFloat(configuration_price);
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }
        renderConfigPrice(configuration_remark, price, base_price, true, history_base_price, use_history_base_price, history_base_price_display);
        checkSubmitBtnStatus();
        showOrHideViewsByStandardAndResType();
        // Extras are requested only when none are loaded yet, avoiding a second request for data
        // already held.
        if (resPromotionSundries == null)
            requestResSundries(mPostForRelease != null ? mPostForRelease.brandId : -1, mPostForRelease.baseCarIdStr, getResId());
    }

    private void processIntent(Intent data) {
        // -1 means the result carried no choose type as an extra; the code then tries a query
        // parameter of the same name.
        int type = data.getIntExtra("complete_choose_type", -1);
        if (type == -1 && data.getData() != null) {
            String tempType = getIntent().getData().getQueryParameter("complete_choose_type");
            // Only an all-digit value is parsed, so a malformed parameter leaves type at -1 and no
            // case below runs.
            if (!TextUtils.isEmpty(tempType) && TextUtils.isDigitsOnly(tempType))
                type = Integer.parseInt(tempType);
        }
        Serializable outSerial;
        switch (type) {
            case 0: // 完成选择车型返回需要清空自动提车、批价值
                // 清空选车之前的数据
                clearSelectedDataNoImg();
                // 是否自定义品牌型号
                isCustom = data.getBooleanExtra("IS_CUSTOM", false);
                // 是否国标
                is_chinese_standard = data.getBooleanExtra("EXT_IS_CHINESE_STANDARD", false);
                // 是否配置
                has_configuration = data.getBooleanExtra("EXT_HAS_CONFIGURATION", false);
                standardName = data.getStringExtra("standard_name");
                brandName = data.getStringExtra("brand_name");
                if (!TextUtils.isEmpty(brandName)) {
                    // History is kept per user id and capped at 16 entries, so one account's
                    // recent brands never appear for another.
                    SearchHistory searchHistory = new SearchHistory(NNCommonResEditActivity.this, "RECENTLY_RELEASE_RES_HISTORY" + AccountUtil.getUserId());
                    searchHistory.setDefaultCapacity(16);
                    searchHistory.addSearchHistory(brandName);
                }
                modelName = data.getStringExtra("model_name");
                style = data.getStringExtra("basecar_style");
                String basecar_number = data.getStringExtra("basecar_number");
                mPostForRelease.standardId = data.getIntExtra("standard_id", -1);
                mPostForRelease.brandId = data.getIntExtra("brand_id", -1);
                mPostForRelease.modelId = data.getIntExtra("model_id", -1);
                mPostForRelease.baseCarId = data.getIntExtra("basecar_id", -1);
                // Custom cars have no numeric ids, so their text names stand in for the id
                // strings; otherwise the ints are converted, with -1 when missing.
                mPostForRelease.modelIdStr = isCustom ? modelName : String.valueOf(data.getIntExtra("model_id", -1));
                mPostForRelease.baseCarIdStr = isCustom ? style : String.valueOf(data.getIntExtra("basecar_id", -1));
                // Choosing a new car resets the quote to mode 5 with empty content, so an old
                // discount is never applied to a different car.
                discountWayTemp = 5;
                discountConTemp = "";
                mInners = data.getStringArrayListExtra("inner_list");
                mOuters = data.getStringArrayListExtra("outer_list");
                base_price = data.getFloatExtra("basecar_price", 0);
                history_base_price = data.getFloatExtra("history_base_price", 0);
                history_base_price_display = data.getStringExtra("history_base_price_display");
                use_history_base_price = data.getBooleanExtra("use_history_base_price", false);
                setViewIsShowByStatus();
                // Must follow the assignment of base_price above, since it is derived from it.
                isHaveBasePrice = base_price > 0;
                if (quoteDialog != null) {
                    result_price.setText("");
                    // The dialog's remembered values belong to the previous car and are cleared
                    // before the new prices are set.
                    quoteDialog.clearMemory();
                    quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
                    quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
                }
                insurance_tv.setText("");
                mPostForRelease.insurance = "";
                // 重置资源类型
                oriResourceType = "";
                resourceTypeOptions = null;
                res_type_layout.setVisibility(View.GONE);
                res_type_tv.setText("");
                mPostForRelease.resourceType = "";

                // 选车完成，修改界面
                StringBuilder sb = new StringBuilder();
                // The number suffix is appended only when it is non-empty and not "0", e.g. "X Y Z
                // S 2" versus "X Y Z S".
                sb.append(standardName)
                        .append(" ")
                        .append(brandName)
                        .append(" ")
                        .append(modelName)
                        .append(" ")
                        .append(style)
                        .append(!TextUtils.isEmpty(basecar_number) && !"0".equals(basecar_number) ? " " + basecar_number : "");
                rr_choose_standard_brand_model_style.setText(sb.toString());
                rr_choose_standard_brand_model_style.setTextColor(getResources().getColor(R.color.colorGray1));
                rr_choose_outer_inner.setText("");
                showOrHideViewsByStandardAndResType();
                // 清空自动报价选项
                autoQuoteOptions = null;
                oriAutoQuoteOptions = null;
                changeAutoQuoteOptions = null;
                layout_auto_quote.setVisibility(View.GONE);
                // 这里需要重置保险、期限数据
                if (resSundries != null) {
                    DurationBean resDuration = resSundries.getDuration();
                    if (resDuration != null) {
                        resetExpiryDataText(resDuration, resDuration.getOptions());
                    }
                    resetInsuranceText(resSundries.insurance);
                }
                // Both the selected tag values and their views are cleared, and each view is
                // restored to the unselected look before the list is emptied.
                tagsSelected.clear();
                for (TextView tv : tagsSelectedList) {
                    tv.setSelected(false);
                    tv.setTextColor(getResources().getColor(R.color.colorGray1));
                }
                tagsSelectedList.clear();
                // 重新请求资源杂项
                requestResSundries(mPostForRelease != null ? mPostForRelease.brandId : -1, mPostForRelease.baseCarIdStr, getResId());
                // A promotion chosen for the old car is dropped and the promotion area redrawn
                // empty.
                resPromotionSelected = null;
                renderResPromotion();
                break;
            case 1: // 外观内饰色
                mPostForRelease.innerColor = data.getStringExtra("inner_color");
                mPostForRelease.outerColor = data.getStringExtra("outer_color");
                // 显示在展示框
                rr_choose_outer_inner.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));
                rr_choose_outer_inner.setTextColor(getResources().getColor(R.color.colorGray1));
                checkSubmitBtnStatus();
                // 同时发起请求新的自动报价选项数据
                requestAutoTenderData();
                break;
            case 4: // 售卖地
                outSerial = data.getSerializableExtra("BACK_AREA_DATA");
                if (outSerial != null) {
                    // The area may come back as a full item or as a plain name; a plain name is
                    // wrapped into a new item.
                    if (outSerial instanceof AutoQuoteChooseItem) {
                        currentSellArea = (AutoQuoteChooseItem) outSerial;
                    } else if (outSerial instanceof String) {
                        currentSellArea = new AutoQuoteChooseItem();
                        currentSellArea.setName((String) outSerial);
                    }
                    // Reached when the extra is neither type; the name is then read as a string
                    // extra so the field is never left null.
                    if (currentSellArea == null) {
                        currentSellArea = new AutoQuoteChooseItem();
                        String areaName = data.getStringExtra("BACK_AREA_DATA");
                        currentSellArea.setName(convertString(areaName));
                    }
                    text_sell_area.setText(convertString(currentSellArea.getName()));
                } else {
                    currentSellArea = null;
                    text_sell_area.setText("");
                }
                break;
            case 3: // 提车地
                outSerial = data.getSerializableExtra("BACK_AREA_DATA");
                if (outSerial != null) {
                    // Only full items are accepted here; any other non-null value keeps an
                    // existing selection or, if none, builds one from the string extra.
                    if (outSerial instanceof AutoQuoteChooseItem) {
                        currentTakeCarArea = (AutoQuoteChooseItem) outSerial;
                    }
                    if (currentTakeCarArea == null) {
                        currentTakeCarArea = new AutoQuoteChooseItem();
                        String areaName = data.getStringExtra("BACK_AREA_DATA");
                        currentTakeCarArea.setName(convertString(areaName));
                    }
                    text_car_in_area.setText(currentTakeCarArea.getName());
                } else {
                    currentTakeCarArea = null;
                    text_car_in_area.setText("");
                }
                break;
            case 2: // 搜索选择车型
                BaseCarResource baseCarResource = (BaseCarResource) data.getSerializableExtra("BACK_SEARCH_DATA");
                // A cancelled search returns no car, and the current selection is then left
                // untouched.
                if (baseCarResource == null) {
                    break;
                }
                // Unlike the choose-car branch, this clear includes pictures.
                clearSelectedData();
                standardName = baseCarResource.getStandard_name();
                brandName = baseCarResource.getBrand_name();
                modelName = baseCarResource.getCar_model_name();
                style = baseCarResource.getStyle();
                mPostForRelease.standardId = (baseCarResource.getStandard_id());
                mPostForRelease.brandId = (baseCarResource.getBrand_id());
                mPostForRelease.modelId = (baseCarResource.getCar_model_id());
                mPostForRelease.baseCarId = (baseCarResource.getId());
                mPostForRelease.modelIdStr = String.valueOf(baseCarResource.getCar_model_id());
                mPostForRelease.baseCarIdStr = String.valueOf(baseCarResource.getId());
                mInners = (ArrayList<String>) baseCarResource.getInner_color();
                mOuters = (ArrayList<String>) baseCarResource.getOuter_color();

                String number = baseCarResource.getNumber();
                // 在显示区域显示车品牌车系车型
                rr_choose_standard_brand_model_style.setText(
                        String.format("%s %s %s %s%s",
                                standardName,
                                brandName,
                                modelName,
                                style,
                                !TextUtils.isEmpty(number) && !"0".equals(number) ? " " + number : ""));
                rr_choose_standard_brand_model_style.setTextColor(getResources().getColor(R.color.colorGray1));
                base_price = baseCarResource.base_price; // 获取基础指导价
                history_base_price = baseCarResource.history_base_price;
                history_base_price_display = baseCarResource.history_base_price_display;
                use_history_base_price = baseCarResource.use_history_base_price;
                // Derived from base_price just read; a car without a guide price gives 0 here.
                isHaveBasePrice = base_price > 0;
                if (quoteDialog != null) {
                    result_price.setText("");
                    quoteDialog.clearMemory();
                    quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
                    quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
                }
                // 重置资源类型
                oriResourceType = "";
                resourceTypeOptions = null;
                res_type_layout.setVisibility(View.GONE);
                res_type_tv.setText("");
                mPostForRelease.resourceType = "";
                insurance_tv.setText("");
                mPostForRelease.insurance = "";
                // The flags are set before the view refreshes below, which show or hide sections
                // based on them.
                is_chinese_standard = baseCarResource.is_chinese_standard();
                has_configuration = baseCarResource.isHas_configuration();

                // 重新请求资源杂项
                requestResSundries(mPostForRelease != null ? mPostForRelease.brandId : -1, mPostForRelease.baseCarIdStr, getResId());
                setViewIsShowByStatus();
                showOrHideViewsByStandardAndResType();
                break;
        }
    }

}
