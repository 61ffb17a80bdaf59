/*
 * Runs the screen for writing and publishing a post with text and up to six images, either new or
 * starting from a previous post. onCreate reads its parameters, builds the views, then fetches
 * start data whose callback, renderStart, fills the editor and photo grid and sets check_publish,
 * which gates editing, image picking, clearing and publishing. The grid is backed by picsList,
 * with a trailing "plus" tile, kept in step with picsList_medi, picsSrcList and the image_count
 * and image_max_index counters by the picker results and delete callbacks. requestReleaseRes
 * uploads text, server photo ids and local files, and closeCurActivity compares the current state
 * with the start data through checkChange to decide whether to ask before leaving.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.topic.DiscussStart;
import com.valvira.niuniuqiche.models.topic.DiscussionBean;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.SoftKeyBoardListener;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：发布生意圈
 */
public class NNReleaseDiscussAty extends NNBaseActivity implements View.OnClickListener {


    /**
     * These four keys name both the intent extras and the URI query parameters that initDatas
     * reads; a query value replaces the extra.
     */
    public final static String DISCUSSION_TYPE = "discussion_type";
    public static final String TOPIC_ID = "topic_id";
    public static final String POST_ID = "post_id";
    public static final String FROM = "from";
    /**
     * Prefix of the preference key; showExplainDialog appends the user id, so the one-time
     * explanation is tracked per account.
     */
    private final String SP_INTO_KEY = "business_res_first_intro";

    public static final String RELEASE_TYPE_BUSINESS_CIRCLE = "business_circle";
    public static final String RELEASE_TYPE_COMMUNITY = "community";
    /**
     * Only checked for emptiness: when non-empty it is sent as discussion[_type], picks the "生意圈"
     * analytics label and selects the events posted after a successful publish.
     */
    private String _type;

    public static final String RELEASE_FROM_MY_RES_PUB = "my_res_pub";//我的资源-发布按钮
    public static final String RELEASE_FROM_MY_RES_EDIT = "my_res_edit";//我的资源-编辑按钮
    public static final String RELEASE_FROM_BUSINESS_CIRCLE_PUBLISH = "business_circle_publish";
    /**
     * Forwarded to the create request as "from" only when non-empty.
     */
    private String from;

    private EditText discuss_content;
    private TextView discuss_content_tv;
    /**
     * Defaults to -1 when neither extra nor query supplies it; sent as discussion[topic_id] on
     * publish.
     */
    private int topicId;
    /**
     * Defaults to -1; sent to the start request only when positive, so the server can return an
     * earlier post's content and photos.
     */
    private int postId;


    /**
     * These four ids come from the theme's window animation style in animationInit and are 0 when
     * the theme defines none.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;

    /**
     * curEtLength is the current character count; curLimit is the maximum, 10000 until the start
     * response supplies a positive max_input_count.
     */
    private int curEtLength = 0;
    private int curLimit = 10000;

    /**
     * Collapsible tip panel that shows check_message; renderStart opens it after a delay.
     */
    private ExpandableLayout exLayout;
    private TextView mTipNotifyTv;

    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private TextView pub_title_send_text;
    private TextView limit_tv;

    private LinearLayout group_clear;

    private LinearLayout group_share;

    private LinearLayout group_copy;

    private LinearLayout group_pub;
    /**
     * Set while the clear-content dialog is up so a second tap cannot stack another; reset by
     * either button or the back key.
     */
    private boolean isShowDialog;

    /**
     * Set on a successful publish so closing afterwards skips the unsaved-changes prompt.
     */
    private boolean postSuccess = false;


    /**
     * Maps a server photo URL to its key from the start data; on publish an http entry is sent as
     * this id instead of as a file.
     */
    protected Map<String, String> url2IdMap = new HashMap<>();

    /**
     * Grid entries in display order: real images first, then the "plus" tile that opens the
     * picker; the adapter is built on this same list.
     */
    protected ArrayList<String> picsList = new ArrayList<>();
    /**
     * Medium-size paths in the same order as the real entries of picsList, without the "plus"
     * tile.
     */
    protected ArrayList<String> picsList_medi = new ArrayList<>();
    /**
     * Picker source values for each added image: strings from the gallery or a Uri from the
     * camera.
     */
    protected ArrayList<Object> picsSrcList = new ArrayList<>();

    /**
     * Number of real images; new picks are inserted at this index, just before the "plus" tile,
     * and the picker is allowed MAX_IMAGE_COUNT minus this many.
     */
    protected int image_count = 0;

    /**
     * Grows with every added or replaced image and is passed to the picker as "image_index";
     * deletes and clearing do not lower it.
     */
    protected int image_max_index = 0;
    /**
     * Grid position last tapped; onPhotoCropped and the change-image result write into picsList at
     * this index.
     */
    private int selected_index = 0; // 被选中的项

