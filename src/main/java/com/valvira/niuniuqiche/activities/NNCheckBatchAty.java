/*
 * Shows a list of recognized text lines for a discussion or a post, lets the user edit the
 * editable lines, and submits all lines as one text. onCreate reads discussion_id, post_id and
 * from from the launch URI, then requestStart loads the lines, the nav bar and a top tip, and
 * renderItems inflates one row per TextItem held in mDataSet. When an editable row loses focus
 * with changed text, requestRefresh sends that one line and redraws its row from the reply,
 * replacing the mDataSet entry at the same index. The release button joins every line with
 * newlines and hands the text to requestConfirm, whose reply opens a scheme URL or the circle car
 * screen, or shows a message. Each request is skipped when both discussion_id and post_id are
 * empty.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.community.activities.NNCircleCarActivity;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.CheckBatchRefresh;
import com.valvira.niuniuqiche.models.CheckBatchStart;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.DiscussionBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SoftKeyBoardListener;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NNCheckBatchAty extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout layout_content;
    private LinearLayout btn_release;
    private TextView text_release;
    private NNEmptyStateView msgs_empty;
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;

    private LinearLayout       common_back_layout;
    private LinearLayout       common_right_layout;
    private TextView           common_title_text;
    private TextView           common_right_title1;
    private TextView           common_right_title2;

    private LinearLayout progress;
    /**
     * Filled from the launch URI query. A non-empty post_id puts the screen in editing mode: the
     * release label changes, the first editable row gets focus, an empty editable line closes the
     * screen on release, and a release event is posted after a successful confirm.
     */
    private String discussion_id;
    private String post_id;
    private String from;

    /**
     * Items from the start reply, in server order. The row index i used in renderItems is the
     * index into this list, and requestRefresh uses that index to replace an entry. Non-TextItem
     * entries are skipped by every loop.
     */
    private List<Object> mDataSet;

    private ScrollView sv;

    /**
     * Screen y of the edit field that last gained or lost focus, written by the row focus
     * listener. keyBoardShow scrolls the ScrollView by 100 dp only when this is above 600 px, so a
     * field low on the screen is not hidden behind the keyboard.
     */
    private int focusLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_batch);
        // A failure while reading the URI is only logged. The ids then stay null, and requestStart
        // sends nothing.
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                discussion_id = data.getQueryParameter("discussion_id");
                post_id = data.getQueryParameter("post_id");
                from = data.getQueryParameter("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews must run before requestStart, because the request callbacks use progress,
        // mDataSet and the layouts that it assigns.
        initViews();
        requestStart();
    }

    private void initViews() {

        common_back_layout = findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);

        common_right_layout = findViewById(R.id.common_right_layout);

        common_title_text = findViewById(R.id.common_title_text);
        common_title_text.setText("识别文本");

        common_right_title1 = findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        progress = findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        // Created here, before any request can run, so both the start callbacks and onClick can
        // rely on a non-null list.
        mDataSet = new ArrayList<>();

        sv = findViewById(R.id.sv);
        layout_content = findViewById(R.id.layout_content);
        msgs_empty = findViewById(R.id.msgs_empty);

        layout_top_tip = findViewById(R.id.layout_top_tip);
        text_top_tip = findViewById(R.id.text_top_tip);

        btn_release = findViewById(R.id.btn_release);
        btn_release.setOnClickListener(this);
        text_release = findViewById(R.id.text_release);
        // onCreate has already read post_id at this point, so the release label can switch for
        // editing mode here.
        if (!TextUtils.isEmpty(post_id)) {
            text_release.setText("完成");
        }
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

                if (common_right_title1 != null) {
                    common_right_title1.setText("收起键盘");
                }
                // While the keyboard is shown, the back bar has no click listener, so a tap there
                // does not finish the screen. keyBoardHide restores the listener 200 ms after the
                // keyboard closes.
                if (common_back_layout != null) {
                    common_back_layout.setOnClickListener(null);
                }
                if (focusLocation > 600) {
                    sv.smoothScrollBy(0, ViewUtils.dip2px(NNCheckBatchAty.this, 100));
                }

            }

            @Override
            public void keyBoardHide(int height) {
                // Clears the label set in keyBoardShow, which leaves the blank right slot that
                // requestStart creates.
                if (common_right_title1 != null) {
                    common_right_title1.setText("");
                }
                if (common_back_layout != null) {
                    common_back_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            common_back_layout.setOnClickListener(NNCheckBatchAty.this);
                        }
                    }, 200);
                }

            }
        });

    }

    private void requestStart() {
        // When both ids are empty, nothing is sent and the progress view stays hidden. The list
        // stays blank, and the empty view is left as the layout sets it.
        if (!TextUtils.isEmpty(discussion_id) || !TextUtils.isEmpty(post_id)) {
            progress.setVisibility(View.VISIBLE);
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            if (!TextUtils.isEmpty(discussion_id)) {
                params.put("discussion_id", discussion_id);
            }
            if (!TextUtils.isEmpty(post_id)) {
                params.put("post_id", post_id);
            }
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }
            // The fastjson TypeReference tells the handler to parse the reply as a Result that
            // wraps CheckBatchStart. The onSuccess override is typed to that inner class.
            NNOkHttpClient.instance().get(NNOkHttpClient.API_CHECK_BATCH_TEXT_START(), params, new NNOkHttpResponseHandler<CheckBatchStart>(new TypeReference<Result<CheckBatchStart>>() {
            }) {
                @Override
                public void onSuccess(int i, CheckBatchStart checkBatchStart) {
                    progress.setVisibility(View.GONE);
                    if (checkBatchStart == null) {
                        return;
                    }
                    // Any buttons from the server are replaced by a single button with empty text
                    // and no scheme. renderNav therefore shows common_right_title1 as a blank
                    // slot, which keyBoardShow later labels, and hides common_right_title2. A
                    // click on that slot falls to the default branch of onClick.
                    if (checkBatchStart.nav != null) {
                        checkBatchStart.nav.buttons = new ArrayList<>();
                        NNCommonNav.ButtonBean btn = new NNCommonNav.ButtonBean();
                        btn.text = "";
                        checkBatchStart.nav.buttons.add(btn);
                        renderNav(checkBatchStart.nav);
                    }
                    if (checkBatchStart.top_tip_info != null && !TextUtils.isEmpty(checkBatchStart.top_tip_info.text)) {
                        layout_top_tip.setVisibility(View.VISIBLE);
                        text_top_tip.setText(convertString(checkBatchStart.top_tip_info.text));
                        // The available width is the screen width minus 36 dp of side space. For
                        // example, on a 1080 px wide screen where dip2px returns 108 for 36 dp,
                        // maxWidth is 972 px, and the tip text is sized between 14 and 12 to fit
                        // that width.
                        int maxWidth = ViewUtils.getScreenWidthPixels(NNCheckBatchAty.this) - ViewUtils.dip2px(NNCheckBatchAty.this, 18 + 18);
                        ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, maxWidth);
                    } else {
                        layout_top_tip.setVisibility(View.GONE);
                    }
                    // A null text_items keeps the previous rows and data. An empty list clears
                    // them, shows the empty view, and makes renderItems remove every row.
                    if (null != checkBatchStart.text_items) {
                        mDataSet.clear();
                        mDataSet.addAll(checkBatchStart.text_items);
                        if (mDataSet.size() < 1) {
                            msgs_empty.setVisibility(View.VISIBLE);
                        } else {
                            msgs_empty.setVisibility(View.GONE);
                        }
                        renderItems(checkBatchStart);
                    }
                }

                @Override
                public void onFailure(int i, Throwable throwable, int errCode, String errMsg) {
                    super.onFailure(i, throwable, errCode, errMsg);
                    progress.setVisibility(View.GONE);
                    // On failure, the empty view reflects whatever data is already loaded, so rows
                    // from an earlier load stay visible.
                    if (mDataSet.size() < 1) {
                        msgs_empty.setVisibility(View.VISIBLE);
                    } else {
                        msgs_empty.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void requestConfirm(String str) {
        // An empty str also skips the request. onClick appends a newline for each TextItem, so str
        // is empty only when mDataSet holds no TextItem.
        if ((!TextUtils.isEmpty(discussion_id) || !TextUtils.isEmpty(post_id)) && !TextUtils.isEmpty(str)) {
            progress.setVisibility(View.VISIBLE);
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            if (!TextUtils.isEmpty(discussion_id)) {
                params.put("discussion_id", discussion_id);
            }
            if (!TextUtils.isEmpty(post_id)) {
                params.put("post_id", post_id);
            }
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }
            params.put("content", str);
            // The reply is parsed as a Result that wraps DiscussionBean. Only its generate_batch
            // fields are read here.
            NNOkHttpClient.instance().post(NNOkHttpClient.API_CHECK_BATCH_TEXT_CONFIRM(), params, new NNOkHttpResponseHandler<DiscussionBean>(new TypeReference<Result<DiscussionBean>>() {
            }) {
                @Override
                public void onSuccess(int i, DiscussionBean discussionBean) {
                    progress.setVisibility(View.GONE);
                    if (discussionBean == null) {
                        return;
                    }
                    // When generate_batch is false, nothing navigates and the screen stays open.
                    // At most a toast is shown.
                    if (discussionBean.generate_batch) {
                        if (!TextUtils.isEmpty(discussionBean.generate_batch_scheme_url)) {
                            SchemeUtil.getInstance().initData(NNCheckBatchAty.this, discussionBean.generate_batch_scheme_url).schemeProcessing();
                            // For a scheme URL with this prefix, the last and the second-to-last
                            // entries of the application's activity list are finished. The size
                            // checks keep the index within bounds when the list holds fewer than
                            // two activities.
                            if (!TextUtils.isEmpty(discussionBean.generate_batch_scheme_url) && discussionBean.generate_batch_scheme_url.startsWith("niuniu://131")) {
                                try {
                                    List<Activity> activityList = NNApplication.getInstance().getActivityList();
                                    if (null != activityList) {
                                        if (activityList.size() > 0) {
                                            activityList.get(activityList.size() - 1).finish();
                                        }
                                        if (activityList.size() > 1) {
                                            activityList.get(activityList.size() - 2).finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With no scheme URL, the circle car screen is started and the same
                            // two most recent activity-list entries are finished.
                            startActivity(new Intent(NNCheckBatchAty.this, NNCircleCarActivity.class));
                            try {
                                List<Activity> activityList = NNApplication.getInstance().getActivityList();
                                if (null != activityList) {
                                    if (activityList.size() > 0) {
                                        activityList.get(activityList.size() - 1).finish();
                                    }
                                    if (activityList.size() > 1) {
                                        activityList.get(activityList.size() - 2).finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only in editing mode, an NNGroupResRelease event is posted on the
                        // default EventBus after the navigation step.
                        if (!TextUtils.isEmpty(post_id)) {
                            EventBus.getDefault().post(new NNEventType.NNGroupResRelease());
                        }
                    } else {
                        if (!TextUtils.isEmpty(discussionBean.generate_batch_message)) {
                            ToastUtil.show(NNCheckBatchAty.this, discussionBean.generate_batch_message, Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onFailure(int i, Throwable throwable, int errCode, String errMsg) {
                    super.onFailure(i, throwable, errCode, errMsg);
                    // Failure only hides the progress view, so the screen stays open and the user
                    // can press release again.
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void renderNav(NNCommonNav nav) {
        if (null != nav) {
            // The nav title replaces the title that initViews set.
            common_title_text.setText(TUtils.convertString(nav.title));

            NNCommonNav.ButtonBean btnBean1 = null;
            NNCommonNav.ButtonBean btnBean2 = null;

            // Only the first two buttons are used, and any further buttons are ignored. A null or
            // empty list hides both right-hand slots.
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                btnBean1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    btnBean2 = nav.buttons.get(1);
                }
            }

            if (null != btnBean1) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(btnBean1.text));
                // The button's scheme_url is stored as the view tag, and onClick reads it back for
                // common_right_title2.
                common_right_title1.setTag(btnBean1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (null != btnBean2) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(btnBean2.text));
                common_right_title2.setTag(btnBean2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            // Runs after the button texts change, because their widths decide how much room the
            // title gets.
            resetNavigationBarTitle();
        }
    }

    private void resetNavigationBarTitle() {
        int leftWidth = 0;
        int rightWidth = 0;
        if (null != this.common_back_layout) {
            // measure(0, 0) passes UNSPECIFIED specs, so each measured width is the width the
            // content wants and does not depend on the current layout.
            this.common_back_layout.measure(0, 0);
            leftWidth = this.common_back_layout.getMeasuredWidth();
        }
        if (null != this.common_right_layout) {
            this.common_right_layout.measure(0, 0);
            rightWidth = this.common_right_layout.getMeasuredWidth();
        }
        if (null != common_title_text) {
            // The title width is the screen width minus twice the wider side bar, which keeps the
            // title centered. For example, a 1080 px screen with a 150 px back bar and a 200 px
            // right bar gives 1080 - 400 = 680 px.
            int maxWidth = ViewUtils.getScreenWidthPixels(this) - (rightWidth > leftWidth ? rightWidth : leftWidth) * 2;
            common_title_text.getLayoutParams().width = maxWidth;
            // The title text is then sized between 17 and 14 to fit within that width.
            TUtils.adaptiveTextSize(common_title_text, 17, 14, maxWidth);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout: {
                finish();
            }
            break;
            case R.id.common_right_title2: {
                try {
                    // The tag was set by renderNav. Any exception from the cast or from scheme
                    // handling is caught and logged.
                    String rightSchemeUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, rightSchemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.btn_release: {
                // Set to false when any editable line has null or empty text. Read-only lines
                // never clear it.
                boolean noEmpty = true;
                try {
                    StringBuilder sb = new StringBuilder();
                    // Each TextItem adds its text and a newline, in mDataSet order, including
                    // read-only lines. For example, items "A" and "B" give "A\nB\n".
                    for (Object dataObj : mDataSet) {
                        if (!(dataObj instanceof CheckBatchStart.TextItem)) {
                            continue;
                        }
                        CheckBatchStart.TextItem tItem = (CheckBatchStart.TextItem) dataObj;
                        if (tItem.can_edit && ("".equals(tItem.text) || null == tItem.text)) {
                            noEmpty = false;
                        }
                        sb.append(tItem.text);
                        sb.append("\n");
                    }
                    // An editable line left empty while editing a post just closes the screen
                    if (!TextUtils.isEmpty(post_id) && !noEmpty) {
                        finish();
                        return;
                    }
                    // Outside editing mode, an empty editable line does not block the submit, and
                    // the joined text is sent as it is.
                    requestConfirm(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the item references that the row focus listeners and request callbacks might
        // otherwise keep reachable.
        if (null != mDataSet) {
            mDataSet.clear();
        }
    }

    private void renderItems(CheckBatchStart checkBatchStart) {
        // Every row is rebuilt from mDataSet. Views of earlier rows, and the focus listeners bound
        // to them, are discarded.
        layout_content.removeAllViews();
        View firstHighlightView = null;
        for (int i = 0; i < mDataSet.size(); i++) {

            Object dataObj = mDataSet.get(i);
            if (!(dataObj instanceof CheckBatchStart.TextItem)) {
                continue;
            }
            CheckBatchStart.TextItem item = (CheckBatchStart.TextItem) dataObj;

            // Inflated without a parent and then added. The index i passed on is the mDataSet
            // index that requestRefresh later replaces.
            View itemView = View.inflate(this, R.layout.item_batch_check, null);
            renderItem(itemView, item, i);

            layout_content.addView(itemView);
            // Remembers the first editable row in list order, to focus or scroll to it afterwards.
            if (item.can_edit && null == firstHighlightView) {
                firstHighlightView = itemView;
            }
        }
        if (null != firstHighlightView) {
            try {
                final View finalFirstHighlightView = firstHighlightView;
                // Runs after 200 ms so the newly added rows have a chance to be laid out, because
                // getLocationOnScreen and getHeight read layout results.
                firstHighlightView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // In editing mode, the first editable field gets focus with the cursor at
                        // the end of its text, and the soft keyboard is toggled.
                        if (!TextUtils.isEmpty(post_id)) {
                            try {
                                EditText mEditText = finalFirstHighlightView.findViewById(R.id.edit_txt);
                                mEditText.requestFocus();
                                if (null != mEditText.getText()) {
                                    mEditText.setSelection(mEditText.getText().length());
                                }
                                InputMethodManager inputMethodManager = (InputMethodManager)
                                        mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int[] location = new int[2];
                            finalFirstHighlightView.getLocationOnScreen(location);
                            // Otherwise the view scrolls by the row's screen y minus the status
                            // bar, the row height and 36 dp. For example, y 1500, a status bar of
                            // 72, a height of 200 and 36 dp as 108 give a scroll of 1120 px.
                            sv.smoothScrollBy(0, location[1] - getStatusBarHeight(NNCheckBatchAty.this) - finalFirstHighlightView.getHeight() - ViewUtils.dip2px(NNCheckBatchAty.this, 18 + 18));
                        }
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void renderItem(final View itemView, final CheckBatchStart.TextItem textItem, final int position) {
        final EditText edit_txt = itemView.findViewById(R.id.edit_txt);
        // The row is reset before the null check, so a null item from a refresh reply leaves a
        // blank row with no post card, empty area or re-check label.
        edit_txt.setText("");

        final View layout_post = itemView.findViewById(R.id.layout_post);
        layout_post.setVisibility(View.GONE);

        final View layout_empty = itemView.findViewById(R.id.layout_empty);
        layout_empty.setVisibility(View.GONE);
        final TextView emptyText = itemView.findViewById(R.id.text_empty);
        final TextView text_re_check = itemView.findViewById(R.id.text_re_check);
        text_re_check.setVisibility(View.GONE);

        if (null == textItem) {
            return;
        }

        // Only editable items can be typed into. Read-only rows get no focus listener and keep the
        // post or empty area shown below.
        edit_txt.setEnabled(textItem.can_edit);
        if (!TextUtils.isEmpty(textItem.text)) {
            edit_txt.setText(textItem.text);
        } else {
            edit_txt.setText("");
        }

        if (textItem.can_edit) {
            // The listener captures this textItem. After a refresh a new listener replaces it,
            // bound to the server's item, which also replaces the entry in mDataSet.
            edit_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // Updated on both focus gain and focus loss, so keyBoardShow uses the
                        // field that changed focus last.
                        focusLocation = location[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On gaining focus, the empty message is hidden. The re-check label appears
                    // when the item has no post, and the post card appears when it has one.
                    if (hasFocus) {
                        layout_empty.setVisibility(View.GONE);
                        if (null == textItem.post) {
                            text_re_check.setVisibility(View.VISIBLE);
                            layout_post.setVisibility(View.GONE);
                        } else {
                            text_re_check.setVisibility(View.GONE);
                            layout_post.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The field text is compared with the item's text. Only a change updates
                        // the item and calls requestRefresh, so leaving the field without edits
                        // sends nothing.
                        String txt = edit_txt.getText().toString();
                        if (!txt.equals(textItem.text)) {
                            textItem.text = txt;
                            requestRefresh(textItem, itemView, position);
                        }

                        // After 200 ms, the row shows the post card or the empty area according to
                        // textItem.post at that moment, and hides the re-check label.
                        text_re_check.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                text_re_check.setVisibility(View.GONE);
                                if (null == textItem.post) {
                                    layout_post.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    layout_post.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            }
                        }, 200);


                        // Clearing the field drops the post and the empty message at once.
                        // requestRefresh skips empty text, so no request is sent for this case,
                        // and the delayed task then finds post null.
                        if (TextUtils.isEmpty(txt)) {
                            layout_empty.setVisibility(View.GONE);
                            layout_post.setVisibility(View.GONE);
                            textItem.post = null;
                            textItem.empty_post_message = "";
                        }
                    }
                }
            });
            // Editable lines use one color when a post is matched and another when none is.
            // Read-only lines use a third color.
            if (null != textItem.post) {
                edit_txt.setTextColor(getResources().getColor(R.color.nnc_FF8500));
            } else {
                edit_txt.setTextColor(getResources().getColor(R.color.nnc_FF2222));
            }
        } else {
            edit_txt.setTextColor(getResources().getColor(R.color.nnc_030303));
        }
        // A matched post fills the card with title, prices and extend info. The multi-result
        // marker depends on is_multi_res.
        if (null != textItem.post) {
            layout_post.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
            TextView text_title = itemView.findViewById(R.id.text_title);
            TextView text_show_price = itemView.findViewById(R.id.text_show_price);
            TextView text_color = itemView.findViewById(R.id.text_color);
            TextView text_info_price = itemView.findViewById(R.id.text_info_price);
            View layout_multi_res = itemView.findViewById(R.id.layout_multi_res);
            ImageView icon = itemView.findViewById(R.id.img_icon);
            text_title.setText(convertString(textItem.post.title));
            text_show_price.setText(convertString(textItem.post.show_price));
            text_color.setText(convertString(textItem.post.extend_info));
            text_info_price.setText(convertString(textItem.post.info_price));
            layout_multi_res.setVisibility((textItem.is_multi_res ? View.VISIBLE : View.GONE));
            // Glide loads the icon center-cropped. Without an icon_url, the image view is hidden.
            if (!TextUtils.isEmpty(textItem.icon_url)) {
                icon.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(textItem.icon_url)
                        .centerCrop()
                        .into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
        } else {
            layout_post.setVisibility(View.GONE);
            // The empty area is shown only when the server sent a message for a line with no post.
            if (!TextUtils.isEmpty(textItem.empty_post_message)) {
                layout_empty.setVisibility(View.VISIBLE);
                emptyText.setText(textItem.empty_post_message);
            } else {
                layout_empty.setVisibility(View.GONE);
            }

            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Places the cursor at the end of the current text before requesting focus,
                    // falling back to position 0 when no text is present.
                    int selection = edit_txt != null && null != edit_txt.getText() ? edit_txt.getText().toString().length() : 0;
                    edit_txt.setSelection(selection);
                    edit_txt.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            edit_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }
    }

    private void requestRefresh(CheckBatchStart.TextItem textItem, final View itemView, final int position) {
        // Sends only when an id is set and the item has non-empty text, so clearing a line never
        // reaches the server.
        if ((!TextUtils.isEmpty(discussion_id) || !TextUtils.isEmpty(post_id)) && null != textItem && !TextUtils.isEmpty(textItem.text)) {
            progress.setVisibility(View.VISIBLE);
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            if (!TextUtils.isEmpty(discussion_id)) {
                params.put("discussion_id", discussion_id);
            }
            if (!TextUtils.isEmpty(post_id)) {
                params.put("post_id", post_id);
            }
            // line_num identifies which line the new text belongs to, and the reply is applied to
            // the same row and index.
            params.put("line_num", textItem.line_num);
            params.put("text", textItem.text);
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }

            NNOkHttpClient.instance().post(NNOkHttpClient.API_CHECK_BATCH_TEXT_REFRESH(), params, new NNOkHttpResponseHandler<CheckBatchRefresh>(new TypeReference<Result<CheckBatchRefresh>>() {
            }) {
                @Override
                public void onSuccess(int i, final CheckBatchRefresh checkBatchRefresh) {
                    // A null reply leaves the row showing the locally typed text with its previous
                    // post state.
                    progress.setVisibility(View.GONE);
                    if (checkBatchRefresh == null) {
                        return;
                    }
                    // The server's text_item replaces the row view and the entry in mDataSet.
                    // A null text_item blanks the row and keeps the locally edited entry.
                    if (null != checkBatchRefresh.text_item && position < mDataSet.size()) {
                        mDataSet.set(position, checkBatchRefresh.text_item);
                    }
                    renderItem(itemView, checkBatchRefresh.text_item, position);
                }

                @Override
                public void onFailure(int i, Throwable throwable, int errCode, String errMsg) {
                    super.onFailure(i, throwable, errCode, errMsg);
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    private int getStatusBarHeight(Context context) {
        try {
            // Reads the status_bar_height dimension id from the platform's internal resource class
            // through reflection, and converts it to pixels with the context resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns 0, so the scroll in renderItems leaves out the status bar
            // height.
            return 0;
        }
    }
}
