/*
 * Shows a paged list of find-car messages from the server, gated by an on/off switch stored
 * through NNApplication.asp. onCreate builds the views and sends the first page request, then
 * reads an optional tab index from the launching URI. Every load goes through
 * requestSearchCarList: the first load, pull-down refresh, pull-up paging and turning the switch
 * back on. Its success handler replaces or extends mDataSet, which backs the adapter, and adds a
 * status row at the end. currentPage and fcHelpers are shared between the refresh listener and
 * that handler. Tapping a message or the top tip passes its scheme URL to SchemeUtil.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.adapter.NNFCHelperAdapter;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.FCHelper;
import com.valvira.niuniuqiche.models.FCHelpers;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 寻车助手
 *
 */
public class NNFCHelperActivity extends NNBaseActivity implements View.OnClickListener{

    /**
     * Key of the stored directed-push switch; the switch labels and the gate at the top of
     * requestSearchCarList all read it.
     */
    private static String SWITCH_OPEN_KEY="SWITCH_OPEN_KEY";
    private ImageView top_tip_arr;
    private LinearLayout layout_top_tip;
    private TextView text_info,text_switch;
    private PullToRefreshListView mListView;
    private LinearLayout mBackBtn,mTitle_layout,mProgress;
    private TextView mTitle_text,help;
    /**
     * After a pull-down success it is reset to DEFAULT_PAGE, and after each pull-up success it is
     * incremented. Pull-up asks for currentPage+1, so after the first load the next pull-up asks
     * for page 2.
     */
    private int currentPage = 0; //由于默认是下拉刷新，故currentPage=0, 上啦加载 currentPage++
    private final int DEFAULT_PAGE = 1;
    /**
     * Half of this, 10, is the threshold used below: a page with fewer than 10 messages is treated
     * as the last one.
     */
    private final int DEFAULT_PER = 20;
    private NNFCHelperAdapter mFCHelperAdapter;
    /**
     * Holds FCHelper rows plus, at times, a trailing WNBaseAdapter.ItemStatus row for the empty or
     * end state. The adapter is built on this same list, so changes show only after
     * notifyDataSetChanged.
     */
    private LinkedList<Object> mDataSet;
    private String mPageTitle = "寻车助手";

