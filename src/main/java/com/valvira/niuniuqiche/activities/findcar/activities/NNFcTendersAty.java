/*
 * Drives one screen for submitting a price quote on a car-finding post, or for editing an existing
 * quote when a tender id is supplied. onCreate reads the ids from extras or a URI, builds the
 * views, then requestStartData fetches the options and any existing tender and fills the price
 * box, region, duration, contact, resource type, photos and audio note. Every edit reruns
 * checkQuoteCondition to tint the confirm buttons. Pressing a confirm button reruns that check
 * with toasts and, if it passes, posts the form via requestTender or patches it via
 * requestUpdateTender. Server replies can open a price-deviation dialog, a tender-suggestion
 * dialog or a follow-up dialog whose dismissal finishes the activity.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.AudioButton;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNPlayerView;
import com.valvira.niuniuqiche.customview.ScrollEditText;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.TenderDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteLayout;
import com.valvira.niuniuqiche.customview.tagview.ReasonTagView;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.AudioInfo;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.NotifyGuide;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.valvira.niuniuqiche.models.quote.DurationBean;
import com.valvira.niuniuqiche.models.quote.FCQuoteInfo;
import com.valvira.niuniuqiche.models.quote.FCQuoteInfoComparator;
import com.valvira.niuniuqiche.models.quote.TenderCheckAreas;
import com.valvira.niuniuqiche.models.quote.TenderContactBean;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.models.tender.TenderResult;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.RecordUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布报价
 */
