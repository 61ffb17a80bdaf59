/*
 * Shows a paged list of system messages fetched from the server, along with a server-supplied
 * title, up to two right-hand nav buttons and an optional top tip banner. onCreate reads an
 * optional "type" query parameter from the launching URI, then initViews wires the views and
 * requests page 1. requestMsgs drives everything after that: its success callback renders the nav
 * and tip, replaces or extends mDataSet, and switches the pull-to-refresh mode so that loading
 * more is only offered after a full page. Taps on messages, nav buttons and the tip each pass a
 * scheme URL to SchemeUtil.
 */
package com.valvira.niuniuqiche.activities;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NNMsgListAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.MsgList;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.TopInfoBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 消息中心
 */
public class NNMessageListAty extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    /**
     * Optional filter taken from the intent URI; it is sent as the "type" request parameter only
     * when non-empty.
     */
    private String type;
    private NNEmptyStateView msgs_empty;
    /**
     * Top tip from the latest response, kept so that a tap on the tip banner can open its
     * scheme_url.
     */
    TopInfoBean topTipInfo;
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private LinearLayout progress;

    private final int DEFAULT_PAGE = 1;
    /**
     * Last page loaded successfully; it is 0 until the first response, reset to 1 by a refresh and
     * incremented by each load-more.
     */
    private int currentPage = 0;


    private PullToRefreshListView mcuListView = null;
    private NNMsgListAdapter cAdapter = null;
    /**
     * Holds mixed rows: MsgList.MsgItem entries plus, after a short page, a
     * WNBaseAdapter.ItemStatus footer; the adapter shares this list, so changes only need
     * notifyDataSetChanged.
     */
    private List<Object> mDataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                type = uri.getQueryParameter("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        mDataSet = new ArrayList<>();
        cAdapter = new NNMsgListAdapter(NNMessageListAty.this, mDataSet, R.layout.view_msg_item);
        mcuListView = (PullToRefreshListView) this.findViewById(R.id.cu_lv);
        // Pulling stays off until the first response chooses between PULL_FROM_START and BOTH.
        mcuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down reloads page 1, while pulling up asks for the page after
                // currentPage, e.g. page 2 after the first load.
                requestMsgs(refreshView.getCurrentMode(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1);
            }
        });
        ListView actualListView = mcuListView.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.line_color))); // 设置分割线颜色android:divider="@color/line_color"
        // A height of 0 hides the divider even though a colour is set.
        actualListView.setDividerHeight(0); // 设置分割线的高度

        actualListView.setAdapter(cAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Footer status rows are not MsgItem, so taps on them do nothing.
                if (object instanceof MsgList.MsgItem) {
                    MsgList.MsgItem msgItem = (MsgList.MsgItem) object;
                    if (!TextUtils.isEmpty(msgItem.scheme_url)) {
                        SchemeUtil.getInstance().initData(NNMessageListAty.this, msgItem.scheme_url).schemeProcessing();
                    }
                }
            }
        });

        // The callbacks use msgs_empty, layout_top_tip and text_top_tip, which are only looked up
        // after this call, so they depend on the response arriving after initViews returns.
        requestMsgs(PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
        msgs_empty = (NNEmptyStateView) findViewById(R.id.msgs_empty);
        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page with the user token and the optional type; currentMode tells onSuccess
     * whether to replace the list (PULL_FROM_START) or append to it (PULL_FROM_END), and
     * currentPage only changes once a page arrives.
     */
    private void requestMsgs(final PullToRefreshBase.Mode currentMode, int page) {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("page", page);
        if (!TextUtils.isEmpty(type)) {
            requestParams.put("type", type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_SYSTEM_MESSAGES(), requestParams, new NNOkHttpResponseHandler<MsgList>(new TypeReference<Result<MsgList>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, MsgList response) {
                progress.setVisibility(View.GONE);
                // A null body returns here with the progress bar hidden but with the list, the
                // refresh indicator and the pull mode left as they were.
                if (response == null) {
                    return;
                }
                renderNav(response.nav);

                topTipInfo = response.top_info;
                if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.title)) {
                    layout_top_tip.setVisibility(View.VISIBLE);
                    text_top_tip.setText(NNMessageListAty.this.convertString(topTipInfo.title));
                    // The tip may use the screen width less 36dp; that width goes to
                    // resetTvSizeByMaxWidth together with 14 and 12.
                    int screenWidth1 = ViewUtils.getScreenWidthPixels(NNMessageListAty.this) - ViewUtils.dip2px(NNMessageListAty.this, 36);
                    ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, screenWidth1);
                } else {
                    layout_top_tip.setVisibility(View.GONE);
                }

                if (response != null && response.system_messages != null) {
                    if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        mDataSet.clear();
                        mDataSet.addAll(response.system_messages);
                        currentPage = DEFAULT_PAGE;
                    } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        mDataSet.addAll(response.system_messages);
                        ++currentPage;
                    }
                    // This check runs before any footer row is added, so an empty result shows the
                    // empty state.
                    if (mDataSet.size() < 1) {
                        msgs_empty.setVisibility(View.VISIBLE);
                    } else {
                        msgs_empty.setVisibility(View.GONE);
                    }
                }
                // A page of 1 to 19 items is taken as the last one, so a STATUS_END footer row is
                // appended; an empty page adds no footer.
                if (response.system_messages != null && response.system_messages.size() > 0 && response.system_messages.size() < 20) {
                    WNBaseAdapter.ItemStatus notLoaing = new WNBaseAdapter.ItemStatus();
                    notLoaing.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(notLoaing);
                }
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
                // Only a full page of 20 enables pulling up for more: 20 items gives BOTH, while 7
                // items or a missing list gives PULL_FROM_START only.
                if (response.system_messages == null || response.system_messages.size() < 20) {
                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mcuListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void onFailure(int code, Throwable cause, int errCode, String errMsg) {
                // Rows already loaded are kept; only the empty state, the adapter and the refresh
                // indicator are updated.
                super.onFailure(code, cause, errCode, errMsg);
                progress.setVisibility(View.GONE);
                if (mDataSet.size() < 1) {
                    msgs_empty.setVisibility(View.VISIBLE);
                } else {
                    msgs_empty.setVisibility(View.GONE);
                }
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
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
                    // The tag holds the scheme URL that renderNav stored for this button; the
                    // try/catch covers both the cast and the scheme handling.
                    String sUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, sUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String sUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, sUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_top_tip:
                if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.scheme_url)) {
                    SchemeUtil.getInstance().initData(this, topTipInfo.scheme_url).schemeProcessing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the server nav: the title plus at most the first two buttons, with each button's
     * scheme_url kept as its view tag for onClick; a missing button hides its view, and a null nav
     * leaves the bar unchanged.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean button1 = null;
            NNCommonNav.ButtonBean button2 = null;
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                button1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    button2 = nav.buttons.get(1);
                }
            }
            if (button1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(button1.text));
                common_right_title1.setTag(button1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (button2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(button2.text));
                common_right_title2.setTag(button2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            resetNavigationBarTitle();
        }
    }

    /**
     * Gives the centred title equal room on both sides: its width is the screen width minus twice
     * the wider of the back and right layouts, e.g. 1080 - 2 × max(120, 200) = 680 px.
     */
    private void resetNavigationBarTitle() {
        int backWidth = 0;
        int rightWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so each layout reports its natural width,
            // which reflects the buttons renderNav has just shown or hidden.
            common_back_layout.measure(0, 0);
            backWidth = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int iMaxWidth = Math.max(backWidth, rightWidth);
            iMaxWidth = ViewUtils.getScreenWidthPixels(this) - iMaxWidth * 2;
            ViewGroup.LayoutParams layoutParams = common_title_text.getLayoutParams();
            layoutParams.width = iMaxWidth;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, iMaxWidth);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the list that the adapter shares.
        if (mDataSet != null) {
            mDataSet.clear();
        }
    }
}
