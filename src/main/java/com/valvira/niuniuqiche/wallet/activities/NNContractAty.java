/*
 * Builds and submits a car-trade contract form whose rows, required flags, labels and tap behavior
 * all come from a server response. onCreate reads the id, type and party ids from intent extras or
 * a deep-link query, and requestContractsStart then fetches a ContractStart. renderDataToViews
 * turns each ContractStart.Item into a row and keeps the returned TextViews as the form's live
 * state. Fields are edited in other activities, and onActivityResult writes their results back and
 * restyles the submit button. On submit, checkParams copies the texts into the params_value_
 * fields and requestCreateOrEditContract posts them with the photo grid; the reply picks the next
 * page.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNCommonEditAty;
import com.valvira.niuniuqiche.activities.NNDatePickerAty;
import com.valvira.niuniuqiche.activities.NNLaunchDepositTradeAty;
import com.valvira.niuniuqiche.activities.NNLaunchOrderSuccessAty;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFCDetailAty;
import com.valvira.niuniuqiche.activities.findcar.activities.NNQuoteDetailAty;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNResDetailActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.CalcCommission;
import com.valvira.niuniuqiche.models.ContractStart;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.quote.FCQuoteInfo;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the photo crop, delete, preview and replace hooks it inherits so that its three photo
 * lists and two counters stay in step with the grid.
 */
