/*
 * Shows a paged list of recommended listings for one post, above a header with a user strip, a
 * subtitle, a guide banner and a share button. onCreate runs initData, which reads the post id and
 * type from the intent, then initViews, which builds the header, adapter and pull-to-refresh list,
 * then requests page one. requestResInfoList fetches a page, and its success callback refreshes
 * the header state and merges the posts into mDataSet_res, the list the adapter shares. Pulling
 * down reloads from page one and pulling up loads the next page, with currentPage_res tracking the
 * last page loaded.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.TabResAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.mask.Component;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.models.NNRecommendRes;
import com.valvira.niuniuqiche.models.NotifyGuide;
import com.valvira.niuniuqiche.models.PromotionItem;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick handles the back button, the share button
 * and the guide banner, told apart by view id.
 */
public class NNRecommendResActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Used both as the intent extra name and as the uri query parameter name for the post id.
     */
    public static final String POST_ID = "post_id";
    /**
     * Uri query parameter; the value "pub_fc" switches the screen into its success-view variant.
     */
    public static final String TYPE = "type";
    public static final String SHOW_SUCCESS_VIEW = "SHOW_SUCCESS_VIEW";
    public static final int REQUEST_CODE = 1;

    /**
     * Set only in initData and read by onCreate, getHeaderView and initViews, so initData must run
     * before initViews.
     */
    private boolean isShowSucView = false;
    protected LinearLayout res_header_search_layout = null;
    protected TextView res_search_title_text = null;
    protected LinearLayout pub_title_back_btn = null;
    private LinearLayout pub_search_layout;
    protected LinearLayout res_page_progress = null;
    protected TextView tv_introduce = null;
    protected PullToRefreshListView mRes_listview = null;
    protected ListView resList;
    /**
     * Mixed row list handed to the adapter by reference; a reload removes only Head, SearchCarItem
     * and ItemStatus entries, so other row types survive it.
     */
    protected LinkedList<Object> mDataSet_res;
    protected TabResAdapter mResAdapter = null;
    /**
     * -1 means no post id was supplied by either the extra or the uri.
     */
    protected int post_id = -1;
    protected String type;
    /**
     * Last page loaded successfully: 0 before the first response, reset to 1 on a reload and
     * incremented on each load-more.
     */
    protected int currentPage_res = 0;
    /**
     * Key from the latest response, passed to the detail route when an item without its own scheme
     * is tapped.
     */
    private String curResUniqueKey;
    /**
     * Holds only the posts of the most recent response, not the whole list; its size decides
     * whether more pages are offered.
     */
    private List<SearchCarItem> searchCarItems = new ArrayList<>();
    private TextView sub_title;
    private ImageView guide_img;

    private LinearLayout success_layout, rem_section, verification_guide;
    private LinearLayout scroll_layout, rem_users_layout;
    private TextView userName, res_edit_text, share_fc;
    private View userView;
    private RoundedImageView userIcon;
    private ImageView userVip;
    /**
     * Taken from the latest response and read again when the guide banner is tapped.
     */
    private NotifyGuide notifyGuide;
    private String share_type;
    /**
     * Stays -1 until a response supplies it; the share click does nothing while it is -1 or
     * share_type is empty.
     */
    private int share_id = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must come before initViews, because the header visibility and the adapter tag
        // depend on isShowSucView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_res);
        initData();
        initViews();

        // The title is left blank in the success-view variant.
        res_search_title_text.setText(isShowSucView ? "" : "为您推荐");
        res_search_title_text.setVisibility(View.VISIBLE);

        currentPage_res = 0;
        // PULL_FROM_START takes the reload path, so the first request asks for page 1 and replaces
        // any list rows.
        requestResInfoList(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Reads the post id and type, letting an explicit extra win over the uri. For example, a uri
     * with post_id=42 and no extra gives 42, while "4a2" fails the digit check and the id stays
     * -1. type and isShowSucView come only from the uri, so without one they stay null and false.
     */
    private void initData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        post_id = intent.getIntExtra(POST_ID, -1);
        if (uri != null) {
            if (post_id == -1) {
                try {
                    String idStr = uri.getQueryParameter(POST_ID);
                    // The digit check does not stop overflow: "12345678901" passes it, parseInt
                    // throws, the catch swallows the exception and post_id stays -1.
                    if (!TextUtils.isEmpty(idStr) && TextUtils.isDigitsOnly(idStr)) {
                        post_id = Integer.parseInt(idStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            type = uri.getQueryParameter(TYPE);
            // Compared as "pub_fc".equals(type) so a missing parameter (null) simply yields false.
            isShowSucView = "pub_fc".equals(type);
        }
    }

    /**
     * Finds and wires the header controls, then sets up the list with its header view, adapter and
     * refresh listener; the progress and search layouts start hidden.
     */
    protected void initViews() {
        res_page_progress = (LinearLayout) findViewById(R.id.res_page_progress);
        res_page_progress.setVisibility(View.GONE);

        pub_search_layout = (LinearLayout) findViewById(R.id.pub_search_layout);
        pub_search_layout.setVisibility(View.GONE);

        res_header_search_layout = (LinearLayout) findViewById(R.id.res_header_search_layout);
        res_search_title_text = res_header_search_layout.findViewById(R.id.res_search_title_text);

        //查车公用分享
        share_fc = res_header_search_layout.findViewById(R.id.share_fc);
        share_fc.setOnClickListener(this);

        res_edit_text = res_header_search_layout.findViewById(R.id.res_edit_text);
        tv_introduce = res_header_search_layout.findViewById(R.id.tv_introduce);
        pub_title_back_btn = res_header_search_layout.findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);

        mRes_listview = (PullToRefreshListView) findViewById(R.id.my_res_listview);
        // BOTH enables pull-down reload and pull-up load-more; the success callback narrows this
        // to PULL_FROM_START when a page comes back short.
        mRes_listview.setMode(PullToRefreshBase.Mode.BOTH);
        mRes_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The current mode tells requestResInfoList whether to reload page 1 or fetch the
                // next page.
                requestResInfoList(pullToRefreshBase.getCurrentMode());
            }
        });

        resList = mRes_listview.getRefreshableView();
        resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        resList.setDividerHeight(0);
        // The header is added before setAdapter, which older ListView versions require; it also
        // shifts item positions by one in the click listener.
        resList.addHeaderView(getHeaderView());

        // Created before getResAdapter runs, because the adapter is built around this same list
        // instance.
        mDataSet_res = new LinkedList<Object>();
        mResAdapter = getResAdapter();
        // 3: with success view, 2: without
        mResAdapter.setTagActivity(isShowSucView ? mResAdapter.TAG_FC_SUCCUSS : mResAdapter.TAG_RECM);
        resList.setAdapter(mResAdapter);
        resList.setOnItemClickListener(getOnItemClickListener());
        mRes_listview.setRefreshing(true);
    }

    /**
     * Inflates the list header and keeps its views in fields that renderUserList and the request
     * callback update later. The user strip and the recommendation section start hidden until a
     * response shows them.
     */
    private View getHeaderView() {
        View headerView = View.inflate(this, R.layout.layout_rem_res_header, null);

        sub_title = headerView.findViewById(R.id.sub_title);

        success_layout = headerView.findViewById(R.id.success_layout);
        success_layout.setVisibility(isShowSucView ? View.VISIBLE : View.GONE);

        rem_users_layout = headerView.findViewById(R.id.rem_users_layout);
        rem_users_layout.setVisibility(View.GONE);
        scroll_layout = headerView.findViewById(R.id.scroll_layout);

        rem_section = headerView.findViewById(R.id.rem_section);
        rem_section.setVisibility(View.GONE);

        verification_guide = headerView.findViewById(R.id.verification_guide);
        verification_guide.setOnClickListener(this);
        guide_img = headerView.findViewById(R.id.guide_img);
        LinearLayout.LayoutParams imgViewParams = ViewUtils.getLayoutParams(this, 85, 375);
        guide_img.setLayoutParams(imgViewParams);

        return headerView;
    }

    /**
     * Rebuilds the user strip on every call: it hides the strip and clears old rows first, and
     * shows it again only for a non-empty list. A null scroll_layout ends the method after the
     * hide.
     */
    private void renderUserList(List<NNRecommendRes.UsersBean> users) {
        rem_users_layout.setVisibility(View.GONE);
        if (scroll_layout == null) {
            return;
        }
        scroll_layout.removeAllViews();
        if (users != null && !users.isEmpty()) {
            rem_users_layout.setVisibility(View.VISIBLE);
            for (NNRecommendRes.UsersBean usersBean : users) {
                // The userView, userIcon, userVip and userName fields are overwritten on every
                // pass; the click listeners capture the loop's usersBean rather than these fields.
                userView = View.inflate(this, R.layout.layout_rem_user_item, null);
                userIcon = userView.findViewById(R.id.cs_user_icon);
                // An empty avatar URL loads the default avatar directly; otherwise the same
                // drawable serves as placeholder and error image.
                if (!TextUtils.isEmpty(usersBean.getSmall_avatar())) {
                    Picasso.with(this).load(usersBean.getSmall_avatar())
                            .placeholder(R.drawable.img_avatar_default)
                            .error(R.drawable.img_avatar_default)
                            .config(Bitmap.Config.RGB_565).into(userIcon);
                } else {
                    Picasso.with(this).load(R.drawable.img_avatar_default).into(userIcon);
                }
                userVip = userView.findViewById(R.id.cs_user_vip);
                userName = userView.findViewById(R.id.cs_name_tv);
                NNIconInfo vipSmallIcon = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(usersBean.getVip_level(), usersBean.getVip_year());
                if (vipSmallIcon != null) {
                    userVip.setVisibility(View.VISIBLE);
                    // The VIP icon is drawn at three quarters of its reported size in dp, so a
                    // width of 40 becomes 30 dp before conversion to pixels.
                    userVip.getLayoutParams().width = DisplayUtil.dip2px(this, vipSmallIcon.icon_width * 3 / 4);
                    userVip.getLayoutParams().height = DisplayUtil.dip2px(this, vipSmallIcon.icon_height * 3 / 4);
                    Picasso.with(this).load(vipSmallIcon.large_icon_url).config(Bitmap.Config.RGB_565).into(userVip);
                } else {
                    userVip.setVisibility(View.GONE);
                }

                userVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhugeIOHelper.track("icon点击Click", "点击", "会员");

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("from_level", usersBean.getVip_level());
                        hashMap.put("from", "vip_level_small_icons");
                        // Opens a scheme route, passing the user's VIP level and a fixed source
                        // tag.
                        SchemeUtil.getInstance().initData(NNRecommendResActivity.this, "niuniu://12", hashMap).schemeProcessing();
                    }
                });
                userName.setText(usersBean.getName());
                userView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("user_id", usersBean.getId());
                        // Opens a scheme route for this user's id.
                        SchemeUtil.getInstance().initData(NNRecommendResActivity.this, "niuniu://2", hashMap).schemeProcessing();
                    }
                });
                scroll_layout.addView(userView);
            }
        }
    }

    /**
     * Overridable hook; it wraps mDataSet_res, so it must be called after that list is created.
     */
    protected TabResAdapter getResAdapter() {
        return new TabResAdapter(this, mDataSet_res, R.layout.view_res_item);
    }

    /**
     * getItemAtPosition counts the header, whose row data is null, so tapping the header matches
     * neither branch and does nothing. Any exception during navigation is caught and printed.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Object data = parent.getItemAtPosition(position);
                    if (data instanceof SearchCarItem) {
                        SearchCarItem item = (SearchCarItem) data;
                        // An item's own scheme_url wins; otherwise a detail route is built from
                        // the item id, a source tag and the current list key.
                        if (!TextUtils.isEmpty(item.scheme_url)) {
                            SchemeUtil.getInstance().initData(NNRecommendResActivity.this, item.scheme_url).schemeProcessing();
                        } else {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("from_activity", "from_res");
                            hashMap.put("post_id", item.id);
                            hashMap.put("list_unique_key", curResUniqueKey);
                            SchemeUtil.getInstance().initData(NNRecommendResActivity.this, "niuniu://1", hashMap).schemeProcessing();
                        }
                    } else if (data instanceof PromotionItem) {
                        PromotionItem fvdItem = (PromotionItem) data;
                        if (fvdItem != null) {
                            // Promotion rows open NNGeneralizeActivity with the promotion id and
                            // its owner's user id.
                            Intent intent = new Intent(NNRecommendResActivity.this, NNGeneralizeActivity.class);
                            intent.putExtra("_ID", fvdItem.id);
                            intent.putExtra("USER_ID", fvdItem.user_id);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 请求车源列表数据
     *
     * @param mode 刷新方式
     */
    protected void requestResInfoList(final PullToRefreshBase.Mode mode) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", post_id);
        // A reload always asks for page 1; a load-more asks for currentPage_res + 1, so with 3
        // pages loaded it requests 4. The counter advances only on success, so a failed load-more
        // retries the same page.
        int page = (mode == PullToRefreshBase.Mode.PULL_FROM_START) ? 1 : (1 + currentPage_res);
        params.put("page", page);
        // The TypeReference lets the handler parse the Result wrapper and pass only the
        // NNRecommendRes payload to onSuccess.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V4_MATCH_RESOURCES(), params, new NNOkHttpResponseHandler<NNRecommendRes>(new TypeReference<Result<NNRecommendRes>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNRecommendRes searchCarList) {
                res_page_progress.setVisibility(View.GONE);
                if (searchCarList != null) {
                    share_id = searchCarList.getShare_id();
                    share_type = searchCarList.getShare_type();
                    // The button shows only when the response allows sharing. The guide mask is
                    // posted 200 ms later, and its flag key appends the user id, so the stored
                    // flag is per account.
                    if (searchCarList.isCan_share()) {
                        share_fc.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGuideView(share_fc, "分享到车商群，多一个渠道，添万份商机！", "分享到车商群" + AccountUtil.getUserId());
                            }
                        },200);
                    } else {
                        share_fc.setVisibility(View.GONE);
                    }
                    searchCarItems.clear();
                    // After this line searchCarItems refers to the new page's posts only; the
                    // later size checks read this page alone.
                    searchCarItems = searchCarList.getPosts();
                    curResUniqueKey = searchCarList.getList_unique_key();
                    renderUserList(searchCarList.getUsers());
                    NNRecommendRes.Header header = searchCarList.header;
                    if (header != null) {
                        if (!TextUtils.isEmpty(header.subtitle)) {
                            sub_title.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(header.subtitle_large_str)) {
                                // Enlarges the first match of subtitle_large_str to 20sp. With
                                // subtitle "Found 12 cars" and large text "12", start is 6 and end
                                // is min(2+6, 13) = 8, so characters 6 to 7 get the span. A miss
                                // gives start -1 and plain text.
                                int start = header.subtitle.indexOf(header.subtitle_large_str);
                                int end = Math.min(header.subtitle_large_str.length() + start, header.subtitle.length());
                                if (start > -1) {
                                    SpannableString spannableString = new SpannableString(header.subtitle);
                                    spannableString.setSpan(new AbsoluteSizeSpan(ViewUtils.sp2px(NNRecommendResActivity.this, 20)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    sub_title.setText(spannableString);
                                } else {
                                    sub_title.setText(header.subtitle);
                                }
                            } else {
                                sub_title.setText(header.subtitle);
                            }
                        } else {
                            // When header itself is null, sub_title keeps whatever it showed
                            // before.
                            sub_title.setVisibility(View.GONE);
                        }
                    }

                    notifyGuide = searchCarList.getNotify_guide();
                    // The banner shows whenever a guide object is present; with an empty image URL
                    // the previous image is left in place.
                    if (notifyGuide != null) {
                        verification_guide.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(notifyGuide.getImage_url())) {
                            Picasso.with(NNRecommendResActivity.this).load(notifyGuide.getImage_url()).into(guide_img);
                        }
                    } else {
                        verification_guide.setVisibility(View.GONE);
                    }
                }

                // A reload strips old post, head and status rows before appending the new page and
                // resetting the counter to 1; a load-more appends and increments.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    Iterator<Object> it = mDataSet_res.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (next instanceof TabResAdapter.Head) {
                            it.remove();
                        }
                        if (next instanceof SearchCarItem) {
                            it.remove();
                        }
                        if (next instanceof WNBaseAdapter.ItemStatus) {
                            it.remove();
                        }
                    }
                    mDataSet_res.addAll(searchCarItems);
                    currentPage_res = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    mDataSet_res.addAll(searchCarItems);
                    currentPage_res++;
                }


                // An empty list gets a default status row. A page with fewer than 10 posts adds a
                // STATUS_END footer, so a page of 7 marks the end of the list.
                if (mDataSet_res.size() < 1) {
                    mDataSet_res.add(new WNBaseAdapter.ItemStatus());
                } else {
                    if (searchCarItems.size() < 10) {
                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                        itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        mDataSet_res.add(itemStatus);
                    }
                }
                // The recommendation section stays hidden when the only row left is a status row.
                if (mDataSet_res.size() > 0) {
                    if (mDataSet_res.size() == 1) {
                        if (mDataSet_res.get(0) instanceof WNBaseAdapter.ItemStatus) {
                            rem_section.setVisibility(View.GONE);
                        } else {
                            rem_section.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rem_section.setVisibility(View.VISIBLE);
                    }
                } else {
                    rem_section.setVisibility(View.GONE);
                }

                mResAdapter.notifyDataSetChanged();
                // onRefreshComplete ends the pull animation whichever mode triggered the request.
                mRes_listview.onRefreshComplete();

                // A short page leaves only pull-down reload, so no further load-more is offered; a
                // full page of 10 or more keeps both directions.
                if (searchCarItems.size() < 10) {
                    mRes_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRes_listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int error_code, String msg) {
                // On a failed reload the whole list is cleared and replaced with a single status
                // row; a failed load-more keeps the items already shown.
                res_page_progress.setVisibility(View.GONE);
                if (mode != PullToRefreshBase.Mode.PULL_FROM_END) {
                    mDataSet_res.clear();
                    mDataSet_res.add(new WNBaseAdapter.ItemStatus());
                }
                mResAdapter.notifyDataSetChanged();
                mRes_listview.onRefreshComplete();
                // The superclass failure handling runs last, after the list and refresh state are
                // reset.
                super.onFailure(statusCode, error, error_code, msg);
            }
        });
    }

    /**
     * 蒙层
     */
    public void showGuideView(View fromView, String text, final String key) {
        // Reads a stored boolean under key and returns without showing anything when it is true.
        boolean isHaveGuided = NNApplication.asp.read(key, false);
        if (isHaveGuided) {
            return;
        }
        ZhugeIOHelper.track("寻车分享蒙层PV");
        GuideMaskBuilder builder = new GuideMaskBuilder();
        // Highlights fromView with a rounded rectangle and the tip below it, placed to the right.
        // The negative top and bottom padding shrink the highlight by 5 vertically. Dismissal
        // records a tracking event.
        builder.setTargetView(fromView)
                .setHighTargetGraphStyle(Component.ROUND_RECT_TIP_BELOW)
                .setAlpha(70)
                .setHighTargetCorner(ViewUtils.dip2px(this, 5))
                .setTargetTip(text)
                .setTargetTipGravity(Gravity.RIGHT) // 5右
                .setHighLightedText(key)
                .setHiddenTargetRadiate(true)
                .setHighTargetPaddingLeft(5)
                .setHighTargetPaddingTop(-5)
                .setHighTargetPaddingRight(5)
                .setHighTargetPaddingBottom(-5)
                .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        ZhugeIOHelper.track("寻车分享蒙层Click");
                    }
                });
        final GuideMask guideMask = builder.createGuide();
        guideMask.setShouldCheckLocInWindow(true);
        guideMask.show(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids not listed are ignored.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.share_fc:
                //防止快速双击
                if (DateConvert.isFastDoubleClick()){
                    return;
                }
                // Share data is fetched asynchronously with the id and type from the last
                // response. The share UI opens only when the returned content is non-empty, and a
                // failure is ignored.
                if (share_id != -1 && !TextUtils.isEmpty(share_type)) {
                    ShareUtils.getSingleton().getShareData(share_id, share_type, new ShareUtils.IGetShareDataListener() {
                        @Override
                        public void resultData(ShareInfo data) {
                            if (data != null && !TextUtils.isEmpty(data.getContent())) {
                                ShareUtils.getSingleton().showShare(NNRecommendResActivity.this, data, share_type, share_id);
                                ZhugeIOHelper.track("我的寻车公用分享","from","发布后右上角");
                            }
                        }

                        @Override
                        public void resultFailure() {
                        }
                    });
                }
                break;
            case R.id.verification_guide:
                // The banner opens the scheme from the latest guide, then records a tracking event
                // that depends on the guide type; tracking exceptions are caught so navigation is
                // unaffected.
                if (notifyGuide != null) {
                    SchemeUtil.getInstance().initData(this, notifyGuide.getBtn_schema()).schemeProcessing();
                    try {
                        if ("verify".equals(notifyGuide.getGuide_type())) {
                            ZhugeIOHelper.track("引导认证Click", "点击", "寻车后");
                        }else if ("share_fc".equals(notifyGuide.getGuide_type())){
                            ZhugeIOHelper.track("我的寻车公用分享","from","发布后广告");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
