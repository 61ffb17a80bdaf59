/*
 * Shows a complaint form. The target type, source and user or resource id come from intent extras,
 * and a data URI's query can override them. Reason groups for that type are fetched and rendered
 * as a two-column grid of toggleable tags. Tapping a tag records its type id, its group's type and
 * whether a description is required; checkSubmitBtnStatus then shows or hides the description box
 * and restyles the submit button. On submit the same check runs with toasts, and
 * requestCreateComplaints posts the chosen reason against the user id or the resource id, closing
 * the screen when the body reports status 200.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.ScrollEditText;
import com.valvira.niuniuqiche.models.NNReportGroups;
import com.valvira.niuniuqiche.models.NNReportsGroup;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNReportActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * These key strings serve both as intent extra names and as URI query parameter names, so both
     * entry paths read the same fields.
     */
    public static final String RES_ID = "resource_id";
    public static final String TYPE = "type";
    public static final String FROM = "from";
    public static final String USER_ID = "user_id";

    /**
     * Values matched against a group's type; only USER is tested here, and it makes submission use
     * userId instead of resID.
     */
    public static final String CHAT_GROUP = "chat_group";
    public static final String USER = "user";
    public static final String RESOURCE = "resource";
    public static final String TENDER = "tender";
    public static final String BID = "bid";
    public static final String FINDCAR = "findcar";

    private NNLoading layout_loading;
    private View pub_title_back_btn;
    private TextView mTitle_text;
    private LinearLayout layout_content;
    private ScrollView sv;
    /**
     * Half the screen width minus 34dp, computed in renderReports and passed to
     * ViewUtils.resetTvSizeByMaxWidth for every tag.
     */
    private int tagWidth;
    private Button submit;

    private String type = "";
    private String from = "";
    /**
     * -1 means no id was given; requestCreateComplaints returns without posting when the id for
     * the selected group type is still -1.
     */
    private int userId = -1;
    private int resID = -1;

    private List<NNReportsGroup> reportsGroups = new ArrayList<NNReportsGroup>();

    /**
     * Empty strings mean no reason is selected; only the tag click listener sets or clears these
     * three fields.
     */
    private String selectedType = "";
    private String selectedTypeId = "";
    private boolean selectedRequireContent;

    /**
     * Every tag TextView built by renderReports, so that a click can reset all of them before
     * marking one as selected.
     */
    private List<TextView> tagTextViews = new ArrayList<TextView>();

    private FrameLayout layout_other;
    private ScrollEditText edit_other;
    private TextView limit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);

        from = getIntent().getStringExtra(FROM);
        type = getIntent().getStringExtra(TYPE);
        userId = getIntent().getIntExtra(USER_ID, -1);
        resID = getIntent().getIntExtra(RES_ID, -1);

        // When a URI is present, from and type are replaced outright, even by null if the query
        // lacks them. The ids change only for a non-empty, digits-only value: "user_id=42" gives
        // 42, while "user_id=-3" keeps the extra's value because '-' fails isDigitsOnly.
        Uri uri = getIntent().getData();
        if (uri != null) {
            from = uri.getQueryParameter(FROM);
            type = uri.getQueryParameter(TYPE);

            String userIdStr = uri.getQueryParameter(USER_ID);
            if (!TextUtils.isEmpty(userIdStr) && TextUtils.isDigitsOnly(userIdStr)) {
                userId = Integer.valueOf(userIdStr);
            }
            String resIdStr = uri.getQueryParameter(RES_ID);
            if (!TextUtils.isEmpty(resIdStr) && TextUtils.isDigitsOnly(resIdStr)) {
                resID = Integer.valueOf(resIdStr);
            }
        }
        initViews();
    }

    private void initViews() {
        // init
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);

        // header
        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        mTitle_text = (TextView) findViewById(R.id.pub_title_text);
        mTitle_text.setText("投诉");

        layout_content = (LinearLayout) findViewById(R.id.layout_content);

        // bottom
        submit = (Button) findViewById(R.id.action_sure_button);
        submit.setOnClickListener(this);

        layout_other = (FrameLayout) findViewById(R.id.layout_other);
        edit_other = (ScrollEditText) findViewById(R.id.edit_other);
        limit_tv = (TextView) findViewById(R.id.limit_tv);
        // The counter starts at zero against the 1000-character limit that the watcher below and
        // checkSubmitBtnStatus both use.
        limit_tv.setText(String.format("0/%d个字", 1000));
        edit_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 1000 characters the counter turns red and shows the over-limit message; the
                // watcher itself never trims the text.
                if (s.length() > 1000) {
                    limit_tv.setTextColor(0xFFF02713);
                    limit_tv.setText(String.format("字数超%d上限", 1000));
                } else {
                    limit_tv.setTextColor(0xFF848484);
                    limit_tv.setText(s.length() + "/1000个字");
                }
                // Runs on every edit in silent mode, so the button background follows the text
                // without toasts.
                checkSubmitBtnStatus(false);
            }
        });
        sv = (ScrollView) findViewById(R.id.sv);
        // Registers the layout listener that scrolls to the bottom while the description box is
        // focused and the keyboard is up.
        controlKeyboardLayout(sv, this);

        // The reason list loads as soon as the views are wired; requestComplaintsNew does nothing
        // when type is empty.
        requestComplaintsNew();
    }

    /**
     * Returns whether a submit may go ahead and keeps the description box and button background in
     * step with the selection. Tag clicks and text edits pass false, which only updates the views.
     * The submit click passes true, which also toasts the reason for refusal and runs the length
     * check. With no reason selected the box is hidden and the result is false; a reason without
     * required content hides the box and passes.
     */
    private boolean checkSubmitBtnStatus(boolean onlyCheck) {
        boolean result = true;
        if (TextUtils.isEmpty(selectedTypeId)) {
            layout_other.setVisibility(View.GONE);
            submit.setBackgroundResource(R.drawable.bg_report_btn_disable);
            if (onlyCheck) {
                toast("请选择投诉原因");
            }
            return false;
        } else if (selectedRequireContent) {
            layout_other.setVisibility(View.VISIBLE);
            if (edit_other.getText() == null || TextUtils.isEmpty(edit_other.getText().toString())) {
                submit.setBackgroundResource(R.drawable.bg_report_btn_disable);
                if (onlyCheck) {
                    toast("请描述您的问题");
                }
                result = false;
            } else if (onlyCheck && (TextChanged.textLengthListener(this, edit_other, 1000, String.format(getString(R.string.report_other_tip), 1000)))) {
                result = false;
            }
        } else {
            layout_other.setVisibility(View.GONE);
        }
        // The enabled background is set only when every check passed; each failing branch has
        // already set the disabled one.
        if (result) {
            submit.setBackgroundResource(R.drawable.bg_report_btn);
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Tracks a page-view event each time the screen resumes, not only on creation.
        ZhugeIOHelper.track("举报PV");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.action_sure_button:
                // The check runs with toasts; a false result leaves the screen as it is, with no
                // request sent.
                if (checkSubmitBtnStatus(true)) {
                    requestCreateComplaints();
                }
                break;
            default:
                break;
        }
    }

    /**
     * GETs the reason groups with the token and complaint_type. On success the list is replaced
     * and redrawn, but a null result or null group list keeps what is already shown. The loading
     * overlay is hidden on both paths.
     */
    private void requestComplaintsNew() {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        layout_loading.setVisibility(View.VISIBLE, true);
        layout_loading.setTip("");

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("complaint_type", type);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPLAINS_NEW(), params, new NNOkHttpResponseHandler<NNReportGroups>(new TypeReference<Result<NNReportGroups>>() {

        }) {
            @Override
            public void onSuccess(int statusCode, NNReportGroups result) {
                layout_loading.setVisibility(View.GONE);
                if (result == null || result.getComplaint_groups() == null) {
                    return;
                }
                reportsGroups.clear();
                reportsGroups.addAll(result.getComplaint_groups());
                renderReports();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int status, String message) {
                super.onFailure(statusCode, error, status, message);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    private void renderReports() {
        // header_margin_bg is shown only when at least one group exists and the first group has an
        // empty title; otherwise it is hidden.
        if (reportsGroups.size() > 0) {
            if (!TextUtils.isEmpty(reportsGroups.get(0).getTitle())) {
                findViewById(R.id.header_margin_bg).setVisibility(View.GONE);
            } else {
                findViewById(R.id.header_margin_bg).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.header_margin_bg).setVisibility(View.GONE);
        }
        // For example, a 1080px-wide screen at density 3 has 34dp = 102px, giving (1080 - 102) / 2
        // = 489px per tag.
        tagWidth = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 34)) / 2;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Clears earlier group views so a fresh response does not stack on top of the old one.
        layout_content.removeAllViews();
        View itemView;
        TextView title_textView;
        LinearLayout tagLayout;
        View divider;
        int index = 0;
        for (final NNReportsGroup group : reportsGroups) {
            itemView = inflater.inflate(R.layout.view_report_group_item, null);
            title_textView = (TextView) itemView.findViewById(R.id.title);
            if (!TextUtils.isEmpty(group.getTitle())) {
                title_textView.setText(group.getTitle());
                title_textView.setVisibility(View.VISIBLE);
            } else {
                title_textView.setText("");
                title_textView.setVisibility(View.GONE);
            }
            divider = itemView.findViewById(R.id.divider);
            // Only the last group's divider is hidden, so dividers appear only between groups.
            if (index == reportsGroups.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // j is the column, 0 or 1; each time it is 0 a new horizontal row is added to the
            // group's tag layout.
            int j = 0;
            LinearLayout horizontalLayout = null;
            tagLayout = (LinearLayout) itemView.findViewById(R.id.tags_layout);
            tagLayout.removeAllViews();
            List<NNReportsGroup.Type> tags = group.getTypes();
            if (tags != null && tags.size() > 0) {
                // An odd count gets one blank entry, so the last row still holds two weighted
                // cells and a lone tag keeps half the width. With three tags the rows become [a,
                // b] and [c, blank]. The blank is added to the group's own list.
                if (tags.size() % 2 != 0) {
                    tags.add(new NNReportsGroup.Type("", ""));
                }
                for (final NNReportsGroup.Type tag : tags) {
                    if (j == 0) {
                        horizontalLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = ViewUtils.dip2px(this, 10);
                        horizontalLayout.setLayoutParams(params);
                        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                        tagLayout.addView(horizontalLayout);
                    }
                    // A blank-named entry becomes an empty spacer with the same height and weight
                    // as a real tag.
                    if (TextUtils.isEmpty(tag.getName())) {
                        View tagView = new View(this);
                        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 44));
                        tagParams.weight = 1;
                        tagParams.setMargins(ViewUtils.dip2px(this, 2), 0, 0, 0);
                        tagView.setLayoutParams(tagParams);
                        horizontalLayout.addView(tagView);
                    } else {
                        TextView tagTextView = new TextView(this);
                        // The view's tag holds its selected state as a Boolean, read and flipped
                        // by the click listener below.
                        tagTextView.setTag(false);
                        tagTextViews.add(tagTextView);

                        tagTextView.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                        tagTextView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                        tagTextView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 44));
                        tagParams.weight = 1;
                        // The left cell gets a 2dp right margin and the right cell a 2dp left
                        // margin, leaving a 4dp gap between them.
                        if(j == 0) {
                            tagParams.setMargins(0, 0, ViewUtils.dip2px(this, 2), 0);
                        } else {
                            tagParams.setMargins(ViewUtils.dip2px(this, 2), 0, 0, 0);
                        }

                        tagTextView.setLayoutParams(tagParams);
                        tagTextView.setText(convertString(tag.getName()));
                        ViewUtils.resetTvSizeByMaxWidth(tagTextView, 14, 12, tagWidth);
                        final String typeId = tag.getComplaint_type_id();
                        tagTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old state is read first, then every tag is reset. A tag that
                                // was selected clears the selection, and any other tag becomes the
                                // sole selected one. At most one tag across all groups is selected
                                // at once, and tapping it again deselects it.
                                boolean selected = false;
                                try {
                                    selected = (boolean) v.getTag();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (TextView textView : tagTextViews) {
                                    textView.setTag(false);
                                    textView.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                                    textView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                                }
                                if (selected) {
                                    selectedType = "";
                                    selectedTypeId = "";
                                    selectedRequireContent = false;
                                } else {
                                    selectedTypeId = typeId;
                                    // The type comes from the group, not the tag, so the group
                                    // decides whether the user id or the resource id is sent.
                                    selectedType = group.getType();
                                    selectedRequireContent = tag.isRequire_content();
                                    v.setBackgroundResource(R.drawable.btn_red_bg_selected);
                                    ((TextView) v).setTextColor(getResources().getColor(R.color.colorWhite));
                                }
                                v.setTag(!selected);
                                checkSubmitBtnStatus(false);
                            }
                        });
                        horizontalLayout.addView(tagTextView);
                    }
                    j++;
                    j %= 2;
                }
            }
            layout_content.addView(itemView);
            index++;

        }
    }

    /**
     * Returns at once when NetworkUtils.checkNetAndTip returns true. The description is sent only
     * while its box is visible and non-empty, so text left behind after switching to a reason that
     * needs none is dropped.
     */
    private void requestCreateComplaints() {
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("complaint_type_id", selectedTypeId);
        if (layout_other.getVisibility() == View.VISIBLE && edit_other.getText() != null && !TextUtils.isEmpty(edit_other.getText().toString())) {
            params.put("content", edit_other.getText().toString());
        }

        int inputId = -1;
        // A USER group uses userId and any other group uses resID. If the chosen id is -1, the
        // method returns before the loading overlay appears and shows no message.
        if (USER.equals(selectedType)) {
            inputId = userId;
            if(inputId == -1) {
                inputId = -1;
            }
        } else {
            inputId = resID;
            if(inputId == -1) {
                inputId = -1;
            }
        }

        if(inputId == -1) {
            return;
        }

        params.put("resource_id", inputId);
        params.put("_type", selectedType);
        if(!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }

        layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip("正在提交...");
        // Removing the click listener blocks repeat submits while the request runs; both callbacks
        // restore it.
        submit.setOnClickListener(null);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_COMPLAINTS(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                submit.setOnClickListener(NNReportActivity.this);
                layout_loading.setVisibility(View.GONE);
                if (json == null) {
                    return;
                }
                int status = json.getIntValue("status");
                // Only status 200 in the response body closes the screen; any other status leaves
                // the form filled in for another try.
                if (status == 200) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                submit.setOnClickListener(NNReportActivity.this);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    private void controlKeyboardLayout(final ScrollView root, final Activity activity) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only reacts while the description box has focus, so keyboard changes for other
                // inputs cause no scrolling.
                if (edit_other == null || !edit_other.isFocused()) {
                    return;
                }
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                root.getWindowVisibleDisplayFrame(r);
                int heightDiff = root.getRootView().getHeight() - r.bottom; //屏幕高度和root的可见区域的高度差
                if (heightDiff > 100) { //说明键盘是弹出状态
                    // With the keyboard showing, the scroll view jumps to its bottom edge each
                    // time the layout changes.
                    root.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }
}
