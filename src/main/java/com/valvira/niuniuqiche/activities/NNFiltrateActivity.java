/*
 * Lists the car brands under which one user has posted listings, headed by a "全部" entry. Tapping a
 * text entry opens NNHisResActivity with that entry and the user id. onCreate reads USER_ID, sets
 * up the list and requests the brands. The response refills resFiltrate, which the adapter shares.
 * getIntentData, onItemClickListener and requestBrandList are protected, so a subclass can replace
 * how the screen reads its input, reacts to taps or loads data.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.FiltrateAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNFiltrateActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private ListView mFiltrateLv;

    /**
     * Shared with filtrateAdapter. It holds the text entries, or a single ItemStatus placeholder
     * when there is nothing to show.
     */
    protected List<Object> resFiltrate = new ArrayList<Object>();
    protected FiltrateAdapter filtrateAdapter;
    public static final String BY_DATA = "BY_DATA";
    protected Object curData;
    protected Intent intent;
    /**
     * -1 means no user was passed. requestBrandList then returns early, and the list stays empty.
     */
    private int userId = -1;

    private String mPageTitle = "筛选";  // 界面的标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_filtrate);
        // Runs before USER_ID is read and before the views are built. Here it does nothing.
        getIntentData();// 获取接收到的参数
        userId = getIntent().getIntExtra("USER_ID", -1);
        initViews();
        requestBrandList();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.f_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        mFiltrateLv = (ListView) findViewById(R.id.filtrate_listview);

        filtrateAdapter = new FiltrateAdapter(this, resFiltrate,
                R.layout.view_filtrate_item);
        mFiltrateLv.setDivider(new ColorDrawable(this.getResources().getColor(
                R.color.line_color)));
        // A zero divider height means the divider colour set above is not drawn.
        mFiltrateLv.setDividerHeight(0);
        mFiltrateLv.setAdapter(filtrateAdapter);
        mFiltrateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener(parent, view, position, id);
            }
        });
    }

    protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        curData = parent.getItemAtPosition(position);
        // Only String entries open the results screen. Anything else, such as the ItemStatus
        // placeholder, is ignored.
        if (curData instanceof String) {
            intent = new Intent(this, NNHisResActivity.class);
            intent.putExtra("BACK_DATA_TAG", (String) curData);
            intent.putExtra("USER_ID", userId);
            startActivity(intent);
        }
    }

    /**
     * 接收intent中的参数
     */
    protected void getIntentData() {
    }

    /**
     * 获取该用户发布车源的品牌列表
     */
    protected void requestBrandList() {
        if (userId == -1)
            return;
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("user_id", userId);
        nnRequestParams.put("_type", 0);
        // Sends _type 0 and per 10 as given, together with the token and the user id.
        nnRequestParams.put("per", 10);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_POSTS_USER_LIST(), nnRequestParams,
                new NNOkHttpResponseHandler<Posts<SearchCarItem>>(new TypeReference<Result<Posts<SearchCarItem>>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, Posts<SearchCarItem> carItemIPagePosts) {
                        // The list is replaced only when brands are returned; for example, brands
                        // [A, B] give ["全部", A, B]. When brands is null, the previous contents
                        // stay.
                        if (carItemIPagePosts.getBrands() != null) {
                            resFiltrate.clear();
                            resFiltrate.add("全部");
                            resFiltrate.addAll(carItemIPagePosts.getBrands());
                        }
                        // Because a non-null brand list always adds "全部", the placeholder appears
                        // only when brands was null and the list was already empty.
                        if (resFiltrate.size() == 0) {
                            resFiltrate.add(new WNBaseAdapter.ItemStatus());
                        }
                        filtrateAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                        // Failure leaves the list as it was.
                        super.onFailure(statusCode, throwable, errorNo, strMsg);
                    }
                });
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
        if (v.getId() == R.id.pub_title_back_btn) {
            this.finish();
        }
    }
}
