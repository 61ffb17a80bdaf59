/*
 * Shows a pull-to-refresh list of find-car entries whose data lives in the public mDataSet list,
 * and hands loading to the host activity when that activity is an NNMyFindCarAty. A pull from the
 * top asks that activity for page 1 with an empty type. A pull from the bottom asks for
 * currentPage + 1 with the type read from the "type" argument. After mDataSet changes, refreshList
 * redraws the list and closes the pull indicator. setLoadPage keeps currentPage in step, so the
 * next bottom pull asks for the right page. Tapping an entry marks it in the adapter and opens its
 * scheme link.
 */
package com.valvira.niuniuqiche.activities.findcar.fragments;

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
import com.valvira.niuniuqiche.activities.findcar.activities.NNMyFindCarAty;
import com.valvira.niuniuqiche.activities.findcar.adapter.MyFindCarAdapter;
import com.valvira.niuniuqiche.customview.NNTopTipView;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNTopTipInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNFCFragment extends Fragment implements View.OnClickListener {

    private NNMyFindCarAty myFindCarAty;

    private MyFindCarAdapter mFindCarAdapter;

    private PullToRefreshListView mListView;

    private ListView listView;

    private final int DEFAULT_PAGE=1;

    /**
     * Last page loaded. It starts at 0, so a bottom pull made before any setLoadPage call asks for
     * page 1.
     */
    private int currentPage=0;

    /**
     * The adapter is built over this same list, so changes made to it only show after refreshList.
     */
    public List<Object> mDataSet = new ArrayList<>();

    private String mType;

    private Bundle data;

    private NNTopTipView top_tip_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; without them mType stays null, and null is what the adapter and
        // bottom-pull requests receive.
        data = getArguments();
        if (data != null) {
            mType = data.getString("type");
        }
        // With any other host, myFindCarAty stays null, so pulls request nothing and the indicator
        // stays open until refreshList is called.
        if(this.getActivity() instanceof NNMyFindCarAty){
            this.myFindCarAty=(NNMyFindCarAty)this.getActivity();
        }

        return inflater.inflate(com.valvira.niuniuqiche.R.layout.fragment_my_fc_quote, container,false  );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through getView(), which is only available once onCreateView has
        // returned, so this cannot move earlier.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        top_tip_view= (NNTopTipView) getView().findViewById(R.id.top_tip_view);

        mListView = (PullToRefreshListView)getView().findViewById(com.valvira.niuniuqiche.R.id.fc_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(myFindCarAty!=null){
                    // Example: after setLoadPage(false) sets currentPage to 1, a bottom pull
                    // requests page 2 with mType, while a top pull requests page 1 with "".
                    myFindCarAty.requestList(false,refreshView.getCurrentMode(),
                            refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START? DEFAULT_PAGE:currentPage + 1,
                            refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START?"":mType);
                }
            }
        });
        listView = mListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(com.valvira.niuniuqiche.R.color.line_color)));
        listView.setDividerHeight(0);

        mFindCarAdapter = new MyFindCarAdapter(getActivity(), mDataSet, com.valvira.niuniuqiche.R.layout.view_fc_item);
        mFindCarAdapter.setListType(mType);
        listView.setAdapter(mFindCarAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object == null) {
                    return;
                }
                if (object instanceof MyFcOrQuote) {
                    MyFcOrQuote findCar = (MyFcOrQuote) object;
                    // Header rows are subtracted so the adapter gets an index into its own data;
                    // with one header, list position 3 is data index 2.
                    mFindCarAdapter.setCurData(position - listView.getHeaderViewsCount(), findCar.id);

                    // Entries without post info or a link are only marked in the adapter, not
                    // opened.
                    if (findCar.post_info != null && !TextUtils.isEmpty(findCar.post_info.schema_url)) {
                        SchemeUtil.getInstance().initData(getActivity(), findCar.post_info.schema_url).schemeProcessing();
                    }
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refreshList(){
        if(mFindCarAdapter!=null){
            mFindCarAdapter.notifyDataSetChanged();
        }
        if(mListView!=null){
            mListView.onRefreshComplete();
        }
    }

    /**
     *  设置下拉模式
     * @param mode
     */
    public void setRefreshMode(PullToRefreshBase.Mode mode){
        if(mListView!=null){
            mListView.setMode(mode);
        }
    }

    /**
     * Example: from 1, true gives 2, so the next bottom pull asks for page 3; false always resets
     * to 1.
     */
    public void setLoadPage(boolean loadMore){
        if(loadMore){
            this.currentPage++;
        }else{
            this.currentPage=1;
        }
    }

    /**
     * 列表重置到顶部
     */
    public void listMoveToTop(){
        if(listView!=null){
            listView.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initViews has run.
        if (mFindCarAdapter != null) {
            mFindCarAdapter.requestUpdateSingle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void setTopTip(NNTopTipInfo topTip) {
        // Calls made before the views exist are silently dropped.
        if(top_tip_view!=null)
            top_tip_view.renderDataToView(topTip,null);
    }

    public void doOnResume() {

    }
}
