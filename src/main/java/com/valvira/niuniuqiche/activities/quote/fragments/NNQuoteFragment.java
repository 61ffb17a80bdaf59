/*
 * Shows a pull-to-refresh list of quote entries with a tip banner above it; the host NNMyQuoteAty
 * drives the loading. The list type comes from the "type" argument and is passed both to the
 * adapter and to each host request. The host fills the public mDataSet, then calls setLoadPage,
 * setRefreshMode and refreshList to track pages and end the refresh animation. The views, the
 * adapter and mDataSet exist only after onActivityCreated runs initViews, so before then the
 * public methods find null fields and do nothing.
 */
package com.valvira.niuniuqiche.activities.quote.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.quote.activities.NNMyQuoteAty;
import com.valvira.niuniuqiche.activities.quote.adapter.NNMyQuoteAdapter;
import com.valvira.niuniuqiche.customview.NNTopTipView;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNTopTipInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价或我的报价fragment【绑定布局fragment_my_fc_quote】
 */
public class NNQuoteFragment extends Fragment {

    private Bundle data;
    private String mType;
    private PullToRefreshListView mListView;
    private ListView listView;
    /**
     * The host adds loaded items to this list, and the adapter reads the same list instance; it
     * stays null until initViews runs.
     */
    public List<Object> mDataSet;
    private NNMyQuoteAdapter mQuoteAdapter;
    private final int DEFAULT_PAGE = 1;
    /**
     * Starts at 0, one below the first page, so a load-more pull before any setLoadPage call would
     * request page 1.
     */
    private int currentPage = DEFAULT_PAGE - 1;
    private NNMyQuoteAty myQuoteCarAty;
    private NNTopTipInfo topTipInfo;
    private NNTopTipView top_tip_view;
    private String filterTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = getArguments();
        if (data != null) {
            mType = data.getString("type");
        }
        //获取activity
        if(getActivity() instanceof NNMyQuoteAty){
            // Stays null under any other host, and then pulling to refresh requests nothing.
            myQuoteCarAty = (NNMyQuoteAty)getActivity();
        }

        return inflater.inflate(R.layout.fragment_my_fc_quote, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it finds views through getView(), which is
        // set only after onCreateView returns.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void initViews() {
        top_tip_view = getView().findViewById(R.id.top_tip_view);
        mListView = getView().findViewById(R.id.fc_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//禁用PullToRefreshListView 上拉加载功能
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(myQuoteCarAty != null){
                    // A pull from the top always asks for page 1, and any other mode asks for the
                    // page after currentPage, so currentPage 2 gives page 3. Only the top mode is
                    // enabled at first, so the other branch is reached only after setRefreshMode
                    // enables another mode.
                    myQuoteCarAty.requestList(false, refreshView.getCurrentMode(),(refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) ? currentPage + 1:DEFAULT_PAGE,mType);//下拉刷新或上拉加载时调用
                }
            }
        });

        listView = mListView.getRefreshableView();//获取ListVIew
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));//分割线设置色
        // With zero height the colored divider takes no space between rows.
        listView.setDividerHeight(0);//分割线高度设置
        mDataSet = new ArrayList<Object>();
        mQuoteAdapter = new NNMyQuoteAdapter(getActivity(), mDataSet, R.layout.view_fc_item);
        mQuoteAdapter.setListType(mType);//列表类型，设置给adapter不同的业务数据
        listView.setAdapter(mQuoteAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Object obj = adapterView.getItemAtPosition(position);

                if (obj != null && obj instanceof MyFcOrQuote) {
                    MyFcOrQuote fcOrQuote = (MyFcOrQuote) obj;

                    if (mQuoteAdapter != null) {
                        // The position counts list headers, so they are subtracted to get the
                        // adapter index; with one header, position 3 becomes item 2.
                        mQuoteAdapter.setCurData(position - listView.getHeaderViewsCount(), fcOrQuote.id, fcOrQuote.source_id, fcOrQuote.source_type, fcOrQuote.post_info);
                    }

                    //跳转
                    if (fcOrQuote.post_info != null && !TextUtils.isEmpty(fcOrQuote.post_info.schema_url)) {
                        SchemeUtil.getInstance().initData(getActivity(), fcOrQuote.post_info.schema_url).schemeProcessing();
                    }
                }
            }
        });
    }

    /**
     * 刷新车源列表
     */
    public void refreshList(){
        if(mQuoteAdapter != null){
            mQuoteAdapter.notifyDataSetChanged();
        }

        if(mListView != null){
            mListView.onRefreshComplete();
        }
    }

    /**
     *  设置下拉刷新的模式
     * @param mode
     */
    public void setRefreshMode(PullToRefreshBase.Mode mode){
        if(mListView != null){
            mListView.setMode(mode);
        }
    }

    /**
     * 设置分页页码
     * @param loadMore
     */
    public void setLoadPage(boolean loadMore){
        // A refresh sets page 1, which matches DEFAULT_PAGE; loading more advances by one, so the
        // next non-top pull requests the page after it.
        if(loadMore){
            currentPage++;
        }else{
            currentPage = 1;
        }
    }

    /**
     * 将列表移动到顶部
     */
    public void listMoveToTop(){
        if(listView != null){
            listView.setSelection(0);
        }
    }

    public void setFilterName(String filterName,String filter_params){
        if(mQuoteAdapter != null){
            mQuoteAdapter.setFilterValue(filter_params);
        }
        filterTitle = filterName;
        refreshTopTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mQuoteAdapter != null){
            mQuoteAdapter.requestUpdateSingle(); //请求更新单条数据
        }
    }

    public void doOnResume(){

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解绑订阅者的订阅事件
    }

    public void setTopTip(NNTopTipInfo topTipInfo){
        this.topTipInfo = topTipInfo;
        refreshTopTip();
    }

    private void refreshTopTip(){
        NNTopTipInfo curTopTipInfo = null;
        String filterTip = getFilterHtml();
        // Filter text wins over the tip set by setTopTip, and when neither exists the banner is
        // rendered with null.
        if(!TextUtils.isEmpty(filterTip)){ //优先使用筛选条件
            curTopTipInfo = new NNTopTipInfo();
            curTopTipInfo.text_html =  filterTip;
        }else if (topTipInfo != null) { //普通的
            curTopTipInfo = topTipInfo;
        }

        if(top_tip_view != null){
            top_tip_view.renderDataToView(curTopTipInfo,null);
        }
    }

    private String getFilterHtml(){
        if(!TextUtils.isEmpty(filterTitle)){
            // The filter name follows an orange label inside HTML markup, which the banner
            // receives through its text_html field.
            return String.format("<font color='#FF8500'>当前筛选：</font>%s",filterTitle);
        }

        return "";
    }

}
