package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.ObservableScrollView;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.progress.NNHorizontalProgressBar;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源编辑页，包括发布资源页
 */
public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {
    protected int mResId;
    protected PostForRelease mPostForRelease;
    private CommonDialogInfo deviatePriceDialogInfo;
    private CommonDialog deviatePriceDialog;

    protected View mBackBtn;
    protected TextView pub_title_release_text;
    protected NNLoading layout_loading;

    protected int discountWayTemp;
    protected String discountConTemp;

    protected boolean has_configuration;
    protected boolean use_history_base_price;
    protected boolean is_chinese_standard;

    protected LinearLayout res_promotion_root_layout;
    protected LinearLayout res_promotion_layout;
    protected TextView res_promotion_title;
    protected TextView res_promotion_tip;
    protected TextView res_promotion_sub_title;
    protected TextView res_promotion_right_title;
    protected ImageView res_promotion_right_arr;
    protected LinearLayout res_promotion_display_layout;
    protected TextView res_promotion_display;
    protected ImageView res_promotion_banner;

    protected QuoteDialog quoteDialog;

    protected NNDraggableGridView pics_draggable_grid_view;
    protected NNDraggableGridView.GridViewAdapter pics_adapter;

    protected TextView result_price;

    protected TextView rr_choose_standard_brand_model_style;
    protected TextView rr_choose_outer_inner;

    protected LinearLayout rr_choose_standard_brand_model_style_layout;
    protected LinearLayout rr_choose_outer_inner_layout;

    protected ImageView img_car_info_arrow;
    protected LinearLayout expiry_date_layout;
    protected TextView expiry_date_tv;

    protected EditText rr_note;

    private LinearLayout configuration_layout;
    private TextView configuration_hint;
    protected TextView con_remark;
    protected TextView con_price;
    protected LinearLayout con_price_layout;

    /**
     * The adapter is built on these same list instances, so changes to them show up in the grid
     * once the adapter is refreshed.
     */
    protected final ArrayList<String> picsList = new ArrayList<>();
    private final ArrayList<Object> picsSrcList = new ArrayList<>();

    protected LinearLayout carframe_num_layout;
    protected EditText carframe_num_edit;

    protected LinearLayout tagsLayout;

    protected LinearLayout layout_car_in_area;
    protected TextView text_car_in_area;
    protected LinearLayout layout_sell_area;
    protected TextView text_sell_area;
    protected LinearLayout layout_procedure;
    protected TextView text_procedure;
    protected LinearLayout layout_arrival_time_store;
    protected TextView text_arrival_time_store;
    protected LinearLayout layout_arrival_time_port;
    protected TextView text_arrival_time_port;

    protected TextView rr_action_sure_button;

    protected LinearLayout res_type_layout;
    protected TextView res_type_tv;

    // 保险相关
    protected LinearLayout insurance_layout;
    protected TextView insurance_tv;

    protected LinearLayout layout_auto_quote;
    protected TextView text_auto_quote_config;
    private String highlight_auto_tender;
    protected TextView text_auto_quote_config_title;


    protected FrameLayout health_sorting_rules_layout;
    private TextView health_sorting_score;
    private NNHorizontalProgressBar health_sorting_progress;


    protected LinearLayout tip_layout;
    protected TextView tip_text;
    protected TextView tip_close;

    private String mPageTitle = "发布资源";

    /**
     * This holds the last tapped picture position in the grid and starts at 0.
     */
    private int selected_index = 0;

    /**
     * image_count is subtracted from 8 when the picker opens, so it must stay within 0 to 8.
     */
    protected int image_count = 0;
    protected int image_max_index = 0;

    protected void initView() {
        mBackBtn = findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button does not finish the page directly. It first asks for
                // confirmation so unsaved input is not lost.
                closeCurActivity();
            }
        });


        // This runs right after mBackBtn is assigned, because setBackLayout does nothing while
        // mBackBtn is still null.
        setBackLayout();

        TextView titleView = (TextView) findViewById(R.id.pub_title_text);
        titleView.setText(mPageTitle);

        layout_loading = ((NNLoading) findViewById(R.id.layout_loading));

        health_sorting_rules_layout = findViewById(R.id.health_sorting_rules_layout);
        health_sorting_rules_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object bean = v.getTag();
                // Only a String tag is treated as a scheme url. With no tag, or a tag of another
                // type, the tap does nothing.
                if (null != bean && bean instanceof String) {
                    String scheme_url = (String) v.getTag();

                    // The query separator depends on whether the scheme url already has a query.
                    // For example, "a?x=1" gets "&from=…" and "a" gets "?from=…".
                    String appen = "&";
                    if (!scheme_url.contains("?")) {
                        appen = "?";
                    }

                    String url;
                    // When editing, the existing post id is sent. When publishing, the base car id
                    // is sent instead, and it is left empty if mPostForRelease is not set yet.
                    if (isResEditActivity()) {
                        url = scheme_url + appen + "from=edit_res" + "&post_id=" + mResId;
                    } else {
                        url = scheme_url + appen + "from=pub_res&base_car_id=" + (null != mPostForRelease ? mPostForRelease.baseCarId : "");
                    }

                    SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, url).schemeProcessing();
                }
            }
        });
        health_sorting_score = findViewById(R.id.health_sorting_score);
        health_sorting_progress = findViewById(R.id.health_sorting_progress);
        // The progress bar is sized to the screen width minus 20dp and is 16dp high.
        health_sorting_progress.setViewWH(ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20), ViewUtils.dip2px(this, 16));

        LinearLayout result_price_layout = (LinearLayout) findViewById(R.id.result_price_layout);
        result_price_layout.setOnClickListener(this);
        result_price = (TextView) findViewById(R.id.result_price);


        quoteDialog = new QuoteDialog(this);
        quoteDialog.builder()
                .setCancelable(false).setResultTip("期望价")
                .setIsShowRemark(false).setCanceledOnTouchOutside(true).setInComingShowKeyboard(true)
                .setIsReadMemory(true);
        quoteDialog.setListener(new QuoteDialog.IListener() {
            @Override
            public void okListener(boolean isVaild, int discountWayTemp, String discountConTemp, String disResult, final String resultPrice, boolean use_history_base_price) {
                // This flag is stored before the validity check, so it is updated even when the
                // dialog result is rejected.
                NNCommonResEditActivity.this.use_history_base_price = use_history_base_price;
                if (!isVaild) {
                    Toast.makeText(NNCommonResEditActivity.this, "请选择报价方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty discount condition, or one that parses to zero or less, forces discount
                // way 5. If the text cannot be parsed as a number, the way the dialog chose is
                // kept unchanged.
                if (!TextUtils.isEmpty(discountConTemp)) {
                    try {
                        float discountValue = Float.parseFloat(discountConTemp);
                        if (discountValue <= 0) {
                            discountWayTemp = 5;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    discountWayTemp = 5;
                }


                if (!TextUtils.isEmpty(resultPrice)) {
                    result_price.setText(resultPrice);
                } else {
                    result_price.setText("");
                }

                // The possibly adjusted way and condition are stored before requestResTypeOptions
                // reads them back from these fields. Moving this below the request would send the
                // old values.
                NNCommonResEditActivity.this.discountWayTemp = discountWayTemp;
                NNCommonResEditActivity.this.discountConTemp = discountConTemp;
                checkSubmitBtnStatus();
                quoteDialog.dismiss();

                // The condition goes through convertString with "0" as the fallback before
                // Float.valueOf, so an empty condition does not reach the float conversion
                // directly.
                requestResTypeOptions(NNCommonResEditActivity.this.discountWayTemp, Float.valueOf(convertString(NNCommonResEditActivity.this.discountConTemp, "0")), use_history_base_price, false);
            }
        });

        pics_draggable_grid_view = (NNDraggableGridView) findViewById(R.id.pics_draggable_grid_view);
        // A "plus" entry is added to the list as a marker rather than a picture path. Tapping it
        // opens the picker, so any code that counts or uploads pictures must skip it.
        picsList.add("plus");
        pics_adapter = new NNDraggableGridView.GridViewAdapter(this, picsList, picsSrcList);
        pics_adapter.setCallback(new NNDraggableGridView.SwapCallback() {
            @Override
            public void onSwaped() {
                checkSubmitBtnStatus();
            }
        });
        pics_draggable_grid_view.setAdapter(pics_adapter);
        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("plus".equals(picsList.get(position))) {
                    Intent intent = new Intent(NNCommonResEditActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("image_index", image_max_index);
                    intent.putExtra("show_camera", true);
                    // At most 8 pictures in total, so the picker only allows the remaining slots.
                    // For example, with 3 pictures already chosen, the picker is opened with
                    // max_select_count 5.
                    intent.putExtra("max_select_count", 8 - image_count);
                    intent.putExtra("select_count_mode", 1);
                    // The picked images come back through onActivityResult under request code 4,
                    // so that code must match there.
                    startActivityForResult(intent, 4);
                } else {
                    // The tapped position is remembered before selectImg runs, so later handling
                    // knows which picture it refers to.
                    selected_index = position;
                    selectImg(position);
                }
            }
        });

        rr_note = (EditText) findViewById(R.id.rr_note);
        rr_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        rr_choose_standard_brand_model_style_layout = (LinearLayout) findViewById(R.id.rr_choose_standard_brand_model_style_layout);
        rr_choose_outer_inner_layout = (LinearLayout) findViewById(R.id.rr_choose_outer_inner_layout);

        rr_choose_standard_brand_model_style = (TextView) findViewById(R.id.rr_choose_standard_brand_model_style);
        rr_choose_outer_inner = (TextView) findViewById(R.id.rr_hoose_outer_inner);

        rr_choose_standard_brand_model_style_layout.setOnClickListener(this);
        rr_choose_outer_inner_layout.setOnClickListener(this);

        img_car_info_arrow = (ImageView) findViewById(R.id.img_car_info_arrow);

        expiry_date_layout = (LinearLayout) findViewById(R.id.expiry_date_layout);
        expiry_date_layout.setOnClickListener(this);
        expiry_date_tv = (TextView) findViewById(R.id.expiry_date_tv);

        carframe_num_layout = (LinearLayout) findViewById(R.id.carframe_num_layout);
        carframe_num_edit = (EditText) findViewById(R.id.carframe_num_edit);
        carframe_num_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                checkSubmitBtnStatus();

                if (!TextUtils.isEmpty(s)) {
                    // Only the first 6 characters are kept. For example, pasting "ABCDEFGH" leaves
                    // "ABCDEF". Calling setText fires this watcher again, but the text is then
                    // exactly 6 characters long and is not cut a second time.
                    if (s.length() > 6) {
                        carframe_num_edit.setText(s.subSequence(0, 6));
                    }

                    // setText moves the cursor back to the start, so it is put at the end again to
                    // let typing carry on naturally. This also runs when nothing was cut.
                    Editable ea = carframe_num_edit.getText();
                    Selection.setSelection(ea, ea.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSubmitBtnStatus();
            }
        });

        configuration_layout = (LinearLayout) findViewById(R.id.configuration_layout);
        configuration_layout.setVisibility(View.GONE);
        configuration_layout.setOnClickListener(this);
        configuration_hint = (TextView) findViewById(R.id.configuration_hint);
        con_remark = (TextView) findViewById(R.id.con_remark);
        con_price = (TextView) findViewById(R.id.con_price);
        con_price_layout = (LinearLayout) findViewById(R.id.con_price_layout);
        con_price_layout.setVisibility(View.GONE);

        res_promotion_root_layout = (LinearLayout) findViewById(R.id.res_promotion_root_layout);
        res_promotion_layout = (LinearLayout) findViewById(R.id.res_promotion_layout);
        res_promotion_title = (TextView) findViewById(R.id.res_promotion_title);
        res_promotion_tip = (TextView) findViewById(R.id.res_promotion_tip);
        res_promotion_sub_title = (TextView) findViewById(R.id.res_promotion_sub_title);
        res_promotion_right_title = (TextView) findViewById(R.id.res_promotion_right_title);
        res_promotion_right_arr = (ImageView) findViewById(R.id.res_promotion_right_arr);
        res_promotion_display_layout = (LinearLayout) findViewById(R.id.res_promotion_display_layout);
        res_promotion_display = (TextView) findViewById(R.id.res_promotion_display);
        res_promotion_banner = (ImageView) findViewById(R.id.res_promotion_banner);
        res_promotion_layout.setOnClickListener(this);
        res_promotion_banner.setOnClickListener(this);

        layout_car_in_area = (LinearLayout) findViewById(R.id.layout_car_in_area);
        layout_car_in_area.setOnClickListener(this);
        text_car_in_area = (TextView) findViewById(R.id.text_car_in_area);

        layout_sell_area = (LinearLayout) findViewById(R.id.layout_sell_area);
        layout_sell_area.setOnClickListener(this);
        text_sell_area = (TextView) findViewById(R.id.text_sell_area);

        layout_procedure = (LinearLayout) findViewById(R.id.layout_procedure);
        layout_procedure.setOnClickListener(this);
        text_procedure = (TextView) findViewById(R.id.text_procedure);

        layout_arrival_time_store = (LinearLayout) findViewById(R.id.layout_arrival_time_store);
        layout_arrival_time_store.setOnClickListener(this);
        text_arrival_time_store = (TextView) findViewById(R.id.text_arrival_time_store);

        layout_arrival_time_port = (LinearLayout) findViewById(R.id.layout_arrival_time_port);
        layout_arrival_time_port.setOnClickListener(this);
        text_arrival_time_port = (TextView) findViewById(R.id.text_arrival_time_port);

        rr_action_sure_button = (TextView) findViewById(R.id.rr_action_sure_button);
        rr_action_sure_button.setOnClickListener(this);

        pub_title_release_text = (TextView) findViewById(R.id.pub_title_release_text);
        pub_title_release_text.setOnClickListener(this);

        res_type_layout = (LinearLayout) findViewById(R.id.res_type_layout);
        res_type_layout.setOnClickListener(this);
        res_type_tv = (TextView) findViewById(R.id.res_type_tv);

        insurance_layout = (LinearLayout) findViewById(R.id.insurance_layout);
        insurance_layout.setOnClickListener(this);
        insurance_tv = (TextView) findViewById(R.id.insurance_tv);

        layout_auto_quote = (LinearLayout) findViewById(R.id.layout_auto_quote);
        // Only the exact value "1" gives the highlighted background. Any other value, including
        // null, gives white. The field has to be set before initView runs for this to take effect.
        if ("1".equals(highlight_auto_tender)) {
            layout_auto_quote.setBackgroundColor(getResources().getColor(R.color.nnc_FFEBD8));
        } else {
            layout_auto_quote.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        text_auto_quote_config = (TextView) findViewById(R.id.text_auto_quote_config);
        text_auto_quote_config_title = (TextView) findViewById(R.id.text_auto_quote_config_title);

        final ObservableScrollView scrollView = findViewById(R.id.res_scrollview);
        // The scroll view is passed on here so the layout can react when the soft keyboard opens.
        controlKeyboardLayout(scrollView, this);

        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        tip_text = (TextView) findViewById(R.id.tip_text);
        tip_close = (TextView) findViewById(R.id.tip_close);
        tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = "";
                Object obj = v.getTag();
                if (null != obj && obj instanceof String) {
                    key = (String) obj;
                }

                // The closed state is stored per user and per tip key, such as userId +
                // "NNCommonResEditActivity" + key, so a closed tip stays hidden for that user
                // only. An untagged close button stores it under an empty key.
                NNApplication.asp.write(AccountUtil.getUserId() + "NNCommonResEditActivity" + key, true);
                if (null != tip_layout) {
                    tip_layout.setVisibility(View.GONE);
                }
            }
        });

        tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
    }

    /**
     * 根据是否是国产车源、资源类型，显隐相关按钮
     */
    protected void showOrHideViewsByStandardAndResType() {
        // 区分是否是期货车源、隐藏“在库区域”、“手续”按钮
        if ("futures".equals(mPostForRelease.resourceType)) {
            layout_car_in_area.setVisibility(View.GONE);
            layout_procedure.setVisibility(View.GONE);
            // The store arrival time is shown only for domestic futures resources.
            if (is_chinese_standard) {
                layout_arrival_time_store.setVisibility(View.VISIBLE);
            } else {
                layout_arrival_time_store.setVisibility(View.GONE);
            }
        } else {
            layout_car_in_area.setVisibility(View.VISIBLE);
            layout_procedure.setVisibility(View.VISIBLE);
            layout_arrival_time_store.setVisibility(View.GONE);
        }

        // 区分是否是国产车源，隐藏“销售区域”按钮
        if (is_chinese_standard) {
            layout_sell_area.setVisibility(View.VISIBLE);
        } else {
            layout_sell_area.setVisibility(View.GONE);
        }

        // “到港时间”仅进口车期货资源显示
        if (!is_chinese_standard && "futures".equals(mPostForRelease.resourceType)) {
            layout_arrival_time_port.setVisibility(View.VISIBLE);
        } else {
            layout_arrival_time_port.setVisibility(View.GONE);
        }
    }

    /**
     * 根据是否是国产车源，有无车型配置，显隐相关按钮
     */
    protected void setViewIsShowByStatus() {
        if (is_chinese_standard) {
            // 国产车源
            if (has_configuration) {
                configuration_layout.setVisibility(View.VISIBLE);
                String price = con_price.getText().toString();
                // The hint is shown only when both the remark and the price are empty. Once either
                // one has text, the price row replaces the hint.
                if (TextUtils.isEmpty(con_remark.getText().toString()) && TextUtils.isEmpty(price)) {
                    configuration_hint.setVisibility(View.VISIBLE);
                    con_price_layout.setVisibility(View.GONE);
                } else {
                    configuration_hint.setVisibility(View.GONE);
                    if (is_chinese_standard) {
                        con_price.setVisibility(View.VISIBLE);
                        con_price_layout.setVisibility(View.VISIBLE);
                    } else {
                        con_price.setVisibility(View.GONE);
                        con_price_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                configuration_layout.setVisibility(View.GONE);
            }
        } else {
            // Imported cars always show the configuration and frame number rows and never the
            // price. has_configuration is not checked on this path.
            configuration_layout.setVisibility(View.VISIBLE);
            carframe_num_layout.setVisibility(View.VISIBLE);
            con_price.setVisibility(View.GONE);
            con_price_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭当前页面
     */
    protected void closeCurActivity() {

        // The message is only used when the dialog content is built fresh. While a dialog is
        // already open, this call has no visible effect.
        showDeviatePriceDialog("填写的信息尚未保存，确定取消吗？");
    }

    /**
     * set pub_title_back
     */
    protected void setBackLayout() {
        // 隐藏返回图标，标题改为“取消”
        if (mBackBtn != null) {
            View backIcon = mBackBtn.findViewById(R.id.back_icon);
            backIcon.setVisibility(View.GONE);

            TextView uploadTitle = (TextView) mBackBtn.findViewById(R.id.back_title);
            uploadTitle.setText("取消");
        }
    }

    private void showDeviatePriceDialog(String msg) {
        // No dialog is shown on a page that is already finishing, because its window is on the way
        // out.
        if (isFinishing()) {
            return;
        }

        // The content is built once and reused until the dialog is dismissed. Dismissing clears
        // both fields, so the next call builds everything again with the new message.
        if (deviatePriceDialogInfo == null) {
            deviatePriceDialogInfo = new CommonDialogInfo();

            deviatePriceDialogInfo.content = msg;
            deviatePriceDialogInfo.title = "提示";

            List<CommonDialogButton> buttons = new ArrayList<>();
            CommonDialogButton button1 = new CommonDialogButton();
            button1.name = "确定取消";
            // The first button carries a scheme url that the dialog handles. The second button has
            // none, so it only closes the dialog and the user keeps editing.
            button1.scheme_url = "niuniu://1001";
            buttons.add(button1);

            CommonDialogButton button2 = new CommonDialogButton();
            button2.name = "继续填写";
            buttons.add(button2);

            deviatePriceDialogInfo.buttons = buttons;
        }

        // While a dialog exists it is not replaced, so repeated back taps never stack several
        // confirmation dialogs.
        if (deviatePriceDialog == null && null != deviatePriceDialogInfo) {
            deviatePriceDialog = new CommonDialog(this);

            deviatePriceDialog.setDialogContent(deviatePriceDialogInfo);

            deviatePriceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Both references are cleared together. This keeps the two null checks above
                    // consistent for the next call.
                    deviatePriceDialogInfo = null;
                    deviatePriceDialog = null;

                }
            });

            deviatePriceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first press of the back key is consumed, so back does not close the
                    // dialog. Repeat events and other keys are left to the default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            deviatePriceDialog.show();
        }
    }

}