    /**
     * Holds only the most recent successful page, not the whole list; the handler uses its size to
     * decide whether more pages exist. A response with no message list leaves the previous page
     * here.
     */
    private List<FCHelper> fcHelpers=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_helper);
        initViews();
        initData();
    }

    /**
     * Stores a change_main_tab query value through AccountUtil only when it is a non-empty digit
     * string: "2" stores 2, "abc" is skipped. The catch also covers parseInt on digit strings too
     * long for an int.
     */
    private void initData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                String change_main_tab = uri.getQueryParameter("change_main_tab");
                if (!TextUtils.isEmpty(change_main_tab) && TextUtils.isDigitsOnly(change_main_tab)) {
                    int change_main_tab_int = Integer.parseInt(change_main_tab);
                    AccountUtil.setMainTabChangeIndex(change_main_tab_int);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the SYSTEM conversation "csr_fc" read in RongIM, zeroes the stored per-user count for
     * it, then posts NNMessageTipEvent(false). It runs only after a successful pull-down load.
     */
    private void clearFCHelperUnread(){
        RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "csr_fc");
        NNApplication.asp.write("SUB_SYSTEM_MSG_COUNT_" + AccountUtil.getUserId() + "csr_fc", 0);
        try {
            EventBus.getDefault().post(new NNEventType.NNMessageTipEvent(false));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * mDataSet and the adapter must exist before requestSearchCarList runs at the end, because its
     * handler writes into them.
     */
    private void initViews() {
        mTitle_layout = (LinearLayout)findViewById(R.id.pf_title_layout);
        mBackBtn = (LinearLayout)mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView)mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        help= (TextView) mTitle_layout.findViewById(R.id.pub_title_help);
        help.setVisibility(View.GONE);
        help.setOnClickListener(this);

        mProgress = (LinearLayout)findViewById(R.id.findcar_page_progress);
        mProgress.setVisibility(View.GONE);

        layout_top_tip=(LinearLayout)findViewById(R.id.layout_top_tip);
        // The tag is the scheme URL set by a page-1 response; until then it is null and a tap does
        // nothing.
        layout_top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object objectTag=v.getTag();
                if (objectTag!=null&&objectTag instanceof String) {
                    SchemeUtil.getInstance().initData(NNFCHelperActivity.this,(String)objectTag).schemeProcessing();
                }
            }
        });

        text_info=(TextView)findViewById(R.id.text_info);
        text_switch=(TextView)findViewById(R.id.text_switch);
        text_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch defaults to on when nothing has been stored yet; every read of it
                // in this screen does the same.
                if (NNApplication.asp.read(SWITCH_OPEN_KEY, true)) {
                    NNApplication.asp.write(SWITCH_OPEN_KEY, false);
                    text_switch.setText("打开定推送");
                    text_info.setText("寻车助手定向推送已关闭");
                    // Switching off empties the list in place with no status row, so the screen
                    // stays blank until the switch is turned on again.
                    mDataSet.clear();
                    if (mFCHelperAdapter != null) {
                        mFCHelperAdapter.notifyDataSetChanged();
                    }
                }else{
                    NNApplication.asp.write(SWITCH_OPEN_KEY, true);
                    text_switch.setText("关闭定推");
                    text_info.setText("寻车助手已打开，将显示最近一周的寻车信息");
                    // Switching on reloads from page 1 with the full-page progress view shown.
                    requestSearchCarList(true, Mode.PULL_FROM_START,DEFAULT_PAGE, DEFAULT_PER);
                }
            }
        });
        // Sets the starting labels from the stored switch state, before any request is sent.
        if (NNApplication.asp.read(SWITCH_OPEN_KEY, true)) {
            text_switch.setText("关闭定推");
            text_info.setText("寻车助手已打开，将显示最近一周的寻车信息");
        }else{
            text_switch.setText("打开定推");
            text_info.setText("寻车助手定向推送已关闭");
        }

        top_tip_arr=(ImageView)findViewById(R.id.top_tip_arr);
        top_tip_arr.setVisibility(View.GONE);
        mListView= (PullToRefreshListView) findViewById(R.id.list_view);
        // BOTH allows pull-down refresh and pull-up paging; the success handler narrows this to
        // PULL_FROM_START once a short page arrives.
        mListView.setMode(Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                Mode currentMode = listViewPullToRefreshBase.getCurrentMode();
                // Pull-down always asks for page 1; pull-up asks for the page after currentPage,
                // so with currentPage 3 it asks for page 4.
                requestSearchCarList(false, currentMode,currentMode== Mode.PULL_FROM_START?DEFAULT_PAGE:(currentPage+1), DEFAULT_PER);
            }
        });
        ListView lv = mListView.getRefreshableView();
        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        lv.setDividerHeight(0);
        mDataSet = new LinkedList<Object>();
        mFCHelperAdapter=new NNFCHelperAdapter(NNFCHelperActivity.this,mDataSet,R.layout.view_fc_helper_item);
        lv.setAdapter(mFCHelperAdapter);
        // Shows the header in its refreshing state while the request sent two lines below is in
        // flight.
        mListView.setRefreshing(true);
        lv.setOnItemClickListener(new NNOnItemClickListener());
        requestSearchCarList(true,Mode.PULL_FROM_START,DEFAULT_PAGE, DEFAULT_PER);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_title_help:
                Intent mIntent = new Intent(NNFCHelperActivity.this, NNWebViewActivity.class);
                // The help entry opens a web page, but initViews hides the button, so this
                // branch runs only if it is made visible again.
                mIntent.putExtra("weburlpath",NNOkHttpClient.API_PAGES_FC_MSG_DESC);
                startActivity(mIntent);
                break;
            default:break;
        }
    }



    /**
     * 寻车搜索
     */
    private void requestSearchCarList(boolean loading,final Mode mode,final int page,int per){
        // With directed push switched off, no request is sent at all. The refresh header is closed
        // here, as the failure path does.
        if (!NNApplication.asp.read(SWITCH_OPEN_KEY, true)) {
            mListView.onRefreshComplete();
            return;
        }
        // loading only controls the full-page progress view; calls made from a pull gesture pass
        // false and rely on the pull header.
        if(loading) mProgress.setVisibility(View.VISIBLE);
        NNRequestParams mParams = new NNRequestParams();
        // Only token and page are sent to the server.
        mParams.put("token", AccountUtil.getToken());
        mParams.put("page",page);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_FC_MESSAGES(),mParams, new NNOkHttpResponseHandler<FCHelpers>(new TypeReference<Result<FCHelpers>>(){}){
            @Override
            public void onSuccess(int statusCode, FCHelpers fcHelpers) {
                // A null body skips these updates, and the list handling below then works with
                // whatever fcHelpers already holds.
                if (fcHelpers!=null) {
                    if (fcHelpers.getFindcar_messages()!=null) {
                        NNFCHelperActivity.this.fcHelpers.clear();
                        NNFCHelperActivity.this.fcHelpers = fcHelpers.getFindcar_messages();
                    }
                    // Only a page-1 response sets the top tip; its arrow shows only when
                    // scheme_url is non-empty.
                    if (page==1) {
                        if (fcHelpers.top_info!=null) {
                            layout_top_tip.setVisibility(View.VISIBLE);
                            layout_top_tip.setTag(fcHelpers.top_info.scheme_url);
                            top_tip_arr.setVisibility(TextUtils.isEmpty(fcHelpers.top_info.scheme_url)?View.GONE:View.VISIBLE);
                        }else{
                            layout_top_tip.setVisibility(View.GONE);
                        }
                    }
                }
                // Pull-down replaces the whole list with this page and counts as reading the
                // messages, so the unread badge is cleared.
                if (mode== Mode.PULL_FROM_START){
                    mDataSet.clear();
                    mDataSet.addAll(NNFCHelperActivity.this.fcHelpers);
                    currentPage = DEFAULT_PAGE;
                    //清空寻车助手消息小红点
                    clearFCHelperUnread();
                } else if (mode== Mode.PULL_FROM_END) {
                        // Pull-up first removes the first status row, so new messages are appended
                        // after the real items and not after the end or empty marker.
                        for (int i=0;i<mDataSet.size();i++){
                            Object object=mDataSet.get(i);
                            if (object instanceof WNBaseAdapter.ItemStatus) {
                                mDataSet.remove(i);
                                break;
                            }
                        }
                    mDataSet.addAll(NNFCHelperActivity.this.fcHelpers);
                    currentPage++;
                }
                // An empty list gets a default ItemStatus for the empty state; otherwise a page
                // under 10 items gets a STATUS_END row. For example, a 7-item page on pull-down
                // gives 7 messages plus an end row.
                if (mDataSet.size()<1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                }else if(NNFCHelperActivity.this.fcHelpers.size()<DEFAULT_PER/2){
                    WNBaseAdapter.ItemStatus itemStatus= new WNBaseAdapter.ItemStatus();
                    itemStatus.status=WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(itemStatus);
                }
                mFCHelperAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                mProgress.setVisibility(View.GONE);
                // A page under 10 items turns pull-up off; 10 or more turns it back on. With 7
                // items the mode becomes PULL_FROM_START.
                if (NNFCHelperActivity.this.fcHelpers.size()<DEFAULT_PER/2) {
                    mListView.setMode(Mode.PULL_FROM_START);
                }else{
                    mListView.setMode(Mode.BOTH);
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable error, int errCode,
                                  String content) {
                mProgress.setVisibility(View.GONE);
                mListView.onRefreshComplete();
                // On failure the current list is kept; only an empty list gets a status row and
                // loses pull-up. super.onFailure runs after the UI is reset.
                if (mDataSet.size()==0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    mFCHelperAdapter.notifyDataSetChanged();
                    mListView.setMode(Mode.PULL_FROM_START);
                }
                super.onFailure(statusCode, error, errCode, content);
            }
        });
    }

    /**
     * Opens a tapped message through SchemeUtil and records a ZhugeIOHelper click event with its
     * card type; status rows and messages without a scheme URL are ignored.
     */
    private class NNOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the parent view instead of indexing mDataSet, so the
            // position is resolved by the list itself.
            Object object=parent.getItemAtPosition(position);
            if (object instanceof FCHelper) {
                FCHelper item=(FCHelper)object;
                if (!TextUtils.isEmpty(item.getScheme_url())){
                    SchemeUtil.getInstance().initData(NNFCHelperActivity.this,item.getScheme_url()).schemeProcessing();
                    ZhugeIOHelper.track("寻车助手页面Click","点击",item.getCard_type());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    /**
     * Empties both lists when the screen is destroyed; any response that arrives later writes into
     * these emptied lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mDataSet!=null){
            mDataSet.clear();
        }
        if (fcHelpers!=null)
        {
            fcHelpers.clear();
        }
    }

}
