/*
 * Lets the user pick a tag for a promoted vehicle listing, which the post_id and
 * res_promotion_type query parameters of the launching URI identify. onCreate reads those
 * parameters and builds the adapter, then binds the views, then fetches the settings. The response
 * fills the navigation bar, section title, example image and tag grid, and reveals the commit
 * button. Commit posts the adapter's chosen tag with the same identifiers and, on success, opens a
 * fixed scheme URL. Both the on-screen back button and system back unwind the app's activity list
 * through backClickListener instead of closing only this page.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.NNResTagAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.post.NNResTagBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：投放车源页面标签设置
 */
public class NNAdResTagSettingsAty extends NNBaseActivity implements View.OnClickListener {

    private final String mPageTitle = "";
    private LinearLayout common_back_layout; //左侧返回按钮
    private TextView common_title_text; //顶部标题
    private TextView common_right_title1,common_right_title2;//右侧title文字1
    private LinearLayout common_right_layout; //右侧按钮区域（跳转他的页面）
    private NNLoading common_loading;
    private  String post_id;
    private String res_promotion_type;
    /**
     * The adapter holds this list, so it is cleared and refilled in place rather than replaced,
     * and the grid stays bound to it.
     */
    private List<Object> mData = new ArrayList<>();//列表数据源
    private NoScrollGridView tag_gv;
    private NNResTagAdapter resTagAdapter;//列表adapter
    private TextView commit_tv;
    private TextView section_title ,example_title;
    private ImageView example_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_res_tag_settings);

        // The order matters: the adapter must exist before initView hands it to the grid, and the
        // request comes last because its callbacks write to the views.
        initData();
        initView();
        requestPromotion();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Either parameter may be absent, and both requests then leave that key out.
                post_id = uri.getQueryParameter("post_id");
                res_promotion_type = uri.getQueryParameter("res_promotion_type");
            }
        }

        // Built over the empty mData, so later clear and addAll calls show up through
        // notifyDataSetChanged.
        resTagAdapter = new NNResTagAdapter(NNAdResTagSettingsAty.this, mData, R.layout.layout_res_tag_item);
    }

    private void initView() {
        //导航栏左侧
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);

        //导航栏右侧
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

        //标题
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        // The constant title is empty; the success handler later passes this view to
        // renderNavigationBar together with the response's nav data.
        common_title_text.setText(mPageTitle);
        //导航栏右侧1
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        // The click handler reads this view's tag as the scheme URL to open.
        common_right_title1.setOnClickListener(this);
        //导航栏右侧
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        //区域底部文字
        section_title = findViewById(R.id.section_title);

        //案例编辑部分
        example_title = findViewById(R.id.example_title);
        example_image = findViewById(R.id.example_image);

        //标记区域
        tag_gv = (NoScrollGridView) findViewById(R.id.tag_gv);
        tag_gv.setAdapter(resTagAdapter);

        //底部提示部分
        commit_tv = findViewById(R.id.commit_tv);
        commit_tv.setBackgroundResource(R.drawable.btn_radius_orange_bg);
        // Hidden until the settings request succeeds, so a failed load never offers a commit.
        commit_tv.setVisibility(View.GONE);
        commit_tv.setOnClickListener(this);

        common_loading = (NNLoading) findViewById(R.id.common_loading);
    }

    /**
     * 批量投放页面标签数据接口
     */
    private void requestPromotion() {

        NNRequestParams params = new NNRequestParams();
        // Every request carries the account token, and each other key is added only when its value
        // is non-empty.
        params.put("token", AccountUtil.getToken());

        if (!TextUtils.isEmpty(post_id)) {
            params.put("post_id", post_id);
        }

        if (!TextUtils.isEmpty(res_promotion_type)) {
            params.put("res_promotion_type", res_promotion_type);
        }

        // 接口
        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_AD_RES_TAG_SETTINGS(),
                params,
                new NNOkHttpResponseHandler<NNResTagBean>(
                        new TypeReference<Result<NNResTagBean>>() {
                        }) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (common_loading != null) {
                            common_loading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, final NNResTagBean data) {
                        // A null body skips all rendering and leaves mData as it was, but the
                        // adapter is still notified and the commit button is still shown.
                        if (data != null) {

                            //头部导航数据填充
                            //列表项、底部标题数据填充
                            TUtils.renderNavigationBar(data.nav, common_title_text, common_right_title1, common_right_title2, NNAdResTagSettingsAty.this, common_back_layout, common_right_layout);

                            if (section_title != null) {
                                // An empty section title hides the view.
                                if (!TextUtils.isEmpty(data.section_title)) {
                                    section_title.setVisibility(View.VISIBLE);
                                    section_title.setText(data.section_title);
                                } else {
                                    section_title.setVisibility(View.GONE);
                                }
                            }


                            //案例编辑部分
                            if (data.example_info != null) {

                                //案例编辑说明文字
                                if (example_title != null) {
                                    if (!TextUtils.isEmpty(data.example_info.title_html)) {
                                        example_title.setVisibility(View.VISIBLE);
                                        // title_html is parsed as HTML, so its markup styles the
                                        // text.
                                        example_title.setText(Html.fromHtml(data.example_info.title_html));
                                    } else {
                                        example_title.setVisibility(View.GONE);
                                    }
                                }

                                //案例编辑图片
                                if (example_image != null) {
                                    // An empty image URL hides the image; while it loads and when
                                    // loading fails, the same default drawable fills it, decoded
                                    // as RGB_565.
                                    if (!TextUtils.isEmpty(data.example_info.image_url)) {
                                        example_image.setVisibility(View.VISIBLE);
                                        //加载网络图片占位图
                                        Picasso.with(NNAdResTagSettingsAty.this).load(data.example_info.image_url)
                                                .placeholder(R.drawable.img_default_tag_slogan)
                                                .error(R.drawable.img_default_tag_slogan)
                                                .config(Bitmap.Config.RGB_565).into(example_image);

                                        //设置图片宽高
                                        LinearLayout.LayoutParams imgLayoutParams = ViewUtils.getLayoutParams(142, 355, ViewUtils.getScreenWidthPixels(NNAdResTagSettingsAty.this) - ViewUtils.dip2px(NNAdResTagSettingsAty.this, 20));
                                        imgLayoutParams.setMargins(ViewUtils.dip2px(NNAdResTagSettingsAty.this, 10), 0, ViewUtils.dip2px(NNAdResTagSettingsAty.this, 10), ViewUtils.dip2px(NNAdResTagSettingsAty.this, 13));
                                        example_image.setLayoutParams(imgLayoutParams);

                                        //跳转scheme_url调整
                                        example_image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // data is final and captured here, and each
                                                // successful response sets a new listener, so a
                                                // click follows the latest example.
                                                SchemeUtil.getInstance().initData(NNAdResTagSettingsAty.this, data.example_info.scheme_url).schemeProcessing();
                                            }
                                        });
                                    } else {
                                        example_image.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // Clearing first makes each response replace the grid contents instead
                            // of appending to them, and a response without tags leaves the grid
                            // empty.
                            mData.clear();

                            if (data.tags != null) {
                                mData.addAll(data.tags);
                            }
                        }

                        if (resTagAdapter != null) {
                            resTagAdapter.notifyDataSetChanged();
                        }

                        if (commit_tv != null) {
                            commit_tv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int code,
                                          String message) {
                        super.onFailure(statusCode, error, code, message);
                        // A failure leaves mData unchanged, so this only redraws the grid with the
                        // tags already shown.
                        if (resTagAdapter != null) {
                            resTagAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the loader that onStart showed.
                        if (common_loading != null) {
                            common_loading.setVisibility(View.GONE);
                        }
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
    public void onBackPressed() {
        // System back takes the same unwinding path as the on-screen back button.
        backClickListener();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                backClickListener();
                break;
            case R.id.common_right_title1:
                try {
                    // A tag that is not a String throws ClassCastException here, which is caught
                    // and printed instead of ending the activity.
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNAdResTagSettingsAty.this, scheme_url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNAdResTagSettingsAty.this, scheme_url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.commit_tv:
                if (resTagAdapter != null) {
                    // Whatever the adapter reports as selected is sent as tag_title, and an empty
                    // value leaves that key out of the post.
                    String tag = resTagAdapter.getTag();

                    requestCommitPromotion(tag);
                }
                break;
        }
    }

    /**
     * 提交投放接口
     * @param tag
     */
    private void requestCommitPromotion(String tag) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // Sends the same identifiers as the settings request, so the commit targets the listing
        // that was loaded.
        if (!TextUtils.isEmpty(post_id)) {
            params.put("post_id", post_id);
        }

        if (!TextUtils.isEmpty(res_promotion_type)) {
            params.put("res_promotion_type", res_promotion_type);
        }

        if (!TextUtils.isEmpty(tag)) {
            params.put("tag_title", tag);
        }

        // 接口
        NNOkHttpClient.instance().post(
                NNOkHttpClient.API_APPEND_RES_TAG(),
                params,
                new NNOkHttpResponseHandler<Object>(
                        new TypeReference<Result<Object>>() {
                        }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (common_loading != null) {
                            common_loading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, final Object data, boolean cached) {
                        // Success opens a fixed scheme URL without finishing this page, and
                        // failure only runs the base handler.
                        SchemeUtil.getInstance().initData(NNAdResTagSettingsAty.this, "niuniu://1002").schemeProcessing();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int code,
                                          String message) {
                        super.onFailure(statusCode, error, code, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (common_loading != null) {
                            common_loading.setVisibility(View.GONE);
                        }
                    }

                });
    }

    private void backClickListener() {
        try {
            // Unwinds the app's own activity list, searching from the top of the stack down to the
            // nearest known anchor. If the list has one entry or fewer, only this page is closed.
            final List<Activity> activityList = NNApplication.getInstance().getActivityList();
            if (activityList != null && activityList.size() > 1) {

                //当前栈顶页面
                int activityIndex = -1;
                // Searches from the top down, so the nearest matching anchor wins when several are
                // in the list.
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    Activity activity = activityList.get(i);

                    //对应das投放标签编辑页面
                    if (activity instanceof NNCommonResEditActivity) {
                        // The edit page itself is included in the pages to close.
                        activityIndex = i;
                        break;
                    } else if (activity instanceof NNResManageActivity) {    //如果不存在，查找车源管理页面
                        // The management page is kept, and closing starts at the page just above
                        // it. With entries home, management, other and this page, the management
                        // page sits at index 1, so closing starts at index 2 and removes the last
                        // two.
                        activityIndex = i + 1;
                        break;
                    }
                }
                // If neither anchor is in the list, only this page closes.
                if (activityIndex != -1) {
                    List<Activity> finishActivities = new ArrayList<Activity>();
                    // subList is a view backed by the application's list, so copying it keeps the
                    // loop independent of later changes to that list.
                    finishActivities.addAll(activityList.subList(activityIndex, activityList.size()));

                    //删除将要移除的页面
                    for (int i = finishActivities.size() - 1; i >= 0; i--) {
                        Activity activity = finishActivities.get(i);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    finishActivities.clear();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            // Any exception while unwinding still closes this page.
            e.printStackTrace();
            finish();
        }
    }

}
