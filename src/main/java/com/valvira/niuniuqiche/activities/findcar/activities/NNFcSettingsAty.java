/*
 * Shows the user's find-car custom settings. It fetches the config on creation and renders
 * summaries of areas, brands, standards and a top tip banner. The brand grid shows the first eight
 * brands and places the rest in a hidden grid inside an expandable layout. The push-notification
 * label is rebuilt on each onResume from RongIM quiet hours, routed through NotificationHandler.
 * Each row opens an editing screen. When an NNRefreshFcSettingsEvent arrives, isRefreshList is set
 * and the next onResume reloads the config. EventBus registration happens in onCreate and is
 * released in onDestroy.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMsgNotifySettingActivity;
import com.valvira.niuniuqiche.activities.NNSetBrandsAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCBrandGvAdapter;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NNFcSettingsAty extends NNBaseActivity implements View.OnClickListener{
    /**
     * Message codes sent to NotificationHandler; each maps to one label for the push row.
     */
    private static final int OPEN = 1;
    private static final int NIGHT = 2;
    private static final int CLOSE = 3;

    private Intent jumpIntent;
    /**
     * Created during field init on the UI thread, so its messages are handled there. It holds the
     * activity only weakly.
     */
    private NotificationHandler notificationHandler = new NotificationHandler(this);

    /**
     * Set by the EventBus handler, then consumed and cleared in onResume.
     */
    private boolean isRefreshList;//是否刷新列表
    private String mPageTitle = "寻车专属定制";
    /**
     * Backing list of the visible grid, holding at most eight brands; brandHideData holds the
     * rest. Both are cleared and refilled, never replaced, because the adapters keep these
     * references.
     */
    private List<FcSettings.BrandsBean.OptionsBeanX> brandData = new ArrayList<>();
    private List<FcSettings.BrandsBean.OptionsBeanX> brandHideData = new ArrayList<>();

    //title
    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    //寻车模块
    private TextView fc_area_count;//已选区域
    private TextView fc_area_count_empty;//未选区域
    private TextView fc_brand_count;//已选品牌
    private TextView fc_brand_count_empty;//未选品牌
    private TextView fc_standards;//已选规格
    private TextView fc_standards_empty;//未选规格

    //框架
    private LinearLayout fc_area_count_layout;//已选区域容器
    private LinearLayout fc_brand_count_layout;//已选品牌容器
    private LinearLayout fc_standards_layout;//已选规格容器
    private LinearLayout push_msg_toggle_layout;//已选推送容器

    //推送消息
    private TextView push_msg_toggle;

    //区域显示信息
    private TextView fc_area_display;

    //数据
    private FcSettings.AreasBean areasBean;
    private FcSettings.BrandsBean brandsBean;
    private FcSettings.StandardsBean standardsBean;

    //加载框
    private NNLoading set_loading;

    //车系gridview
    private NoScrollGridView fc_brands_gv;
    private NoScrollGridView fc_hide_brands_gv;
    //车系adapter
    private FCBrandGvAdapter brandGvAdapter;
    private FCBrandGvAdapter brandHideGvAdapter;

    //折叠布局
    private ExpandableLayout expandableLayout;

    //展开控制
    private LinearLayout mFcArrowLayout;
    private ImageView mFCArrowsIv;
    private TextView mFCArrowsTipTv;

    //提示内容
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private NNDealer.TopTipInfo topTipInfo;

    public void setPushMsgToggle(String text) {
        if (push_msg_toggle == null) {
            return;
        }
        // Returns early if views are not yet bound, since the handler can deliver before or after
        // the view fields exist.
        push_msg_toggle.setText(convertString(text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_settings);
        // Registered before the first request so a refresh event posted while this screen is in
        // the back stack is not missed; onEventMainThread receives it.
        EventBus.getDefault().register(this);
        initViews();
        requestDefault(true);
    }

    /**
     * Only raises a flag; the reload is deferred to onResume, so several events before returning
     * still cause one request.
     */
    public void onEventMainThread(NNEventType.NNRefreshFcSettingsEvent event) {
        if (event != null) {
            isRefreshList = true;
        }
    }

    private void initViews() {
        //初始化头部
        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);

        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);

        //加载框
        set_loading = (NNLoading) findViewById(R.id.set_loading);
        set_loading.setVisibility(View.GONE);

        //初始化框架
        fc_area_count_layout = (LinearLayout) findViewById(R.id.fc_area_count_layout);
        fc_brand_count_layout = (LinearLayout) findViewById(R.id.fc_brand_count_layout);
        fc_standards_layout = (LinearLayout) findViewById(R.id.fc_standards_layout);
        push_msg_toggle_layout = (LinearLayout) findViewById(R.id.push_msg_toggle_layout);

        fc_area_count_layout.setOnClickListener(this);
        fc_brand_count_layout.setOnClickListener(this);
        fc_standards_layout.setOnClickListener(this);
        push_msg_toggle_layout.setOnClickListener(this);

        //初始化组件
        fc_area_count = (TextView) findViewById(R.id.fc_area_count);
        fc_area_count_empty = (TextView) findViewById(R.id.fc_area_count_empty);
        fc_brand_count = (TextView) findViewById(R.id.fc_brand_count);
        fc_brand_count_empty = (TextView) findViewById(R.id.fc_brand_count_empty);
        fc_standards = (TextView) findViewById(R.id.fc_standards);
        fc_standards_empty = (TextView) findViewById(R.id.fc_standards_empty);
        push_msg_toggle = (TextView) findViewById(R.id.push_msg_toggle);
        fc_area_display = (TextView) findViewById(R.id.fc_area_display);
        expandableLayout = (ExpandableLayout) findViewById(R.id.fc_expandable_layout);
        mFcArrowLayout = (LinearLayout) findViewById(R.id.fc_arrows_layout);
        mFCArrowsIv = (ImageView) findViewById(R.id.arrows);
        mFCArrowsTipTv = (TextView) findViewById(R.id.arrows_tip);

        // Stays hidden until renderViews finds more than eight brands.
        mFcArrowLayout.setVisibility(View.GONE);
        mFcArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon and the label read isExpanded before toggleExpansion runs, so they
                // describe the state after the toggle. When the area is expanded, it shows the
                // "more" icon and text because it is about to collapse.
                mFCArrowsIv.setImageResource(expandableLayout.isExpanded() ? R.drawable.ic_expand_more1 : R.drawable.ic_expand_less1);//展开收起
                mFCArrowsTipTv.setText(expandableLayout.isExpanded() ? "查看更多" : "收起");//展开收起
                expandableLayout.toggleExpansion();
            }
        });

        //车系gridview
        brandGvAdapter = new FCBrandGvAdapter(this, brandData, R.layout.view_fc_brand_item);
        fc_brands_gv = (NoScrollGridView) findViewById(R.id.fc_brands_gv);
        fc_brands_gv.setAdapter(brandGvAdapter);

        //隐藏车系gridview
        brandHideGvAdapter = new FCBrandGvAdapter(this, brandHideData, R.layout.view_fc_brand_item);
        fc_hide_brands_gv = (NoScrollGridView) findViewById(R.id.fc_hide_brands_gv);
        fc_hide_brands_gv.setAdapter(brandHideGvAdapter);

        //提示
        layout_top_tip = (LinearLayout)findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView)findViewById(R.id.text_top_tip);

    }

    /**
     * needLoading controls only the spinner; both callers here pass true.
     */
    private void requestDefault(boolean needLoading) {
        if (needLoading) {
            set_loading.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_FINDCARS_CONFIG_NEW(), params, new NNOkHttpResponseHandler<FcSettings>(new TypeReference<com.valvira.niuniuqiche.models.Result<FcSettings>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, FcSettings fcSettings, boolean cached) {
                set_loading.setVisibility(View.GONE);
                renderViews(fcSettings);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // On failure only the spinner is hidden; whatever was rendered before stays on
                // screen.
                set_loading.setVisibility(View.GONE);
            }
        });
    }

    private void renderViews(FcSettings fcSettings) {
        // Hides the area text and the arrow first, so a re-render with fewer brands or no area
        // text does not leave them showing; a null config leaves them hidden.
        fc_area_display.setVisibility(View.GONE);
        mFcArrowLayout.setVisibility(View.GONE);

        if (fcSettings == null) {
            return;
        }
        areasBean = fcSettings.getAreas();
        //寻车地区
        if (areasBean != null) {
            if (!TextUtils.isEmpty(areasBean.getInfo_display())) {
                fc_area_display.setVisibility(View.VISIBLE);
                fc_area_display.setText(areasBean.getInfo_display());
            }
            // amount is a string; empty shows the placeholder view, otherwise for example "3" is
            // formatted as "已选3个".
            if (TextUtils.isEmpty(areasBean.getAmount())) {
                fc_area_count.setVisibility(View.GONE);
                fc_area_count_empty.setVisibility(View.VISIBLE);
            } else {
                fc_area_count.setVisibility(View.VISIBLE);
                fc_area_count_empty.setVisibility(View.GONE);
                fc_area_count.setText(String.format("已选%s个", areasBean.getAmount()));
            }
        }

        // Cleared before the brandsBean null check, so a response without brands empties both
        // grids.
        brandData.clear();
        brandHideData.clear();
        //寻车车系
        brandsBean = fcSettings.getBrands();
        if (brandsBean != null) {
            if (TextUtils.isEmpty(brandsBean.getAmount())) {
                fc_brand_count.setVisibility(View.GONE);
                fc_brand_count_empty.setVisibility(View.VISIBLE);
            } else {
                fc_brand_count.setVisibility(View.VISIBLE);
                fc_brand_count_empty.setVisibility(View.GONE);
                fc_brand_count.setText(String.format("已选%s个", brandsBean.getAmount()));
            }
            // getInfo_display must be non-null whenever brands are present. For example, 11 brands
            // put indices 0 to 7 in the visible grid and 8 to 10 in the hidden one, and the arrow
            // is shown. With 8 brands all are visible, there is no arrow, and the area is
            // collapsed.
            int size = brandsBean.getInfo_display().size();
            if (size > 8) {
                brandData.addAll(brandsBean.getInfo_display().subList(0, 8));
                mFcArrowLayout.setVisibility(View.VISIBLE);
                brandHideData.addAll(brandsBean.getInfo_display().subList(8, size));
            } else {
                brandData.addAll(brandsBean.getInfo_display());
                expandableLayout.closeExpansion();//收起
            }
        }
        // Both adapters are notified on every render, even when the brands data is absent.
        brandHideGvAdapter.notifyDataSetChanged();
        brandGvAdapter.notifyDataSetChanged();

        //规格
        standardsBean = fcSettings.getStandards();
        if (standardsBean != null && !TextUtils.isEmpty(standardsBean.getInfo_display())){
            fc_standards.setVisibility(View.VISIBLE);
            fc_standards_empty.setVisibility(View.GONE);
            fc_standards.setText(standardsBean.getInfo_display());
        } else {
            fc_standards.setVisibility(View.GONE);
            fc_standards_empty.setVisibility(View.VISIBLE);
        }

        //提示内容
        topTipInfo = fcSettings.getTop_tip_info();
        if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.text)){
            layout_top_tip.setVisibility(View.VISIBLE);
            text_top_tip.setText(convertString(topTipInfo.text));

            // The available width is the screen width minus 36dp (18dp per side). The tip text is
            // then resized to fit it, with 14 and 12 passed as the size bounds.
            int maxWidth = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this,18+18);
            ViewUtils.resetTvSizeByMaxWidth(text_top_tip,14,12,maxWidth);
        } else {
            layout_top_tip.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Queried on every resume, so the label reflects changes made on
            // NNMsgNotifySettingActivity.
            RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
                @Override
                public void onSuccess(String start, int min) {
                    // Mapping: a span of zero or less becomes OPEN; under 1439 minutes becomes
                    // NIGHT; exactly 1439 minutes starting at "00:00:00" is the whole day and
                    // becomes CLOSE; anything else becomes OPEN. For example, start "23:00:00"
                    // with 480 minutes gives NIGHT.
                    if (min <= 0) {
                        notificationHandler.sendEmptyMessage(OPEN);
                    } else {
                        if (min < (24 * 60 - 1)) {
                            notificationHandler.sendEmptyMessage(NIGHT);
                        } else if (min == (24 * 60 - 1) && "00:00:00".equals(start)) {
                            notificationHandler.sendEmptyMessage(CLOSE);
                        } else {
                            notificationHandler.sendEmptyMessage(OPEN);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode code) {
                }
            });
        } catch (Exception e) {
            // Any exception from RongIM is printed and ignored, so the label keeps its previous
            // text.
            e.printStackTrace();
        }

        //需要刷新时重新请求
        if (isRefreshList) {
            // Cleared before requesting, so one refresh flag leads to exactly one reload.
            isRefreshList = false;
            requestDefault(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.fc_area_count_layout://已选地区
                // The areas row does nothing until the config has loaded.
                if (areasBean == null) {
                    break;
                }
                jumpIntent = new Intent(this, NNFcSetAreasAty.class);
                // getOptions must return a list that is actually Serializable; the cast only
                // satisfies the compiler.
                jumpIntent.putExtra(NNFcSetAreasAty.AREAS_DATA, (Serializable) areasBean.getOptions());
                startActivity(jumpIntent);
                break;
            case R.id.fc_brand_count_layout://已选车系
                jumpIntent = new Intent(this, NNSetBrandsAty.class);
                startActivity(jumpIntent);
                break;
            case R.id.fc_standards_layout://规格
                // The standards row is opened through SchemeUtil with a fixed scheme rather than
                // an explicit Intent.
                SchemeUtil.getInstance().initData(this,"niuniu://63").schemeProcessing();
                break;
            case R.id.push_msg_toggle_layout://推送消息
                jumpIntent = new Intent(this, NNMsgNotifySettingActivity.class);
                startActivity(jumpIntent);
                break;
            case R.id.layout_top_tip:// 提示内容跳转
                // Banner taps act only when the tip carries a scheme_url.
                if (topTipInfo != null && !TextUtils.isEmpty(topTipInfo.scheme_url)){
                    SchemeUtil.getInstance().initData(this,topTipInfo.scheme_url).schemeProcessing();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so EventBus stops holding this activity.
        EventBus.getDefault().unregister(this);
    }

    static class NotificationHandler extends Handler {
        WeakReference<NNFcSettingsAty> mActivity;

        public NotificationHandler(NNFcSettingsAty activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been garbage-collected, in which case the message is
            // dropped.
            NNFcSettingsAty activity = mActivity.get();
            // 页面已被回收
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case OPEN:
                    activity.setPushMsgToggle("开启");
                    break;
                case NIGHT:
                    activity.setPushMsgToggle("只在夜间关闭");
                    break;
                case CLOSE:
                    activity.setPushMsgToggle("关闭");
                    break;
                default:
                    break;
            }
        }
    }

}