public class NNContractAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * These keys serve both as intent extra names and, in initData, as query-parameter names of a
     * deep-link URI, so the same names work for both ways of opening this screen.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    /**
     * This type value marks an existing contract being edited. It switches the title and button
     * text, sends the modify request with the id only, and changes which page follows a successful
     * submit.
     */
    public static final String TYPE_CONTRACT = "contract";
    public static final String BUYER_ID = "buyer_id";
    public static final String SELLER_ID = "seller_id";

    /**
     * Outer scroller that scrollToView moves so that an invalid field comes into sight.
     */
    private ScrollView scrollview_contract;

    private View pub_title_back_btn;

    private TextView pub_title_text;

    private Button btn_submit;

    private TextView pub_right_title;

    /**
     * Loading overlay shown during every network call and hidden again in each success and failure
     * callback.
     */
    private NNLoading progress;

    /**
     * Each request code ties the editor launched for one field to the TextView that
     * onActivityResult fills with its RESULT_CONTENT. The codes must stay distinct, since the
     * switch there picks the target by code alone.
     */
    private final int REQUEST_CODE_BUYER_COMPANY = 0X101;
    private final int REQUEST_CODE_BUYER_NAME = 0X102;
    private final int REQUEST_CODE_BUYER_MOBILE = 0X103;
    private final int REQUEST_CODE_SELLER_CAMPANY = 0X104;
    private final int REQUEST_CODE_SELLER_NAME = 0X105;
    private final int REQUEST_CODE_SELLER_MOBILE = 0X106;
    private final int REQUEST_CODE_CAR_INFO = 0X107;
    private final int REQUEST_CODE_GUIDE_PRICE = 0X108;
    private final int REQUEST_CODE_COLOR = 0X109;
    private final int REQUEST_CODE_PRICE = 0X10A;
    private final int REQUEST_CODE_POST_MARGIN = 0X10B;
    private final int REQUEST_CODE_DEPOSIT = 0X10C;
    private final int REQUEST_CODE_TAKE_CAR_TIME = 0X10D;
    private final int REQUEST_CODE_REMARK = 0X10E;
    private final int REQUEST_CODE_PRODUCTION_DATE = 0X10F;
    private final int REQUEST_CODE_FORMALITIES = 0X110;
    private final int REQUEST_CODE_CERTIFICATE = 0X111;
    private final int REQUEST_CODE_CAR_SHOP_TICKET = 0X112;
    /**
     * Image picks are handled after the field switch in onActivityResult and run whatever the
     * result code, as long as an Intent came back.
     */
    private final int REQUEST_CODE_SELECT_IMAGES = 0X114;
    private final int REQUEST_CODE_CHANGE_IMAGES = 0X115;
    /**
     * Shared by every extra row; which TextView receives the result is decided by currentExtraTv,
     * not by this code.
     */
    private final int REQUEST_CODE_EXTRAS = 0X116;
    private final int REQUEST_CODE_ESTIMATE_DATA = 0X117;
    private final int REQUEST_CODE_CUSTOM_WILL_SHOW = 0X118;
    private final int REQUEST_CODE_TAKE_CAR_DISTANCE = 0X119;
    private final int REQUEST_CODE_INVOICE_TYPE = 0X120;
    private final int REQUEST_CODE_INVOICE_AMOUNT = 0X121;
    private final int REQUEST_CODE_INSURANCE_TYEP = 0X122;

    /**
     * Thumbnail paths the grid shows, in display order: server photo URLs first, then locally
     * picked paths, then a literal "plus" entry. The grid renders that entry as the add button,
     * and the click, upload and preview code all skip it.
     */
    private final ArrayList<String> picsList = new ArrayList<>();
    /**
     * Large-image paths kept at the same indexes as the real images in picsList. onCheckImg builds
     * the preview list from it, and replacing or deleting a position is mirrored here.
     */
    private final ArrayList<String> picsList_large = new ArrayList<>();
    /**
     * Original sources returned by the image selector, either path strings or a camera Uri, handed
     * to the adapter together with picsList.
     */
    private final ArrayList<Object> picsSrcList = new ArrayList<>();
    /**
     * Upper bound on real photos. The selector is asked for at most MAX_IMAGE_COUNT minus
     * image_count more, for example 8 - 3 = 5 when three are already present.
     */
    private static final int MAX_IMAGE_COUNT = 8;
    /**
     * Number of real photos in picsList. It is also the insert index for new picks, so they land
     * just before the "plus" entry.
     */
    private int image_count = 0;
    /**
     * Running counter passed to the image selector as image_index. It grows on server load, on
     * picks and on replacements, and is not lowered on delete.
     */
    private int image_max_index = 0;
    /**
     * Grid position of the photo last tapped; the crop and replace callbacks write their result
     * into this slot.
     */
    private int selected_index = 0;
    /**
     * Adapter over picsList and picsSrcList. Upload and preview read its items and image views by
     * grid position.
     */
    private NNDraggableGridView.GridViewAdapter pics_adapter;

    private NNDraggableGridView pics_draggable_grid_view;

    private FrameLayout layout_buyer_company;
    private FrameLayout layout_buyer_name;
    private FrameLayout layout_buyer_mobile;
    private FrameLayout layout_seller_company;
    private FrameLayout layout_seller_name;
    private FrameLayout layout_seller_mobile;
    private FrameLayout layout_car_info;
    private FrameLayout layout_guide_price;
    private FrameLayout layout_invoice_amount;
    private FrameLayout layout_invoice_type;
    private FrameLayout layout_insurance_type;
    private FrameLayout layout_color;
    private FrameLayout layout_price;
    private FrameLayout layout_deposit;
    private FrameLayout layout_take_car_time;
    private LinearLayout layout_remark;
    private FrameLayout layout_production_date;
    private FrameLayout layout_formalities;
    private FrameLayout layout_certificate;
    private FrameLayout layout_car_shop_ticket;
    private FrameLayout layout_estimate_date;
    private FrameLayout layout_customer_will_show;
    private FrameLayout layout_take_car_distance;
    private FrameLayout layout_post_margin;

    private LinearLayout layout_extra;
    /**
     * TextView that the last EditClickListener click pointed at; REQUEST_CODE_EXTRAS results are
     * written here.
     */
    private TextView currentExtraTv;
    /**
     * Maps each server photo's small URL to its id as a string, so the upload can send the id
     * instead of the remote image.
     */
    private final Map<String, String> url2IdMap = new HashMap<>();
    /**
     * Value TextViews of the extra rows, in the same order as contractStart.extras; submit and
     * validation pair the two lists by index.
     */
    private List<TextView> extraTvs = new ArrayList<>();

    private TextView text_remark_title_star;
    private TextView text_remark_title;
    private LinearLayout layout_top_tip_extra;
    private TextView text_tip_extra_title;
    private TextView text_tip_extra_content;

    private TextView text_buyer_company;
    private TextView text_buyer_name;
    private TextView text_buyer_mobile;
    private TextView text_seller_company;
    private TextView text_seller_name;
    private TextView text_seller_mobile;
    private TextView text_car_info;
    private TextView text_invoice_amount;
    private TextView text_invoice_type;
    private TextView text_insurance_type;
    private TextView text_guide_price;
    private TextView text_price;
    private TextView text_color;
    private TextView text_deposit;
    private TextView text_take_car_time;
    private TextView text_remark;
    private TextView text_car_shop_ticket;
    private TextView text_production_date;
    private TextView text_formalities;
    private TextView text_certificate;
    private TextView text_estimate_date;
    private TextView text_customer_will_show;
    private TextView text_take_car_distance;
    private TextView text_post_margin;
    private TextView text_seller_account;
    private TextView text_buyer_account;
    private TextView text_tip;
    private TextView text_photo_title;

    private LinearLayout layout_tip;

    private TextView contract_detail;
    private LinearLayout agree_cb_layout;
    private ImageView agree_cb;

    private LinearLayout layout_price_bottom;
    private LinearLayout layout_price_content;
    private LinearLayout layout_price_summary;
    private TextView text_price_summary_title;
    private TextView text_price_summary_detail;

    /**
     * Server description of the form. It is null until requestContractsStart succeeds, and most
     * methods below assume it is set.
     */
    private ContractStart contractStart;
    /**
     * Kept beside extraTvs so validation and submit can index both lists together.
     */
    private List<ContractStart.Item> extras;

    /**
     * -1 marks a value given by neither intent extra nor deep link. Requests are skipped while id
     * is negative, and party ids are sent only when positive.
     */
    private int id = -1;
    private String type;
    private int buyerId = -1;
    private int sellerId = -1;

    private boolean mIsAcceptAgreement = false; // 是否同意在线交易协议

    /**
     * Non-null while the warning dialog is showing; its dismiss listener clears it, so a later
     * call can build a new one.
     */
    private CommonDialog serviceDialog;

    /**
     * Transition animation resource ids read from the theme by animationInit; each is 0 when the
     * theme defines none.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;

    // 编辑车况信息时需要参数
    private String params_value_car_info = "";
    /**
     * These values, like the car-info one above, are copied from the field TextViews by
     * checkParams and sent by requestCreateOrEditContract. They hold stale text unless checkParams
     * runs just before the upload, which the submit click ensures.
     */
    private String params_value_color = "";
    private String params_value_deal_price = "";
    private String params_value_deposit_amount = "";
    private String params_value_take_date = "";
    private String params_value_remark = "";
    private String params_value_guide_price = "";
    private String params_value_margin_amount = "";
    private String params_value_buyer_name = "";
    private String params_value_buyer_company = "";
    private String params_value_buyer_mobile = "";
    private String params_value_seller_name = "";
    private String params_value_seller_company = "";
    private String params_value_seller_short_company = "";
    private String params_value_seller_mobile = "";
    private String params_value_production_date = "";
    private String params_value_formalities = "";
    private String params_value_certificate = "";
    private String params_value_car_shop_ticket = "";
    private String params_value_estimate_date = "";
    private String params_value_customer_will_show = "";
    private String params_value_take_car_distance = "";
    private String params_value_invoice_type = "";
    private String params_value_invoice_amount = "";
    private String params_value_insurance_type = "";

    /**
     * Extra distance in dp that scrollToView subtracts, leaving a margin above the target field.
     */
    private int offset = 0;

    /**
     * Set by the wallet event when a payment succeeds while this screen is in the background;
     * onResume then finishes the screen.
     */
    private boolean isCloseThis;

    /**
     * Set by judgeLastAty and forwarded to the deposit payment screen, so that it can go on to the
     * order page after payment.
     */
    private boolean needJumpOrderPage;

    /**
     * Order matters here. Animation ids must be read before the open transition is applied, and
     * initData must set type before initView picks the title and button texts. Both must run
     * before requestContractsStart reads id, type and the progress view. The EventBus registration
     * pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        EventBus.getDefault().register(this);
        //创建出现和销毁时动画
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        initData();
        initView();
        requestContractsStart();
        judgeLastAty();
    }

    /**
     * Intent extras win, and each value still at its default falls back to the matching query
     * parameter of getData(). If the Intent has no data URI, the call throws and the catch keeps
     * the default. A number is parsed only if it is non-empty and all digits, so "-5" is rejected.
     * A digit string too long for an int throws inside the try and also leaves -1.
     */
    private void initData() {
        id = getIntent().getIntExtra(ID, -1);
        type = getIntent().getStringExtra(TYPE);
        buyerId = getIntent().getIntExtra(BUYER_ID, -1);
        sellerId = getIntent().getIntExtra(SELLER_ID, -1);
        // Crop output width is a quarter of the screen width in pixels; the 4 and 3 are passed to
        // CropParams as given.
        mCropParams = new CropParams(ViewUtils.getScreenWidthPixels(this) / 4,
                4, 3);
        if (id == -1) {
            try {
                String value = getIntent().getData().getQueryParameter(ID);
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    id = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // type gets no format check; whatever the query returns, including null when the parameter
        // is absent, is taken as is.
        if (TextUtils.isEmpty(type)) {
            try {
                type = getIntent().getData().getQueryParameter(TYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (buyerId == -1) {
            try {
                String value = getIntent().getData().getQueryParameter(BUYER_ID);
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    buyerId = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sellerId == -1) {
            try {
                String value = getIntent().getData().getQueryParameter(SELLER_ID);
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    sellerId = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks at the activity just below this one in the application's activity list. More than two
     * entries are required, so with only this screen and one other below it the flag stays false.
     * When the screen below is one of the listed detail or deposit-trade screens, a later deposit
     * payment should lead on to the order page.
     */
    private void judgeLastAty() {
        List<Activity> list = NNApplication.getInstance().getActivityList();
        if (list != null && list.size() > 2) {
            Activity activity = list.get(list.size() - 2); // 上一个页面
            if (activity != null) {
                if (activity instanceof NNFCDetailAty ||
                        activity instanceof NNQuoteDetailAty ||
                        activity instanceof NNResDetailActivity ||
                        activity instanceof NNLaunchDepositTradeAty
                        ) {
                    // 从上述页面跳转而来时，支付定金后需跳转订单页
                    needJumpOrderPage = true;
                }
            }
        }
    }

    //订阅事件
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        // EventBus delivers this on the main thread, and only the "pay_suc" operation matters. The
        // screen is only flagged here, and onResume finishes it when the user comes back to it.
        if (event != null && !TextUtils.isEmpty(event.getOperation()) && "pay_suc".equals(event.getOperation())) {
            isCloseThis = true;
        }
    }

    /**
     * Reports a page view on every resume, then closes the screen if a payment completed
     * meanwhile. The flag is cleared before finish, so it acts once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("发起合同PV");
        if (isCloseThis) {
            isCloseThis = false;
            finish();
        }
    }

    /**
     * Looks up the static views and sets up the photo grid. The form rows are built later by
     * renderDataToViews, so the text_ fields for form values stay null until the contract data
     * arrives.
     */
    private void initView() {
        //最外层ScrollView
        scrollview_contract = (ScrollView) findViewById(R.id.scrollview_contract);
        //返回键
        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        // The icon back button stays hidden and a text back button is shown instead; onClick
        // closes the screen on the text one.
        pub_title_back_btn.setVisibility(View.GONE);
        pub_title_back_btn.setOnClickListener(this);
        findViewById(R.id.pub_title_back_text).setVisibility(View.VISIBLE);
        findViewById(R.id.pub_title_back_text).setOnClickListener(this);
        //标题
        pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        // The contract type selects edit wording; any other type, including null, gets create
        // wording.
        if (TYPE_CONTRACT.equals(type)) {
            pub_title_text.setText("修改");
        } else {
            pub_title_text.setText("发起");
        }
        //右上角
        pub_right_title = (TextView) findViewById(R.id.pub_right_title);
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setText("说明");
        pub_right_title.setOnClickListener(this);
        //确认发起
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        if (TYPE_CONTRACT.equals(type)) {
            btn_submit.setText("确认修改");
        } else {
            btn_submit.setText("确认发起");
        }
        //自定义加载
        progress = (NNLoading) findViewById(R.id.progress);
        // The loader and tip start hidden; requestContractsStart shows the loader while it
        // fetches.
        progress.setVisibility(View.GONE);
        //加载提示
        layout_tip = (LinearLayout) findViewById(R.id.layout_tip);
        layout_tip.setVisibility(View.GONE);
        text_tip = (TextView) findViewById(R.id.text_tip);

        // 买家姓名、公司等信息布局
        //根据布局标签找到布局
        layout_buyer_company = (FrameLayout) findViewById(R.id.layout_buyer_company);
        layout_buyer_name = (FrameLayout) findViewById(R.id.layout_buyer_name);
        layout_buyer_mobile = (FrameLayout) findViewById(R.id.layout_buyer_mobile);

        layout_seller_company = (FrameLayout) findViewById(R.id.layout_seller_company);
        layout_seller_name = (FrameLayout) findViewById(R.id.layout_seller_name);
        layout_seller_mobile = (FrameLayout) findViewById(R.id.layout_seller_mobile);

        layout_car_info = (FrameLayout) findViewById(R.id.layout_car_info);
        layout_guide_price = (FrameLayout) findViewById(R.id.layout_guide_price);
        layout_color = (FrameLayout) findViewById(R.id.layout_color);
        layout_price = (FrameLayout) findViewById(R.id.layout_price);
        layout_deposit = (FrameLayout) findViewById(R.id.layout_deposit);
        layout_take_car_time = (FrameLayout) findViewById(R.id.layout_take_car_time);
        layout_post_margin = (FrameLayout) findViewById(R.id.layout_post_margin);

        layout_production_date = (FrameLayout) findViewById(R.id.layout_production_date);
        layout_certificate = (FrameLayout) findViewById(R.id.layout_certificate);
        layout_formalities = (FrameLayout) findViewById(R.id.layout_formalities);
        layout_car_shop_ticket = (FrameLayout) findViewById(R.id.layout_car_shop_ticket);
        layout_estimate_date = (FrameLayout) findViewById(R.id.layout_estimate_date);
        layout_customer_will_show = (FrameLayout) findViewById(R.id.layout_customer_will_show);
        layout_take_car_distance = (FrameLayout) findViewById(R.id.layout_take_car_distance);
        layout_invoice_type = (FrameLayout) findViewById(R.id.layout_invoice_type);
        layout_invoice_amount = (FrameLayout) findViewById(R.id.layout_invoice_amount);
        layout_insurance_type = (FrameLayout) findViewById(R.id.layout_insurance_type);
        layout_remark = (LinearLayout) findViewById(R.id.layout_remark);

        text_remark = (TextView) findViewById(R.id.text_remark);
        text_remark_title = (TextView) findViewById(R.id.text_remark_title);

        layout_tip = (LinearLayout) findViewById(R.id.layout_tip);
        layout_tip.setVisibility(View.GONE);
        text_tip = (TextView) findViewById(R.id.text_tip);

        contract_detail = (TextView) findViewById(R.id.contract_detail);
        contract_detail.setOnClickListener(this);
        agree_cb_layout = (LinearLayout) findViewById(R.id.agree_cb_layout);
        agree_cb = (ImageView) findViewById(R.id.agree_cb);
        agree_cb_layout.setOnClickListener(this);

        text_buyer_account = (TextView) findViewById(R.id.text_buyer_account);
        text_seller_account = (TextView) findViewById(R.id.text_seller_account);

        pics_draggable_grid_view = (NNDraggableGridView) findViewById(R.id.pics_draggable_grid_view);
        // The grid starts with only the add button. Server photos are later inserted ahead of it
        // at index 0, and new picks at image_count.
        picsList.add("plus");// 初始化先加一张 加号
        // Grid cell width and height: 13 plus whatever ViewUtils.px2dip returns for 20 px.
        int item_w_h = 13 + ViewUtils.px2dip(this, 20f);
        pics_adapter = new NNDraggableGridView.GridViewAdapter(
                this, picsList, picsSrcList, item_w_h, item_w_h);
        pics_draggable_grid_view.setAdapter(pics_adapter);
        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the "plus" entry opens the multi-image selector for the remaining slots.
                // Tapping a real photo records its position for the crop or replace callbacks and
                // passes it to selectImg.
                if ("plus".equals(picsList.get(position))) {
                    Intent intent = new Intent(NNContractAty.this, MultiImageSelectorActivity.class);
                    intent.putExtra("image_index", image_max_index);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_IMAGE_COUNT - image_count);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGES);
                } else {
                    selected_index = position;
                    selectImg(position);
                }
            }
        });

        // These containers are filled later: extras by renderExtras, the banner by
        // renderDataToViews and the price breakdown by renderBottomPrice.
        layout_extra = (LinearLayout) findViewById(R.id.layout_extra);
        layout_top_tip_extra = (LinearLayout) findViewById(R.id.layout_top_tip_extra);
        text_tip_extra_title = (TextView) findViewById(R.id.text_tip_extra_title);
        text_tip_extra_content = (TextView) findViewById(R.id.text_tip_extra_content);

        text_photo_title = (TextView) findViewById(R.id.text_photo_title);

        layout_price_bottom = (LinearLayout) findViewById(R.id.layout_price_bottom);
        layout_price_content = (LinearLayout) findViewById(R.id.layout_price_content);
        layout_price_summary = (LinearLayout) findViewById(R.id.layout_price_summary);
        text_price_summary_title = (TextView) findViewById(R.id.text_price_summary_title);
        text_price_summary_detail = (TextView) findViewById(R.id.text_price_summary_detail);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_text:
                finish();
                break;
            case R.id.pub_right_title: {
                Intent intent = new Intent(NNContractAty.this, NNWebViewActivity.class);
                intent.putExtra("weburlpath", NNOkHttpClient.API_CONTRACT_DESC);
                startActivity(intent);
                break;
            }
            case R.id.contract_detail: {
                Intent intent = new Intent(NNContractAty.this, NNWebViewActivity.class);
                intent.putExtra("weburlpath", NNOkHttpClient.API_CONTRACT_AGREEMENT);
                startActivity(intent);
                break;
            }
            case R.id.layout_post_margin: {
                Intent intent = new Intent(NNContractAty.this, NNWebViewActivity.class);
                intent.putExtra("weburlpath", NNOkHttpClient.API_POST_MARGIN_DESC);
                startActivity(intent);
                break;
            }
            case R.id.agree_cb_layout:
                // Toggling the agreement swaps its checkbox image and re-evaluates the button,
                // since checkParams fails while the agreement is not accepted.
                mIsAcceptAgreement = !mIsAcceptAgreement;
                if (agree_cb != null) {
                    agree_cb.setImageResource(mIsAcceptAgreement ? R.drawable.btn_select_down : R.drawable.btn_select_up);
                }
                checkSubmitBtnStatus();
                break;
            // The submit button stays clickable even when styled as disabled. checkParams(true)
            // decides, scrolling to and toasting about the first invalid field, and only a full
            // pass sends the request.
            case R.id.btn_submit:
                if (TYPE_CONTRACT.equals(type)) {
                    //合同编辑提交
                    ZhugeIOHelper.track("合同页Click", "点击", "编辑提交");
                } else {
                    //合同发布提交
                    ZhugeIOHelper.track("合同页Click", "点击", "发布提交");
                }
                if (checkParams(true)) {
                    // 提交
                    requestCreateOrEditContract();
                }
                break;
        }
    }

    /**
     * Opens the shared edit screen for one field. The title goes under both TITLE and WHAT, and
     * the bottom tip falls back to contractStart.base_message when the Item gives none. Text input
     * carries a length LIMIT; number input carries MAX_DIGITES and a unit. Any other inputType
     * gets neither a limit nor the previous content. The result returns through onActivityResult
     * under requestCode.
     */
    private void goToEdit(boolean isAccurateDotFour, String title, int limit, String inputType, int requestCode, int maxDigits, String unit
            , TextView editTv, String tip_bottom, String hint) {
        Intent intent = new Intent(NNContractAty.this, NNCommonEditAty.class);
        intent.putExtra("INPUT_TYPE", inputType);
        intent.putExtra("TITLE", title);
        intent.putExtra("WHAT", title);
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("HINT", hint);
        }
        intent.putExtra("TIP_BOTTOM", TextUtils.isEmpty(tip_bottom) ? contractStart.base_message : tip_bottom);
        intent.putExtra("IS_ACCURATE_DOT_FOUR", isAccurateDotFour);
        if (inputType.equals("INPUT_TYPE_STRING")) {
            intent.putExtra("LIMIT", limit);
            if (editTv != null) {
                intent.putExtra("LAST_CONTENT", editTv.getText().toString());
            }
        } else if (inputType.equals("INPUT_TYPE_NUMBER")) {
            intent.putExtra("MAX_DIGITES", maxDigits);
            intent.putExtra("UNIT", unit);
            if (editTv != null) {
                String last_content = editTv.getText().toString();
                if (!TextUtils.isEmpty(last_content)) {
                    // For number input, the previous text is passed on only if it parses as an int
                    // or a float. "12.5" fails the int parse but passes the float one and is sent
                    // unchanged; "abc" fails both and becomes "0"; an empty text skips the check
                    // and is sent empty.
                    boolean isInt = true;
                    boolean isFloat = true;
                    try {
                        Integer.parseInt(last_content);
                    } catch (Exception e) {
                        isInt = false;
                    }
                    try {
                        Float.parseFloat(last_content);
                    } catch (Exception e) {
                        isFloat = false;
                    }
                    if (!(isInt || isFloat)) {
                        last_content = "0";
                    }
                }
                intent.putExtra("LAST_CONTENT", last_content);
            }
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Without a non-negative id and a type, nothing is requested and the form stays unrendered. On
     * success the response becomes contractStart, the agreement flag starts at the server's
     * check_read_agreement, the rows are built and the button is styled. On failure the base
     * handler runs and the loader is hidden.
     */
    private void requestContractsStart() {
        if (id < 0
                || TextUtils.isEmpty(type)) {
            return;
        }
        progress.setVisibility(View.VISIBLE, true);
        progress.setTip("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        params.put("type", type);
        // Party ids are optional: only positive ones are sent, so the server gets no key for -1 or
        // 0.
        if (buyerId > 0) {
            params.put("buyer_id", buyerId);
        }
        if (sellerId > 0) {
            params.put("seller_id", sellerId);
        }
        NNOkHttpClient.instance().<ContractStart>get(
                NNOkHttpClient.API_CONTRACTS_START(),
                params,
                new NNOkHttpResponseHandler<ContractStart>
                        (new TypeReference<Result<ContractStart>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, ContractStart t) {
                        progress.setVisibility(View.GONE);
                        contractStart = t;
                        // Extras are kept apart from contractStart so validation and submit can
                        // index them beside extraTvs.
                        extras = contractStart != null ? contractStart.extras : null;
                        mIsAcceptAgreement = t.check_read_agreement;
                        renderDataToViews();
                        checkSubmitBtnStatus();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int code, String msg) {
                        super.onFailure(statusCode, throwable, code, msg);
                        progress.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Asks the server for the commission breakdown for one deposit amount, using the same identity
     * parameters as the start request. It is called once with the server's deposit when the form
     * renders and again after each deposit edit. A failure hides the bottom price block by
     * rendering null.
     */
    private void requestCalcCommonission(String deposit) {
        if (id < 0
                || TextUtils.isEmpty(type)) {
            return;
        }
        progress.setVisibility(View.VISIBLE, true);
        progress.setTip("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        params.put("type", type);
        if (buyerId > 0) {
            params.put("buyer_id", buyerId);
        }
        if (sellerId > 0) {
            params.put("seller_id", sellerId);
        }
        // The deposit is sent as the raw text from the server or editor, without parsing.
        params.put("deposit", deposit);
        NNOkHttpClient.instance().<CalcCommission>get(
                NNOkHttpClient.API_CONTRACTS_CALC_COMMISSION(),
                params,
                new NNOkHttpResponseHandler<CalcCommission>
                        (new TypeReference<Result<CalcCommission>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, CalcCommission t) {
                        progress.setVisibility(View.GONE);
                        renderBottomPrice(t);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int code, String msg) {
                        super.onFailure(statusCode, throwable, code, msg);
                        progress.setVisibility(View.GONE);
                        renderBottomPrice(null);
                    }

                });
    }

    /**
     * Sends the whole form as a multipart post. checkParams(true) must have just returned true,
     * because this method reads the params_value_ fields it fills and dereferences contractStart.
     * Each field goes under contract[key], with key taken from the server's Item; an Item with key
     * "color" becomes contract[color]. A field whose Item is null is left out.
     */
    private void requestCreateOrEditContract() {
        if (id < 0
                || TextUtils.isEmpty(type)) {
            return;
        }
        progress.setVisibility(View.VISIBLE, false);
        progress.setTip("正在上传...");
        String url;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (TYPE_CONTRACT.equals(type)) {
            url = NNOkHttpClient.API_CONTRACTS_MODIFY();
            params.put("id", id);
        } else {
            url = NNOkHttpClient.API_CONTRACTS();
            params.put("id", id);
            params.put("type", type);
        }
        if (buyerId > 0) {
            params.put("buyer_id", buyerId);
        }
        if (sellerId > 0) {
            params.put("seller_id", sellerId);
        }
        if (contractStart.car_info != null) {
            params.put(String.format("contract[%s]", contractStart.car_info.key), params_value_car_info);
        }
        if (contractStart.color != null) {
            params.put(String.format("contract[%s]", contractStart.color.key), params_value_color);
        }
        if (contractStart.deal_price != null) {
            params.put(String.format("contract[%s]", contractStart.deal_price.key), params_value_deal_price);
        }
        if (contractStart.deposit != null) {
            params.put(String.format("contract[%s]", contractStart.deposit.key), params_value_deposit_amount);
        }
        if (contractStart.take_date != null) {
            params.put(String.format("contract[%s]", contractStart.take_date.key), params_value_take_date);
        }
        if (contractStart.guide_price != null) {
            params.put(String.format("contract[%s]", contractStart.guide_price.key), params_value_guide_price);
        }
        // Unlike the fields around it, this one is included when its value is non-empty rather
        // than when its Item exists.
        if (!TextUtils.isEmpty(params_value_margin_amount)) {
            params.put(String.format("contract[%s]", contractStart.post_margin.key), params_value_margin_amount);
        }
        if (contractStart.buyer_name != null) {
            params.put(String.format("contract[%s]", contractStart.buyer_name.key), params_value_buyer_name);
        }
        if (contractStart.buyer_company != null) {
            params.put(String.format("contract[%s]", contractStart.buyer_company.key), params_value_buyer_company);
        }
        if (contractStart.buyer_mobile != null) {
            params.put(String.format("contract[%s]", contractStart.buyer_mobile.key), params_value_buyer_mobile);
        }
        if (contractStart.seller_name != null) {
            params.put(String.format("contract[%s]", contractStart.seller_name.key), params_value_seller_name);
        }
        if (contractStart.seller_company != null) {
            params.put(String.format("contract[%s]", contractStart.seller_company.key), params_value_seller_company);
        }
        // The short company name is always sent under a fixed key, whichever way checkParams
        // filled it.
        params.put("contract[seller_short_company]", params_value_seller_short_company);
        if (contractStart.seller_mobile != null) {
            params.put(String.format("contract[%s]", contractStart.seller_mobile.key), params_value_seller_mobile);
        }
        // The remark key is sent whenever contractStart.remark is non-null, as an empty string
        // when blank, so an edit can clear the remark.
        if (contractStart.remark != null && !TextUtils.isEmpty(params_value_remark)) {
            params.put(String.format("contract[%s]", contractStart.remark.key), params_value_remark);
        } else if (contractStart.remark != null) {
            params.put(String.format("contract[%s]", contractStart.remark.key), "");
        }
        if (contractStart.car_shop_ticket != null) {
            params.put(String.format("contract[%s]", contractStart.car_shop_ticket.key), params_value_car_shop_ticket);
        }
        if (contractStart.production_date != null) {
            params.put(String.format("contract[%s]", contractStart.production_date.key), params_value_production_date);
        }
        if (contractStart.formalities != null) {
            params.put(String.format("contract[%s]", contractStart.formalities.key), params_value_formalities);
        }
        if (contractStart.certificate != null) {
            params.put(String.format("contract[%s]", contractStart.certificate.key), params_value_certificate);
        }
        if (contractStart.estimate_date != null) {
            params.put(String.format("contract[%s]", contractStart.estimate_date.key), params_value_estimate_date);
        }
        if (contractStart.customer_will_show != null) {
            params.put(String.format("contract[%s]", contractStart.customer_will_show.key), params_value_customer_will_show);
        }
        if (contractStart.take_car_distance != null) {
            params.put(String.format("contract[%s]", contractStart.take_car_distance.key), params_value_take_car_distance);
        }
        if (contractStart.invoice_type != null) {
            params.put(String.format("contract[%s]", contractStart.invoice_type.key), params_value_invoice_type);
        }
        if (contractStart.invoice_amount != null) {
            params.put(String.format("contract[%s]", contractStart.invoice_amount.key), params_value_invoice_amount);
        }
        if (contractStart.insurance_type != null) {
            params.put(String.format("contract[%s]", contractStart.insurance_type.key), params_value_insurance_type);
        }
        // Extras are paired with extraTvs by index, and the loop stops at the first extra without
        // a TextView. A filled value is sent as is, and an empty one is sent as an empty string.
        // An extra without a key is skipped.
        if (extras != null && extras.size() > 0) {
            for (int i = 0; i < extras.size(); i++) {
                ContractStart.Item extra = extras.get(i);
                TextView extraTv = i < extraTvs.size() ? extraTvs.get(i) : null;
                if (extraTv != null) {
                    String extraValue = null;
                    try {
                        extraValue = extraTv.getText().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(extraValue)
                            && !TextUtils.isEmpty(extra.key)) {
                        params.put(String.format("contract[%s]", extra.key), extraValue);
                    } else {
                        if (!TextUtils.isEmpty(extra.key)) {
                            params.put(String.format("contract[%s]", extra.key), "");
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // Photo parts are numbered from 1 by grid position: the i in "photos[i]" is replaced, so
        // position 0 becomes photos[1]. Remote photos send the server id looked up by their URL,
        // local ones send the File, and the "plus" entry is skipped. An exception stops the loop,
        // and the post goes ahead with the parts collected so far.
        Map<String, Object> photoMap = new HashMap<>();
        try {
            for (int i = 0; i < pics_adapter.getCount(); i++) {
                String picItem = pics_adapter.getItem(i);
                if (picItem.startsWith("http")) {
                    photoMap.put("photos[i]".replace("i", String.valueOf(i + 1)),
                            url2IdMap.get(picItem));
                } else if (!picItem.startsWith("plus")) {
                    photoMap.put("photos[i]".replace("i", String.valueOf(i + 1)),
                            new File(picItem));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is read by hand. Status 200 is success, 401 shows a modal with the message,
        // and any other status shows the message as a toast. Only the success path closes or
        // leaves the screen.
        NNOkHttpClient.instance().post(url, params, photoMap, new NNOkHttpResponseJsonHandler(true) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                progress.setVisibility(View.GONE);
                int status = response.getIntValue("status");
                String message = response.getString("message");
                if (status == 200) {
                    if (TYPE_CONTRACT.equals(type)) {
                        ZhugeIOHelper.track("合同页Click", "点击", "编辑成功");
                    } else {
                        ZhugeIOHelper.track("合同页Click", "点击", "发布成功");
                    }
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showPositions(NNApplication.getContext(), message, 0);
                    }
                    // On success, the data object picks the next page. can_pay with a valid order
                    // id and type opens the deposit payment screen through SchemeUtil with the
                    // order id, type and needJumpOrderPage; can_pay without them just closes.
                    // unpaid opens the order list on tab index 1. A new contract with neither flag
                    // opens the success page, and an edited one just closes.
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        int order_id = data.getIntValue("order_id");
                        String order_type = data.getString("order_type");
                        boolean can_pay = data.getBooleanValue("can_pay");
                        boolean unpaid = data.getBooleanValue("unpaid");
                        if (can_pay) {
                            if (order_id > 0 && !TextUtils.isEmpty(order_type)) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put(NNDepositPayAty.ORDER_ID, order_id);
                                map.put(NNDepositPayAty.ORDER_TYPE, order_type);
                                map.put(NNDepositPayAty.NEED_JUMP_ORDER_PAGE, needJumpOrderPage);
                                SchemeUtil.getInstance().initData(NNContractAty.this, "niuniu://13", map).schemeProcessing();
                            } else {
                                finish();
                            }
                        } else if (unpaid) {
                            // The event tells other wallet screens an order was created before
                            // this screen opens the order list and closes.
                            NNEventType.NNWalletEvent event = new NNEventType.NNWalletEvent();
                            event.setOperation("order_create_suc");
                            EventBus.getDefault().post(event);
                            Intent intent = new Intent(NNContractAty.this, NNMyOrdersAty.class);
                            intent.putExtra("jump_history", false);
                            intent.putExtra("jump_index", 1);
                            startActivity(intent);
                            finish();
                        } else if (!TYPE_CONTRACT.equals(type)) {
                            NNEventType.NNWalletEvent event = new NNEventType.NNWalletEvent();
                            event.setOperation("order_create_suc");
                            EventBus.getDefault().post(event);
                            Intent intent = new Intent(NNContractAty.this, NNLaunchOrderSuccessAty.class);
                            if (order_id > 0) {
                                intent.putExtra("ORDER_ID", order_id);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else if (status == 401) {
                    if (!TextUtils.isEmpty(message)) {
                        // The dialog has only a confirm button, which dismisses it; the form stays
                        // open for another try.
                        SweetAlertDialog dialog = new SweetAlertDialog(
                                NNContractAty.this,
                                5
                        );
                        dialog.setTitleText("提示")
                                .setContentText(message)
                                .showCancelButton(false)
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showPositions(NNApplication.getContext(), message, 0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                // The base handler runs first, then the loader is hidden so the form can be
                // submitted again.
                super.onFailure(statusCode, throwable, errorResponse);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs checkParams without toasts and only swaps the button background; the button is never
     * disabled.
     */
    private void checkSubmitBtnStatus() {
        if (checkParams(false)) {
            btn_submit.setBackgroundResource(R.drawable.btn_auctions_confirm);
        } else {
            btn_submit.setBackgroundResource(R.drawable.btn_auctions_disable);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first required one that is empty, so one
     * problem is reported at a time. A field is required when its Item exists and is not optional;
     * a missing Item means a hidden row that accepts anything. showToast false only reports the
     * result, while true also scrolls to the field and shows the Item's toast. Any exception, such
     * as reading fields before the data loads, returns false.
     */
    private boolean checkParams(boolean showToast) {
        try {
            // Each params_value_ but the deposit's is reset to "" before its field is read, so an
            // optional field that was filled and then cleared is sent as "", not as its old text.
            params_value_buyer_company = "";
            // The rendered TextView's text is the source of truth, and params_value_ only mirrors
            // it for the upload.
            if (!TextUtils.isEmpty(text_buyer_company.getText())) {
                params_value_buyer_company = text_buyer_company.getText().toString();
            } else if (contractStart.buyer_company != null
                    && !contractStart.buyer_company.optional) {
                if (showToast) {
                    scrollToView(layout_buyer_company);
                    toast(contractStart.buyer_company.toast);
                }
                return false;
            }
            params_value_buyer_name = "";
            if (!TextUtils.isEmpty(text_buyer_name.getText())) {
                params_value_buyer_name = text_buyer_name.getText().toString();
            } else if (contractStart.buyer_name != null
                    && !contractStart.buyer_name.optional) {
                if (showToast) {
                    scrollToView(layout_buyer_name);
                    toast(contractStart.buyer_name.toast);
                }
                return false;
            }
            params_value_buyer_mobile = "";
            if (!TextUtils.isEmpty(text_buyer_mobile.getText())) {
                params_value_buyer_mobile = text_buyer_mobile.getText().toString();
            } else if (contractStart.buyer_mobile != null
                    && !contractStart.buyer_mobile.optional) {
                if (showToast) {
                    scrollToView(layout_buyer_mobile);
                    toast(contractStart.buyer_mobile.toast);
                }
                return false;
            }
            params_value_seller_company = "";
            // When the server asks for the nickname, the row shows seller_short_company, so the
            // visible text is sent as the short name and the full company comes from the Item's
            // value. Otherwise the text is the full company name and the server's short name is
            // passed back unchanged.
            if (!TextUtils.isEmpty(text_seller_company.getText())) {
                if (contractStart.display_seller_company_nickname) {
                    // 显示昵称时，输入内容作为简称提交
                    params_value_seller_short_company = text_seller_company.getText().toString();
                    params_value_seller_company = contractStart.seller_company.value;
                } else {
                    params_value_seller_company = text_seller_company.getText().toString();
                    params_value_seller_short_company = contractStart.seller_short_company;
                }
            } else if (contractStart.seller_company != null
                    && !contractStart.seller_company.optional) {
                if (showToast) {
                    scrollToView(layout_seller_company);
                    toast(contractStart.seller_company.toast);
                }
                return false;
            }
            params_value_seller_name = "";
            if (!TextUtils.isEmpty(text_seller_name.getText())) {
                params_value_seller_name = text_seller_name.getText().toString();
            } else if (contractStart.seller_name != null
                    && !contractStart.seller_name.optional) {
                if (showToast) {
                    scrollToView(layout_seller_name);
                    toast(contractStart.seller_name.toast);
                }
                return false;
            }
            params_value_seller_mobile = "";
            if (!TextUtils.isEmpty(text_seller_mobile.getText())) {
                params_value_seller_mobile = text_seller_mobile.getText().toString();
            } else if (contractStart.seller_mobile != null
                    && !contractStart.seller_mobile.optional) {
                if (showToast) {
                    scrollToView(layout_seller_mobile);
                    toast(contractStart.seller_mobile.toast);
                }
                return false;
            }
            params_value_car_info = "";
            if (!TextUtils.isEmpty(text_car_info.getText())) {
                params_value_car_info = text_car_info.getText().toString();
            } else if (contractStart.car_info != null
                    && !contractStart.car_info.optional) {
                if (showToast) {
                    scrollToView(layout_car_info);
                    toast(contractStart.car_info.toast);
                }
                return false;
            }
            params_value_guide_price = "";
            if (!TextUtils.isEmpty(text_guide_price.getText())) {
                params_value_guide_price = text_guide_price.getText().toString();
            } else if (contractStart.guide_price != null
                    && !contractStart.guide_price.optional) {
                if (showToast) {
                    scrollToView(layout_guide_price);
                    toast(contractStart.guide_price.toast);
                }
                return false;
            }
            params_value_color = "";
            if (!TextUtils.isEmpty(text_color.getText())) {
                params_value_color = text_color.getText().toString();
            } else if (contractStart.color != null
                    && !contractStart.color.optional) {
                if (showToast) {
                    scrollToView(layout_color);
                    toast(contractStart.color.toast);
                }
                return false;
            }
            params_value_deal_price = "";
            if (!TextUtils.isEmpty(text_price.getText())) {
                params_value_deal_price = text_price.getText().toString();
            } else if (contractStart.deal_price != null
                    && !contractStart.deal_price.optional) {
                if (showToast) {
                    scrollToView(layout_price);
                    toast(contractStart.deal_price.toast);
                }
                return false;
            }
            if (contractStart.deposit != null) {
                if (!TextUtils.isEmpty(text_deposit.getText())) {
                    params_value_deposit_amount = text_deposit.getText().toString();
                } else if (contractStart.deposit != null
                        && !contractStart.deposit.optional) {
                    if (showToast) {
                        scrollToView(layout_deposit);
                        toast(contractStart.deposit.toast);
                    }
                    return false;
                }
            }
            // From here on, each field is reset and read only inside its Item check. A field
            // without an Item keeps its empty initial value, and the upload leaves it out anyway.
            if (contractStart.car_shop_ticket != null) {
                params_value_car_shop_ticket = "";
                if (!TextUtils.isEmpty(text_car_shop_ticket.getText())) {
                    params_value_car_shop_ticket = text_car_shop_ticket.getText().toString();
                } else if (contractStart.car_shop_ticket != null
                        && !contractStart.car_shop_ticket.optional) {
                    if (showToast) {
                        scrollToView(layout_car_shop_ticket);
                        toast(contractStart.car_shop_ticket.toast);
                    }
                    return false;
                }
            }
            if (contractStart.estimate_date != null) {
                params_value_estimate_date = "";
                if (!TextUtils.isEmpty(text_estimate_date.getText())) {
                    params_value_estimate_date = text_estimate_date.getText().toString();
                } else if (contractStart.estimate_date != null
                        && !contractStart.estimate_date.optional) {
                    if (showToast) {
                        scrollToView(layout_estimate_date);
                        toast(contractStart.estimate_date.toast);
                    }
                    return false;
                }
            }
            if (contractStart.take_date != null) {
                params_value_take_date = "";
                if (!TextUtils.isEmpty(text_take_car_time.getText())) {
                    params_value_take_date = text_take_car_time.getText().toString();
                } else if (contractStart.take_date != null
                        && !contractStart.take_date.optional) {
                    if (showToast) {
                        scrollToView(layout_take_car_time);
                        toast(contractStart.take_date.toast);
                    }
                    return false;
                }
            }
            if (contractStart.customer_will_show != null) {
                params_value_customer_will_show = "";
                if (!TextUtils.isEmpty(text_customer_will_show.getText())) {
                    params_value_customer_will_show = text_customer_will_show.getText().toString();
                } else if (contractStart.customer_will_show != null
                        && !contractStart.customer_will_show.optional) {
                    if (showToast) {
                        scrollToView(layout_customer_will_show);
                        toast(contractStart.customer_will_show.toast);
                    }
                    return false;
                }
            }
            if (contractStart.production_date != null) {
                params_value_production_date = "";
                if (!TextUtils.isEmpty(text_production_date.getText())) {
                    params_value_production_date = text_production_date.getText().toString();
                } else if (contractStart.production_date != null
                        && !contractStart.production_date.optional) {
                    if (showToast) {
                        scrollToView(layout_production_date);
                        toast(contractStart.production_date.toast);
                    }
                    return false;
                }
            }
            if (contractStart.take_car_distance != null) {
                params_value_take_car_distance = "";
                if (!TextUtils.isEmpty(text_take_car_distance.getText())) {
                    params_value_take_car_distance = text_take_car_distance.getText().toString();
                } else if (contractStart.take_car_distance != null
                        && !contractStart.take_car_distance.optional) {
                    if (showToast) {
                        scrollToView(layout_take_car_distance);
                        toast(contractStart.take_car_distance.toast);
                    }
                    return false;
                }
            }
            if (contractStart.invoice_type != null) {
                params_value_invoice_type = "";
                if (!TextUtils.isEmpty(text_invoice_type.getText())) {
                    params_value_invoice_type = text_invoice_type.getText().toString();
                } else if (contractStart.invoice_type != null
                        && !contractStart.invoice_type.optional) {
                    if (showToast) {
                        scrollToView(layout_invoice_type);
                        toast(contractStart.invoice_type.toast);
                    }
                    return false;
                }
            }
            if (contractStart.invoice_amount != null) {
                params_value_invoice_amount = "";
                if (!TextUtils.isEmpty(text_invoice_amount.getText())) {
                    params_value_invoice_amount = text_invoice_amount.getText().toString();
                } else if (contractStart.invoice_amount != null
                        && !contractStart.invoice_amount.optional) {
                    if (showToast) {
                        scrollToView(layout_invoice_amount);
                        toast(contractStart.invoice_amount.toast);
                    }
                    return false;
                }
            }
            if (contractStart.insurance_type != null) {
                params_value_insurance_type = "";
                if (!TextUtils.isEmpty(text_insurance_type.getText())) {
                    params_value_insurance_type = text_insurance_type.getText().toString();
                } else if (contractStart.insurance_type != null
                        && !contractStart.insurance_type.optional) {
                    if (showToast) {
                        scrollToView(layout_insurance_type);
                        toast(contractStart.insurance_type.toast);
                    }
                    return false;
                }
            }
            if (contractStart.formalities != null) {
                params_value_formalities = "";
                if (!TextUtils.isEmpty(text_formalities.getText())) {
                    params_value_formalities = text_formalities.getText().toString();
                } else if (contractStart.formalities != null
                        && !contractStart.formalities.optional) {
                    if (showToast) {
                        scrollToView(layout_formalities);
                        toast(contractStart.formalities.toast);
                    }
                    return false;
                }
            }
            if (contractStart.certificate != null) {
                params_value_certificate = "";
                if (!TextUtils.isEmpty(text_certificate.getText())) {
                    params_value_certificate = text_certificate.getText().toString();
                } else if (contractStart.certificate != null
                        && !contractStart.certificate.optional) {
                    if (showToast) {
                        scrollToView(layout_certificate);
                        toast(contractStart.certificate.toast);
                    }
                    return false;
                }
            }
            // The remark is read even when the form has no remark Item, because text_remark is a
            // fixed view from the layout. It is required only if its Item exists and is not
            // optional.
            if (!TextUtils.isEmpty(text_remark.getText())) {
                params_value_remark = text_remark.getText().toString();
            } else {
                params_value_remark = "";
                if (contractStart.remark != null
                        && !contractStart.remark.optional) {
                    if (showToast) {
                        scrollToView(layout_remark);
                        toast(contractStart.remark.toast);
                    }
                    return false;
                }
            }
            TextView tv;
            ContractStart.Item item;
            // Extra rows are matched by index against contractStart.extras, and each required
            // extra must have text. The scroll target is the TextView itself, since extras have no
            // layout field of their own.
            for (int i = 0; i < extraTvs.size(); i++) {
                tv = extraTvs.get(i);
                item = extras != null && i < extras.size() ? extras.get(i) : null;
                if (item != null) {
                    if (!item.optional
                            && TextUtils.isEmpty(tv.getText())) {
                        if (showToast) {
                            scrollToView(tv);
                            toast(item.toast);
                        }
                        return false;
                    }
                } else {
                    break;
                }
            }
            // The agreement is checked last, so empty fields are reported before it.
            if (!mIsAcceptAgreement) {
                if (showToast) {
                    toast("请同意《在线交易协议》");
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Scrolls by the view's screen y minus the status bar height, the view's own height and offset
     * converted from dp. For example, a view at y 900 with a 60 px status bar, a 120 px height and
     * no offset scrolls by 720 px. A view nearer the top gives a negative amount and scrolls up.
     */
    private void scrollToView(final View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        scrollview_contract.smoothScrollBy(0,
                location[1]
                        - getStatusBarHeight(this)
                        - view.getHeight()
                        - ViewUtils.dip2px(this, offset));
    }

    /**
     * Shows the server's warning dialog, one at a time. A dialog is built only when none is
     * showing and dialogInfo is non-null, and nothing happens while the activity is finishing.
     * Button and close taps are only tracked here.
     */
    private void showServiceDialog(CommonDialogInfo dialogInfo) {
        if (isFinishing()) {
            return;
        }
        if (serviceDialog == null
                && dialogInfo != null) {
            serviceDialog = new CommonDialog(this)
                    .setDialogContent(dialogInfo);
            serviceDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            serviceDialog = null;
                        }
                    });
            serviceDialog
                    .setButtonsListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                            ZhugeIOHelper.track("合同页Click", "点击", "提示弹框" + button.name);
                        }
                    });
            serviceDialog
                    .setCloseListener(new CommonDialog.CloseClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            ZhugeIOHelper.track("合同页Click", "点击", "提示弹框取消");
                        }
                    });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 屏蔽返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK &&
                            event.getRepeatCount() == 0) {
                        // Only the first back event is consumed. Repeated events from a held key
                        // return false and get the default handling.
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * 把合同数据和UI进行绑定
     */
    private void renderDataToViews() {
        // Every text_ field for a form value is replaced with the TextView that renderItem
        // inflates here. These fields point at live rows only after this call, and another call
        // would build fresh empty rows.
        if (contractStart == null) {
            return;
        }
        // The warning dialog comes before the rows are built; with no dialog info in the response,
        // showServiceDialog does nothing.
        showServiceDialog(contractStart.warning_dialog);
        if (TextUtils.isEmpty(contractStart.warn_message)) {
            text_tip.setVisibility(View.GONE);
        } else {
            text_tip.setVisibility(View.VISIBLE);
            // The warning text shows only when the server sends one.
            text_tip.setText(convertString(contractStart.warn_message));
        }
        //买方公司
        text_buyer_company =
                renderItem(contractStart.buyer_company, layout_buyer_company, false, false, REQUEST_CODE_BUYER_COMPANY);
        //买方姓名
        text_buyer_name =
                renderItem(contractStart.buyer_name, layout_buyer_name, false, false, REQUEST_CODE_BUYER_NAME);
        //买方手机号码
        text_buyer_mobile =
                renderItem(contractStart.buyer_mobile, layout_buyer_mobile, false, false, REQUEST_CODE_BUYER_MOBILE);
        //车源公司
        text_seller_company =
                renderItem(contractStart.seller_company, layout_seller_company, false, false, REQUEST_CODE_SELLER_CAMPANY);
        // In nickname mode the row text is overwritten with the short company name. The outer
        // layout also gets a listener that shows the server's seller_company_dialog_message, and
        // only when that message is non-empty.
        if (contractStart.display_seller_company_nickname) {
            text_seller_company.setText(convertString(contractStart.seller_short_company));
            layout_seller_company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(contractStart.seller_company_dialog_message)) {
                        new SweetAlertDialog(NNContractAty.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("提示")
                                .setContentText(contractStart.seller_company_dialog_message)
                                .setConfirmText("知道了")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
        //车源姓名
        text_seller_name =
                renderItem(contractStart.seller_name, layout_seller_name, false, false, REQUEST_CODE_SELLER_NAME);
        //车源手机号码
        text_seller_mobile =
                renderItem(contractStart.seller_mobile, layout_seller_mobile, false, false, REQUEST_CODE_SELLER_MOBILE);
        //车源信息
        text_car_info = renderItem(contractStart.car_info, layout_car_info, true, false, REQUEST_CODE_CAR_INFO);
        //车辆颜色
        text_color = renderItem(contractStart.color, layout_color, true, false, REQUEST_CODE_COLOR);
        //指导价
        text_guide_price = renderItem(contractStart.guide_price, layout_guide_price, true, true, REQUEST_CODE_GUIDE_PRICE);
        //定金金额
        text_deposit = renderItem(contractStart.deposit, layout_deposit, true, true, REQUEST_CODE_DEPOSIT);
        // The first commission request uses the server's deposit value, before any edit.
        if (contractStart.deposit != null) {
            //计算佣金
            requestCalcCommonission(contractStart.deposit.value);
        }
        //成交金额
        text_price = renderItem(contractStart.deal_price, layout_price, true, true, REQUEST_CODE_PRICE);
        //保证金
        text_post_margin = renderItem(contractStart.post_margin, layout_post_margin, true, true, REQUEST_CODE_POST_MARGIN);
        // 收付款账号
        text_seller_account.setText(convertString(contractStart.seller_account));// 收款
        text_buyer_account.setText(convertString(contractStart.buyer_account));//付款
        //车行凭证
        text_car_shop_ticket = renderItem(contractStart.car_shop_ticket, layout_car_shop_ticket, true, false, REQUEST_CODE_CAR_SHOP_TICKET);
        //生产日期
        text_production_date = renderItem(contractStart.production_date, layout_production_date, true, false, REQUEST_CODE_PRODUCTION_DATE);
        //手续
        text_formalities = renderItem(contractStart.formalities, layout_formalities, true, false, REQUEST_CODE_FORMALITIES);
        //合格证
        text_certificate = renderItem(contractStart.certificate, layout_certificate, true, false, REQUEST_CODE_CERTIFICATE);
        //提车日期
        text_take_car_time = renderItem(contractStart.take_date, layout_take_car_time, true, false, REQUEST_CODE_TAKE_CAR_TIME);
        //预计日期
        text_estimate_date = renderItem(contractStart.estimate_date, layout_estimate_date, true, false, REQUEST_CODE_ESTIMATE_DATA);
        //买方露面情况
        text_customer_will_show = renderItem(contractStart.customer_will_show, layout_customer_will_show, true, false, REQUEST_CODE_CUSTOM_WILL_SHOW);
        //提车距离
        text_take_car_distance = renderItem(contractStart.take_car_distance, layout_take_car_distance, true, false, REQUEST_CODE_TAKE_CAR_DISTANCE);
        //发票类型
        text_invoice_type = renderItem(contractStart.invoice_type, layout_invoice_type, true, false, REQUEST_CODE_INVOICE_TYPE);
        //发票金额
        text_invoice_amount = renderItem(contractStart.invoice_amount, layout_invoice_amount, true, true, REQUEST_CODE_INVOICE_AMOUNT);
        //保险种类
        text_insurance_type = renderItem(contractStart.insurance_type, layout_insurance_type, true, false, REQUEST_CODE_INSURANCE_TYEP);
        //备注
        renderItem(contractStart.remark, layout_remark,
                text_remark,
                text_remark_title_star,
                text_remark_title,
                text_remark,
                null,
                REQUEST_CODE_REMARK);
        // Server photos are inserted at the front, ahead of "plus", with their large versions at
        // the same indexes. Their small URLs are mapped to ids for upload, and both counters grow
        // by the number added.
        if (contractStart.photos != null) {
            ArrayList<String> large_photos = new ArrayList<>();
            ArrayList<String> small_photos = new ArrayList<>();
            for (FCQuoteInfo.Photo photo : contractStart.photos) {
                String large_photo = photo.getLarge_photo();
                String small_photo = photo.getSmall_photo();
                small_photos.add(small_photo);
                large_photos.add(large_photo);
                url2IdMap.put(small_photo, String.valueOf(photo.getId()));
            }
            picsList.addAll(0, small_photos);
            picsList_large.addAll(0, large_photos);
            pics_adapter.setPaths_medium(picsList_large);
            image_count += small_photos.size();
            image_max_index += small_photos.size();
            // The grid is measured unconstrained, and its height is set to one row, or two rows
            // when it holds more than four entries counting "plus", plus 10 dp. With a 100 px row,
            // five entries and 10 dp taken as 30 px, the height is 100 * 2 + 30 = 230 px.
            pics_draggable_grid_view.measure(0, 0);
            pics_draggable_grid_view.getLayoutParams().height =
                    pics_draggable_grid_view.getMeasuredHeight()
                            * (picsList.size() > 4 ? 2 : 1)
                            + ViewUtils.dip2px(this, 10);
            pics_adapter.notifyDataSetChanged();
        }
        // The extra warning banner shows only when the response has one.
        CommonDialogInfo warning_extra = contractStart.warning_extra;
        if (warning_extra != null) {
            layout_top_tip_extra.setVisibility(View.VISIBLE);
            text_tip_extra_title.setText(convertString(warning_extra.title));
            text_tip_extra_content.setText(convertString(warning_extra.content));
        } else {
            layout_top_tip_extra.setVisibility(View.GONE);
        }
        // The checkbox image follows the agreement flag that requestContractsStart took from the
        // server.
        if (agree_cb != null) {
            agree_cb.setImageResource(mIsAcceptAgreement ? R.drawable.btn_select_down : R.drawable.btn_select_up);
        }
        // Extra rows are appended after the fixed rows. The photo title uses a fixed default
        // passed to convertString when the server sends none.
        renderExtras();
        text_photo_title.setText(convertString(contractStart.photo_title, "上传凭证（选填）"));
    }

    /**
     * 绑定item item数据模型；layout渲染的布局；showTitle是否显示title；showUnit是否显示单位；requestCode请求的标签；
     */
    private TextView renderItem(ContractStart.Item item, FrameLayout layout,
                                boolean showTitle, boolean showUnit, final int requestCode) {
        //加载绑定布局
        View view = View.inflate(this, R.layout.layout_contract_item, null);
        //根据布局找到控件
        LinearLayout layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
        // Each call inflates a fresh row and replaces the layout's children, so a layout always
        // holds exactly one row. A null Item hides the layout but still returns the row's
        // TextView, so later setText calls and validation never meet a null field. Validation then
        // sees empty text and no Item, and accepts it.
        TextView text_title = (TextView) view.findViewById(R.id.text_title);
        TextView text_title_star = (TextView) view.findViewById(R.id.text_title_star);
        final TextView text_value = (TextView) view.findViewById(R.id.text_value);
        TextView text_unit = (TextView) view.findViewById(R.id.text_unit);
        LinearLayout layout_clickable = (LinearLayout) view.findViewById(R.id.layout_clickable);
        //移除所有子view
        layout.removeAllViews();
        //把找到的view添加进去
        layout.addView(view);
        final ImageView img_arrow = (ImageView) view.findViewById(R.id.img_arrow);

        if (item == null) {
            layout.setVisibility(View.GONE);
            return text_value;
        } else {
            //显示
            layout.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            //显示title
            layout_title.setVisibility(View.VISIBLE);
            //设置数据
            text_title.setText(convertString(item.title));
            //必填项显示*
            text_title_star.setVisibility(item.optional ? View.GONE : View.VISIBLE);
        } else {
            //不显示
            layout_title.setVisibility(View.GONE);
        }

        // Value and placeholder both come from the Item, so an empty value shows the server's
        // hint.
        if (text_value != null) {
            text_value.setText(convertString(item.value));
            //设置默认提示文字
            text_value.setHint(convertString(item.placeholder));
        }

        // For amounts, the unit text follows edit_type: price_yuan shows 元 and price_wan shows 万,
        // and any other type keeps the layout's unit text. A value that parses above zero is shown
        // with its unit. "0", a blank or a non-number clears the text and hides the unit, so the
        // placeholder shows; "12.5" stays while "0.00" becomes empty.
        if (showUnit) {
            //显示单位
            text_unit.setVisibility(View.VISIBLE);
            float price = 0;
            try {
                price = Float.parseFloat(item.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("price_yuan".equals(item.edit_type)) {
                text_unit.setText("元");
            } else if ("price_wan".equals(item.edit_type)) {
                text_unit.setText("万");
            }
            if (price > 0) {
                text_value.setText(item.value);
                text_unit.setVisibility(View.VISIBLE);
            } else {
                text_value.setText("");
                text_unit.setVisibility(View.GONE);
            }
        } else {
            //不显示单位
            text_unit.setVisibility(View.GONE);
        }
        // The tap behavior is chosen in order. A scheme_url wins and opens through SchemeUtil.
        // Otherwise an editable Item shows its options in an action sheet if it has any, or else
        // an editor picked by edit_type. A non-editable Item only shows its toast.
        if (!TextUtils.isEmpty(item.scheme_url)) {
            //如果item.scheme_url不为空 进行scheme跳转
            layout_clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(
                            NNContractAty.this,
                            item.scheme_url
                    ).schemeProcessing();
                }
            });
        } else if (item.editable) {
            if (item.options != null && item.options.size() > 0) {
                // 存在多个选项需要展示
                layout_clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionSheet(text_value, item.options);
                    }
                });
            } else {
                // 需要根据不同类型来操作
                String title_for_edit = item.title_for_edit;
                // The editor title prefers title_for_edit and falls back to the row title.
                if (TextUtils.isEmpty(title_for_edit)) {
                    title_for_edit = item.title;
                }
                // Both price types open the number editor with input_limit as the digit limit and
                // without four-decimal precision. Phone and any unknown type use the text editor
                // with input_limit as the length limit.
                if ("price_yuan".equals(item.edit_type)) {
                    layout_clickable.setOnClickListener(new EditClickListener(
                            false,
                            title_for_edit,
                            item.message,
                            text_value,
                            requestCode, item.input_limit, "元"));
                } else if ("price_wan".equals(item.edit_type)) {
                    layout_clickable.setOnClickListener(new EditClickListener(
                            false,
                            title_for_edit,
                            item.message,
                            text_value,
                            requestCode, item.input_limit, "万"));
                } else if ("phone".equals(item.edit_type)) {
                    layout_clickable.setOnClickListener(new EditClickListener(
                            title_for_edit,
                            item.message,
                            text_value,
                            requestCode, item.input_limit));
                } else if ("date".equals(item.edit_type)) {
                    // Dates open the date picker, titled by title_for_edit without the fallback
                    // above, and return under the same request code as the other editors.
                    layout_clickable.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NNContractAty.this, NNDatePickerAty.class);
                            intent.putExtra("TITLE", item.title_for_edit);
                            if (text_value.getText() != null) {
                                intent.putExtra("LAST_CONTENT", text_value.getText().toString());
                            }
                            startActivityForResult(intent, requestCode);
                        }
                    });
                } else {
                    // 默认为通用编辑框
                    layout_clickable.setOnClickListener(new EditClickListener(
                            title_for_edit,
                            item.message,
                            text_value,
                            requestCode, item.input_limit));
                }
            }
        } else {
            // 设置点击提示
            layout_clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast(item.toast);
                }
            });
        }
        // 显示箭头
        img_arrow.setVisibility(
                !TextUtils.isEmpty(item.scheme_url) || item.editable
                        ? View.VISIBLE
                        : View.GONE);
        // The returned TextView becomes the caller's field, which onActivityResult and checkParams
        // read later.
        return text_value;
    }

    /**
     * 绑定item,存在多个选项一样
     */
    private void renderItem(ContractStart.Item item, View layout_clickable, View imgArrow,
                            TextView textStarT, TextView stringT, TextView textV,
                            TextView unitT, final int requestCode) {
        // Variant for rows whose views already exist. layout_clickable is the view shown or
        // hidden, imgArrow is the view that receives the tap, and the title, star and unit views
        // may be null to skip that part. The remark row passes its layout as the row and
        // text_remark as the tap target. Unlike the first variant, the editor title is
        // item.title_for_edit with no fallback.
        final TextView text_value = textV;
        if (item == null) {
            layout_clickable.setVisibility(View.GONE);
            return;
        } else {
            //显示
            layout_clickable.setVisibility(View.VISIBLE);
        }

        if (stringT != null) {
            //设置title数据
            stringT.setText(convertString(item.title));
        }

        if (textStarT != null) {
            //必填项显示*，选填不显示
            textStarT.setVisibility(item.optional ? View.GONE : View.VISIBLE);
        }

        if (text_value != null) {
            //设置value
            text_value.setText(convertString(item.value));
            //设置文字提示
            text_value.setHint(convertString(item.placeholder));
        }

        // When a unit view is given, the same above-zero rule as in the first variant decides
        // whether the value and the unit show.
        if (unitT != null) {
            float price = 0;
            try {
                price = Float.parseFloat(item.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (price > 0) {
                text_value.setText(item.value);
                unitT.setVisibility(View.VISIBLE);
            } else {
                text_value.setText("");
                unitT.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(item.scheme_url)) {
            //进行跳转
            imgArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(
                            NNContractAty.this,
                            item.scheme_url
                    ).schemeProcessing();
                }
            });
        } else if (item.editable) {
            if (item.options != null && item.options.size() > 0) {
                // 存在多个选项需要展示
                imgArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionSheet(text_value, item.options);
                    }
                });
            } else {
                // 需要根据不同类型来操作
                if ("price_yuan".equals(item.edit_type)) {
                    imgArrow.setOnClickListener(new EditClickListener(false, item.title_for_edit, item.message, text_value, requestCode, item.input_limit, "元"));
                } else if ("price_wan".equals(item.edit_type)) {
                    imgArrow.setOnClickListener(new EditClickListener(false, item.title_for_edit, item.message, text_value, requestCode, item.input_limit, "万"));
                } else if ("phone".equals(item.edit_type)) {
                    imgArrow.setOnClickListener(new EditClickListener(item.title_for_edit, item.message, text_value, requestCode, item.input_limit));
                } else if ("date".equals(item.edit_type)) {
                    imgArrow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NNContractAty.this, NNDatePickerAty.class);
                            intent.putExtra("TITLE", item.title_for_edit);
                            if (text_value.getText() != null) {
                                intent.putExtra("LAST_CONTENT", text_value.getText().toString());
                            }
                            startActivityForResult(intent, requestCode);
                        }
                    });
                } else {
                    // 默认为通用编辑框
                    imgArrow.setOnClickListener(new EditClickListener(item.title_for_edit, item.message, text_value, requestCode, item.input_limit));
                }
            }
        } else {
            imgArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toast(item.toast);
                }
            });
        }
    }

    /**
     * 渲染其他选项数据
     */
    private void renderExtras() {
        // Builds one row per extra and records its value TextView in extraTvs in the same order,
        // which validation and submit rely on. Rows are appended rather than replaced. Every extra
        // uses REQUEST_CODE_EXTRAS, and EditClickListener sets currentExtraTv on each tap so the
        // result reaches its row.
        if (contractStart.extras == null
                || contractStart.extras.size() <= 0
                || layout_extra == null) {
            return;
        }
        for (ContractStart.Item extra : contractStart.extras) {
            // 生成额外的item视图
            View view = View.inflate(this, R.layout.view_contract_extra_item, null);
            TextView text_title = (TextView) view.findViewById(R.id.text_title);
            TextView text_value = (TextView) view.findViewById(R.id.text_value);
            TextView text_title_star = (TextView) view.findViewById(R.id.text_title_star);
            renderItem(extra, view, text_value, text_title_star, text_title, text_value, null, REQUEST_CODE_EXTRAS);
            layout_extra.addView(view);
            // 记录下有哪些选项，以便提交时会使用到
            extraTvs.add(text_value);
        }
    }

    /**
     * 渲染底部价格相关
     */
    private void renderBottomPrice(CalcCommission calcCommission) {
        // A null argument, sent when the request fails, hides the whole block. Otherwise the item
        // list is cleared and rebuilt on each call, since each deposit edit brings a new
        // calculation, and the summary shows only when present. Detail texts are HTML rendered
        // through Html.fromHtml. An item's info icon appears only with a desc_scheme_url, which it
        // opens through SchemeUtil.
        if (calcCommission == null) {
            layout_price_bottom.setVisibility(View.GONE);
        } else {
            layout_price_bottom.setVisibility(View.VISIBLE);
            // 详情
            if (calcCommission.price_items != null
                    && calcCommission.price_items.size() > 0) {
                layout_price_content.setVisibility(View.VISIBLE);
                layout_price_content.removeAllViews();
                for (CalcCommission.PriceItem item : calcCommission.price_items) {
                    View view = View.inflate(this, R.layout.layout_contract_price_item, null);
                    TextView text_title = (TextView) view.findViewById(R.id.text_title);
                    TextView text_detail = (TextView) view.findViewById(R.id.text_detail);
                    ImageView img_desc = (ImageView) view.findViewById(R.id.img_desc);
                    text_title.setText(convertString(item.title));
                    text_detail.setText(Html.fromHtml(convertString(item.detail_html)));
                    if (TextUtils.isEmpty(item.desc_scheme_url)) {
                        img_desc.setVisibility(View.GONE);
                    } else {
                        img_desc.setVisibility(View.VISIBLE);
                        img_desc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(
                                        NNContractAty.this,
                                        item.desc_scheme_url
                                ).schemeProcessing();
                            }
                        });
                    }
                    layout_price_content.addView(view);
                }
            } else {
                layout_price_content.setVisibility(View.GONE);
            }
            // 总计
            if (calcCommission.price_summary_item != null) {
                layout_price_summary.setVisibility(View.VISIBLE);
                text_price_summary_title.setText(convertString(calcCommission.price_summary_item.title));
                text_price_summary_detail.setText(
                        Html.fromHtml(convertString(calcCommission.price_summary_item.detail_html)));
            } else {
                layout_price_summary.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reads the theme's windowAnimationStyle resource, then the close and open enter and exit
     * animations from that style, so onCreate and finish can reuse the theme's own transitions. A
     * missing attribute yields 0.
     */
    private void animationInit() {
        //从主题中获取theme中的样式集合
        TypedArray windowStyle = getTheme()
                .obtainStyledAttributes(new int[]{
                        android.R.attr.windowAnimationStyle
                });
        //动画第一个参数，从样式中找到索引为第一个的值
        int windowAnimationStyleResId = windowStyle.getResourceId(0, 0);
        //样式回收
        windowStyle.recycle();
        //动画配置
        TypedArray windowAnimationStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        activityCloseEnterAnimation = windowAnimationStyle.getResourceId(0, 0);
        activityCloseExitAnimation = windowAnimationStyle.getResourceId(1, 0);

        TypedArray activityOpenToStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityOpenEnterAnimation,
                        android.R.attr.activityOpenExitAnimation
                }
        );
        activityOpenEnterAnimation = activityOpenToStyle.getResourceId(0, 0);
        activityOpenExitAnimation = activityOpenToStyle.getResourceId(1, 0);
        activityOpenToStyle.recycle();
    }

    @Override
    public void finish() {
        super.finish();
        // The close transition is set right after super.finish, so every path that ends the screen
        // uses the theme's close animations.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    /**
     * Hands the crop settings built in initData to the inherited crop code.
     */
    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    /**
     * After a crop, the tapped slot in picsList gets the saved crop file path, found through
     * CropHelper's current file name rather than the Uri argument.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        //剪切后回调的地址
        String oriPath = CropHelper.getSavePathFromName(CropHelper.currentFileName);
        picsList.set(selected_index, oriPath);
        pics_adapter.notifyDataSetChanged();
    }

    @Override
    public void onCropCancel() {
    }

    /**
     * Removes the deleted position from each of the three lists where it is in range, recomputes
     * the grid height and lowers the photo count. The height here is (row + 10 dp) times rows,
     * minus 10 dp. With a 100 px row and 10 dp as 30 px, two rows give (100 + 30) * 2 - 30 = 230
     * px and one row gives 100 px.
     */
    @Override
    protected void onDelImg(int position) {
        if (picsSrcList != null && position < picsSrcList.size()) {
            picsSrcList.remove(position);
        }
        if (picsList != null && position < picsList.size()) {
            picsList.remove(position);
        }
        if (picsList_large != null && position < picsList_large.size()) {
            picsList_large.remove(position);
        }
        pics_draggable_grid_view.measure(0, 0);
        //重新计算图片区域高度
        ViewGroup.LayoutParams layoutParams =
                pics_draggable_grid_view.getLayoutParams();
        layoutParams.height = (pics_draggable_grid_view.getMeasuredHeight()
                + ViewUtils.dip2px(this, 10)) * ((picsList != null ? picsList.size() : 0) > 4 ? 2 : 1) - ViewUtils.dip2px(this, 10);
        pics_adapter.notifyDataSetChanged();

        image_count--;
    }

    @Override
    protected void onCheckImg(int position) {
        super.onCheckImg(position);
        ArrayList<String> paths = new ArrayList<>();

        if (picsList_large == null || picsList_large.size() <= position) {
            return;
        }

        try {
            if (picsList_large.size() > 0) {
                for (int i = 0; i < picsList_large.size(); i++) {
                    String path = picsList_large.get(i);
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("http")) {
                            paths.add("" + path);
                        } else if (!path.startsWith("plus")) {
                            paths.add("file://" + path);
                        }
                    }
                }
                Intent intent = new Intent(this, NNPreviewPictureActivity.class);
                intent.putExtra("IMAGE_INDEX", position);
                intent.putStringArrayListExtra("IMAGE_DATA", paths);
                int[] locationsX = new int[paths.size()];
                int[] locationsY = new int[paths.size()];
                for (int i = 0; i < paths.size(); i++) {
                    int[] location = new int[2];
                    pics_adapter.getImageViews().get(i).getLocationOnScreen(location);
                    locationsX[i] = location[0];
                    locationsY[i] = location[1];
                }
                intent.putExtra("locationX", locationsX);
                intent.putExtra("locationY", locationsY);
                intent.putExtra("width", pics_adapter.getImageViews().get(position).getWidth());
                intent.putExtra("height", pics_adapter.getImageViews().get(position).getHeight());
                intent.putExtra("NEED_TAP_RETURN", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replacing a photo clears the cached crop file and opens the selector for exactly one image.
     * The result comes back as REQUEST_CODE_CHANGE_IMAGES and goes into selected_index.
     */
    @Override
    public void changePic(int position) {
        CropHelper.clearCachedCropFile(mCropParams.uri);
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("image_index", image_max_index);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGES);
    }

    /**
     * A null Intent ends handling at once, so an editor that returns no data changes nothing. With
     * RESULT_OK, the result is written to the TextView chosen by request code, and the submit
     * button is restyled afterwards. The image requests below are handled whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }

        // Every editor returns its text under RESULT_CONTENT; image results read their own extras
        // instead.
        String result = intent.getStringExtra("RESULT_CONTENT");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REMARK:
                    //备注
                    text_remark.setText(convertString(result));
                    break;
                case REQUEST_CODE_TAKE_CAR_TIME:
                    //提车日期
                    text_take_car_time.setText(convertString(result));
                    break;
                case REQUEST_CODE_BUYER_NAME:
                    //买方姓名
                    text_buyer_name.setText(convertString(result));
                    break;
                case REQUEST_CODE_BUYER_MOBILE:
                    //买方电话
                    text_buyer_mobile.setText(convertString(result));
                    break;
                case REQUEST_CODE_BUYER_COMPANY:
                    //买方公司
                    text_buyer_company.setText(convertString(result));
                    break;
                case REQUEST_CODE_SELLER_NAME:
                    //卖方姓名
                    text_seller_name.setText(convertString(result));
                    break;
                case REQUEST_CODE_SELLER_MOBILE:
                    //卖方电话
                    text_seller_mobile.setText(convertString(result));
                    break;
                case REQUEST_CODE_SELLER_CAMPANY:
                    //卖方公司
                    text_seller_company.setText(convertString(result));
                    break;
                case REQUEST_CODE_CAR_INFO:
                    //车况信息
                    text_car_info.setText(convertString(result));
                    break;
                case REQUEST_CODE_GUIDE_PRICE:
                    //指导价
                    text_guide_price.setText(convertString(result));
                    // Amount rows carry a unit view, and here it shows for any non-empty result,
                    // including "0".
                    TextView text_unit =
                            (TextView) layout_guide_price.findViewById(R.id.text_unit);
                    if (!TextUtils.isEmpty(result)) {
                        text_unit.setVisibility(View.VISIBLE);
                    } else {
                        text_unit.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CODE_COLOR:
                    //车辆颜色
                    text_color.setText(convertString(result));
                    break;
                case REQUEST_CODE_PRICE:
                    //成交价格
                    text_price.setText(convertString(result));
                    TextView tv_price_uint =
                            (TextView) layout_price.findViewById(R.id.text_unit);
                    if (!TextUtils.isEmpty(result)) {
                        tv_price_uint.setVisibility(View.VISIBLE);
                    } else {
                        tv_price_uint.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CODE_DEPOSIT:
                    // A new deposit starts a new commission request, whose reply rebuilds the
                    // bottom price block.
                    text_deposit.setText(convertString(result));
                    // 这里要重新计算金额
                    requestCalcCommonission(result);
                    TextView tv_deposit_uint =
                            (TextView) layout_deposit.findViewById(R.id.text_unit);
                    if (!TextUtils.isEmpty(result)) {
                        tv_deposit_uint.setVisibility(View.VISIBLE);
                    } else {
                        tv_deposit_uint.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CODE_CAR_SHOP_TICKET:
                    text_car_shop_ticket.setText(convertString(result));
                    break;
                case REQUEST_CODE_PRODUCTION_DATE:
                    text_production_date.setText(convertString(result));
                    break;
                case REQUEST_CODE_FORMALITIES:
                    text_formalities.setText(convertString(result));
                    break;
                case REQUEST_CODE_CERTIFICATE:
                    text_certificate.setText(convertString(result));
                    break;
                case REQUEST_CODE_EXTRAS:
                    // Extra results go to the TextView of the last extra row tapped through an
                    // EditClickListener.
                    if (currentExtraTv != null) {
                        currentExtraTv.setText(convertString(result));
                    }
                    break;
                case REQUEST_CODE_ESTIMATE_DATA:
                    text_estimate_date.setText(convertString(result));
                    break;
                case REQUEST_CODE_CUSTOM_WILL_SHOW:
                    text_customer_will_show.setText(convertString(result));
                    break;
                case REQUEST_CODE_TAKE_CAR_DISTANCE:
                    text_take_car_distance.setText(convertString(result));
                    break;
                case REQUEST_CODE_INVOICE_TYPE:
                    text_invoice_type.setText(convertString(result));
                    break;
                case REQUEST_CODE_INVOICE_AMOUNT:
                    text_invoice_amount.setText(convertString(result));
                    TextView tv_invoice_amount_uint =
                            (TextView) layout_invoice_amount.findViewById(R.id.text_unit);
                    if (!TextUtils.isEmpty(result)) {
                        tv_invoice_amount_uint.setVisibility(View.VISIBLE);
                    } else {
                        tv_invoice_amount_uint.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CODE_INSURANCE_TYEP:
                    text_insurance_type.setText(convertString(result));
                    break;
            }
            checkSubmitBtnStatus();
        }

        // For new picks, the original sources are appended to picsSrcList even when no images come
        // back. The images go into both path lists at image_count, just before "plus", and the
        // grid height is recomputed as in renderDataToViews.
        if (requestCode == REQUEST_CODE_SELECT_IMAGES) {
            if (intent == null) {
                return;
            }
            ArrayList<String> images =
                    intent.getStringArrayListExtra("select_result");
            ArrayList<String> origins =
                    intent.getStringArrayListExtra("select_result_src");
            if (origins != null && origins.size() > 0) {
                picsSrcList.addAll(origins);
            }
            Uri originUri = intent.getParcelableExtra("select_result_take_photo_src");
            if (originUri != null) {
                picsSrcList.add(originUri);
            }
            if (images == null || images.size() <= 0) {
                return;
            }
            picsList.addAll(image_count, images);
            picsList_large.addAll(image_count, images);
            image_max_index += images.size();
            image_count += images.size();
            pics_draggable_grid_view.measure(0, 0);
            pics_draggable_grid_view.getLayoutParams().height =
                    pics_draggable_grid_view.getMeasuredHeight()
                            * (picsList.size() > 4 ? 2 : 1)
                            + ViewUtils.dip2px(NNContractAty.this, 10);
            pics_adapter.notifyDataSetChanged();

        } else if (requestCode == REQUEST_CODE_CHANGE_IMAGES) {
            if (intent == null) {
                return;
            }
            ArrayList<String> images =
                    intent.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                // A replacement overwrites the selected slot in both path lists and counts toward
                // image_max_index. Its original source, the first path entry or else the camera
                // Uri, replaces the picsSrcList entry only when that slot exists there.
                picsList.set(selected_index, images.get(0));
                picsList_large.set(selected_index, images.get(0));
                pics_adapter.notifyDataSetChanged();
                image_max_index +=
                        1;
                ArrayList<Object> origins = new ArrayList<>();

                ArrayList<String> origins_s =
                        intent.getStringArrayListExtra("select_result_src");
                if (origins_s != null && origins_s.size() > 0) {
                    origins.addAll(origins_s);
                }
                Uri originUri = intent.getParcelableExtra("select_result_take_photo_src");
                if (originUri != null) {
                    origins.add(originUri);
                }
                if (images.size() > 0 && selected_index < picsSrcList.size() && origins.size() > 0) {
                    picsSrcList.set(selected_index, origins.get(0));
                }
            }
        }
    }

    /**
     * Holds one field's editor settings until its row is tapped. The five-argument constructor
     * sets up text input with a length limit and copies the TextView's current hint, so it must
     * run after renderItem has set that hint. The seven-argument constructor sets up number input
     * with a digit limit and a unit, and passes no hint.
     */
    class EditClickListener implements View.OnClickListener {

        private String title;
        private String inputType;
        private String unit;
        private String tip_bottom;
        private String hint;
        private int limit;
        private int maxDigits;
        private boolean isAccurateDotFour;
        private int requestCode;
        private TextView text;

        public EditClickListener(String title, String tip_bottom, TextView textView, int requestCode, int limit) {
            this.title = title;
            this.inputType = "INPUT_TYPE_STRING";
            this.limit = limit;
            this.requestCode = requestCode;
            this.text = textView;
            this.tip_bottom = tip_bottom;
            // The copied hint is sent to the editor as HINT, but goToEdit passes it only when it
            // is non-empty.
            this.hint = textView != null ? textView.getHint().toString() : "";
        }

        public EditClickListener(boolean isAccurateDotFour, String title, String tip_bottom, TextView textView, int requestCode, int maxDiges, String unit) {
            this.isAccurateDotFour = isAccurateDotFour;
            this.title = title;
            this.inputType = "INPUT_TYPE_NUMBER";
            this.maxDigits = maxDiges;
            this.requestCode = requestCode;
            this.unit = unit;
            this.text = textView;
            this.tip_bottom = tip_bottom;
        }

        @Override
        public void onClick(View v) {
            // Recording the target here lets REQUEST_CODE_EXTRAS results reach the right extra
            // row. Other fields ignore it, since their codes point at their own TextView.
            currentExtraTv = text;
            goToEdit(isAccurateDotFour, title, limit, inputType, requestCode, maxDigits, unit, text, tip_bottom, hint);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //弹窗
    private void showActionSheet(final TextView tv, final List<String> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (String s : items) {
            actionSheetDialog.addSheetItem(s,
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                tv.setText(items.get(which - 1));
                                checkSubmitBtnStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimen class: the
     * status_bar_height field gives a resource id, and that resource gives the pixel size. Any
     * failure returns 0, which makes scrollToView scroll a little further.
     */
    private int getStatusBarHeight(Context context) {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