    public static final int REQUEST_CODE_SELECT_IMAGES = 4;
    public static final int REQUEST_CODE_CHANGE_IMAGES = 5;
    public static final int MAX_IMAGE_COUNT = 6;
    protected NNDraggableGridView pics_draggable_grid_view;
    protected NNDraggableGridView.ReleaseDiscussPhoteAdapter pics_adapter;
    /**
     * Last start response; stays null until requestDiscussionStart succeeds, and the explanation
     * dialog, title button and checkChange read it.
     */
    private DiscussStart discussStart;

    private NNLoading layout_loading;
    private CommonDialog cancelDialog;


    /**
     * Built lazily by showCancelDialog and cleared, with cancelDialog, when the dialog is
     * dismissed, so each call after a dismiss builds both again.
     */
    private CommonDialogInfo cancelDialogInfo;

    /**
     * One-based line of last_content to colour; a positive value tells the next text change to
     * keep the colour span once.
     */
    private int highlight_line_num;

    /**
     * Tracks the soft keyboard; while true the title button reads "收起键盘" and the back and title
     * clicks are ignored.
     */
    private boolean inputShowing = false;

    private String check_message;
    /**
     * Server flags from the start response; check_publish stays false until it arrives, so
     * editing, picking, clearing and publishing are blocked until then.
     */
    private boolean check_publish;
    private String last_content = "";

