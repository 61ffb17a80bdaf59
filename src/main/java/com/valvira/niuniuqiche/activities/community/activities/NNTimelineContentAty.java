/*
 * Loads a post's timeline text into an EditText, colors one 1-based line chosen by the server and
 * moves the cursor past it. initDatas resolves the post id from an int extra or, when present, the
 * URI query; initViews binds the title bar; requestDiscussionStart fetches the content. On
 * success, renderNav fills the title and up to two right-hand buttons, storing each button's
 * scheme URL as the view tag that onClick later hands to SchemeUtil. resetNavigationBarTitle then
 * resizes the title between the side areas.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.TimelineContent;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

public class NNTimelineContentAty extends NNBaseActivity implements View.OnClickListener {

    public static final String POST_ID = "post_id";
    /**
     * Stays -1 when neither the intent extra nor a parsable URI value provides an id; only values
     * above 0 are sent with the request.
     */
    private int postId;
    private final String mPageTitle = "";


    private NNLoading layout_loading;

    private LinearLayout common_back_layout;

    private LinearLayout common_right_layout;

    private TextView common_title_text;

    private TextView common_right_title1;

    private TextView common_right_title2;
    private EditText text_content;
    private ScrollView scroll_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_content);
        initDatas();
        initViews();
        requestDiscussionStart();

    }

    private void initDatas() {

        postId = getIntent().getIntExtra(POST_ID, -1);

        // A post_id query in the launch URI overrides the extra. If the URI is present but the
        // query is missing or not a number, parseInt throws, the exception is caught and the
        // extra's value stays.
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                String postId = data.getQueryParameter(POST_ID);
                this.postId = Integer.parseInt(postId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {

        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        text_content = (EditText) findViewById(R.id.text_content);

        scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);


    }

    /**
     * Does nothing on a null nav, leaving the empty title and both right buttons as laid out. The
     * first button goes to common_right_title1 and the second to common_right_title2; further
     * buttons are ignored, and a missing one hides its view.
     */
    private void renderNav(NNCommonNav commonNav) {

        if (commonNav != null) {

            common_title_text.setText(TUtils.convertString(commonNav.title));

            NNCommonNav.ButtonBean homeButton = null;
            NNCommonNav.ButtonBean messageButton = null;

            if (commonNav.buttons != null && !commonNav.buttons.isEmpty()) {
                homeButton = commonNav.buttons.get(0);

                if (commonNav.buttons.size() > 1) {
                    messageButton = commonNav.buttons.get(1);
                }
            }

            if (homeButton != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(homeButton.text));
                common_right_title1.setTag(homeButton.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }

            if (messageButton != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(messageButton.text));
                common_right_title2.setTag(messageButton.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }

            resetNavigationBarTitle();
        }

    }

    // keeps the title centered by reserving the wider side's width on both sides
    private void resetNavigationBarTitle() {
        int leftWidth = 0;
        int rightWidth = 0;

        if (common_back_layout != null) {
            // measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the layout's
            // natural width, even before layout has run.
            common_back_layout.measure(0, 0);
            leftWidth = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            // For example, a 1080 px screen with a 120 px back area and a 200 px right area gives
            // a title width of 1080 - 2 * 200 = 680 px.
            int temp = rightWidth > leftWidth ? rightWidth : leftWidth;
            int width = ViewUtils.getScreenWidthPixels(this) - temp * 2;
            ViewGroup.LayoutParams layoutParams = common_title_text.getLayoutParams();
            layoutParams.width = width;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, width);
        }
    }

    /**
     * Shows the loading view and fetches the content; both the success and failure callbacks hide
     * the loading view again.
     */
    private void requestDiscussionStart() {
        layout_loading.setVisibility(View.VISIBLE, false);
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        if (postId > 0) {
            nnRequestParams.put(POST_ID, postId);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_TIMELINE_CONTENT(), nnRequestParams, new NNOkHttpResponseHandler<TimelineContent>(new TypeReference<Result<TimelineContent>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, TimelineContent content) {
                layout_loading.setVisibility(View.GONE);
                renderNav(content.nav);
                String allContent = content.content;
                int lineNum = content.highlight_line_num;
                if (!TextUtils.isEmpty(allContent)) {
                    // String.split drops trailing empty strings, so content ending in newlines
                    // yields fewer lines, and a lineNum past that count falls back to plain text.
                    String[] lines = allContent.split("\n");
                    if (lineNum > 0 && lineNum <= lines.length) {
                        // start is the character offset of the highlighted line: each earlier line
                        // adds its length plus one for its newline. For the lines ab, cde and f
                        // with lineNum 2, start is 2 + 1 = 3 and end is 3 + 3 = 6, which colors
                        // cde.
                        int start = 0;
                        for (int i = 0; i < (lineNum - 1); i++) {
                            start += lines[i].length() + 1;
                        }
                        int end = lines[lineNum - 1].length();
                        end = end + start;
                        SpannableString spannableString = new SpannableString(allContent);

                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.nnc_FF8500));
                        if (start >= 0 && end <= spannableString.length()) {
                            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        text_content.setText(spannableString);

                        // move the cursor a few lines past the highlighted one
                        try {
                            // last sums length plus one for up to four lines, starting at the
                            // highlighted line itself, and is added to end. In the example above
                            // it covers cde and f, 4 + 2 = 6, so 6 + 6 = 12 is clamped to the
                            // content length 8.
                            int last = 0;
                            for (int i = lineNum - 1; i < Math.min(lines.length, lineNum + 3); i++) {
                                last += lines[i].length() + 1;
                            }
                            text_content.setSelection(Math.min(end + last, allContent.length()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        text_content.setText(allContent);
                    }
                }
            }

            // On failure only the loading view is hidden; the title, buttons and text stay as
            // initViews left them.
            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                layout_loading.setVisibility(View.GONE);
            }

        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.common_back_layout:

                finish();

                break;

            case R.id.common_right_title1:

                try {
                    // The tag holds the scheme_url set in renderNav and stays null if no nav
                    // arrived; any exception from the cast or the scheme handling is printed and
                    // swallowed.
                    String scheme_url_home = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, scheme_url_home).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.common_right_title2:

                try {
                    String scheme_url_message = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, scheme_url_message).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

    }
}