public class NNFcTendersAty extends NNBaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys read by initData; a launching URI is read with the same literal names as
     * query parameters.
     */
    public static final String POST_ID = "post_id";
    public static final String TENDER_ID = "tender_id";
    /**
     * Find-car post id. -1 means none was given: the start request adds post_id only when it is
     * above -1, and checkArea only when it is above 0.
     */
    private int mFcId = -1;
    /**
     * Id of an existing tender. Any value above -1 turns on edit mode through isUpdateQuote and
     * adds tender_id or id to the requests.
     */
    private int mFcTenderId = -1;
    /**
     * Sent as the "from" parameter by both submit requests. When the activity is opened by URI,
     * the query value replaces the extra even if the query has no "from", which leaves null.
     */
    private String from;
    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private NNLoading mFcProgress;
    private TextView mTitle_text, mRightBtn;
    private LinearLayout root_layout;
    private LinearLayout car_in_area_layout;
    private TextView car_in_area_tv;
    private LinearLayout quote_expiry_date_layout;
    private TextView quote_expiry_date_tv;
    private QuoteLayout quote_layout;
    private LinearLayout formalities_layout;
    private ScrollEditText formalities_edit_text;
    private TextView formalities_limit_tv;
    private LinearLayout config_layout;
    private ScrollEditText config_edit_text;
    private TextView config_limit_tv;
    private ScrollEditText remark_edit_text;
    private TextView limit_tv;
    private LinearLayout tip_layout;
    private TextView tip_tv;
    /**
     * Shows reason tags from the area check; tapping one appends its text to reason_edit_text.
     */
    private ReasonTagView tag_view;
    private TextView commit_btn;
    private NNDraggableGridView pics_draggable_grid_view;
    private NNDraggableGridView.GridViewAdapter pics_adapter;
    /**
     * The picker dialogs are rebuilt on every open, so these fields only hold the most recently
     * built instance.
     */
    private ActionSheetDialog carInAreaDialog;
    private ActionSheetDialog quoteExpiryDialog;
    /**
     * deviatePriceDialog and its info are both nulled on dismiss, so each deviation reply builds a
     * fresh dialog with the new message.
     */
    private CommonDialog deviatePriceDialog;
    /**
     * Follow-up dialog built from commonDialogInfo. Its dismissal finishes the activity, unlike
     * serviceDialog2.
     */
    private CommonDialog serviceDialog;
    private TenderDialog tenderDialog;
    /**
     * Shared content for serviceDialog. It is written by onPubDialog, by the notify-guide branch
     * and by showSynchronousRes, and cleared when that dialog is dismissed.
     */
    private CommonDialogInfo commonDialogInfo;
    private CommonDialogInfo deviatePriceDialogInfo;
    /**
     * Guide price from the start response, handed to quote_layout as the reference value.
     */
    private String mBasePrice;
    /**
     * Current price text. It is set by the quote_layout callback, by a loaded tender, or by a
     * tender-dialog button, and checkQuoteCondition parses it as a float.
     */
    private String mCurQuotePrice;
    /**
     * Existing tender from the start response; null in create mode or when the server sends none.
     * Used once to prefill the form.
     */
    private FCQuoteInfo.TenderBean tenderBean;
    /**
     * Holds the defaults captured after the start data loads, plus the current values pushed by
     * text watchers and pickers. checkPhotesChange compares its temp_photos against the grid.
     */
    private final FCQuoteInfoComparator quoteInfoComparator = new FCQuoteInfoComparator();
    /**
     * Option lists filled from the start response and cleared before each refill. The sheet
     * dialogs index them with which - 1, so their order must match the sheet rows.
     */
    private final List<DurationBean.OptionsBeanX> tenderExpiryDates = new ArrayList<>();
    private final List<FCQuoteInfo.CarInAreaBean.OptionsBean> carInAreas = new ArrayList<>();
    private final List<TenderContactBean.OptionsBean> tenderContacts = new ArrayList<>();
    private String mPageTitle = "我要报价";
    private LinearLayout tender_contact_layout_parent;
    private LinearLayout tender_contact_layout;
    private TextView tender_contact_title;
    private TextView user_mobile_tv;
    /**
     * Chooses requestUpdateTender over requestTender, both on commit and when a tender-dialog
     * button resubmits.
     */
    private boolean isUpdateQuote;
    private FrameLayout reason_edit_layout;
    private ScrollEditText reason_edit_text;
    private TextView reason_edit_title;
    private TextView reason_limit_tv;
    private TextView text_audio_title;
    private TextView text_audio_subtitle;
    private LinearLayout record_layout;
    private TextView btn_clear;
    private NNPlayerView view_player;
    private LinearLayout res_type_layout;
    private TextView res_type_tv;
    private AudioButton btn_record;
    private LinearLayout layout_play;
    /**
     * Audio already saved on the server, taken from the start response. requestUpdateTender
     * resends its URL unless a new recording exists or the user deleted it.
     */
    private NNAudioButton audioButton;
    /**
     * Request codes for the multi-picker: 4 adds up to the remaining slots, 5 replaces the single
     * image at selected_index.
     */
    private static final int REQUEST_CODE_SELECT_IMAGES = 4;
    private static final int REQUEST_CODE_CHANGE_IMAGES = 5;
    /**
     * Small paths or URLs shown by the grid, followed by a "plus" add tile. New images are
     * inserted at image_count so the tile stays after the photos, e.g. 2 photos give [a, b, plus]
     * and a third goes in at index 2.
     */
    private final ArrayList<String> picsList = new ArrayList<>();
    /**
     * Parallel list for full-size images. It never holds the "plus" tile, so its indices match
     * picsList only for real photos. Preview reads it.
     */
    private final ArrayList<String> picsList_large = new ArrayList<>();
    /**
     * Source objects returned by the picker, kept by position alongside picsList and removed by
     * onDelImg.
     */
    private final ArrayList<Object> picsSrcList = new ArrayList<>();
    /**
     * image_count is the number of real photos, so the picker may add MAX_IMAGE_COUNT -
     * image_count more: with 3 photos it allows 5.
     */
    private static final int MAX_IMAGE_COUNT = 8;
    private int image_count = 0;
    /**
     * Grows by one for each added or swapped image and is passed to the picker as image_index.
     * onDelImg does not lower it.
     */
    private int image_max_index = 0;
    /**
     * Grid position last tapped on a real photo. onPhotoCropped and the change-image result
     * replace the entry at this index.
     */
    private int selected_index = 0;
    /**
     * Maps a server photo's small URL to its id as a string. requestUpdateTender sends that id,
     * not a file, for grid entries starting with "http".
     */
    private final Map<String, String> url2IdMap = new HashMap<>();
    private InputMethodManager imm;
    private final List<TagBean> mTags = new ArrayList<>();
    /**
     * Result flag stored only by requestTender's success path. The serviceDialog listeners read it
     * to pick which analytics event to send.
     */
    private String can_quick_resource;
    private NotifyGuide notifyGuide;
    /**
     * Dialog for the dialog_info in the start response. Unlike serviceDialog, dismissing it only
     * clears the field and keeps the page open.
     */
    private CommonDialog serviceDialog2;
    private ScrollView quote_sv;
    /**是否已经删除了音频备注 (本地的并未删除)*/
    private boolean audioFromRemoteClearred;
    /**
     * Resource-type options from the start response. They feed showResTypeDialog and are not part
     * of checkQuoteCondition.
     */
    protected final List<AutoQuoteChooseItem> resTypeDates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fc_quote_aty);
        // initData must run before initView because initView shows mPageTitle, which initData
        // switches in edit mode. requestStartData runs last because its callbacks fill views that
        // initView looks up.
        initData();
        initView();
        requestStartData();
    }


    private void initData(){
        // Extras come first. A launching URI's query values then override them, but only when
        // non-empty and all digits, so "12a" leaves the extra in place.
        mFcId = getIntent().getIntExtra(POST_ID, -1);
        mFcTenderId = getIntent().getIntExtra(TENDER_ID, -1);
        from = getIntent().getStringExtra("from");
        if (getIntent().getData() != null) {
            String post_id = getIntent().getData().getQueryParameter("post_id");
            if(!TextUtils.isEmpty(post_id) && TextUtils.isDigitsOnly(post_id)) mFcId = Integer.parseInt(post_id);
            String tender_id = getIntent().getData().getQueryParameter("tender_id");
            if(!TextUtils.isEmpty(tender_id) && TextUtils.isDigitsOnly(tender_id)) mFcTenderId = Integer.parseInt(tender_id);
            from = getIntent().getData().getQueryParameter("from");
        }
        // Edit mode is decided once here. Any tender id from 0 up counts.
        isUpdateQuote = mFcTenderId > -1;
        if(isUpdateQuote)mPageTitle = "修改报价";
        // Crop settings for the base activity's crop flow, built from a quarter of the screen
        // width. The field is inherited.
        mCropParams = new CropParams(ViewUtils.getScreenWidthPixels(this)/4, 4, 3);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initView(){
        mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitle_text = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        // Title text is "我要报价" by default, or "修改报价" in edit mode.
        mTitle_text.setText(mPageTitle);

        mRightBtn = (TextView)mTitleLayout.findViewById(R.id.pub_right_title);
        mRightBtn.setText("确定");
        mRightBtn.setVisibility(View.VISIBLE);
        // The right button starts grey; checkCommitBtnStatus switches it to a clickable colour
        // list once the form is valid.
        mRightBtn.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
        mRightBtn.setOnClickListener(this);

        mFcProgress=(NNLoading)findViewById(R.id.progress);
        root_layout= (LinearLayout) findViewById(R.id.root_layout);
        // The form stays hidden until requestStartData succeeds; on failure only the spinner is
        // hidden.
        root_layout.setVisibility(View.GONE);

        quote_sv= (ScrollView) findViewById(R.id.quote_sv);

        commit_btn = (TextView) findViewById(R.id.action_sure_button);
        commit_btn.setOnClickListener(this);

        quote_layout= (QuoteLayout) findViewById(R.id.quote_layout);
        // Each price change updates mCurQuotePrice and the comparator's discount way and content,
        // then re-tints the confirm buttons.
        quote_layout.setResultListener(new QuoteLayout.IResultListener() {
            @Override
            public void callBack(String price) {
                mCurQuotePrice = price;
                quoteInfoComparator.setCur_discount_way(quote_layout.getCurDiscountWay()+"");
                quoteInfoComparator.setCur_discount_content(quote_layout.getCurDiscountContent());
                checkCommitBtnStatus(checkQuoteCondition(false));
            }
        });
        quote_layout.setResultTip("报价");

        car_in_area_layout= (LinearLayout) findViewById(R.id.car_in_area_layout);
        car_in_area_layout.setOnClickListener(this);
        car_in_area_tv= (TextView) findViewById(R.id.car_in_area_tv);
        quote_expiry_date_layout= (LinearLayout) findViewById(R.id.quote_expiry_date_layout);
        quote_expiry_date_layout.setOnClickListener(this);
        quote_expiry_date_tv= (TextView) findViewById(R.id.quote_expiry_date_tv);
        formalities_layout= (LinearLayout) findViewById(R.id.formalities_layout);
        formalities_edit_text= (ScrollEditText) findViewById(R.id.formalities_edit_text);
        formalities_limit_tv= (TextView) findViewById(R.id.formalities_limit_tv);
        // These counters only warn: above 1000 characters the label turns red, e.g. 1001 chars
        // shows the over-limit text, while 250 shows "250/1000个字". Nothing blocks submission.
        formalities_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the comparator's current formalities in step with every edit, including
                // the setText done when a tender loads.
                quoteInfoComparator.setCur_formalities(s.toString());
                if (s.length() > 1000) {
                    formalities_limit_tv.setTextColor(0xfff02713);
                    formalities_limit_tv.setText(String.format("字数超%d上限", 1000));
                } else {
                    formalities_limit_tv.setTextColor(0xff9b9b9b);
                    formalities_limit_tv.setText(String.format("%d/%d个字", s.length(), 1000));
                }
            }
        });
        config_layout= (LinearLayout) findViewById(R.id.config_layout);
        config_edit_text= (ScrollEditText) findViewById(R.id.config_edit_text);
        config_limit_tv= (TextView) findViewById(R.id.config_limit_tv);
        config_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                quoteInfoComparator.setCur_configuration_remark(s.toString());
                if (s.length() > 1000) {
                    config_limit_tv.setTextColor(0xfff02713);
                    config_limit_tv.setText(String.format("字数超%d上限", 1000));
                } else {
                    config_limit_tv.setTextColor(0xff9b9b9b);
                    config_limit_tv.setText(String.format("%d/%d个字", s.length(), 1000));
                }
            }
        });

        // Both optional sections start hidden; the start response's has_formalities and
        // has_configuration flags reveal them.
        setFormalitiesAndConfigVisibility(false, false);

        remark_edit_text= (ScrollEditText) findViewById(R.id.remark_edit_text);
        limit_tv= (TextView) findViewById(R.id.limit_tv);
        remark_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same 1000-character warning as above, applied to the general remark.
                quoteInfoComparator.setCur_remark(s.toString());
                if (s.length() > 1000) {
                    limit_tv.setTextColor(0xfff02713);
                    limit_tv.setText(String.format("字数超%d上限", 1000));
                } else {
                    limit_tv.setTextColor(0xff9b9b9b);
                    limit_tv.setText(String.format("%d/%d个字", s.length(), 1000));
                }
            }
        });

        pics_draggable_grid_view= (NNDraggableGridView) findViewById(R.id.pics_draggable_grid_view);
        // Seeds the grid with only the add tile; photos are inserted before it.
        picsList.add("plus");
        pics_adapter = new NNDraggableGridView.GridViewAdapter(this, picsList, picsSrcList);
        pics_adapter.setCallback(new NNDraggableGridView.SwapCallback() {
            @Override
            public void onSwaped() {
            }
        });
        pics_draggable_grid_view.setAdapter(pics_adapter);

        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens the picker limited to the free slots. Tapping a photo
                // records its position before selectImg, so the crop and change results know which
                // slot to replace.
                if ("plus".equals(picsList.get(position))) {
                    Intent intent = new Intent(NNFcTendersAty.this, MultiImageSelectorActivity.class);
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

        tender_contact_layout_parent = (LinearLayout) findViewById(R.id.tender_contact_layout_parent);
        // The contact row appears only when the start response carries a tender_contact block.
        tender_contact_layout_parent.setVisibility(View.GONE);
        tender_contact_layout = (LinearLayout) findViewById(R.id.tender_contact_layout);
        tender_contact_layout.setOnClickListener(this);
        tender_contact_title = (TextView) findViewById(R.id.tender_contact_title);
        user_mobile_tv= (TextView) findViewById(R.id.user_mobile_tv);

        // Tip, reason tags and reason input stay hidden until an area check result or a loaded
        // tender's area_match_info says otherwise.
        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        tip_layout.setVisibility(View.GONE);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        tag_view = (ReasonTagView) findViewById(R.id.tag_view);
        tag_view.setVisibility(View.GONE);
        reason_edit_title= (TextView) findViewById(R.id.reason_edit_title);
        reason_edit_title.setVisibility(View.GONE);
        reason_edit_layout = (FrameLayout) findViewById(R.id.reason_edit_layout);
        reason_edit_layout.setVisibility(View.GONE);
        reason_edit_text= (ScrollEditText) findViewById(R.id.reason_edit_text);
        reason_limit_tv= (TextView) findViewById(R.id.reason_limit_tv);
        reason_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The reason limit is 50 characters. Unlike the other watchers, this one re-tints
                // the confirm buttons, because a visible reason must be non-blank before
                // submitting.
                if (s.length() > 50) {
                    reason_limit_tv.setTextColor(0xfff02713);
                    reason_limit_tv.setText(String.format("字数超%d上限", 50));
                } else {
                    reason_limit_tv.setTextColor(0xff9b9b9b);
                    reason_limit_tv.setText(String.format("%d/%d个字", s.length(), 50));
                }
                checkCommitBtnStatus(checkQuoteCondition(false));
            }
        });
        tag_view.setOnItemClickListener(new ICallBackListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Appends the tapped tag, with a space only when the box already has non-blank
                // text: "远" plus tag "急" gives "远 急", and an empty box gives "急".
                if (reason_edit_text != null)
                    if (!TextUtils.isEmpty(reason_edit_text.getText().toString().trim()))
                        reason_edit_text.append(" " + s);
                    else
                        reason_edit_text.append(s);
            }
            @Override
            public void onFailure(String msg) {
            }
        });
        btn_record= (AudioButton) findViewById(R.id.btn_record);
        // After a recording finishes, the record button is swapped for the player. The player is
        // fed a local entry whose URL wraps the URL-encoded recording path, with the recorder's
        // duration or 0.
        btn_record.setNeedCheck(true);
        btn_record.setCallback(new AudioButton.Callback() {
            @Override
            public void onRecordComplete() {
                btn_record.setVisibility(View.GONE);
                layout_play.setVisibility(View.VISIBLE);
                if (view_player != null) {
                    view_player.setTag(R.id.tag_play_state, "PLAY_STATE_STOP");
                    NNAudioButton audioButton = new NNAudioButton();
                    String path = RecordUtils.recordFilePath;
                    audioButton.url = "niuniu://732?audio_url=" + URLEncoder.encode(path);
                    audioButton.duration = btn_record == null ? 0 : btn_record.getRecordDuration();
                    audioButton.playing = false;
                    view_player.renderDataToView(audioButton, false);
                }
            }
        });

        // layout_play is assigned after the record callback is installed; the callback reads the
        // field only when a recording completes.
        layout_play = (LinearLayout) findViewById(R.id.layout_play);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        view_player = (NNPlayerView) findViewById(R.id.view_player);
        record_layout = (LinearLayout) findViewById(R.id.record_layout);
        text_audio_title = (TextView) findViewById(R.id.text_audio_title);
        text_audio_subtitle = (TextView) findViewById(R.id.text_audio_subtitle);

        res_type_layout = (LinearLayout) findViewById(R.id.res_type_layout);
        res_type_layout.setOnClickListener(this);
        res_type_tv = (TextView) findViewById(R.id.res_type_tv);
    }

    /**
     * Null checks allow this to run before initView has found the layouts.
     */
    private void setFormalitiesAndConfigVisibility(boolean formalitiesVisibily,  boolean configurationVisibily){
        if (formalities_layout != null)
            formalities_layout.setVisibility(formalitiesVisibily ? View.VISIBLE : View.GONE);
        if (config_layout != null)
            config_layout.setVisibility(configurationVisibily ? View.VISIBLE : View.GONE);
    }

    /**
     * The only place the buttons' look changes. It does not disable clicks, so onClick
     * re-validates.
     */
    private void checkCommitBtnStatus(boolean isClickable){
        if(isClickable){
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.btn_nnc_text_click);
            mRightBtn.setTextColor(colorStateList);
            commit_btn.setBackgroundResource(R.drawable.btn_commit_up);
        }else{
            mRightBtn.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
            commit_btn.setBackgroundResource(R.drawable.btn_commit_down);
        }
    }

    /**
     * The keyboard is treated as open when the decor view's height differs from the bottom of the
     * visible frame, e.g. 2000 versus 1200 gives 800 and true.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom != 0;
    }

    /**
     * 根据地区校验结果刷新提示文案、理由输入框与理由标签
     * */
    private void renderAreaAboutView(TenderCheckAreas tenderCheckAreas){
        // A null result, e.g. from a check reply with no data, hides tip, reason title, input and
        // tags together.
        if(tenderCheckAreas != null){
            if(tip_layout != null && tip_tv != null) {
                if (!TextUtils.isEmpty(tenderCheckAreas.area_match_tip_html)) {
                    tip_layout.setVisibility(View.VISIBLE);
                    tip_tv.setText(Html.fromHtml(tenderCheckAreas.area_match_tip_html));
                } else {
                    tip_layout.setVisibility(View.GONE);
                }
            }
            // The reason title and input follow show_tender_reason_input. Their visibility is
            // exactly what checkQuoteCondition tests to decide whether a reason is required.
            if(reason_edit_layout != null)reason_edit_layout.setVisibility(tenderCheckAreas.show_tender_reason_input ? View.VISIBLE : View.GONE);
            if(reason_edit_title != null)reason_edit_title.setVisibility(tenderCheckAreas.show_tender_reason_input ? View.VISIBLE : View.GONE);
            if(tag_view != null){
                // mTags is rebuilt from scratch so tags from a previous region check do not
                // linger.
                mTags.clear();
                if(tenderCheckAreas.reason_tags != null){
                    for (String s : tenderCheckAreas.reason_tags) {
                        mTags.add(new TagBean(s));
                    }
                }
                // Tags are shown only when there is at least one and the reason input is visible.
                if(mTags.size() > 0 && tenderCheckAreas.show_tender_reason_input){
                    tag_view.setTags(mTags);
                    tag_view.setVisibility(View.VISIBLE);
                }else{
                    tag_view.setVisibility(View.GONE);
                }
            }
        }else{
            if(tip_layout != null)tip_layout.setVisibility(View.GONE);
            if(reason_edit_title != null)reason_edit_title.setVisibility(View.GONE);
            if(reason_edit_layout != null)reason_edit_layout.setVisibility(View.GONE);
            if(tag_view != null)tag_view.setVisibility(View.GONE);
        }
        // Visibility of the reason box may have changed the form's validity, so the buttons are
        // re-tinted here. After a region pick this is the first re-tint, since it waits for the
        // check reply.
        checkCommitBtnStatus(checkQuoteCondition(false));
    }

    /**
     * Validates in order: price, region, reason, duration. With hasTips false it only computes the
     * combined result. With true it stops at the first failure, shows a toast, and for price or
     * reason scrolls and focuses the field.
     */
    private boolean checkQuoteCondition(boolean hasTips){
        boolean quoteIsClickable;
        if (!TextUtils.isEmpty(mCurQuotePrice)) {
            try {
                // Blank, zero, negative or unparseable text all count as missing: "0" gives false,
                // "abc" falls into the catch and gives false, "12.5" gives true.
                quoteIsClickable = Float.parseFloat(mCurQuotePrice) > 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                quoteIsClickable = false;
            }
        } else {
            quoteIsClickable = false;
        }
        if(!quoteIsClickable && hasTips) {
            ToastUtil.show(this, "请填写报价", Toast.LENGTH_SHORT);
            // After scrolling to the top and focusing the price field, the keyboard toggle is
            // delayed by 43 ms on a new Handler so it runs after the focus change.
            if(quote_sv != null)quote_sv.post(new Runnable() {
                @Override
                public void run() {
                    quote_sv.fullScroll(ScrollView.FOCUS_UP);
                    if(quote_layout != null)quote_layout.priceEtFocusable();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(imm != null)
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 43);
                }
            });
            return false;
        }
        // A selected region is recognised only by a non-null tag on car_in_area_tv. It is set by
        // the start response or by the area sheet.
        boolean regionIsClickable = car_in_area_tv != null && car_in_area_tv.getTag() != null;
        if(!regionIsClickable && hasTips) {
            ToastUtil.show(this, "请选择车辆所在地", Toast.LENGTH_SHORT);
            return false;
        }
        boolean reasonIsClickable;
        // A reason counts only while its input is visible; a hidden input makes the reason
        // optional.
        boolean reasonVisible = reason_edit_layout != null && reason_edit_layout.getVisibility() == View.VISIBLE;
        if(reasonVisible && reason_edit_text != null){
            reasonIsClickable = !TextUtils.isEmpty(reason_edit_text.getText().toString().trim());
        }else{
            reasonIsClickable = false;
        }
        if(reasonVisible && !reasonIsClickable && hasTips){
            ToastUtil.show(this, "请填写跨区报价理由", Toast.LENGTH_SHORT);
            if(reason_edit_title != null) {
                int[] location = new int[2];
                reason_edit_title.getLocationOnScreen(location);
                // Scrolls so the reason title sits just under the status bar: title at y 1500, bar
                // 72, title height 60 and 19 dp of 57 px give a scroll of 1311 px.
                quote_sv.smoothScrollBy(0, location[1] - ViewUtils.getStatusBarHeight(this) - reason_edit_title.getHeight() - ViewUtils.dip2px(this, 19));
                if(imm != null)imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                if(reason_edit_text != null)reason_edit_text.requestFocus();
            }
            return false;
        }
        // As with the region, a chosen duration is known only by a non-null tag on
        // quote_expiry_date_tv.
        boolean hasDuration = quote_expiry_date_tv != null && quote_expiry_date_tv.getTag() != null;
        if(!hasDuration && hasTips) {
            ToastUtil.show(this, "请选择报价有效期", Toast.LENGTH_SHORT);
            return false;
        }
        // Example: price "100", region tag set and duration tag set with the reason input hidden
        // gives true; showing the input with blank text turns it false.
        return quoteIsClickable && regionIsClickable && hasDuration &&
                (!reasonVisible || reasonIsClickable);
    }

    /**检测图片选择是否改变*/
    private boolean checkPhotesChange(){
        // Reports a change when any stored photo differs from the grid item at the same index, or
        // when the counts differ once a trailing "plus" tile is ignored.
        boolean hasTempPhotes = quoteInfoComparator.temp_photos != null && quoteInfoComparator.temp_photos.size() > 0;
        boolean photosChange = false;
        boolean sizeChange;
        if(hasTempPhotes){
            int i =0;
            for (String path : quoteInfoComparator.temp_photos) {
                String item = pics_adapter.getItem(i++);
                if(TextUtils.isEmpty(path) || TextUtils.isEmpty(item) || !path.equals(item)) {
                    photosChange = true;
                    break;
                }
            }
        }
        int arrSize =  pics_adapter.getCount();
        // The add tile is excluded from the count: [a, b, plus] counts 2 and matches two stored
        // photos.
        if(arrSize > 0 && pics_adapter.getItem(arrSize - 1).equals("plus")){
            arrSize--;
        }
        sizeChange = arrSize != (quoteInfoComparator.temp_photos == null ? 0 : quoteInfoComparator.temp_photos.size());
        return photosChange || sizeChange;
    }

    @Override
    public void onClick(final View v) {
        // The region, duration, resource-type and submit cases return early when DateConvert
        // reports a rapid repeat tap; the back, clear and contact cases do not check.
        switch (v.getId()){
            //返回
            case R.id.pub_title_back_btn:
                finish();
                break;
            //区域选择
            case R.id.car_in_area_layout:
                if(DateConvert.isFastDoubleClick()) {
                    return;
                }
                showCarInAreaDialog();
                break;
            case R.id.btn_clear:
                // Deleting the voice note restores the record button, stops playback and marks
                // both the local and the remote recording as gone, so neither is sent by the
                // update request.
                new SweetAlertDialog(this, 5)
                        .setTitleText("提示")
                        .setContentText("确定删除语音备注?")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmText("确定删除")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                btn_record.setVisibility(View.VISIBLE);
                                layout_play.setVisibility(View.GONE);
                                MediaPlayUtils.getsInstance().stopPlaying();
                                view_player.stopAnimation();
                                if (view_player != null)
                                    view_player.stopAnimation();
                                btn_record.setHasRecord(false);
                                audioFromRemoteClearred = true;
                            }
                        })
                        .setForceFinish(false)
                        .show();
                break;
            //有效期
            case R.id.quote_expiry_date_layout:
                if(DateConvert.isFastDoubleClick()) {
                    return;
                }
                showQuoteExpiryDialog();
                break;
            case R.id.res_type_layout:
                if(DateConvert.isFastDoubleClick()) {
                    return;
                }
                showResTypeDialog();
                break;
            case R.id.tender_contact_layout:
                showMobileDialog();
                break;
            // The title-bar confirm and the bottom button share one path.
            case R.id.pub_right_title://顶部确认按钮
            case R.id.action_sure_button:{
                if(DateConvert.isFastDoubleClick()) {
                    return;
                }
                // Full validation with toasts. Only a passing form closes the keyboard, is tracked
                // and is submitted in create or edit mode.
                boolean canCommit = checkQuoteCondition(true);
                if(canCommit) {
                    closeIme();
                    ZhugeIOHelper.track("发布报价Click", "点击", "发布提交");
                    if(isUpdateQuote) {
                        requestUpdateTender();
                    }else {
                        requestTender();
                    }
                }
                break;
            }
        }
    }

    private void showResTypeDialog(){
        // Without options from the start response the row does nothing.
        if(resTypeDates.isEmpty())return;
        ActionSheetDialog resTypeDialog;
        resTypeDialog = new ActionSheetDialog(this);
        resTypeDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (AutoQuoteChooseItem item: resTypeDates) {
            resTypeDialog.addSheetItem(item.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if(res_type_tv != null){
                                // The sheet position is treated as 1-based, hence which - 1. The
                                // tag keeps the option value that requestTender sends as
                                // tender[resource_type].
                                AutoQuoteChooseItem date = resTypeDates.get(which - 1);
                                res_type_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
                                res_type_tv.setText(date.getName());
                                res_type_tv.setTag(date.getValue());
                            }
                        }
                    });
        }
        resTypeDialog.show();
    }

    private void showMobileDialog() {
        // The contact sheet lists each option's cell title; the chosen row's index, not its value,
        // is kept as the tag.
        if(tenderContacts == null || tenderContacts.isEmpty())return;
        ActionSheetDialog carInAreaDialog;
        carInAreaDialog = new ActionSheetDialog(this);
        carInAreaDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < tenderContacts.size(); i++) {
            carInAreaDialog.addSheetItem(tenderContacts.get(i).getCellTitle(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if(user_mobile_tv != null){
                                TenderContactBean.OptionsBean contact = tenderContacts.get(which - 1);
                                user_mobile_tv.setText(contact.getCellTitle());
                                // setContactParams reads this Integer index back to send the
                                // contact's mobile and name.
                                user_mobile_tv.setTag(which - 1);
                            }
                        }
                    });
        }
        if(!isFinishing())
            carInAreaDialog.show();
    }

    private void requestStartData(){
        // Shows the blocking spinner while the start data is fetched.
        mFcProgress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        // tender_id is added only in edit mode, so the server can return the saved tender to
        // prefill.
        params.put("token",AccountUtil.getToken());
        if(mFcId > -1)params.put("post_id",mFcId);
        if(mFcTenderId > -1)params.put("tender_id",mFcTenderId);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_TENDERS_START(), params,
                new NNOkHttpResponseHandler<FCQuoteInfo>(new TypeReference<Result<FCQuoteInfo>>(){}){

                    @Override
                    public void onSuccess(int statusCode, final FCQuoteInfo response) {
                        mFcProgress.setVisibility(View.GONE);
                        root_layout.setVisibility(View.VISIBLE);
                        // The option blocks are parsed only for a non-null response. The code
                        // after this block still runs on null, leaving defaults such as a null
                        // base price.
                        if(response != null){
                            // Any dialog_info goes to serviceDialog2, which does not close the
                            // page on dismiss.
                            if (response.getDialog_info() != null)
                                showServiceDialog(response.getDialog_info());
                            //报价有效期select
                            tenderExpiryDates.clear();
                            DurationBean durationBean = response.getTender_duration();
                            if(durationBean != null){
                                List<DurationBean.OptionsBeanX>  tenderExpiryDatesSrc = durationBean.getOptions();
                                if(tenderExpiryDatesSrc != null){
                                    tenderExpiryDates.addAll(tenderExpiryDatesSrc);
                                    if(quote_expiry_date_tv != null){
                                        // Picks the preselected option: the first select_index if
                                        // it is in range, else default_index, else none. With 3
                                        // options, select_index [5] falls back to default 1; if
                                        // default is -1 the tag stays null and the form cannot
                                        // submit.
                                        int selectedIndex = -1;
                                        List<Integer> selectAreaIds = durationBean.getSelect_index();
                                        if(selectAreaIds != null && !selectAreaIds.isEmpty()){
                                            selectedIndex = selectAreaIds.get(0);
                                            if(selectedIndex >= tenderExpiryDatesSrc.size() || selectedIndex <= -1) selectedIndex = -1;
                                        }
                                        if(selectedIndex >= tenderExpiryDatesSrc.size() || selectedIndex <= -1) selectedIndex = durationBean.getDefault_index();
                                        if(selectedIndex < tenderExpiryDatesSrc.size() && selectedIndex > -1) {
                                            DurationBean.OptionsBeanX date = tenderExpiryDatesSrc.get(selectedIndex);
                                            quote_expiry_date_tv.setText(date.getName());
                                            quote_expiry_date_tv.setTag(date.getValue());
                                        }
                                    }
                                }
                            }

                            //区域select
                            carInAreas.clear();
                            FCQuoteInfo.CarInAreaBean carInAreaBean = response.getCar_in_area();
                            if(carInAreaBean != null){
                                List<FCQuoteInfo.CarInAreaBean.OptionsBean>  carInAreaBeenListSrc = carInAreaBean.getOptions();
                                if(carInAreaBeenListSrc != null){
                                    carInAreas.addAll(carInAreaBeenListSrc);
                                    if(car_in_area_tv != null){
                                        // Same selection rule for the region. Its tag holds the
                                        // int value that requestTender casts back with (int).
                                        int selectedIndex = -1;
                                        List<Integer> selectAreaIds = carInAreaBean.getSelect_index();
                                        if(selectAreaIds != null && !selectAreaIds.isEmpty()){
                                            selectedIndex = selectAreaIds.get(0);
                                            if(selectedIndex >= carInAreaBeenListSrc.size() || selectedIndex <= -1) selectedIndex = -1;
                                        }
                                        if(selectedIndex >= carInAreaBeenListSrc.size() || selectedIndex <= -1) selectedIndex = carInAreaBean.getDefault_index();
                                        if(selectedIndex < carInAreaBeenListSrc.size() && selectedIndex > -1) {
                                            FCQuoteInfo.CarInAreaBean.OptionsBean area = carInAreaBeenListSrc.get(selectedIndex);
                                            car_in_area_tv.setText(area.getName());
                                            car_in_area_tv.setTag(area.getValue());
                                        }
                                    }
                                }
                            }

                            //联系人select
                            tenderContacts.clear();
                            TenderContactBean tenderContactBean = response.getTender_contact();
                            if(tenderContactBean != null){
                                // The section shows whenever the block exists, even if it has no
                                // options; tapping it then does nothing.
                                tender_contact_layout_parent.setVisibility(View.VISIBLE);
                                List<TenderContactBean.OptionsBean>  contactBeanSrc = tenderContactBean.options;
                                if(contactBeanSrc != null){
                                    tenderContacts.addAll(contactBeanSrc);
                                }
                                if(tender_contact_title != null)tender_contact_title.setText(TUtils.convertString(tenderContactBean.title));
                                if(user_mobile_tv != null){
                                    int selectedIndex = -1;
                                    List<Integer> selectTenderIds = tenderContactBean.select_index;
                                    if(selectTenderIds != null && !selectTenderIds.isEmpty()){
                                        selectedIndex = selectTenderIds.get(0);
                                        if(selectedIndex >= tenderContacts.size() || selectedIndex <= -1) selectedIndex = -1;
                                    }
                                    // Same fallback rule as the other pickers, but the tag is the
                                    // chosen index into tenderContacts.
                                    if(selectedIndex >= tenderContacts.size() || selectedIndex <= -1) selectedIndex = tenderContactBean.default_index;
                                    if(selectedIndex < tenderContacts.size() && selectedIndex > -1) {
                                        TenderContactBean.OptionsBean contact = tenderContacts.get(selectedIndex);
                                        user_mobile_tv.setText(contact.getCellTitle());
                                        user_mobile_tv.setTag(selectedIndex);
                                    }
                                }
                            }else{
                                tender_contact_layout_parent.setVisibility(View.GONE);
                            }

                            //报价框
                            mBasePrice = response.getBase_price();

                            tenderBean = response.getTender();
                            //报价
                            setFormalitiesAndConfigVisibility(response.isHas_formalities(), response.isHas_configuration());

                            // Server photos go before the add tile in both lists, and each small
                            // URL is mapped to its id so updates can reference it. The counters
                            // grow by the number of photos.
                            if (response.getTender() != null && response.getTender().getPhotos() != null) {
                                ArrayList<String> temp1 = new ArrayList<>();
                                ArrayList<String> temp2 = new ArrayList<>();
                                for (FCQuoteInfo.Photo photo : response.getTender().getPhotos()) {
                                    String large_photo = photo.getLarge_photo();
                                    String small_photo = photo.getSmall_photo();
                                    temp1.add(small_photo);
                                    temp2.add(large_photo);
                                    url2IdMap.put(small_photo, photo.getId() + "");
                                }
                                picsList.addAll(0, temp1);
                                picsList_large.addAll(0, temp2);
                                pics_adapter.setPaths_medium(picsList_large);
                                image_count = image_count + temp1.size();
                                image_max_index = image_max_index + temp1.size();
                                pics_draggable_grid_view.measure(0, 0);
                                ViewGroup.LayoutParams layoutParams = pics_draggable_grid_view.getLayoutParams();
                                // Grid height is one measured row, or two when more than 4 entries
                                // including the tile, plus 10 dp: a 100 px row with 30 px of
                                // padding and 5 entries gives 230 px.
                                layoutParams.height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNFcTendersAty.this , 10);//底部加一点高度
                                pics_adapter.notifyDataSetChanged();
                            }
                        }

                        //set default value of param
                        quote_layout.setBasePrice(mBasePrice, "指导价");
                        if(tenderBean != null) {
                            // A negative discount_way in the saved tender leaves quote_layout's
                            // own default way in place.
                            if (tenderBean.getDiscount_way() > -1) {
                                quote_layout.setDiscountWay(tenderBean.getDiscount_way());
                            }
                            if (!TextUtils.isEmpty(tenderBean.getDiscount_content())) {
                                mCurQuotePrice = tenderBean.getDiscount_content();
                                quote_layout.setQuotePrice(mCurQuotePrice);
                            }
                            // Setting these texts fires the watchers, which also copy the values
                            // into the comparator's current fields.
                            formalities_edit_text.setText(convertString(tenderBean.getFormalities()));
                            config_edit_text.setText(convertString(tenderBean.getConfiguration_remark()));
                            remark_edit_text.setText(convertString(tenderBean.getRemark()));
                            if(tenderBean.area_match_info != null){
                                // Restores the area tip and tags from the saved tender, then
                                // refills the reason text it carried.
                                renderAreaAboutView(tenderBean.area_match_info);
                                if(reason_edit_text != null)reason_edit_text.setText(TUtils.convertString(tenderBean.area_match_info.reason));
                            }
                        }

                        //重选的地址集合
                        List<String> photoSmallUrls = new ArrayList<>();
                        if(response != null && response.getTender() != null && response.getTender().getPhotos() != null){
                            for (FCQuoteInfo.Photo photo : response.getTender().getPhotos()) {
                                photoSmallUrls.add(photo.getSmall_photo());
                            }
                        }
                        //copy default info
                        quoteInfoComparator.setDefaultInfo(quote_layout.getCurDiscountWay()+"",
                                quote_layout.getCurDiscountContent(),
                                remark_edit_text.getText().toString(),
                                formalities_edit_text.getText().toString(),
                                config_edit_text.getText().toString(),
                                car_in_area_tv.getTag()+"",
                                quote_expiry_date_tv.getTag()+"",
                                photoSmallUrls);

                        // Tints the buttons for the prefilled state; an edit with price, region
                        // and duration loaded starts enabled.
                        checkCommitBtnStatus(checkQuoteCondition(false));
                        //音频按钮group数据
                        AudioInfo audio_info = response == null ? null : response.audio_info;
                        if(audio_info != null){
                            record_layout.setVisibility(View.VISIBLE);
                            text_audio_title.setText(convertString(audio_info.title, "语音备注"));
                            if(TextUtils.isEmpty(audio_info.subtitle)){
                                text_audio_subtitle.setVisibility(View.GONE);
                            }else{
                                text_audio_subtitle.setVisibility(View.VISIBLE);
                                text_audio_subtitle.setText(audio_info.subtitle);
                            }
                            audioButton = audio_info.audio_button;
                            if(audioButton != null){
                                btn_record.setVisibility(View.GONE);
                                layout_play.setVisibility(View.VISIBLE);
                                view_player.renderDataToView(audioButton, false);
                            }else{
                                btn_record.setVisibility(View.VISIBLE);
                                layout_play.setVisibility(View.GONE);
                            }
                        }else{
                            record_layout.setVisibility(View.GONE);
                        }

                        // Options are cleared even when the response carries no resource_type, so
                        // a reload never keeps stale entries.
                        resTypeDates.clear();
                        AutoQuoteOptions.Options resourceType = response == null ? null : response.resource_type;
                        if (resourceType != null) {
                            List<AutoQuoteChooseItem> options = resourceType.getOptions();
                            resTypeDates.addAll(options);
                        }
                        resetResTypeText(resourceType);

                    }

                    @Override
                    public void onFailure(int resultCode, Throwable throwable, int errorType, String msg) {
                        super.onFailure(resultCode, throwable, errorType, msg);
                        mFcProgress.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Uses the same select_index then default_index rule as the other pickers, and only touches
     * the text when an index lands in range.
     */
    private void resetResTypeText(AutoQuoteOptions.Options resourceType) {
        if (resourceType == null) {
            return;
        }
        if (res_type_tv != null) {
            int selectResourceTypeIndex = -1;
            List<AutoQuoteChooseItem> options = resourceType.getOptions();
            List<Integer> selectIndex = resourceType.getSelect_index();
            if (selectIndex != null && !selectIndex.isEmpty()) {
                selectResourceTypeIndex = selectIndex.get(0);
                if (selectResourceTypeIndex >= options.size() || selectResourceTypeIndex <= -1)
                    selectResourceTypeIndex = -1;
            }
            if (selectResourceTypeIndex >= options.size() || selectResourceTypeIndex <= -1)
                selectResourceTypeIndex = resourceType.getDefault_index();
            if (selectResourceTypeIndex < options.size() && selectResourceTypeIndex > -1) {
                AutoQuoteChooseItem chooseItem = options.get(selectResourceTypeIndex);
                res_type_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
                res_type_tv.setText(chooseItem.getName());
                res_type_tv.setTag(chooseItem.getValue());
            }
        }
    }

    private void requestTender(){
        // Shows the spinner; each reply path below hides it again.
        mFcProgress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        params.put("tender[post_id]",mFcId);
        params.put("from", from);
        if(quote_layout != null){
            params.put("tender[discount_way]",quote_layout.getCurDiscountWay());
            params.put("tender[discount_content]",quote_layout.getCurDiscountContent());
        }
        // Sends the trimmed reason only while the input is visible, otherwise an empty reason.
        if(reason_edit_layout != null && reason_edit_text != null){
            if(reason_edit_layout.getVisibility() == View.VISIBLE)  params.put("tender[reason]", reason_edit_text.getText().toString().trim());
            else    params.put("tender[reason]", "");
        }
        if(remark_edit_text != null)params.put("tender[remark]",remark_edit_text.getText().toString());
        if(formalities_edit_text != null)params.put("tender[formalities]",formalities_edit_text.getText().toString());
        if(config_edit_text != null)params.put("tender[configuration_remark]",config_edit_text.getText().toString());
        // Tags are sent only when present: the region as the Integer set from the option value,
        // the duration and resource type cast to String.
        if(car_in_area_tv != null && car_in_area_tv.getTag() != null)params.put("tender[region_id]",(int)car_in_area_tv.getTag());
        if(quote_expiry_date_tv != null && quote_expiry_date_tv.getTag() != null)params.put("tender[duration]",(String)quote_expiry_date_tv.getTag());
        if(res_type_tv != null && res_type_tv.getTag() != null)params.put("tender[resource_type]",(String)res_type_tv.getTag());

        HashMap<String, Object> photosParams = new HashMap<>();
        try {
            // Each real grid entry is sent as a file keyed by its 1-based position, e.g. position
            // 0 gives "photos[1]"; the add tile is skipped. Any exception stops the loop and sends
            // what was collected.
            for (int i = 0; i < pics_adapter.getCount(); i++ ) {
                String item = pics_adapter.getItem(i);
                if (item.startsWith("plus")) {
                    continue;
                }
                photosParams.put("photos[i]".replace("i", String.valueOf(i+1)), new File(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> audioParams = new HashMap<>();
        // Audio is attached only when a recording exists on the record button, using the shared
        // recording path and its duration.
        if(btn_record != null && btn_record.isHasRecord()){
            audioParams.put("audio", new File(RecordUtils.recordFilePath));
            params.put("audio_duration", btn_record.getRecordDuration());
        }

        // Contact mobile and name are added only when a valid contact index is tagged.
        setContactParams(params);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_TENDERS(), params, photosParams, audioParams,
                new NNOkHttpResponseHandler<TenderResult>(new NNOkHttpResponseHandler.Callback(){
                    @Override
                    public void onNeedShowDeviateDialog(String message) {
                        super.onNeedShowDeviateDialog(message);
                        mFcProgress.setVisibility(View.GONE);
                        showDeviatePriceDialog(message);
                    }

                    @Override
                    public void onTenderDialog(TenderDialogInfo tenderDialogInfo) {
                        super.onTenderDialog(tenderDialogInfo);
                        mFcProgress.setVisibility(View.GONE);
                        showTenderDialog(tenderDialogInfo);
                    }

                    @Override
                    public void onPubDialog(CommonDialogInfo dialogInfo) {
                        super.onPubDialog(dialogInfo);
                        mFcProgress.setVisibility(View.GONE);
                        commonDialogInfo = dialogInfo;
                        showServiceDialog();
                    }
                }, new TypeReference<Result<TenderResult>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, TenderResult tenderResult) {
                        mFcProgress.setVisibility(View.GONE);
                        ZhugeIOHelper.track("发布报价Click", "点击", "发布成功");
                        // Two events let other screens refresh their quote state and their quote
                        // lists after a success.
                        EventBus.getDefault().post(new NNEventType.NNQuoteEvent("QUOTE_SUCCESS"));
                        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));
                        // A null result leaves the page open. Otherwise a schema URL with
                        // "quick_resource_dialog" shows the quick-publish dialog, and one with
                        // "recommend_findcar" opens the scheme and closes.
                        if(tenderResult != null){
                            can_quick_resource = tenderResult.getCan_quick_resource();
                            if(!TextUtils.isEmpty(tenderResult.getSchema_url())) {
                                //报价成功，可以快速发布同款车源
                                if ("quick_resource_dialog".equals(tenderResult.getCan_quick_resource())) {
                                    showSynchronousRes(tenderResult.getMessage(), tenderResult.getSchema_url(), tenderResult.getType(), tenderResult.getTender_id());
                                    return;
                                } else if ("recommend_findcar".equals(tenderResult.getCan_quick_resource())) {
                                    SchemeUtil.getInstance().initData(NNFcTendersAty.this, tenderResult.getSchema_url()).schemeProcessing();
                                    finish();
                                    return;
                                }
                            }

                            // Checked apart from the schema URL: the verification or
                            // contact-waiting flags turn the notify guide into a one-button
                            // follow-up dialog, which closes the page on dismiss. Without a guide,
                            // or with any other flag, the page closes at once.
                            if ("verification_dialog".equals(tenderResult.getCan_quick_resource())
                                    || "waiting_for_contact_dialog".equals(tenderResult.getCan_quick_resource())) {
                                notifyGuide = tenderResult.getNotify_guide();
                                if (notifyGuide != null) {
                                    commonDialogInfo = new CommonDialogInfo();
                                    commonDialogInfo.content = notifyGuide.getContent();
                                    commonDialogInfo.img_url = notifyGuide.getImage_url();
                                    commonDialogInfo.show_close_button = notifyGuide.isShow_close_button();
                                    commonDialogInfo.title = notifyGuide.getTitle();
                                    List<CommonDialogButton> dialogButtons = new ArrayList<>();
                                    CommonDialogButton commonDialogButton = new CommonDialogButton();
                                    commonDialogButton.name = notifyGuide.getBtn_text();
                                    commonDialogButton.scheme_url = notifyGuide.getBtn_schema();
                                    dialogButtons.add(commonDialogButton);
                                    commonDialogInfo.buttons = dialogButtons;

                                    showServiceDialog();
                                } else
                                    finish();
                            } else {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable throwable, int errorType, String msg) {
                        super.onFailure(resultCode, throwable, errorType, msg);
                        mFcProgress.setVisibility(View.GONE);
                    }
                }
        );

    }

    private void showTenderDialog(TenderDialogInfo tenderDialogInfo){
        // Only one tender dialog exists at a time; a call while one is showing, or with null info,
        // does nothing.
        if(isFinishing())return;
        if (tenderDialog == null && tenderDialogInfo != null) {
            tenderDialog = new TenderDialog(NNFcTendersAty.this);
            tenderDialog.setDialogContent(tenderDialogInfo);
            tenderDialog.setButtonsListener(new TenderDialog.ButtonClickListener() {
                @Override
                public void onClick(TenderDialog dialog, View v, TenderDialogInfo.ButtonTendersBean button) {
                    // A button carrying a discount way or content fills quote_layout and
                    // mCurQuotePrice, then resubmits in the current mode without rerunning
                    // checkQuoteCondition.
                    if (button != null) {
                        if (button.discount_way > -1) {
                            quote_layout.setDiscountWay(button.discount_way);
                        }
                        if (!TextUtils.isEmpty(button.discount_content)) {
                            mCurQuotePrice = button.discount_content;
                            quote_layout.setQuotePrice(mCurQuotePrice);
                        }
                        if(isUpdateQuote) {
                            requestUpdateTender();
                        }else {
                            //发布报价接口自动填充报价
                            requestTender();
                        }
                    }
                }
            });
            tenderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next suggestion reply create a new dialog.
                    tenderDialog = null;
                }
            });
            // Returning true for the first back-key event consumes it, so the back key does not
            // dismiss this dialog; only repeat events pass through.
            tenderDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //检测手机返回键被点击
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            tenderDialog.show();
        }
    }

    private void showServiceDialog() {
        // Needs commonDialogInfo set beforehand. If a follow-up dialog is already showing, the
        // call does nothing even though the info may already have been overwritten.
        if(isFinishing())return;
        if (serviceDialog == null && commonDialogInfo != null) {
            serviceDialog = new CommonDialog(NNFcTendersAty.this);
            serviceDialog.setDialogContent(commonDialogInfo);
            // Close and button taps only send analytics. With the contact-waiting flag, the tapped
            // text or button name and the post id are tracked; otherwise buttons send a fixed
            // event.
            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v) {
                    if ("waiting_for_contact_dialog".equals(can_quick_resource)) {
                        if (v instanceof TextView) {
                            String clickName = ((TextView) v).getText().toString();
                            Map<String, Object> params = new HashMap<>();
                            if (!TextUtils.isEmpty(clickName))
                                params.put("点击", clickName);
                            if (mFcId !=-1)
                                params.put("id", mFcId);
                            ZhugeIOHelper.track("加盟商寻车报价成功弹框Click", params);
                        }
                    }
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    if ("waiting_for_contact_dialog".equals(can_quick_resource)) {
                        if (button != null) {
                            Map<String, Object> params = new HashMap<>();
                            if (!TextUtils.isEmpty(button.name))
                                params.put("点击", button.name);
                            if (mFcId !=-1)
                                params.put("id", mFcId);
                            ZhugeIOHelper.track("加盟商寻车报价成功弹框Click", params);
                        }
                    } else
                        ZhugeIOHelper.track("引导认证Click", "点击", "报价后");
                }
            });
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every serviceDialog, whether from a publish reply, a notify guide or the
                    // quick-publish prompt, ends the activity when dismissed.
                    commonDialogInfo = null;
                    serviceDialog = null;
                    finish();
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //检测手机返回键被点击
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Same form fields as requestTender, plus "id" holding the tender id, sent as a PATCH to the
     * update endpoint.
     */
    private void requestUpdateTender() {
        mFcProgress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("tender[post_id]", mFcId);
        params.put("id",mFcTenderId);
        params.put("from", from);
        if (quote_layout != null) {
            params.put("tender[discount_way]", quote_layout.getCurDiscountWay());
            params.put("tender[discount_content]", quote_layout.getCurDiscountContent());
        }
        if (reason_edit_layout != null && reason_edit_text != null) {
            if (reason_edit_layout.getVisibility() == View.VISIBLE)
                params.put("tender[reason]", reason_edit_text.getText().toString().trim());
            else
                params.put("tender[reason]", "");
        }
        if (remark_edit_text != null)
            params.put("tender[remark]", remark_edit_text.getText().toString());
        if (formalities_edit_text != null)
            params.put("tender[formalities]", formalities_edit_text.getText().toString());
        if (config_edit_text != null)
            params.put("tender[configuration_remark]", config_edit_text.getText().toString());
        if (car_in_area_tv != null && car_in_area_tv.getTag() != null)
            params.put("tender[region_id]", (int) car_in_area_tv.getTag());
        if (quote_expiry_date_tv != null && quote_expiry_date_tv.getTag() != null)
            params.put("tender[duration]", (String) quote_expiry_date_tv.getTag());
        if (res_type_tv != null && res_type_tv.getTag() != null)
            params.put("tender[resource_type]", (String) res_type_tv.getTag());

        HashMap<String, Object> photosParams = new HashMap<>();
        try {
            for (int i = 0; i < pics_adapter.getCount(); i++) {
                String item = pics_adapter.getItem(i);
                // Photos keep their 1-based position: a server photo sends only its id from
                // url2IdMap, a local file is uploaded, and the add tile is skipped. For [http-a,
                // local-b, plus], photos[1] is a's id and photos[2] is b's file.
                if (item.startsWith("http")) {
                    //已上传的网络图片只传其id
                    photosParams.put("photos[i]".replace("i", String.valueOf(i + 1)),
                            url2IdMap.get(item));
                } else if (!item.startsWith("plus")) {
                    photosParams.put("photos[i]".replace("i", String.valueOf(i + 1)),
                            new File(item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContactParams(params);
        HashMap<String, Object> audioParams = new HashMap<>();
        // A fresh recording wins. Otherwise the saved remote audio URL and its duration are
        // resent, unless the user deleted the note.
        if(btn_record != null && btn_record.isHasRecord()){
            audioParams.put("audio", new File(RecordUtils.recordFilePath));
            params.put("audio_duration", btn_record.getRecordDuration());
        }else if(audioButton != null && !TextUtils.isEmpty(audioButton.url) && !audioFromRemoteClearred){
            audioParams.put("audio", audioButton.url);
            params.put("audio_duration", audioButton.duration);
        }

        NNOkHttpClient.instance().patch(NNOkHttpClient.API_TENDERS_UPDATE(), params, photosParams, audioParams,
                new NNOkHttpResponseHandler<TenderResult>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedShowDeviateDialog(String message) {
                        super.onNeedShowDeviateDialog(message);
                        mFcProgress.setVisibility(View.GONE);
                        showDeviatePriceDialog(message);
                    }

                    @Override
                    public void onTenderDialog(TenderDialogInfo tenderDialogInfo) {
                        super.onTenderDialog(tenderDialogInfo);
                        mFcProgress.setVisibility(View.GONE);
                        showTenderDialog(tenderDialogInfo);
                    }
                }, new TypeReference<Result<TenderResult>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, TenderResult tenderResult, String message) {
                        mFcProgress.setVisibility(View.GONE);
                        ZhugeIOHelper.track("发布报价Click", "点击", "发布成功");
                        EventBus.getDefault().post(new NNEventType.NNQuoteEvent("QUOTE_SUCCESS"));
                        EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));
                        // A null result leaves the page open. Otherwise the quick-publish flag
                        // shows its dialog, which closes the page on dismiss, and every other
                        // outcome closes the page, after opening the scheme for
                        // "recommend_findcar".
                        if(tenderResult != null){
                            if(!TextUtils.isEmpty(tenderResult.getSchema_url())) {
                                //报价成功，可以快速发布同款车源
                                if ("quick_resource_dialog".equals(tenderResult.getCan_quick_resource())) {
                                    showSynchronousRes(tenderResult.getMessage(), tenderResult.getSchema_url(), tenderResult.getType(), tenderResult.getTender_id());
                                } else if ("recommend_findcar".equals(tenderResult.getCan_quick_resource())) {
                                    SchemeUtil.getInstance().initData(NNFcTendersAty.this, tenderResult.getSchema_url()).schemeProcessing();
                                    finish();
                                } else {
                                    finish();
                                }
                            }else{
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable throwable, int errorType, String msg) {
                        super.onFailure(resultCode, throwable, errorType, msg);
                        mFcProgress.setVisibility(View.GONE);
                    }
                }
        );

    }

    private void setContactParams(NNRequestParams params){
        // The tag must be an Integer within the contact list, e.g. tag 1 with two contacts sends
        // contacts[1]'s mobile and name; a missing or out-of-range tag adds nothing.
        if(user_mobile_tv != null && tenderContacts != null && !tenderContacts.isEmpty()){
            Object tag = user_mobile_tv.getTag();
            if(tag != null && tag instanceof Integer){
                int selectedIndex = (int)tag;
                if(selectedIndex < tenderContacts.size() && selectedIndex > -1) {
                    TenderContactBean.OptionsBean contact = tenderContacts.get(selectedIndex);
                    params.put("tender[contact_mobile]", contact.mobile);
                    params.put("tender[contact_name]", contact.name);
                }
            }
        }

    }

    /**
     * 报价成功后的快速发布同款资源弹框
     */
    private void showSynchronousRes(String dialogContent, final String schemeUrl, int type, final int tenderId) {
        if (isFinishing()){
            return;
        }
        // Overwrites any pending commonDialogInfo. The dialog is shown through showServiceDialog,
        // so dismissing it finishes the activity.
        commonDialogInfo = new CommonDialogInfo();
        commonDialogInfo.content = dialogContent;

        // Buttons by type: 1 opens the server scheme; 2 builds a quick_release scheme from
        // tenderId; 3 offers both; 4 and 5 add a title and a checkbox, with 4 hiding the close
        // button and 5 also carrying the server scheme as scheme_url_2. Any other type yields no
        // buttons.
        List<CommonDialogButton> dialogButtons = new ArrayList<>();
        //快速发布同款
        if (type == 1) {
            commonDialogInfo.img_id = R.drawable.img_async_res;
            commonDialogInfo.show_close_button = true;
            commonDialogInfo.haveCheckBox = false;
            CommonDialogButton commonDialogButton = new CommonDialogButton();
            commonDialogButton.name = "快速发布";
            commonDialogButton.scheme_url = schemeUrl;
            dialogButtons.add(commonDialogButton);

        } else if (type == 2) {//确认发布同款
            commonDialogInfo.img_id = R.drawable.img_async_res;
            commonDialogInfo.show_close_button = true;
            commonDialogInfo.haveCheckBox = false;
            CommonDialogButton commonDialogButton = new CommonDialogButton();
            commonDialogButton.name = "确认发布";
            commonDialogButton.scheme_url = "niuniu://quick_release?tender_id=" + tenderId;
            dialogButtons.add(commonDialogButton);

        } else if (type == 3) {
            commonDialogInfo.img_id = R.drawable.img_async_res;
            commonDialogInfo.show_close_button = true;
            commonDialogInfo.haveCheckBox = false;
            CommonDialogButton commonDialogButton = new CommonDialogButton();
            commonDialogButton.name = "编辑发布";
            commonDialogButton.scheme_url = schemeUrl;
            dialogButtons.add(commonDialogButton);

            CommonDialogButton commonDialogButton2 = new CommonDialogButton();
            commonDialogButton2.name = "确认发布";
            commonDialogButton2.scheme_url = "niuniu://quick_release?tender_id=" + tenderId;
            dialogButtons.add(commonDialogButton2);

        } else if (type == 4) {
            commonDialogInfo.img_id = R.drawable.img_async_res_2;
            commonDialogInfo.show_close_button = false;
            commonDialogInfo.haveCheckBox = true;
            commonDialogInfo.title = "快速发布同款资源";
            CommonDialogButton commonDialogButton = new CommonDialogButton();
            commonDialogButton.name = "完成";
            commonDialogButton.scheme_url = "niuniu://quick_release?tender_id=" + tenderId;
            dialogButtons.add(commonDialogButton);
        } else if (type == 5) {
            commonDialogInfo.img_id = R.drawable.img_async_res_2;
            commonDialogInfo.show_close_button = true;
            commonDialogInfo.haveCheckBox = true;
            commonDialogInfo.title = "快速发布同款资源";
            CommonDialogButton commonDialogButton = new CommonDialogButton();
            commonDialogButton.name = "完成";
            commonDialogButton.scheme_url = "niuniu://quick_release?tender_id=" + tenderId;
            commonDialogButton.scheme_url_2 = schemeUrl;
            dialogButtons.add(commonDialogButton);
        }
        // The button list is assigned even when empty, so an unknown type still shows a dialog
        // with text only.
        commonDialogInfo.buttons = dialogButtons;
        showServiceDialog();
    }

    /**
     * 报价偏离过大弹框
     */
    private void showDeviatePriceDialog(String dialogContent) {
        if(isFinishing())return;
        // Content is built only when no info is pending; because dismissal clears it, each new
        // deviation reply brings its own message.
        if(deviatePriceDialogInfo == null) {
            deviatePriceDialogInfo = new CommonDialogInfo();
            deviatePriceDialogInfo.content = dialogContent;
            deviatePriceDialogInfo.title = "提示";

            List<CommonDialogButton> dialogButtons = new ArrayList<>();
            CommonDialogButton mCommonDialogButton = new CommonDialogButton();
            mCommonDialogButton.name = "联系客服";
            mCommonDialogButton.scheme_url = "niuniu://728";
            mCommonDialogButton.type = "cancel";
            // The first button carries a service scheme and the "cancel" type; the second has no
            // scheme.
            dialogButtons.add(mCommonDialogButton);

            CommonDialogButton commonDialogButton = new CommonDialogButton();
            commonDialogButton.name = "立即修改";
            dialogButtons.add(commonDialogButton);
            deviatePriceDialogInfo.buttons = dialogButtons;
        }
        if (deviatePriceDialog == null && deviatePriceDialogInfo != null) {
            deviatePriceDialog = new CommonDialog(NNFcTendersAty.this);
            deviatePriceDialog.setDialogContent(deviatePriceDialogInfo);
            // Any button tap scrolls to the top, focuses the price field and toggles the keyboard
            // after 43 ms, the same path as a missing-price toast.
            deviatePriceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    quote_sv.post(new Runnable() {
                        @Override
                        public void run() {
                            quote_sv.fullScroll(ScrollView.FOCUS_UP);
                            if(quote_layout != null)quote_layout.priceEtFocusable();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(imm != null)imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }, 43);
                        }
                    });
                }
            });
            deviatePriceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deviatePriceDialogInfo = null;
                    deviatePriceDialog = null;
                }
            });
            deviatePriceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //检测手机返回键被点击
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            deviatePriceDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page-view event on every resume, including returns from the picker or preview.
        ZhugeIOHelper.track("发布报价PV");
    }

    private void showCarInAreaDialog() {
        // Without region options from the start response the row does nothing.
        if(carInAreas == null || carInAreas.isEmpty())return;
        carInAreaDialog = new ActionSheetDialog(this);
        carInAreaDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (FCQuoteInfo.CarInAreaBean.OptionsBean carInArea: carInAreas) {
            carInAreaDialog.addSheetItem(carInArea.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if(car_in_area_tv != null){
                                // Selecting sets the text, the Integer tag and the comparator's
                                // region, then asks the server to check the area. The buttons are
                                // re-tinted only when that check reply renders.
                                FCQuoteInfo.CarInAreaBean.OptionsBean area = carInAreas.get(which - 1);
                                String receiveName = area.getName();
                                int receiveValue = area.getValue();
                                String receiveParentValue = String.valueOf(receiveValue);
                                car_in_area_tv.setText(receiveName);
                                car_in_area_tv.setTag(receiveValue);
                                quoteInfoComparator.setCur_region_id(receiveParentValue);
                                checkArea(receiveParentValue);
                            }
                        }
                    });
        }
        carInAreaDialog.show();

    }

    private void checkArea(String tender_area_id){
        // Bails out on a rapid repeat, like the click handlers; the region tag and text set just
        // before stay in place.
        if(DateConvert.isFastDoubleClick()) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token",AccountUtil.getToken());
        // The post id is sent only when positive, and the area id only when non-empty.
        if(mFcId > 0)  params.put("find_car_id", mFcId);
        if(!TextUtils.isEmpty(tender_area_id)) params.put("tender_area_id", tender_area_id);

        NNOkHttpClient.instance().post(NNOkHttpClient.API_TENDERS_CHECK_AREA(), params,
                new NNOkHttpResponseHandler<TenderCheckAreas>(new TypeReference<Result<TenderCheckAreas>>(){}) {

                    @Override
                    public void onSuccess(int statusCode, TenderCheckAreas tenderCheckAreas) {
                        // A successful reply, including an empty one, re-renders the tip, reason
                        // box and tags through renderAreaAboutView.
                        renderAreaAboutView(tenderCheckAreas);
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable throwable, int errorType, String msg) {
                        super.onFailure(resultCode, throwable, errorType, msg);
                    }
                }
        );

    }


    /**
     * 报价有效期选择
     */
    private void showQuoteExpiryDialog() {
        // Without duration options the row does nothing.
        if(tenderExpiryDates == null || tenderExpiryDates.isEmpty())return;
        quoteExpiryDialog = new ActionSheetDialog(this);
        quoteExpiryDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (DurationBean.OptionsBeanX date: tenderExpiryDates) {
            quoteExpiryDialog.addSheetItem(date.getName(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if(quote_expiry_date_tv != null){
                                DurationBean.OptionsBeanX date = tenderExpiryDates.get(which - 1);
                                quote_expiry_date_tv.setText(date.getName());
                                quote_expiry_date_tv.setTag(date.getValue());
                                // The comparator receives the duration value; the tag holds that
                                // value for the String cast in the submit requests.
                                quoteInfoComparator.setCur_duration(date.getValue());
                            }
                            // Unlike the region sheet, a duration pick re-tints the buttons at
                            // once.
                            checkCommitBtnStatus(checkQuoteCondition(false));
                        }
                    });
        }
        quoteExpiryDialog.show();
    }

    @Override
    public CropParams getCropParams() {
        // Returns the inherited crop settings created in initData.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped file replaces only the small-list entry at selected_index; picsList_large
        // keeps its previous path.
        String croped_path = CropHelper.getSavePathFromName(CropHelper.currentFileName);
        picsList.set(selected_index, croped_path);
        pics_adapter.notifyDataSetChanged();
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    protected void onDelImg(int position){
        // Each list is trimmed only if the position is within its size, since picsList also holds
        // the add tile and picsSrcList may be shorter.
        if(picsSrcList != null && position < picsSrcList.size())picsSrcList.remove(position);
        if(picsList != null && position < picsList.size())picsList.remove(position);
        if(picsList_large != null && position < picsList_large.size())picsList_large.remove(position);
        pics_draggable_grid_view.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = pics_draggable_grid_view.getLayoutParams();
        // Height after a delete: (row + 10 dp) × rows − 10 dp, e.g. a 100 px row, 30 px padding
        // and 2 rows give 230 px, while 1 row gives 100 px.
        layoutParams.height = (pics_draggable_grid_view.getMeasuredHeight() + ViewUtils.dip2px(NNFcTendersAty.this , 10)) * (picsList != null && picsList.size() > 4 ? 2 : 1) - ViewUtils.dip2px(NNFcTendersAty.this , 10);
        pics_adapter.notifyDataSetChanged();

        // One fewer real photo frees a picker slot.
        image_count--;
    }

    @Override
    protected void onCheckImg(int position){
        super.onCheckImg(position);
        if(picsList_large != null && picsList_large.size() > position){
            try{
                ArrayList<String> list_uris = new ArrayList<>();
                if(picsList_large != null && picsList_large.size() > 0){
                    for(int i = 0; i < picsList_large.size(); i++) {
                        String item = picsList_large.get(i);
                        if(!TextUtils.isEmpty(item)) {
                            if (item.startsWith("http")) {
                                list_uris.add(""+item);
                            }else if(!item.startsWith("plus")) {
                                list_uris.add("file://"+item);
                            }
                        }
                    }
                    Intent intent = new Intent(this, NNPreviewPictureActivity.class);
                    intent.putExtra("IMAGE_INDEX", position);
                    intent.putStringArrayListExtra("IMAGE_DATA", list_uris);
                    // Screen coordinates of each grid image are passed so the preview can start
                    // from the tapped thumbnail. Any exception, such as too few image views, skips
                    // the preview and is printed.
                    int[] locationX = new int[list_uris.size()];
                    int[] locationY = new int[list_uris.size()];
                    for (int i = 0; i < list_uris.size(); i++) {
                        int location[] = new int[2];
                        pics_adapter.getImageViews().get(i).getLocationOnScreen(location);//获取控件左上角的屏幕坐标的x,y值 getLocationInWindow()是获取在整个窗口中的绝对坐标
                        locationX[i] = location[0];
                        locationY[i] = location[1];
                    }
                    intent.putExtra("locationX", locationX);
                    intent.putExtra("locationY", locationY);
                    intent.putExtra("width", pics_adapter.getImageViews().get(position).getWidth());
                    intent.putExtra("height", pics_adapter.getImageViews().get(position).getHeight());
                    intent.putExtra("NEED_TAP_RETURN",true);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changePic(int position){
        // Clears the cached crop file first, then opens the picker for exactly one image; the
        // result replaces the slot at selected_index.
        CropHelper.clearCachedCropFile(mCropParams.uri);
        Intent intent = new Intent(NNFcTendersAty.this, MultiImageSelectorActivity.class);
        intent.putExtra("image_index", image_max_index);//拍照的图片地址index
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGES);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SELECT_IMAGES){
            //选择最多8张照片
            if (null == data) return;
            List<String> dstLists = data.getStringArrayListExtra("select_result");
            List<String> srcObjectLists = data.getStringArrayListExtra("select_result_src");
            if(srcObjectLists != null && srcObjectLists.size() > 0)    picsSrcList.addAll(srcObjectLists);
            Object obj_take_photo_uri = data.getParcelableExtra("select_result_take_photo_src");
            if(obj_take_photo_uri != null)    picsSrcList.add(obj_take_photo_uri);
            if (null == dstLists || dstLists.size() <=0) return;
            // Inserting at image_count keeps the add tile last; the counters then grow by the
            // number picked.
            picsList.addAll(image_count, dstLists);
            picsList_large.addAll(image_count, dstLists);
            image_max_index = image_max_index + dstLists.size();
            image_count += dstLists.size();
            pics_draggable_grid_view.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = pics_draggable_grid_view.getLayoutParams();
            // Same height rule as the initial photo load: one measured row or two when more than 4
            // entries, plus 10 dp.
            layoutParams.height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNFcTendersAty.this , 10);//底部加一点高度
            pics_adapter.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_CHANGE_IMAGES) {
            //单张换图
            if (null == data) return;
            // Replaces the slot at selected_index in both lists with the first returned path, and
            // bumps image_max_index by one.
            List<String> dstLists = data.getStringArrayListExtra("select_result");
            if (null != dstLists && dstLists.size() > 0) {
                String root_path = dstLists.get(0);
                picsList.set(selected_index, root_path);
                picsList_large.set(selected_index, root_path);
                pics_adapter.notifyDataSetChanged();

                image_max_index = image_max_index + 1;

                List<Object> srcObjectLists = new ArrayList<>();
                List<String> srcObjectLists_temp = data.getStringArrayListExtra("select_result_src");
                if (srcObjectLists_temp != null && srcObjectLists_temp.size() > 0)
                    srcObjectLists.addAll(srcObjectLists_temp);
                Object obj_take_photo_uri = data.getParcelableExtra("select_result_take_photo_src");
                if (obj_take_photo_uri != null)
                    srcObjectLists.add(obj_take_photo_uri);
                // The source list is updated only if that slot exists there and the picker
                // returned a source.
                if (dstLists.size() > 0 && selected_index < picsSrcList.size() && srcObjectLists.size() > 0) {
                    picsSrcList.set(selected_index, srcObjectLists.get(0));
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice playback before unregistering, so audio does not outlive the page.
        MediaPlayUtils.getsInstance().stopPlaying();
        EventBus.getDefault().unregister(this);
    }

    protected void showServiceDialog(CommonDialogInfo dialogInfo) {
        // Shows the start response's dialog once; a call while one is showing, or with null info,
        // does nothing, and dismissing it keeps the page open.
        if(isFinishing())return;
        if (serviceDialog2 == null && dialogInfo != null) {
            (serviceDialog2 = new CommonDialog(NNFcTendersAty.this).setDialogContent(dialogInfo)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog2 = null;
                }
            });
            serviceDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //检测手机返回键被点击
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            serviceDialog2.show();
        }

    }


}