    /**
     * Set only by showExplainDialog; when true renderStart does not focus the editor or open the
     * keyboard.
     */
    private boolean firstInto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_discuss);
        // Must run before overridePendingTransition below, which uses the animation ids it fills.
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Crop settings are built from a quarter of the screen width in pixels and the values 4
        // and 3; a 1080 px wide screen gives 270.
        mCropParams = new CropParams(metrics.widthPixels / 4, 4, 3);

        initDatas();
        initViews();

        try {
            // Page-view analytics labelled by source: business circle when _type is set, otherwise
            // community.
            if (!TextUtils.isEmpty(_type))
                ZhugeIOHelper.track("生意圈发布页PV", "from", "生意圈");
            else
                ZhugeIOHelper.track("生意圈发布页PV", "from", "社区");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last because its callback renders into the views that initViews has just created.
        requestDiscussionStart();
    }

    private void initDatas() {
        // The extra is read first; if the Intent carries a URI, its query value replaces it, and a
        // missing or non-numeric query value makes parseInt throw, which is caught so the extra
        // value stays.
        topicId = getIntent().getIntExtra(TOPIC_ID, -1);
        try {
            if (getIntent().getData() != null) {
                topicId = Integer.parseInt(getIntent().getData().getQueryParameter(TOPIC_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        _type = getIntent().getStringExtra(DISCUSSION_TYPE);

        try {
            if (getIntent().getData() != null) {
                // Unlike the integer fields, an absent query parameter yields null here without an
                // exception, and that null replaces the extra.
                _type = getIntent().getData().getQueryParameter(DISCUSSION_TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        postId = getIntent().getIntExtra(POST_ID, -1);
        try {
            if (getIntent().getData() != null) {
                postId = Integer.parseInt(getIntent().getData().getQueryParameter(POST_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        from = getIntent().getStringExtra(FROM);
        try {
            if (getIntent().getData() != null) {
                // Same rule as _type: with a URI present, the query value, possibly null, replaces
                // the extra.
                from = getIntent().getData().getQueryParameter(FROM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);

        mBackbtn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);
        // The back button shows only the text "取消", with its arrow icon hidden.
        mBackbtn.findViewById(R.id.back_icon).setVisibility(View.GONE);
        ((TextView) (mBackbtn.findViewById(R.id.back_title))).setText("取消");
        mTitle_text = (TextView) this.findViewById(R.id.pub_title_text);

        pub_title_send_text = (TextView) this.findViewById(R.id.pub_title_send_text);
        pub_title_send_text.setVisibility(View.VISIBLE);
        pub_title_send_text.setText("说明");
        // Starts disabled; checkContentStatus enables it once the views exist, and the keyboard
        // listener switches its text.
        pub_title_send_text.setEnabled(false);
        pub_title_send_text.setOnClickListener(this);

        discuss_content = (EditText) findViewById(R.id.discuss_content);
        // Disabled until renderStart applies check_publish from the server.
        discuss_content.setEnabled(false);
        // Height scales 270/375 of the screen width; a 1080 px wide screen gives 1080 * 270 / 375
        // = 777 px.
        discuss_content.getLayoutParams().height = 270 * ViewUtils.getScreenWidthPixels(this) / 375;

        // Read-only copy of the content shown instead of the editor when publishing is blocked;
        // tapping it shows check_message.
        discuss_content_tv = (TextView) findViewById(R.id.discuss_content_tv);
        discuss_content_tv.getLayoutParams().height = 270 * ViewUtils.getScreenWidthPixels(this) / 375;
        discuss_content_tv.setOnClickListener(this);

        limit_tv = (TextView) findViewById(R.id.limit_tv);

        discuss_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                curEtLength = s.length();
                // Over the limit shows a red warning; otherwise a grey counter such as
                // "120/10000个字".
                if (curEtLength > curLimit) {
                    limit_tv.setTextColor(0xFFF02713);
                    limit_tv.setText(String.format("字数超%d上限", curLimit));
                } else {
                    limit_tv.setTextColor(0xff9B9B9B);
                    limit_tv.setText(curEtLength + "/" + curLimit + "个字");
                }
                checkContentStatus();

                // The setText in renderStart triggers this with highlight_line_num positive, so
                // that first change only resets the flag and keeps the colour; any later edit
                // removes all colour spans and puts the cursor back where it was.
                try {
                    if (highlight_line_num <= 0) {
                        int index = discuss_content.getSelectionEnd();
                        ForegroundColorSpan[] foregroundColorSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
                            for (ForegroundColorSpan colorSpan : foregroundColorSpans) {
                                s.removeSpan(colorSpan);
                            }
                        }
                        discuss_content.setSelection(index);
                    }else {
                        highlight_line_num = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // An empty editor uses normal line spacing; any text switches it to 1.3 times.
                    if(TextUtils.isEmpty(discuss_content.getText().toString())){
                        discuss_content.setLineSpacing(0, 1.0f);
                    }else {
                        discuss_content.setLineSpacing(0, 1.3f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        pics_draggable_grid_view = (NNDraggableGridView) findViewById(R.id.pics_draggable_grid_view);
        // Added before the adapter is built so the grid always ends with the add tile.
        picsList.add("plus");
        pics_adapter = new NNDraggableGridView.ReleaseDiscussPhoteAdapter(this, picsList, picsSrcList);
        pics_adapter.setCallback(new NNDraggableGridView.SwapCallback() {
            @Override
            public void onSwaped() {

            }
        });
        pics_draggable_grid_view.setAdapter(pics_adapter);
        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing but show check_message until the server allows publishing.
                if (check_publish) {
                    if ("plus".equals(picsList.get(position))) {
                        Intent picIntent = new Intent(NNReleaseDiscussAty.this, MultiImageSelectorActivity.class);
                        picIntent.putExtra("image_index", image_max_index);
                        picIntent.putExtra("show_camera", true);
                        // Remaining slots, e.g. 2 images already chosen lets the picker select 4.
                        picIntent.putExtra("max_select_count", MAX_IMAGE_COUNT - image_count);
                        picIntent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                        startActivityForResult(picIntent, REQUEST_CODE_SELECT_IMAGES);
                    } else {
                        // Records the position for the later crop or change result before
                        // selectImg handles the tap.
                        selected_index = position;
                        selectImg(position);
                    }
                } else {
                    if (!TextUtils.isEmpty(check_message)) {
                        toast(check_message);
                    }
                }
            }
        });

        exLayout = (ExpandableLayout) findViewById(R.id.mc_tip_layout);
        mTipNotifyTv = (TextView) findViewById(R.id.tip_notify_tv);

        group_clear = (LinearLayout) findViewById(R.id.group_clear);
        group_clear.setOnClickListener(this);

        group_share = (LinearLayout) findViewById(R.id.group_share);
        group_share.setOnClickListener(this);

        group_copy = (LinearLayout) findViewById(R.id.group_copy);
        group_copy.setOnClickListener(this);

        group_pub = (LinearLayout) findViewById(R.id.group_pub);
        group_pub.setOnClickListener(this);

        checkContentStatus();

        // On show the title button becomes the hide-keyboard text and checkContentStatus may grey
        // it out; on hide it returns to "说明" after 500 ms.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                if(pub_title_send_text != null) {
                    pub_title_send_text.setText("收起键盘");
                    inputShowing = true;
                    checkContentStatus();

                }

            }

            @Override
            public void keyBoardHide(int height) {
                if(pub_title_send_text != null) {
                    try {
                        // If posting the delayed restore throws, the catch applies the same three
                        // steps at once.
                        discuss_content.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pub_title_send_text.setText("说明");
                                inputShowing = false;
                                checkContentStatus();
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pub_title_send_text.setText("说明");
                        inputShowing = false;
                        checkContentStatus();
                    }
                }

            }
        });
    }

    public void setTipToggle(boolean isOpen) {
        // Guards calls that arrive before initViews or after the layout is gone.
        if (exLayout == null) return;
        if (isOpen) {
            exLayout.toggleOpen();
        } else {
            exLayout.toggleClose();
        }
    }

    @Override
    protected void onCheckImg(int selected_index) {
        try {
            ArrayList<String> paths = new ArrayList<>();
            if (pics_adapter.getCount() > 0) {
                for (int i = 0; i < pics_adapter.getCount(); i++) {
                    String path = pics_adapter.getItem(i);
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("http")) {
                            paths.add("" + path);
                        } else if (path.startsWith("plus")) {
                        } else {
                            path = "file://" + path;
                            paths.add(path);
                        }
                    }
                }

                Intent previewIntent = new Intent(this, NNPreviewPictureActivity.class);
                previewIntent.putExtra("IMAGE_INDEX", selected_index);
                previewIntent.putStringArrayListExtra("IMAGE_DATA", paths);
                // Screen position of each image view at the same index as its preview path, passed
                // with the selected view's size to the preview screen; any exception here, such as
                // a missing view, is printed and no preview opens.
                int[] locationX = new int[paths.size()];
                int[] locationY = new int[paths.size()];
                for (int i = 0; i < paths.size(); i++) {
                    int[] location = new int[2];
                    pics_adapter.getImageViews().get(i).getLocationOnScreen(location);
                    locationX[i] = location[0];
                    locationY[i] = location[1];
                }
                previewIntent.putExtra("locationX", locationX);
                previewIntent.putExtra("locationY", locationY);
                previewIntent.putExtra("width", pics_adapter.getImageViews().get(selected_index).getWidth());
                previewIntent.putExtra("height", pics_adapter.getImageViews().get(selected_index).getHeight());
                previewIntent.putExtra("NEED_TAP_RETURN", true);
                startActivity(previewIntent);
                // Turns off the default transition so the preview screen can run its own.
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changePic(int selected_index) {
        // Clears any earlier crop file before picking a single replacement image; the result
        // arrives in onActivityResult under REQUEST_CODE_CHANGE_IMAGES.
        CropHelper.clearCachedCropFile(mCropParams.uri);
        Intent picIntent = new Intent(NNReleaseDiscussAty.this, MultiImageSelectorActivity.class);
        picIntent.putExtra("image_index", image_max_index);
        picIntent.putExtra("show_camera", true);
        picIntent.putExtra("max_select_count", 1);
        picIntent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(picIntent, REQUEST_CODE_CHANGE_IMAGES);
    }

    @Override
    protected void onDelImg(int selected_index) {
        // Each list is trimmed only when the index is within its size, since the three lists may
        // differ in length.
        if (picsSrcList != null && selected_index < picsSrcList.size())
            picsSrcList.remove(selected_index);
        if (picsList != null && selected_index < picsList.size())
            picsList.remove(selected_index);
        if (picsList_medi != null && selected_index < picsList_medi.size())
            picsList_medi.remove(selected_index);
        pics_draggable_grid_view.measure(0, 0);
        // Grid height is remeasured and padded by 10 dp so the view grows or shrinks with the
        // number of rows.
        pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() + ViewUtils.dip2px(this, 10);
        pics_adapter.notifyDataSetChanged();
        image_count--;

        try {
            // Re-adds the add tile after a delete from a full grid, where onActivityResult had
            // removed it.
            if (!picsList.contains("plus")) {
                picsList.add("plus");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkContentStatus();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        String path = CropHelper.getSavePathFromName(CropHelper.currentFileName);
        // Replaces the tapped entry with the saved crop path; picsList_medi and picsSrcList keep
        // their old values.
        picsList.set(selected_index, path);
        pics_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of adding images: sources, selected paths and an optional camera Uri are appended
        // to the three lists.
        if (requestCode == REQUEST_CODE_SELECT_IMAGES) {
            // A cancelled picker returns no data, so nothing changes.
            if (null == data) return;
            List<String> paths = data.getStringArrayListExtra("select_result");
            List<String> paths_intent_src = data.getStringArrayListExtra("select_result_src");
            if (paths_intent_src != null && paths_intent_src.size() > 0) {
                picsSrcList.addAll(paths_intent_src);
            }

            Uri paths_intent_src_take_photo = data.getParcelableExtra("select_result_take_photo_src");
            if (paths_intent_src_take_photo != null) {
                picsSrcList.add(paths_intent_src_take_photo);
            }
            if (paths != null && paths.size() > 0) {
                // Inserted at image_count so new images land before the "plus" tile.
                picsList.addAll(image_count, paths);

                try {
                    // With six images the list holds seven entries; e.g. [a, b, plus] plus four
                    // picks becomes [a, b, c, d, e, f, plus], so the trailing "plus" is dropped.
                    if (picsList.size() > MAX_IMAGE_COUNT) {
                        if ("plus".equals(picsList.get(picsList.size() - 1))) {
                            picsList.remove("plus");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                picsList_medi.addAll(image_count, paths);
                // Both counters grow by the number of images just added.
                image_max_index += paths.size();
                image_count += paths.size();
                pics_draggable_grid_view.measure(0, 0);
                pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() + ViewUtils.dip2px(this, 10);
                pics_adapter.notifyDataSetChanged();
                checkContentStatus();
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_IMAGES) {
            if (null == data) return;
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                picsList.set(selected_index, paths.get(0));
                picsList_medi.set(selected_index, paths.get(0));
                pics_adapter.notifyDataSetChanged();
                image_max_index++;
                List<Object> paths_intent_src = new ArrayList<>();

                List<String> intent_src = data.getStringArrayListExtra("select_result_src");
                if (intent_src != null && intent_src.size() > 0) {
                    paths_intent_src.addAll(intent_src);
                }

                Uri intent_src_take_photo = data.getParcelableExtra("select_result_take_photo_src");
                if (intent_src_take_photo != null) {
                    paths_intent_src.add(intent_src_take_photo);
                }

                // The source entry is replaced only when the index exists in picsSrcList and the
                // picker returned a source.
                if (paths != null && paths.size() > 0 && selected_index < picsSrcList.size() && paths_intent_src.size() > 0) {
                    picsSrcList.set(selected_index, paths_intent_src.get(0));
                }
            }
        }
    }

    /**
     * 检查内容状态
     *
     * @return 是否已有文字或图片
     */
    private boolean checkContentStatus() {
        // Drives the title button and the publish button and reports whether there is anything to
        // lose on closing.
        boolean isEmpty = TextUtils.isEmpty(discuss_content.getText().toString());

        // The && binds first: the controls are disabled when there is neither text nor an image,
        // or whenever publishing is blocked.
        if (isEmpty && pics_adapter.getCount() <= 1 || !check_publish) {
            // With the keyboard up the title button is greyed out; with it down the "说明" button
            // stays usable.
            if (inputShowing) {
                pub_title_send_text.setTextColor(getResources().getColor(R.color.nnc_text_C3C3C3));
                pub_title_send_text.setEnabled(false);
            } else {
                pub_title_send_text.setTextColor(getResources().getColor(R.color.nnc_text_030303));
                pub_title_send_text.setEnabled(true);
            }

            group_pub.setBackgroundResource(R.drawable.nn_btn_6_c3c3c3);
            group_pub.setEnabled(false);
        } else {
            pub_title_send_text.setTextColor(getResources().getColor(R.color.nnc_text_030303));
            pub_title_send_text.setEnabled(true);
            group_pub.setBackgroundResource(R.drawable.btn_right_angle_orange);
            group_pub.setEnabled(true);
        }

        // The grid always holds at least one entry, the "plus" tile, so more than one means a real
        // image; check_publish plays no part in the result.
        return !isEmpty || pics_adapter.getCount() > 1;
    }

    protected void requestReleaseRes() {
        // Shows the loading overlay with an upload tip; every callback below hides it again.
        layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip("正在上传请稍等");
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("discussion[topic_id]", topicId);
        // Every post is sent with name_type real_name.
        params.put("discussion[name_type]", "real_name");
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }


        if (!TextUtils.isEmpty(_type)) {
            params.put("discussion[_type]", _type);
        }

        if (discuss_content != null) {
            params.put("discussion[content]", discuss_content.getText().toString());

        }

        // Raw map because values mix server photo ids (String) and local files (File).
        Map files = new HashMap<>();

        try {
            int count = pics_adapter.getCount();
            for (int i = 0; i < count; i++) {
                String path = pics_adapter.getItem(i);
                if (path.startsWith("http")) {
                    // Keys follow grid positions from 1: index 0 gives "photos[1]"; the word
                    // contains only one "i", so only the placeholder is replaced.
                    files.put("photos[i]".replace("i", String.valueOf(i + 1)), url2IdMap.get(path));
                } else if (path.startsWith("plus")) {

                } else {
                    files.put("photos[i]".replace("i", String.valueOf(i + 1)), new File(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NNOkHttpClient.instance().post(NNOkHttpClient.API_CREATE_DISCUSSIONS(), params, files, new NNOkHttpResponseHandler<DiscussionBean>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedShowDialog(String message) {
                super.onNeedShowDialog(message);
                layout_loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    new SweetAlertDialog(NNReleaseDiscussAty.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示")
                            .setContentText(message)
                            .setConfirmText("我知道了")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                }
            }
        }, new TypeReference<Result<DiscussionBean>>() {
        }) {
            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(statusCode, throwable, errorNo, strMsg);
                layout_loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, DiscussionBean discussion) {
                layout_loading.setVisibility(View.GONE);
                // Only status 200 counts as posted; any other status just leaves the screen as it
                // was.
                if (statusCode == 200) {
                    postSuccess = true;
                    // Business-circle posts notify three listeners, one carrying the new
                    // discussion; other posts send a single discussion event.
                    if (!TextUtils.isEmpty(_type)) {
                        EventBus.getDefault().post(new NNEventType.NNBusinessCircleEvent(discussion.discussion));
                        EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(false, "refresh"));
                        EventBus.getDefault().post(new NNEventType.NNGroupResRelease());
                    } else {
                        EventBus.getDefault().post(new NNEventType.NNDiscussionEvent());
                    }
                    // With generate_batch the scheme URL is opened when present; otherwise the
                    // circle-car screen opens and this one finishes with the close animation.
                    if (discussion.generate_batch) {
                        if (!TextUtils.isEmpty(discussion.generate_batch_scheme_url)) {
                            SchemeUtil.getInstance().initData(NNReleaseDiscussAty.this, discussion.generate_batch_scheme_url).schemeProcessing();
                        } else {
                            startActivity(new Intent(NNReleaseDiscussAty.this,NNCircleCarActivity.class));
                            NNReleaseDiscussAty.super.finish();
                            overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                        }
                    } else {
                        // Without generate_batch a server message is shown as a long toast and the
                        // screen stays open.
                        if (!TextUtils.isEmpty(discussion.generate_batch_message)) {
                            ToastUtil.show(NNReleaseDiscussAty.this, discussion.generate_batch_message, Toast.LENGTH_LONG);
                        }
                    }

                }
            }
        });


    }

    private void renderStart(DiscussStart discussStart) {

        // A null response leaves the screen in its initial blocked state.
        if (discussStart == null) return;
        mTitle_text.setText("批量发布");
        check_message = discussStart.check_message;
        check_publish = discussStart.check_publish;
        if (!TextUtils.isEmpty(check_message)) {
            mTipNotifyTv.setText(check_message);
            // The tip opens after 500 ms rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTipToggle(true);
                }
            }, 500);
        }

        // The editor or its read-only twin is shown according to check_publish, and the hint goes
        // on both.
        discuss_content.setEnabled(check_publish);
        if (check_publish) {
            discuss_content.setVisibility(View.VISIBLE);
            discuss_content_tv.setVisibility(View.GONE);
        } else {
            discuss_content.setVisibility(View.GONE);
            discuss_content_tv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(discussStart.placeholder)) {
            discuss_content.setHint(discussStart.placeholder);
            discuss_content_tv.setHint(discussStart.placeholder);
        }

        last_content = discussStart.last_content;

        if (!TextUtils.isEmpty(discussStart.last_content)) {
            // Set before setText so the text watcher keeps the colour on the change setText
            // triggers.
            highlight_line_num = discussStart.highlight_line_num;
            String[] lines = last_content.split("\n");
            if (highlight_line_num > 0 && highlight_line_num <= lines.length) {
                int start = 0;
                for(int i =0;i < highlight_line_num - 1;i ++) {
                    start = start + lines[i].length() + 1;
                }

                int end = start + lines[highlight_line_num - 1].length();

                SpannableString spannableString = new SpannableString(discussStart.last_content);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.nnc_FF8500));
                // Span to set text color to some RGB value
                boolean canHighlight = false;
                if (start >= 0 && end <= spannableString.length()) {
                    canHighlight = true;
                    spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                discuss_content.setText(spannableString);
                // Puts the cursor at the end of the highlighted line.
                discuss_content.setSelection(end);
                discuss_content_tv.setText(spannableString);

                // The keyboard opens on the highlighted line only when publishing is allowed, the
                // one-time explanation was not just shown and the span was applied.
                if (check_publish && !firstInto) {
                    if (canHighlight) {
                        discuss_content.setFocusable(true);
                        discuss_content.setFocusableInTouchMode(true);
                        discuss_content.requestFocus();
                        InputMethodManager imm = (InputMethodManager) discuss_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(discuss_content, 0);
                    }
                }
            } else {
                // A line number outside 1..lines shows the text without colour and places the
                // cursor at the end.
                discuss_content.setText(discussStart.last_content);
                discuss_content.setSelection(discussStart.last_content.length());
                discuss_content_tv.setText(discussStart.last_content);
            }
        }


        // Keys are photo ids and values URLs; LinkedHashMap keeps the server's order, which the
        // grid then follows.
        LinkedHashMap<String, String> photos = discussStart.photos;
        LinkedHashMap<String, String> medium_photos = discussStart.medium_photos;

        List<String> photoList = new ArrayList<>();
        if (photos != null) {
            for (String key : photos.keySet()) {
                String path = photos.get(key);
                // Remembered so requestReleaseRes can send this id instead of the image file.
                url2IdMap.put(path, key);
                photoList.add(path);
            }
        }

        List<String> medium_photoList = new ArrayList<>();
        if (medium_photos != null) {
            for (String key : medium_photos.keySet()) {
                String path = medium_photos.get(key);
                medium_photoList.add(path);
            }
        }


        // Inserted at index 0 so server photos come before anything already present and the "plus"
        // tile stays last.
        picsList.addAll(0, photoList);
        picsList_medi.addAll(0, medium_photoList);
        // Hands the adapter the medium-size list that parallels the grid.
        pics_adapter.setPaths_medium(picsList_medi);

        image_count += photoList.size();
        image_max_index += photoList.size();
        pics_draggable_grid_view.measure(0, 0);
        pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() + ViewUtils.dip2px(this, 10);
        pics_adapter.notifyDataSetChanged();
        checkContentStatus();
    }


    private void requestDiscussionStart() {
        layout_loading.setVisibility(View.VISIBLE, false);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // Only a positive post id is sent; the default -1 requests start data without an earlier
        // post.
        if (postId > 0) {
            params.put("post_id", postId);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_CREATE_DISCUSSIONS_START(), params, new NNOkHttpResponseHandler<DiscussStart>(new TypeReference<Result<DiscussStart>>() {
                }) {
                    @Override
                    public void onSuccess(int httpCode, DiscussStart discussStart) {
                        layout_loading.setVisibility(View.GONE);
                        NNReleaseDiscussAty.this.discussStart = discussStart;
                        // Set before renderStart so the counter shown after setText uses the
                        // server limit; e.g. 500 gives 500, 0 keeps 10000.
                        curLimit = discussStart.max_input_count > 0 ? discussStart.max_input_count : 10000;
                        renderStart(discussStart);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorNo, String strMsg) {
                        super.onFailure(statusCode, error, errorNo, strMsg);
                        layout_loading.setVisibility(View.GONE);
                    }
                }
        );

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                // Ignored while the keyboard is up.
                if (inputShowing) return;
                closeCurActivity();
                break;
            case R.id.group_clear:
                ZhugeIOHelper.track("生意圈发布页Click", "点击", "清空");
                int count = pics_adapter.getCount();
                // Nothing to clear when there is no text and only the "plus" tile.
                if (TextUtils.isEmpty(discuss_content.getText().toString()) && count <= 1) {
                    return;
                } else {
                    if (!check_publish) {
                        if (!TextUtils.isEmpty(check_message)) {
                            toast(check_message);
                        }
                        return;
                    }
                    showClearContentDialog();
                }
                break;
            case R.id.group_pub:
                publish();
                break;
            case R.id.group_share:
                ZhugeIOHelper.track("生意圈发布页Click", "点击", "分享");
                String shareContent = discuss_content.getText().toString();
                // Only the text is shared; an empty editor shows a toast instead.
                if (!TextUtils.isEmpty(shareContent)) {
                    ShareUtils.getSingleton().showShare(NNReleaseDiscussAty.this, shareContent, "", "", "text", true);
                } else {
                    ToastUtil.show(this, "分享内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.group_copy:
                ZhugeIOHelper.track("生意圈发布页Click", "点击", "复制");
                String copyContent = discuss_content.getText().toString();
                if (!TextUtils.isEmpty(copyContent)) {
                    TUtils.CopyContent(NNReleaseDiscussAty.this, copyContent, "已复制，您可以粘贴到其他地方");
                } else {
                    ToastUtil.show(this, "复制内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.pub_title_send_text:
                // Ignored while the keyboard is up; otherwise opens the explanation URL from the
                // start data when one exists.
                if (inputShowing) return;
                ZhugeIOHelper.track("生意圈发布页Click", "点击", "说明");
                if (discussStart != null && !TextUtils.isEmpty(discussStart.info_scheme_url)) {
                    SchemeUtil.getInstance().initData(NNReleaseDiscussAty.this, discussStart.info_scheme_url).schemeProcessing();
                }
                break;
            case R.id.discuss_content_tv:
                // The read-only text view only explains why editing is blocked.
                if(!check_publish){
                    if (!TextUtils.isEmpty(check_message)) {
                        toast(check_message);
                    }
                }
                break;
        }
    }

    private void publish() {
        ZhugeIOHelper.track("生意圈发布页Click", "点击", "发布提交");

        // Blocked publishing shows the server message and stops before any other check.
        if (!check_publish) {
            if (!TextUtils.isEmpty(check_message)) {
                toast(check_message);
            }
            return;
        }

        if (!TextUtils.isEmpty(discuss_content.getText().toString())) {
            // Stops the upload when the helper reports the text is over curLimit.
            boolean overLimit = TextChanged.textLengthListener(this, discuss_content, curLimit, String.format("输入字数超过%d字，请修改！", curLimit));
            if (overLimit) {
                return;
            }
        }

        // The fast-double-click guard comes after validation, so only a tap that passes the checks
        // reaches it.
        if (DateConvert.isFastDoubleClick()) {
            return;
        }

        showReleaseDialog();
    }

    /**
     * 生意圈发布功能说明弹框
     */
    private void showExplainDialog() {
        // The stored flag is per user; firstInto is true only when it has not yet been written.
        firstInto = !NNApplication.asp.read(SP_INTO_KEY + AccountUtil.getUserId(), false);
        if (firstInto) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNReleaseDiscussAty.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示")
                    .setContentText("发布生意圈功能已升级！发布到生意圈的资源信息可被自动识别并批量发布到平台，快去查看具体说明吧！");
            sweetAlertDialog.setCancelText("暂不").setConfirmText("立即查看").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();

                            ZhugeIOHelper.track("生意圈发布页弹窗Click", "点击", "暂不");
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();

                    // Reads discussStart, so this dialog needs the start data to have arrived
                    // first.
                    if (!TextUtils.isEmpty(discussStart.info_scheme_url)) {
                        SchemeUtil.getInstance().initData(NNReleaseDiscussAty.this, discussStart.info_scheme_url).schemeProcessing();
                    }

                    ZhugeIOHelper.track("生意圈发布页弹窗Click", "点击", "立即查看");
                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key resets the flag and returns false, so the dialog still handles
                    // back itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            // Written before showing, so the dialog appears once per user even if it is dismissed
            // without a choice.
            NNApplication.asp.write(SP_INTO_KEY + AccountUtil.getUserId(), true);
            sweetAlertDialog.show();
        }


    }

    /**
     * 清空内容确认弹框
     */
    public void showClearContentDialog() {
        // The flag prevents a second dialog while one is open.
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNReleaseDiscussAty.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示")
                    .setContentText("清空现有内容");

            sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();

                    discuss_content.setText("");
                    // Lists are reset to just the "plus" tile and image_count to 0 only when the
                    // grid had real images.
                    if (picsList.size() > 1) {
                        picsList.clear();
                        picsList.add("plus");
                        picsSrcList.clear();
                        picsList_medi.clear();
                        pics_adapter.notifyDataSetChanged();
                        image_count = 0;
                    }
                    checkContentStatus();
                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    private void showCancelDialog(String content) {

        // No dialog once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Built once and reused until a dismiss clears it; the first button carries a scheme URL
        // and the second, "继续编辑", carries none.
        if (cancelDialogInfo == null) {
            cancelDialogInfo = new CommonDialogInfo();
            cancelDialogInfo.content = content;
            cancelDialogInfo.title = "提示";
            List<CommonDialogButton> buttons = new ArrayList<>();
            CommonDialogButton b = new CommonDialogButton();
            b.name = "确定取消";
            b.scheme_url = "niuniu://1001";
            buttons.add(b);
            b = new CommonDialogButton();
            b.name = "继续编辑";
            buttons.add(b);
            cancelDialogInfo.buttons = buttons;
        }
        // The null check keeps repeated back presses from showing a second dialog.
        if (cancelDialog == null && cancelDialogInfo != null) {
            cancelDialog = new CommonDialog(this);
            cancelDialog.setDialogContent(cancelDialogInfo);
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelDialogInfo = null;
                    cancelDialog = null;
                }
            });
            cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 拦截返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        // Consumes the back key so the dialog closes only through its buttons.
                        return true;
                    }
                    return false;
                }
            });
            cancelDialog.show();
        }
    }


    /**
     * Starts the upload through requestReleaseRes; publish reaches it only after its checks pass.
     */
    public void showReleaseDialog() {


        try {
            if (discuss_content != null) {
                String content = discuss_content.getText().toString();
                TextUtils.isEmpty(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestReleaseRes();

    }

    private void animationInit() {
        // Reads the theme's window animation style first, then the open and close animation ids
        // from it; a missing attribute gives 0.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();
        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        });

        activityCloseEnterAnimation = ta.getResourceId(0, 0);
        activityCloseExitAnimation = ta.getResourceId(1, 0);

        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityOpenEnterAnimation,
                android.R.attr.activityOpenExitAnimation
        });
        activityOpenEnterAnimation = ta.getResourceId(0, 0);
        activityOpenExitAnimation = ta.getResourceId(1, 0);
        ta.recycle();
    }

    @Override
    public void onBackPressed() {
        // Routes back through closeCurActivity instead of finishing directly.
        closeCurActivity();
    }

    private void closeCurActivity() {
        // Asks only when there is text or an image and nothing has been posted yet;
        // checkContentStatus also refreshes the buttons here.
        if (checkContentStatus() && !postSuccess) {
            try {
                // An exception from this block is printed and the screen stays open.
                if (checkChange()) {
                    showCancelDialog("编辑的信息尚未保存，确定取消吗？");
                } else {
                    // super.finish() plus the theme's close animation, the same way as the other
                    // exits.
                    super.finish();

                    overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            super.finish();
            overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        }
    }

    private boolean checkChange() {
        boolean change = false;
        try {
            boolean photo_change = false;
            // Compares server photos in order with the grid entries at the same positions; an
            // empty or different URL marks a change.
            if (discussStart.photos != null && discussStart.photos.size() > 0) {
                int count = 0;
                for (String key : discussStart.photos.keySet()) {
                    String origin_url = discussStart.photos.get(key);
                    String cur_url = pics_adapter.getItem(count);
                    if (TextUtils.isEmpty(origin_url) || TextUtils.isEmpty(cur_url) || !origin_url.equals(cur_url)) {
                        photo_change = true;
                        break;
                    }
                    count++;
                }
            }
            // Counts real images by dropping a trailing "plus"; e.g. two server photos and grid
            // [u1, u2, plus] give 2 against 2, no change.
            int count = pics_adapter.getCount();
            if (count > 0 && pics_adapter.getItem(count - 1).equals("plus")) {
                count = count - 1;
            }
            boolean photosMaxChange = (count != (discussStart.photos == null ? 0 : discussStart.photos.size()));

            String content = discuss_content != null && discuss_content.getText() != null
                    ? discuss_content.getText().toString() : "";

            // A changed photo, a different photo count or text different from last_content means
            // unsaved edits.
            if ((photo_change || photosMaxChange) || !content.equals(discussStart.last_content)) {
                change = true;
            } else {
                change = false;
            }
        } catch (Exception e) {
            // Any exception, such as discussStart still null, leaves the result false, so the
            // screen closes without asking.
            e.printStackTrace();
        }
        return change;
    }
}
