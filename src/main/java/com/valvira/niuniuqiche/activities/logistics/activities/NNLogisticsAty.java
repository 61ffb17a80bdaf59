/*
 * Lets the user pick an origin and destination city, a car type, a number of cars (1 to 20) and a
 * unit price, shows a server fee quote, and submits a transport order or offers service phone
 * numbers. onCreate builds the selection in carSpInfo in initData, wires the widgets in initViews,
 * then fetches car types, phones and help items, which setDataToViews renders. City and car-type
 * choices come back as EventBus events to onEventMainThread. Each change to cities, car type,
 * count or price calls requestFee, whose reply sets the total, the shared type and whether the
 * commit button is clickable. requestCreateOrder then posts the order and, depending on type,
 * shows a success dialog or the phone choices.
 */
package com.valvira.niuniuqiche.activities.logistics.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.valvira.niuniuqiche.activities.logistics.adapter.LogisticsNumAdapter;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.ObservableScrollView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.NNLogisticsLine;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.logistics.CarSpInfo;
import com.valvira.niuniuqiche.models.logistics.CarType;
import com.valvira.niuniuqiche.models.logistics.LogisticsInfo;
import com.valvira.niuniuqiche.models.logistics.ServiceMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Most views, including the back button, both city rows, the car-type row, the unit label, the
 * phone views and the commit button, go through the one onClick switch. The count row and the grid
 * cells have their own listeners.
 */
public class NNLogisticsAty extends NNBaseActivity implements View.OnClickListener{

    /**
     * from page 标识
     */
    public static final String FROM_PAGE = "from";
    /**
     * Intent extra key for a Serializable NNLogisticsLine. When a line is present, the page takes
     * its cities and price from it and never reads or writes the per-user saved selection.
     */
    public static final String LOGISTICS_LINE = "LOGISTICS_LINE";

    /**
     * Possible values for the FROM_PAGE extra. This class never compares against them; it only
     * forwards mFromPage to the data request and to the order post.
     */
    public static final String FROM_MY_FC_DETAIL = "my_findcar_detail";
    public static final String FROM_MY_AUCTION_FC_DETAIL = "my_auction_findcar_detail";
    public static final String FROM_ORDER_PAYED = "order_payed";
    public static final String FROM_RESOURCE_DETAIL = "resource_detail";

    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private LinearLayout mTitle_layout;

    private ObservableScrollView scrollview;
    private LinearLayout origin_layout;
    private LinearLayout destination_layout;
    private TextView origin_tv;
    private TextView destination_tv;
    private LinearLayout car_type_layout;
    private TextView car_info_tv;
    private EditText car_price_et;
    private TextView unit_tv;
    private ExpandableLayout expandableLayout;
    private LinearLayout transport_num_layout;
    private ImageView arrows;
    private TextView transport_num_tv;
    private NoScrollGridView num_gd;
    private TextView price_tv;
    private TextView price_info_tv;
    private TextView commit_order_tv;
    private TextView bottom_tip;
    private LinearLayout service_mobile;
    private LinearLayout service_mobile_layout;

    private FrameLayout question_title_layout;
    private TextView question_title_text;
    private LinearLayout question_items_layout;

    /**
     * 固定和浮动方式服务类型标识
     */
    private final String TYPE_FIXED = "fixed";
    /**
     * Set from the fee reply's "_type" field. It chooses the commit label and what happens after
     * an order post. Any value other than "fixed", including null, takes the phone path.
     */
    private final String TYPE_FLOAT = "float";
    private String type = TYPE_FIXED;

    /**
     * sweetAlertDialog is the order-success dialog, tipAlertDialog is the no-line notice, and
     * actionSheetDialog is the phone list. requestCreateOrder checks the first and last so it
     * won't post again while the dialog for the current type is showing.
     */
    private SweetAlertDialog sweetAlertDialog;
    private SweetAlertDialog tipAlertDialog;
    private ActionSheetDialog actionSheetDialog;

    /**
     * which city field was clicked before choosing a city
     */
    private final int ORIGIN = 0;
    private final int DESTINATION = 1;
    /**
     * The city-chooser event does not say which row opened the chooser, so the row is recorded
     * here before the chooser starts and read back in onEventMainThread.
     */
    private int clickType = ORIGIN;

    private Intent intent;
    private LogisticsNumAdapter numAdapter;
    /**
     * Selected number of cars, kept in step with the grid highlight and sent as car_number. Its
     * range is the 1 to 20 values in numData.
     */
    private int selectedNum = 1;
    private List<Integer> numData;
    private Object objectItem;

    /**
     * carSpInfo holds the current origin, destination and car type that all requests read.
     * carSpInfoStr is the raw saved JSON it may be parsed from.
     */
    private CarSpInfo carSpInfo;
    private String carSpInfoStr;

