/*
 * Shows a pull-to-refresh list of staff entries inside an NNStaffManageAty host. On a pull it asks
 * that activity for a page of data rather than loading anything itself. The host is then expected
 * to fill the public mDataSet and call setLoadPage and refreshList to redraw the list and end the
 * refresh. The views and adapter exist only after onActivityCreated, which is why every public
 * method checks them for null.
 */
package com.valvira.niuniuqiche.activities.attestation.fragments;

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
import com.valvira.niuniuqiche.activities.attestation.activities.NNStaffManageAty;
import com.valvira.niuniuqiche.activities.attestation.adapter.StaffManageAdapter;
import com.valvira.niuniuqiche.models.NNStaff;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNStaffManageFragment extends Fragment {
    private Bundle data;
    private NNStaffManageAty staffManageAty;
    private StaffManageAdapter staffManageAdapter;
    /**
     * Created in initViews and passed to the adapter, so it stays null until onActivityCreated;
     * changes appear only after refreshList.
     */
    public List<Object> mDataSet;

    private PullToRefreshListView mListView;
    private ListView listView;

    private String mType;//列表数据源类型
    private final int DEFAULT_PAGE = 1; //默认page为1
    /**
     * Starts at 0 and changes only through setLoadPage; a pull from the end requests currentPage +
     * 1.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = this.getArguments();
        // Without arguments mType stays null.
        if (data !=null){
            mType = data.getString("type");
        }
        // If the host is another activity, staffManageAty stays null and pulls request nothing.
        if(this.getActivity() instanceof NNStaffManageAty){
            staffManageAty = (NNStaffManageAty) this.getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_my_fc_quote, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because getView() is only non-null after onCreateView has returned the
        // inflated layout.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    public void doOnResume() {
    }

    private void initViews(){
        mListView = (PullToRefreshListView) getView().findViewById(R.id.fc_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (staffManageAty != null){
                    // A pull from the start always asks for page 1; a pull from the end asks for
                    // the next page, so after setLoadPage(false) sets currentPage to 1, it
                    // requests page 2.
                    staffManageAty.requestList(false,refreshView.getCurrentMode(),
                            refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START?(DEFAULT_PAGE):(currentPage+1),"");
                }
            }
        });
        listView = mListView.getRefreshableView();
        //设置分割线的样式
        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.line_color));
        listView.setDivider(drawable);
        //设置分割线的高度
        listView.setDividerHeight(0);
        //设置适配器
        mDataSet = new ArrayList<Object>();
        staffManageAdapter = new StaffManageAdapter(getActivity(),mDataSet,R.layout.view_staffm_item);
        listView.setAdapter(staffManageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //item点击事件
                Object bean = parent.getItemAtPosition(position);
                // Only NNStaff items with a non-empty schema URL open anything; other rows ignore
                // clicks.
                if (bean != null && bean instanceof NNStaff){
                    String schema_url = ((NNStaff)bean).getSchema_url();
                    if (!TextUtils.isEmpty(schema_url)){
                        SchemeUtil.getInstance().initData(getActivity(),schema_url).schemeProcessing();
                    }
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshList(){
        if (staffManageAdapter != null){
            staffManageAdapter.notifyDataSetChanged();
        }
        if (mListView != null){
            // Ends the pull indicator so the list can take the next pull.
            mListView.onRefreshComplete();
        }
    }
    /**
     * 修改刷新模式
     */
    public void setRefreshMode(PullToRefreshBase.Mode mode){
        if (mListView != null){
            mListView.setMode(mode);
        }
    }

    /**
     * 设置加载第几页数据
     * @param isMore 是否是上拉加载更多
     */
    public void setLoadPage(boolean isMore){
        if (isMore){
            // Call after a load-more page succeeds, so currentPage tracks the last page shown,
            // e.g. 2 becomes 3.
            currentPage = currentPage +1;
        }else {
            // A refresh from the top resets to the first page.
            currentPage = 1;
        }
    }

    /**
     * list滚动到第一条数据的位置
     */
    public void listMoveToTop(){
        if (listView != null){
            // Jumps without animation to the first row.
            listView.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This fragment is never registered, so this call runs on every destroy
        // regardless.
        EventBus.getDefault().unregister(this);
    }
}
