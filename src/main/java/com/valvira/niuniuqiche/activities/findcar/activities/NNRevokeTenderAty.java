/*
 * Lets the user withdraw a quote by picking a cancellation reason. On creation it reads the source
 * id and type from the launching URI, builds the views and fetches the reason groups. The content
 * scroll view stays hidden until that fetch returns a body. Each group is drawn as rows of two
 * tappable tags, and a tap stores the chosen group type, item type and whether a written remark is
 * required in shared fields. checkSubmitBtnStatus reads those fields after every tap and text
 * edit, and again with toasts before the cancel is sent by PATCH.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.NNRevokeTenderReason;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:取消报价页面
 **/
public class NNRevokeTenderAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Query-parameter keys for the launching URI, also reused as request parameter names for both
     * the reason fetch and the cancel call.
     */
    private final String SOURCE_ID = "source_id";
    private final String SOURCE_TYPE = "source_type";
    /**
     * Set in initData from the launching URI; they stay null when the intent has no data URI or
     * the parameter is missing.
     */
    private String source_id;
    private String source_type;

    /**
     * Filled from the reason response and cleared before each refill, so renderReports draws only
     * the latest groups.
     */
    private List<NNRevokeTenderReason.ReasonGroupsBean> reason_groups = new ArrayList<>();
    private View pub_title_back_btn;
    private TextView mTitle_text;
    private TextView tips_attr_text;


    /**
     * The current selection; an empty item type means nothing is selected, which is what
     * checkSubmitBtnStatus tests first.
     */
    private String selectedGroupType = "";
    private String selectedItemType = "";
    /**
     * True when the selected item needs a written remark, which makes the remark box visible and
     * required.
     */
    private boolean selectedRequireContent;

    /**
     * Every reason tag made by renderReports, so a tap can reset the whole set before marking its
     * own view.
     */
    private List<TextView> tagTextViews = new ArrayList<>();
    /**
     * Pixel width that a tag's text may fill before its font is shrunk; computed once in initData.
     */
    private int tagWidth;

    private NNLoading layout_loading;
    private Button submit;
    private FrameLayout layout_other;
    private ScrollEditText edit_other;
    private TextView limit_tv;
    private ScrollView scrollView ;

    private LinearLayout layout_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.activity_revoke_tender);
        // initData runs before requestReasonGroups because the request sends source_id and
        // source_type, and renderReports later relies on tagWidth.
        initData();
        initView();
        requestReasonGroups();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                source_id = data.getQueryParameter(SOURCE_ID);
                source_type = data.getQueryParameter(SOURCE_TYPE);
            }
        }
        // Half of the screen width less 34 converted by ViewUtils.dip2px, one column of the
        // two-per-row tag grid; for example, a 1080 pixel screen with 34 converting to 102 pixels
        // gives (1080 - 102) / 2 = 489.
        tagWidth = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 34f)) / 2;
    }

    private void initView() {
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        mTitle_text = (TextView) findViewById(R.id.pub_title_text);
        mTitle_text.setText("取消报价");
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        tips_attr_text = (TextView) findViewById(R.id.tips_attr_text);
        // Stays hidden until the reason response supplies tip text.
        tips_attr_text.setVisibility(View.GONE);
        submit = (Button) findViewById(R.id.action_sure_button);
        submit.setOnClickListener(this);
        layout_other = (FrameLayout) findViewById(R.id.layout_other);
        edit_other = (ScrollEditText) findViewById(R.id.edit_other);
        limit_tv = (TextView) findViewById(R.id.limit_tv);
        // The counter starts at zero of the 1000 character limit and is kept current by the
        // watcher below.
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
                // Past 1000 characters the counter turns red and shows an over-limit message
                // instead of the count; typing is not blocked here.
                if (s.length() > 1000) {
                    limit_tv.setTextColor(0xfff02713);
                    limit_tv.setText(String.format("字数超%d上限", 1000));
                } else {
                    limit_tv.setTextColor(0xff848484);
                    limit_tv.setText(s.length() + "/1000个字");
                }
                // Re-evaluated without toasts so the button look follows the text; for example,
                // clearing the remark of a reason that requires one greys the button again.
                checkSubmitBtnStatus(false);
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Hidden so the form does not show before the reason groups load.
        scrollView.setVisibility(View.GONE);
        controlKeyboardLayout(scrollView, this);
    }

    /**
     * Returns whether the cancel may be sent. As side effects it shows or hides the remark box and
     * swaps the submit background between the enabled and disabled looks. isShowToast adds a
     * message explaining a refusal and is true only from the submit tap.
     */
    private boolean checkSubmitBtnStatus(boolean isShowToast) {
        // With nothing selected, the remark box is hidden and submission is refused.
        if (TextUtils.isEmpty(selectedItemType)) {
            layout_other.setVisibility(View.GONE);
            submit.setBackgroundResource(R.drawable.bg_report_btn_disable);
            if (isShowToast) {
                toast("请选择取消原因");
            }
            return false;
        } else {
            if (selectedRequireContent) {
                layout_other.setVisibility(View.VISIBLE);
                // A required remark that is empty refuses submission; text made only of spaces is
                // not empty for TextUtils.isEmpty and passes this check.
                if (edit_other.getText() == null || TextUtils.isEmpty(edit_other.getText().toString())) {
                    submit.setBackgroundResource(R.drawable.bg_report_btn_disable);
                    if (isShowToast) {
                        toast("请描述您取消报价的原因");
                    }
                    return false;
                } else {
                    // 检查长度是否超出
                    if (isShowToast) {
                        // The length check runs only when toasts are requested, so a remark over
                        // 1000 characters still shows the enabled look while typing. A true return
                        // from TextChanged.textLengthListener refuses the submit before the button
                        // background is reset.
                        if (TextChanged.textLengthListener(this, edit_other,
                                1000, String.format("取消原因不能超过%1$s字，请修改！", 1000))) {
                            return false;
                        }
                    }
                }
            } else {
                layout_other.setVisibility(View.GONE);
            }
            // Reached for a selection without a required remark, or with a non-empty remark that
            // passed the checks above.
            submit.setBackgroundResource(R.drawable.bg_report_btn);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.action_sure_button:
                // 各种状态的情况下检查一下提交点击的条件
                if (checkSubmitBtnStatus(true)) {
                    // 成功可以提交的情况下
                    requestCancelQuote();
                }
                break;
        }
    }

    /**
     * Fetches the reason groups for this source with a GET; the handler is given a type reference
     * for Result<NNRevokeTenderReason> and hands the inner object to onSuccess.
     */
    private void requestReasonGroups() {
        // The loading view is shown with an empty tip while the request runs.
        layout_loading.setVisibility(View.VISIBLE, true);
        layout_loading.setTip("");
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put(SOURCE_ID, source_id);
        param.put(SOURCE_TYPE, source_type);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_REVOKE_TENDER_REASON_GROUPS(), param, new NNOkHttpResponseHandler<NNRevokeTenderReason>(new TypeReference<Result<NNRevokeTenderReason>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNRevokeTenderReason revokeTenderReason) {
                layout_loading.setVisibility(View.GONE);
                // A null body leaves the form hidden, so only the loading view is removed.
                if (revokeTenderReason != null) {
                    // 正常获取数据后再显示页面元素
                    if (scrollView != null) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(revokeTenderReason.tips_attr_text)) {
                        tips_attr_text.setVisibility(View.VISIBLE);
                        // The tip text is rendered as HTML markup.
                        tips_attr_text.setText(Html.fromHtml(revokeTenderReason.tips_attr_text));
                    } else {
                        tips_attr_text.setVisibility(View.GONE);
                        tips_attr_text.setText("");
                    }
                    // A null group list keeps whatever groups were drawn before.
                    if (revokeTenderReason.reason_groups != null) {
                        reason_groups.clear();
                        reason_groups.addAll(revokeTenderReason.reason_groups);
                        renderReports();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
                super.onFailure(statusCode, error, errorCode, errorMessage);
                // On failure the form stays hidden behind the removed loading view.
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the group views from reason_groups: each group gets a title, a divider except after
     * the last group, and its items laid out two per horizontal row.
     */
    private void renderReports() {
        layout_content.removeAllViews();
        int groupsSize = reason_groups.size();
        for (int i = 0; i < groupsSize; i++) {
            final NNRevokeTenderReason.ReasonGroupsBean reportsGroup = reason_groups.get(i);
            View group = View.inflate(this, R.layout.view_report_group_item, null);

            TextView titleText = (TextView) group.findViewById(R.id.title);
            titleText.setText(convertString(reportsGroup.title));

            View divider = group.findViewById(R.id.divider);
            if (i == reason_groups.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            LinearLayout tagsLayout = (LinearLayout) group.findViewById(R.id.tags_layout);
            tagsLayout.removeAllViews();

            List<NNRevokeTenderReason.ReasonGroupsBean.ItemsBean> tagList = reportsGroup.items;

            if (tagList != null && tagList.size() > 0) {
                LinearLayout line = null; // 定义并初始化为null
                int index = 0;
                // An odd item count gets an empty-named placeholder so the last row still has two
                // equal cells; with three items the rows are [item1, item2] and [item3,
                // placeholder]. The placeholder is added to the group's own items list.
                if (tagList.size() % 2 != 0) {
                    // 如果是单数,添加一个空标记项,占据下方空间
                    tagList.add(new NNRevokeTenderReason.ReasonGroupsBean.ItemsBean("", ""));
                }
                // index alternates 0 and 1, and each 0 starts a new row, so line is set before any
                // cell is added to it.
                for (final NNRevokeTenderReason.ReasonGroupsBean.ItemsBean tag : tagList) {
                    if (index == 0) {
                        line = new LinearLayout(this);
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lineParams.bottomMargin = ViewUtils.dip2px(this, 10f);
                        line.setLayoutParams(lineParams);
                        line.setOrientation(LinearLayout.HORIZONTAL);
                        tagsLayout.addView(line);
                    }
                    // Any item whose name is empty, not only the added placeholder, becomes a
                    // blank cell with no click handling.
                    if (TextUtils.isEmpty(tag.name)) {
                        // 空标记,占据单数项下方空间
                        View emptyView = new View(this);
                        LinearLayout.LayoutParams emptyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 44f));
                        emptyViewParams.weight = 1f;
                        emptyViewParams.setMargins(ViewUtils.dip2px(this, 2f), 0, 0, 0);
                        emptyView.setLayoutParams(emptyViewParams);
                        line.addView(emptyView);
                    } else {
                        final TextView textView = new TextView(this);
                        // The tag holds the selected flag as a Boolean, read back by the click
                        // listener.
                        textView.setTag(false);//选中与否的标志
                        tagTextViews.add(textView);// 用来管理所有的子项item
                        textView.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                        textView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                        textView.setGravity(Gravity.CENTER);
                        // Width MATCH_PARENT with weight 1 makes the two cells of a row share its
                        // width equally, and the 2-unit margin on the inner side leaves a gap
                        // between them.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 44f));
                        layoutParams.weight = 1f;
                        if (index == 0) {
                            // 如果item是在左边
                            layoutParams.setMargins(0, 0, ViewUtils.dip2px(this, 2f), 0);
                        } else {
                            // 如果item是在右边
                            layoutParams.setMargins(ViewUtils.dip2px(this, 2f), 0, 0, 0);
                        }
                        textView.setLayoutParams(layoutParams);
                        textView.setText(convertString(tag.name));
                        // 按最大宽度重置字体大小
                        ViewUtils.resetTvSizeByMaxWidth(textView, 14f, 12f, tagWidth);
                        // The item type is captured for the click listener below.
                        final String typeId = tag.item_type;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //遍历跟新状态
                                boolean isSelected = false;
                                // Falls back to unselected if the view tag cannot be read as a
                                // boolean.
                                try {
                                    isSelected = (boolean) v.getTag();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Every tag in every group is reset first, so at most one tag
                                // stays highlighted across all groups.
                                for (TextView tv : tagTextViews) {
                                    tv.setTag(false);
                                    tv.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                                    tv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                                }

                                // Tapping the selected tag again clears the selection; tapping any
                                // other tag selects it and stores its group type, item type and
                                // remark requirement.
                                if (isSelected) {
                                    selectedGroupType = "";
                                    selectedItemType = "";
                                    selectedRequireContent = false;
                                } else {
                                    // 此处重新渲染
                                    selectedGroupType = reportsGroup.group_type;
                                    selectedItemType = typeId;
                                    selectedRequireContent = tag.require_content;
                                    v.setBackgroundResource(R.drawable.btn_red_bg_selected);
                                    ((TextView) v).setTextColor(getResources().getColor(R.color.colorWhite));
                                }
                                // Flips only this view's flag; the others were already set false
                                // above.
                                v.setTag(!isSelected);
                                //选择控件监测
                                checkSubmitBtnStatus(false);
                            }
                        });
                        line.addView(textView);
                    }
                    index++;
                    // Keeps index at 0 or 1 so the next item goes left or right in turn.
                    index %= 2;
                }
            }
            // Groups are added in list order, matching the order of reason_groups.
            layout_content.addView(group);
        }
    }

    /**
     * Sends the cancel with the current selection via PATCH; it is called only after
     * checkSubmitBtnStatus(true) returns true.
     */
    private void requestCancelQuote() {
        layout_loading.setVisibility(View.VISIBLE);
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put(SOURCE_ID, source_id);
        param.put(SOURCE_TYPE, source_type);
        param.put("group_type", selectedGroupType);
        param.put("item_type", selectedItemType);
        // The remark is sent only when the box is showing, that is, the selection required content
        // at the last status check, and only when it is non-empty; text left from an earlier
        // selection is otherwise not sent.
        if (layout_other.getVisibility() == View.VISIBLE) {
            if (edit_other.getText() != null && !TextUtils.isEmpty(edit_other.getText().toString())) {
                param.put("cancel_remark", edit_other.getText().toString());
            }
        }

        NNOkHttpClient.instance().patch(NNOkHttpClient.API_TENDERS_CANCEL(), param, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object o) {
                layout_loading.setVisibility(View.GONE);
                // Tells listeners on the event bus to refresh, then sets a result code for the
                // launching screen and closes.
                EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));
                Intent intent = new Intent();
                NNRevokeTenderAty.this.setResult(NNFCDetailAty.RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
                super.onFailure(statusCode, error, errorCode, errorMessage);
                // On failure the screen stays open with the selection and remark kept, so the user
                // can tap submit again.
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 输入框获得焦点时，若根视图高度与可见区域底部之差大于100，视为键盘显示，将ScrollView滚动到底部
     *
     * @param root the root
     * @param act  the act
     */
    private void controlKeyboardLayout(final ScrollView root, final Activity act) {
        // Runs on every global layout pass of the scroll view's tree, such as when the window
        // resizes for the keyboard.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (edit_other != null && edit_other.isFocused()) {
                    Rect r = new Rect();
                    root.getWindowVisibleDisplayFrame(r);
                    // Root view height minus the bottom of the visible frame; for example, a 2000
                    // pixel root with the visible bottom at 1200 gives 800, above the 100
                    // threshold, so the view scrolls to its end.
                    int heightDiff = root.getRootView().getHeight() - r.bottom;
                    if (heightDiff > 100) { // 说明键盘是显示状态
                        root.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Fires each time the screen comes back to the foreground, not only on first creation.
        super.onResume();
        // 诸葛IO PV埋点
        ZhugeIOHelper.track("取消报价PV");
    }
}