    private List<ServiceMobiles> mobiles;
    private List<CarType> carTypes;
    /**
     * Last type applied by setCarTypeToView. requestFee sends its value, while the order post
     * reads the value copied into carSpInfo.
     */
    private CarType carType;

    /**
     * Scratch view used only to measure a text's natural width at a trial size. It is cleared
     * right after each measurement.
     */
    private TextView tempTextView;
    /**
     * Price text as it was just before the latest edit. It is restored when the new text parses
     * outside 0 to 9999.99.
     */
    private String lastStr;
    private String mPageTitle = "牛牛物流";
    private float titleSize = 18;
    private String mFromPage;
    private NNLogisticsLine logisticsLine;

    /**
     * initData must run before initViews, because the views read carSpInfo and numData.
     * requestLogisticsData runs last because its reply writes into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        getWindow().setBackgroundDrawable(null);
        EventBus.getDefault().register(this);
        initData();
        initViews();
        requestLogisticsData();
    }

    /**
     * Type 0 carries a car-type index and type 1 a chosen city. Both paths end in requestFee,
     * directly or through setCarTypeToView.
     */
    public void onEventMainThread(final NNEventType.NNLogisticsAtyEvent event) {

        if (event == null) {
            return;
        }

        switch (event.getType()) {
            case 0 :
                // An index of -1 means no car type was picked, so the current type is kept.
                if (event.getCarTypeIndex() == -1) {
                    return;
                }
                setCarTypeToView(event.getCarTypeIndex());
                break;
            case 1 :
                if(event.getCityInfo() == null) {return;}

                if (carSpInfo != null) {
                    switch (clickType) {
                        case ORIGIN:
                            // A new origin clears the destination first, because the destination
                            // chooser is opened with the current origin_id and the old destination
                            // may not belong to it.
                            carSpInfo.setDestination_id(0);
                            carSpInfo.setDestination_name("");
                            destination_tv.setText("");
                            carSpInfo.setOrigin_id(event.getCityInfo().getId());
                            carSpInfo.setOrigin_name(event.getCityInfo().getName());
                            origin_tv.setText(carSpInfo.getOrigin_name());
                            break;
                        case DESTINATION:
                            carSpInfo.setDestination_id(event.getCityInfo().getId());
                            carSpInfo.setDestination_name(event.getCityInfo().getName());
                            destination_tv.setText(carSpInfo.getDestination_name());
                            break;
                    }
                    // Persist the new cities; saveSpInfo does nothing when a logistics line is in
                    // use.
                    saveSpInfo();
                }
                // This runs even if carSpInfo is null. checkCondition then fails and requestFee
                // only resets the total to zero.
                requestFee();
                break;
        }

    }
    /**
     * True once a line came from the intent extra or was built from the deep-link query in
     * initData.
     */
    private boolean isUseLogisticsLine(){
        return logisticsLine != null;
    }

    private void initData() {
        // The FROM_PAGE extra wins over the URI's "from" parameter. The URI is only used to build
        // a line when no line extra was passed.
        Uri uri = getIntent().getData();
        logisticsLine = (NNLogisticsLine) getIntent().getSerializableExtra(LOGISTICS_LINE);
        mFromPage = getIntent().getStringExtra(FROM_PAGE);
        if(TextUtils.isEmpty(mFromPage) && uri != null){
            mFromPage = uri.getQueryParameter(FROM_PAGE);
        }
        if(logisticsLine == null && uri != null){
            String origin_name = uri.getQueryParameter("origin_name");
            String destination_name = uri.getQueryParameter("destination_name");
            String origin_id = uri.getQueryParameter("origin_id");
            String destination_id = uri.getQueryParameter("destination_id");
            String post_price = uri.getQueryParameter("post_price");
            // A line is built if any one of the five query parameters is non-empty, so a link
            // carrying only post_price still switches the page to line mode.
            if(!TextUtils.isEmpty(origin_name)
                    || !TextUtils.isEmpty(destination_name)
                    || !TextUtils.isEmpty(origin_id)
                    || !TextUtils.isEmpty(destination_id)
                    || !TextUtils.isEmpty(post_price)) {
                try {
                    logisticsLine = new NNLogisticsLine();
                    logisticsLine.setOrigin_name(origin_name);
                    logisticsLine.setOrigin_id(Integer.parseInt(convertString(origin_id, "-1")));
                    logisticsLine.setDestination_name(destination_name);
                    logisticsLine.setDestination_id(Integer.parseInt(convertString(destination_id, "-1")));
                    // If post_price is absent or not a number, parseFloat throws. The exception is
                    // caught and the line keeps the cities already set, so those still apply.
                    logisticsLine.setPost_price(Float.parseFloat(post_price));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(!isUseLogisticsLine()) {
            // The key is suffixed with the user id, so each account restores its own last
            // selection. An empty read falls back to a fresh CarSpInfo.
            carSpInfoStr = NNApplication.asp.read("NN_LOGISTICS_INFO" + AccountUtil.getUserId(), "");
            if (!TextUtils.isEmpty(carSpInfoStr)) {
                carSpInfo = JSON.parseObject(carSpInfoStr, CarSpInfo.class);
            } else {
                carSpInfo = new CarSpInfo();
            }
        } else {
            // Line mode copies only the four city fields. The car type still comes from
            // getCarTypeIndex once the data reply arrives.
            carSpInfo = new CarSpInfo();
            carSpInfo.setOrigin_id(logisticsLine.getOrigin_id());
            carSpInfo.setOrigin_name(logisticsLine.getOrigin_name());
            carSpInfo.setDestination_id(logisticsLine.getDestination_id());
            carSpInfo.setDestination_name(logisticsLine.getDestination_name());
        }

        numData = new ArrayList<>();
        numData.clear();
        // Fills the count grid with the values 1 through 20; grid position p holds p + 1.
        for (int i = 1 ; i <= 20 ; i++) {
            numData.add(i);
        }

    }
    private void initViews(){
        mTitle_layout = (LinearLayout) findViewById(R.id.header_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitleText.setText(mPageTitle);
        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        // Any vertical scroll hides the soft keyboard while the input method is active, so the
        // price field doesn't keep the keyboard up over the form.
        scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(Context context,int x, int y, int oldx, int oldy) {
                if(y != oldy){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()){
                        closeIme();
                    }
                }
            }
        });
        origin_layout = (LinearLayout) findViewById(R.id.origin_layout);
        destination_layout = (LinearLayout) findViewById(R.id.destination_layout);
        origin_tv = (TextView) findViewById(R.id.origin_tv);
        destination_tv = (TextView) findViewById(R.id.destination_tv);
        car_type_layout = (LinearLayout) findViewById(R.id.car_type_layout);
        car_info_tv = (TextView) findViewById(R.id.car_info_tv);
        car_price_et = (EditText) findViewById(R.id.car_price_et);
        unit_tv = (TextView) findViewById(R.id.unit_tv);
        unit_tv.setOnClickListener(this);

        // In line mode these fields are filled later, from carSpInfo and the line's price, in
        // setDataToViews.
        if(carSpInfo != null && !isUseLogisticsLine()){
            origin_tv.setText(convertString(carSpInfo.getOrigin_name()));
            destination_tv.setText(convertString(carSpInfo.getDestination_name()));
            car_info_tv.setText(convertString(carSpInfo.getCarTypeName()));
        }
        origin_layout.setOnClickListener(this);
        destination_layout.setOnClickListener(this);
        car_type_layout.setOnClickListener(this);

        expandableLayout = (ExpandableLayout) findViewById(R.id.expandable_layout);
        transport_num_tv = (TextView) findViewById(R.id.transport_num_tv);
        arrows = (ImageView) findViewById(R.id.arrows);
        transport_num_layout = (LinearLayout) findViewById(R.id.transport_num_layout);

        transport_num_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is chosen from the state before toggling. An expanded panel is about
                // to collapse, so it gets the expand-more icon.
                arrows.setImageResource(expandableLayout.isExpanded() ? R.drawable.ic_expand_more : R.drawable.ic_expand_less);
                expandableLayout.toggleExpansion();
                closeIme();
            }
        });

        numAdapter = new LogisticsNumAdapter(this, numData, R.layout.layout_logistics_num_item);
        numAdapter.setSelected(selectedNum);
        num_gd = (NoScrollGridView) findViewById(R.id.num_gd);
        num_gd.setAdapter(numAdapter);
        num_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objectItem = parent.getItemAtPosition(position);
                // Taps on the count that is already selected are ignored, so no duplicate fee
                // request is sent.
                if(objectItem instanceof Integer && (Integer)objectItem != selectedNum){
                    selectedNum = (Integer) objectItem;
                    numAdapter.setSelected(selectedNum);
                    transport_num_tv.setText(selectedNum + "台");
                    requestFee();
                }
            }
        });

        price_tv = (TextView) findViewById(R.id.price_tv);
        price_info_tv = (TextView) findViewById(R.id.price_info_tv);
        // Start with a zero total and a grey button. requestFee's reply decides the real state.
        price_tv.setText("总价：0元");
        price_info_tv.setVisibility(View.GONE);
        commit_order_tv = (TextView) findViewById(R.id.commit_order_tv);
        commit_order_tv.setBackgroundColor(0xff989898);
        commit_order_tv.setOnClickListener(this);
        service_mobile = (LinearLayout) findViewById(R.id.service_mobile);
        service_mobile.setOnClickListener(this);
        service_mobile_layout = (LinearLayout) findViewById(R.id.service_mobile_layout);
        service_mobile_layout.setOnClickListener(this);

        // Normalizes the typed price. Each setText inside onTextChanged fires this watcher again
        // with the new text, so the rules run repeatedly until the text stops changing.
        car_price_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastStr = s.toString(); //暂存未改变之前的值
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = s.toString();
                // An empty field needs no normalizing. afterTextChanged still runs and requestFee
                // gets no total_price.
                if(TextUtils.isEmpty(string)){return;}

                //以0开头时清空
                if (string.startsWith("0")) {
                    car_price_et.setText("");
                }

                // The rules in this block apply only to text of two or more characters.
                if (string.length() > 1) {
                    //是否都为0
                    if (string.matches("[0]+")) {
                        // For example, "000" is cut to its first character, "0", with the cursor
                        // at the end.
                        car_price_et.setText(s.subSequence(0, 1));
                        Editable editable = car_price_et.getText();
                        Selection.setSelection(editable, editable.length());
                    }
                    // For example, "05" has no dot and doesn't end in 0, so its leading zeros are
                    // stripped to give "5".
                    if (string.startsWith("0") && !string.endsWith("0") && !string.contains(".")) {//当小数点不存在，且第一位为0，但数字不为0时
                        string = string.replaceAll("^(0+)", "");
                        car_price_et.setText(string);
                        Editable editable = car_price_et.getText();
                        Selection.setSelection(editable, editable.length());
                    }

                    try {
                        //输入范围校验
                        float amount = Float.parseFloat(s.toString());
                        int compare = Float.compare(amount, 9999.99f);
                        if (amount < 0 || compare > 0) {
                            car_price_et.setText(lastStr);
                            Selection.setSelection(car_price_et.getEditableText(), lastStr.length() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //判断是否有.存在
                    int i = string.indexOf(".");
                    if (i != -1) {
                        //截取小数点前的
                        String substring = string.substring(0, i);
                        //判断小数点前的是否为0
                        boolean matches = substring.matches("[0]+");
                        //当小数点前大于1位的时候
                        if (substring.length() > 1) {
                            //判断为0，只保留0
                            if (matches) {
                                // For example, "00.5" has an all-zero part of length 2 before the
                                // dot and becomes "0.5".
                                car_price_et.setText(string.replaceFirst(substring, "0"));
                            } else {
                                //第一位为0   取得substring后剩下的重新赋值
                                if (substring.startsWith("0")) {
                                    String newSub = substring.replaceFirst("^(0+)", "");
                                    // For example, "012.5" has the part "012", which is not all
                                    // zeros, and becomes "12.5".
                                    car_price_et.setText(string.replaceFirst(substring, newSub));
                                }
                            }
                        }

                        //当为.2f的时候  以下为false
                        if (string.length() - i - 1 > 2) {
                            car_price_et.setText(string.substring(0, string.length() - 1));
                            Selection.setSelection(car_price_et.getEditableText(), car_price_et.getText().length());
                        }

                    }
                }

                //判断第一位是否为.点则补0
                if (string.startsWith(".")) {
                    // The whole text is replaced by exactly "0.", so ".5" becomes "0." and the
                    // digits after the dot are dropped.
                    car_price_et.setText("0.");
                    Editable editable = car_price_et.getText();
                    Selection.setSelection(editable, editable.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Text ending in a dot, such as "12.", is still being typed and is not quoted.
                // "12.5" triggers a fee request, as does every other change.
                if (!string.endsWith(".")) {
                    requestFee();
                }
            }
        });

        bottom_tip = (TextView) findViewById(R.id.bottom_tip);
        // The tip and the help-items area stay hidden until a fee reply or a data reply supplies
        // content.
        bottom_tip.setVisibility(View.GONE);
        question_title_layout = (FrameLayout) findViewById(R.id.question_title_layout);
        question_title_layout.setVisibility(View.GONE);
        question_title_text = (TextView) findViewById(R.id.question_title_text);
        question_items_layout = (LinearLayout) findViewById(R.id.question_items_layout);
        question_items_layout.setVisibility(View.GONE);

    }
    /**
     * Handles the initial data reply. setCarTypeToView already triggers a fee request when the
     * list and index are valid. The later requestFee runs only when check_place is true.
     */
    private void setDataToViews(LogisticsInfo logisticsInfo) {
        if(logisticsInfo == null){return;}
        mobiles = logisticsInfo.getLogistics_phone();
        carTypes = logisticsInfo.getCar_types();
        setCarTypeToView(getCarTypeIndex());

        if(isUseLogisticsLine()){
            // For example, a post_price of 1500 is shown as "1500.0". Setting it runs the price
            // watcher and, through afterTextChanged, another fee request.
            car_price_et.setText(convertString(String.valueOf(logisticsLine.getPost_price())));
            Selection.setSelection(car_price_et.getEditableText(), car_price_et.getEditableText().length());
        }

        if(!logisticsInfo.isCheck_place()){
            // When the server reports check_place false, the cities are cleared in memory only.
            // They are written to storage only when a later step calls saveSpInfo.
            carSpInfo.setOrigin_id(0);
            carSpInfo.setOrigin_name("");
            carSpInfo.setDestination_id(0);
            carSpInfo.setDestination_name("");
        } else {
            requestFee();
        }
        origin_tv.setText(convertString(carSpInfo.getOrigin_name()));
        destination_tv.setText(convertString(carSpInfo.getDestination_name()));

        final LogisticsInfo.Question question = logisticsInfo.getQuestion();

        if(question != null){
            question_title_layout.setVisibility(View.VISIBLE);
            question_title_text.setText(TUtils.convertString(question.title));

            question_items_layout.setVisibility(View.VISIBLE);
            question_items_layout.removeAllViews();

            List<LogisticsInfo.QuestionItem> displayItems;
            // Shows at most the first four items. subList is a view over the reply's list, not a
            // copy.
            if(question.items.size() > 4){
                displayItems = question.items.subList(0, 4);
            } else {
                displayItems = question.items;
            }
            final int displayItemsSize = displayItems.size();
            // The width given to each item when fitting its title text. An empty items list
            // divides by one and adds no items.
            int screenWidthPixelsItemSize = ViewUtils.getScreenWidthPixels(this) / Math.max(displayItemsSize, 1);
            for (int i = 0; i < displayItemsSize; i++) {
                final LogisticsInfo.QuestionItem questionItem = displayItems.get(i);
                View itemView = View.inflate(this, R.layout.layout_logistics_question_item, null);
                // Weight 1 on each item splits the row's width equally among the items.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,1));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an item hands its scheme to SchemeUtil for processing.
                        SchemeUtil.getInstance().initData(NNLogisticsAty.this,questionItem.scheme).schemeProcessing();
                    }
                });
                ImageView question_image = (ImageView) itemView.findViewById(R.id.question_image);
                TextView question_title = (TextView) itemView.findViewById(R.id.question_title);
                if(!TextUtils.isEmpty(questionItem.image_url)) {
                    Picasso.with(this)
                            .load(questionItem.image_url)
                            .config(Bitmap.Config.RGB_565)
                            .into(question_image);
                } else {
                    // Items without an image URL get no image.
                    question_image.setImageResource(0);
                }
                question_title.setText(Html.fromHtml(TUtils.convertString(questionItem.title)));
                TUtils.adaptiveTextSize(question_title, 14,12,screenWidthPixelsItemSize);
                question_items_layout.addView(itemView);

                // A 5dp spacer goes between items but not after the last one, so three items get
                // two spacers.
                if(i != displayItemsSize - 1) {
                    View divider = new View(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dip2px(this, 5), LinearLayout.LayoutParams.MATCH_PARENT);
                    divider.setLayoutParams(params);
                    question_items_layout.addView(divider);
                }
            }
        }

    }
    /**
     * Returns the saved index, or 0 when nothing is saved or the saved index is -1. An index past
     * the list end is rejected in setCarTypeToView.
     */
    private int getCarTypeIndex(){
        if(carSpInfo != null && carSpInfo.getCarTypeIndex() != -1) {
            return carSpInfo.getCarTypeIndex();
        }
        return 0;
    }
    private void setCarTypeToView(int selectedIndex){
        // Indexes beyond the list, and calls made before the data reply has set carTypes, are
        // ignored without touching the view.
        if(carTypes != null && carTypes.size() > 0 && selectedIndex < carTypes.size()) {
            carType = carTypes.get(selectedIndex);
            if(carType != null) {
                car_info_tv.setText(convertString(carType.getName()));
                if(carSpInfo != null){
                    carSpInfo.setCarTypeIndex(selectedIndex);
                    carSpInfo.setCarTypeName(carType.getName());
                    carSpInfo.setCarTypeValue(carType.getValue());
                    // Save the chosen type before quoting, so the choice is restored next time
                    // outside line mode.
                    saveSpInfo();
                }
                requestFee();
            }
        }
    }
    private void saveSpInfo(){
        // In line mode nothing is saved, so a line from an intent or link never overwrites the
        // user's stored selection.
        if(isUseLogisticsLine())
            return;
        if(carSpInfo == null){return;}
        String jsonStr = JSON.toJSONString(carSpInfo);
        NNApplication.asp.write("NN_LOGISTICS_INFO" + AccountUtil.getUserId(), jsonStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.origin_layout:
                clickType = ORIGIN;
                intent = new Intent(NNLogisticsAty.this, NNCityChooseAty.class);
                startActivity(intent);
                break;
            case R.id.destination_layout:
                // The destination chooser needs an origin, so with no origin a dialog asks for one
                // first.
                if(carSpInfo.getOrigin_id() == 0){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
                    sweetAlertDialog.setTitleText("始发地不能为空")
                            .setContentText("请先选择始发地再选择目的地")
                            .show();
                    return;
                }
                clickType = DESTINATION;
                intent = new Intent(NNLogisticsAty.this, NNCityChooseAty.class);
                // The chooser receives the current origin id, which ties the destination choice to
                // it.
                intent.putExtra("origin_id", carSpInfo.getOrigin_id());
                startActivity(intent);
                break;
            case R.id.car_type_layout:
                intent = new Intent(NNLogisticsAty.this, NNCarTypeChooseAty.class);
                intent.putExtra("selectedIndex", getCarTypeIndex());
                // Passes the current car types and selected index to the car-type chooser. Its
                // pick comes back as a type 0 event.
                intent.putExtra("carTypes", (Serializable) carTypes);
                startActivity(intent);
                break;

            case R.id.unit_tv:
                // Tapping the unit label moves the price cursor to the end of the text.
                Selection.setSelection(car_price_et.getEditableText(), car_price_et.getEditableText().length());
                break;

            case R.id.service_mobile:
            case R.id.service_mobile_layout:
                // The dialog is shown directly when checkRules returns true, and otherwise from
                // onCheckPass when that callback fires.
                if (SchemeUtil.getInstance().checkRules("call_logistic", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                       showMobileDialog();
                    }
                })) {
                    showMobileDialog();
                }
                break;

            case R.id.commit_order_tv:
                // Rapid repeat taps are dropped before any order request is made.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                requestCreateOrder();
                break;
        }

    }

    /**
     * Checks are made in a fixed order: origin, destination, car type, then the price if hasPrice
     * is set. A missing car type returns false without greying the button or toasting. Passing
     * leaves the button untouched for the caller to style. requestFee uses (false, false), its
     * reply uses (false, true), and the order uses (true, true).
     */
    private boolean checkCondition(boolean isToast, boolean hasPrice){
        if(carSpInfo == null){return false;}
        if (carSpInfo.getOrigin_id() <= 0) {
            commit_order_tv.setBackgroundColor(0xff989898);
            if(isToast) {
                ToastUtil.show(NNLogisticsAty.this, "请选择始发地", Toast.LENGTH_LONG);
            }
            return false;
        }
        if (carSpInfo.getDestination_id() <= 0) {
            commit_order_tv.setBackgroundColor(0xff989898);
            if(isToast) {
                ToastUtil.show(NNLogisticsAty.this, "请选择目的地", Toast.LENGTH_LONG);
            }
            return false;
        }

        if(TextUtils.isEmpty(carSpInfo.getCarTypeValue())){
            return false;
        }

        if(hasPrice) {
            if (TextUtils.isEmpty(car_price_et.getText())) {
                commit_order_tv.setBackgroundColor(0xff989898);
                if (isToast) {
                    ToastUtil.show(NNLogisticsAty.this, "请填写车辆单价", Toast.LENGTH_LONG);
                }
                return false;
            }
            try {
                float price = Float.parseFloat(car_price_et.getText().toString());
                // For example, "0.0" parses to 0 and fails with the correct-price message, as does
                // text that won't parse.
                if (price <= 0) {
                    commit_order_tv.setBackgroundColor(0xff989898);
                    if (isToast) {
                        ToastUtil.show(NNLogisticsAty.this, "请填写正确车辆单价", Toast.LENGTH_LONG);
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                commit_order_tv.setBackgroundColor(0xff989898);
                if (isToast) {
                    ToastUtil.show(NNLogisticsAty.this, "请填写正确车辆单价", Toast.LENGTH_LONG);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls ZhugeIOHelper.track with this page's view event each time the page resumes.
        ZhugeIOHelper.track("牛牛物流PV");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when leaving the page, for example when a chooser opens.
        closeIme();
    }

    /**
     * City ids are sent only when positive, so an empty selection sends neither. "from" is sent
     * even when mFromPage is null.
     */
    private void requestLogisticsData(){
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(FROM_PAGE, mFromPage);
        if(carSpInfo != null){
            if(carSpInfo.getOrigin_id() > 0) {
                params.put("origin_id", carSpInfo.getOrigin_id());
            }
            if (carSpInfo.getDestination_id() > 0) {
                params.put("destination_id", carSpInfo.getDestination_id());
            }
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_LOGISTICS_NEW(), params, new NNOkHttpResponseHandler<LogisticsInfo>(new TypeReference<Result<LogisticsInfo>>(){}){
            @Override
            public void onSuccess(int statusCode, LogisticsInfo logisticsInfo) {
                setDataToViews(logisticsInfo);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int failureType, String throwableMessage) {
                // Failure is left to the base handler, so the views keep their initial, empty
                // state.
                super.onFailure(statusCode, throwable, failureType, throwableMessage);
            }
        });
    }
    private void requestFee(){
        // Without both cities and a car type, no request is made, and the total resets to zero
        // with its extra lines hidden.
        if(!checkCondition(false, false)){
            price_tv.setText("总价：0元");
            price_info_tv.setVisibility(View.GONE);
            bottom_tip.setVisibility(View.GONE);
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("origin_id", carSpInfo.getOrigin_id());
        params.put("destination_id", carSpInfo.getDestination_id());
        String priceString = car_price_et.getText().toString();
        if(!TextUtils.isEmpty(priceString)) {
            // total_price is optional here, so a quote can be asked for before a price is typed.
            params.put("total_price", priceString);
        }
        params.put("car_number", selectedNum);
        if(carType != null && !TextUtils.isEmpty(carType.getValue())) {
            params.put("car_type", carType.getValue());
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_LOGISTICS_CALCULATE_FEE(), params, new NNOkHttpResponseJsonHandler(new NNOkHttpResponseJsonHandler.Callback(){

			@Override
			public void onNeedCodeCheck(String actionType) {
		        // When the server asks for a code check, a callback is stored that reruns
		        // requestFee, and the check page is opened for actionType.
		        NNLogisticsAty.this.captchaCallback = new CaptchaCallback(){
		            @Override
		            public void onSuccess() {
		                requestFee();
		            }
		        };
		        SchemeUtil.jumpToCodeCheck(NNLogisticsAty.this, actionType);
			}
        	
        }) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject data = response.getJSONObject("data");
                // The commit listener is removed first. It is added back only when the server has
                // a line and all conditions, including a valid price, hold; otherwise the button
                // stays inert and grey.
                commit_order_tv.setOnClickListener(null);
                if(data != null){
                    boolean have_line = data.getBooleanValue("have_line");
                    if(have_line) {
                        if (checkCondition(false, true)) {
                            commit_order_tv.setOnClickListener(NNLogisticsAty.this);
                            commit_order_tv.setBackgroundResource(R.drawable.btn_confirm);
                        } else {
                            commit_order_tv.setBackgroundColor(0xff989898);
                        }

                        String title = data.getString("title");
                        String cost_of_freight_and_insurance_premium_title = data.getString("cost_of_freight_and_insurance_premium_title");
                        // If "_type" is missing, type becomes null. The button then reads the
                        // phone label and the order path shows phone numbers.
                        type = data.getString("_type");
                        String price_notice = data.getString("price_notice");
                        if(!TextUtils.isEmpty(price_notice)){
                            bottom_tip.setText(Html.fromHtml(price_notice));
                            bottom_tip.setVisibility(View.VISIBLE);
                        } else {
                            bottom_tip.setVisibility(View.GONE);
                        }
                        price_tv.setText(convertString(title));
                        if(!TextUtils.isEmpty(cost_of_freight_and_insurance_premium_title)){
                            price_info_tv.setVisibility(View.VISIBLE);
                            price_info_tv.setText(convertString(cost_of_freight_and_insurance_premium_title));
                            // Shrinks the subtitle from 12 toward 10 so it fits within two thirds
                            // of the screen width.
                            setSubTitleSize(10,12, price_info_tv);
                        } else {
                            price_info_tv.setVisibility(View.GONE);
                            price_info_tv.setText("");
                        }

                        if (TYPE_FIXED.equals(type)) {
                            commit_order_tv.setText("提交订单");
                        } else {
                            commit_order_tv.setText("电话下单");
                        }
                    } else {
                        commit_order_tv.setBackgroundColor(0xff989898);
                        String dialog_title = data.getString("dialog_title");
                        String dialog_info = data.getString("dialog_info");
                        if(!TextUtils.isEmpty(dialog_title) && !TextUtils.isEmpty(dialog_info)){
                            // Only one no-line notice can be open at a time. Dismissing it clears
                            // the field so a later reply can show a new one.
                            if(tipAlertDialog == null) {
                                tipAlertDialog = new SweetAlertDialog(NNLogisticsAty.this);
                                tipAlertDialog.setTitleText(convertString(dialog_title))
                                        .setContentText(convertString(dialog_info))
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                tipAlertDialog = null;
                                            }
                                        });
                                tipAlertDialog.show();
                            }
                        }
                    }
                } else {
                    commit_order_tv.setBackgroundColor(0xff989898);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
            }
        });

    }

    /**
     * Measures the title at the given size with an unconstrained measure. It recurses one size
     * smaller until the width fits two thirds of the screen; on a 1080px screen the limit is
     * 720px.
     */
    private void setTitleSize(float size){
        tempTextView = new TextView(NNLogisticsAty.this);
        tempTextView.setText(price_tv.getText());
        tempTextView.setTextSize(size);
        tempTextView.measure(0, 0);
        int width = tempTextView.getMeasuredWidth();
        tempTextView = null;
        if (width > ViewUtils.getScreenWidthPixels(NNLogisticsAty.this) * 2 / 3) {
            setTitleSize(--size);
        } else {
            price_tv.setTextSize(size);
        }
    }

    /**
     * Tries sizes from max down to min + 1 and applies the first that fits two thirds of the
     * screen. For (10, 12) it tries 12 and 11. If neither fits, the view keeps its current size.
     */
    private void setSubTitleSize(int min, int max, TextView view){
        for (int i = max; i > min; i--) {
            tempTextView = new TextView(NNLogisticsAty.this);
            tempTextView.setText(view.getText());
            tempTextView.setTextSize(i);
            tempTextView.measure(0, 0);
            int width = tempTextView.getMeasuredWidth();
            tempTextView = null;
            if(width > ViewUtils.getScreenWidthPixels(NNLogisticsAty.this) * 2 / 3){
                continue;
            } else {
                view.setTextSize(i);
                break;
            }
        }
    }

    private void requestCreateOrder(){
        // Stops when NetworkUtils.checkNetAndTip returns true.
        if(NetworkUtils.checkNetAndTip(this)){return;}
        // Refuses to post while the dialog for the current type is still showing, so one order
        // isn't posted twice from an open dialog.
        if(TYPE_FLOAT.equals(type) && actionSheetDialog != null && actionSheetDialog.isShow()){
            return;
        }
        if(TYPE_FIXED.equals(type) && sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            return;
        }
        if(!checkCondition(true, true)){return;}
        // The listener is removed while the post is in flight and restored on both success and
        // failure, which blocks repeat taps.
        commit_order_tv.setOnClickListener(null);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("origin_id", carSpInfo.getOrigin_id());
        params.put("destination_id", carSpInfo.getDestination_id());
        params.put("logistic[total_price]", car_price_et.getText().toString());
        params.put("logistic[car_number]", selectedNum);
        params.put("logistic[car_type]", carSpInfo.getCarTypeValue());
        params.put(FROM_PAGE,mFromPage);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_LOGISTICS(), params, new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                commit_order_tv.setOnClickListener(NNLogisticsAty.this);
                if(TYPE_FIXED.equals(type)) {
                    // The success dialog appears only for status 200 on a live activity. Its
                    // confirm button closes the page.
                    if(response.getIntValue("status") == 200 && !isFinishing()){
                        sweetAlertDialog = new SweetAlertDialog(NNLogisticsAty.this);
                        sweetAlertDialog.setTitleText("下单成功")
                                .setContentText("牛牛物流专员将于一个小时内联系您确认取车地址、起运日期、收车人姓名、收车人电话、收车人身份证号码。")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        finish();
                                    }
                                });
                        sweetAlertDialog.show();

                    }
                } else {
                    // For any non-fixed type, the phone choices are shown after the post returns,
                    // whatever its status.
                    showMobileDialog();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                commit_order_tv.setOnClickListener(NNLogisticsAty.this);
            }
        });
    }
    /**
     * With no numbers nothing happens, with one the call starts directly, and with several an
     * action sheet lists them. Each open builds a new sheet, which replaces the one
     * requestCreateOrder checks.
     */
    private void showMobileDialog(){
        if(mobiles == null){return;}
        if (mobiles.size() == 0) {
            return;
        } else if (mobiles.size() > 1) {
            actionSheetDialog = new ActionSheetDialog(NNLogisticsAty.this);
            actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            for (int i = 0, j = mobiles.size(); i < j; i++) {
                actionSheetDialog.addSheetItem(mobiles.get(i).getTitle() + " " + mobiles.get(i).getPhone(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The code maps which to index which - 1, so the first sheet item
                                // is expected to report 1 and select mobiles.get(0).
                                String phone = mobiles.get(which - 1).getPhone();
                                MobileTransaction.CallMobile(NNLogisticsAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "", "", phone, false);
                            }
                        });
            }
            actionSheetDialog.show();
        } else {
            MobileTransaction.CallMobile(NNLogisticsAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), convertString(""), "", mobiles.get(0).getPhone(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach a destroyed page.
        EventBus.getDefault().unregister(this);
    }

   
}
