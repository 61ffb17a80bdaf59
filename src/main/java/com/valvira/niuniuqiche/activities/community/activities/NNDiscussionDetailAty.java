/*
 * Shows one discussion post above a paged list of its replies, and lets the user like it, reply to
 * it or to a reply, delete their own replies, and delete their own post. onCreate reads the post
 * id, type, target reply id and scroll flag from intent extras, falling back to the data URI's
 * query parameters. It then renders any Discussion object passed in the intent straight away and
 * asks the server for the detail. Each successful detail load re-renders the header and then
 * reloads reply page 1, so replying or deleting a reply refreshes everything by calling
 * requestDiscussionDetail again. The shared state is curDiscussion for the header and its like
 * flag, currentReplyId for the next reply's target, and mDataSet, which backs the reply adapter
 * and ends in an ItemStatus footer.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.community.adapters.NNReplyAdapter;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.CheckBox;
import com.valvira.niuniuqiche.customview.EditTextPreIme;
import com.valvira.niuniuqiche.customview.ErrorTipLayout;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.BottomLayoutDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.topic.Discussion;
import com.valvira.niuniuqiche.models.topic.DiscussionDetail;
import com.valvira.niuniuqiche.models.topic.HeaderUser;
import com.valvira.niuniuqiche.models.topic.Photo;
import com.valvira.niuniuqiche.models.topic.Replies;
import com.valvira.niuniuqiche.models.topic.Reply;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back button, the title-bar delete text, the like and comment
 * layouts, the bottom comment bar and the author views; onClick tells them apart by view id.
 */
public class NNDiscussionDetailAty extends NNBaseActivity implements OnClickListener {

    private LinearLayout mBackbtn, mTitle_layout;
    private TextView mTitle_text;


    private ListView listView;
    private RoundedImageView user_avatar;
    private TextView user_name, created_at, content, relay_count_tv, like_count_tv, area_name, pub_right_title;
    private GridView photos_gv;
    private TextView relayCountTv, send_reply, headerRelayCountTv;
    private EditTextPreIme reply_content_et;
    private CheckBox anonymous_c_box;
    private LinearLayout anonymous_c_box_layout, user_layout;
    private PullToRefreshListView refreshListView;
    private View headerLayout, relayHeaderLayout;
    /**
     * These LayoutParams objects are shared rather than created per view: every grid cell reuses
     * mImgParam3, and mImgParam1 is resized in place for the single-photo case before being
     * reapplied.
     */
    private LinearLayout.LayoutParams mImgParam1, mImgParam3;
    private LayoutInflater mLayoutInflater;
    private ImageView res_promotion, like_iv, photo_iv, stl_iv, user_vip;
    private LevelImg user_level;
    private ErrorTipLayout error_layout;
    private LinearLayout progress, like_count_tv_layout, relay_count_tv_layout, content_layout, relay_layout, relay_count_layout;

    /**
     * Holds the discussion last passed to setDiscussionToViews; its like flag decides whether a
     * like tap sends "like" or "cancel", and requestLike updates it locally after a successful
     * vote.
     */
    private Discussion curDiscussion;
    /**
     * Bottom sheet holding the reply composer; it is built once in initViews with the view from
     * getReplyMenu, and every comment entry point only shows or dismisses it.
     */
    private BottomLayoutDialog actionSheetDialog;


    private int image1WH;
    private int image3WH;
    /**
     * Caches the display size computed for a single large photo, keyed by its URL, so a later
     * re-render of the same post applies the size directly instead of waiting for the bitmap.
     */
    private Map<String, int[]> mImgWHMap;


    /**
     * Keys shared by intent extras and data-URI query parameters; onCreate checks the extra first
     * and the query parameter second.
     */
    public static final String DISCUSSION_ID = "discussion_id";
    public static final String DISCUSSION = "discussion";
    public static final String TYPE = "type";
    public static final String REPLY_ID = "reply_id";
    public static final String VIEW_REPLIES = "view_replies";

    /**
     * Only TYPE_DISCUSSION is ever compared; any other value, including a missing type, turns on
     * reply tap, reply delete, post delete and the scroll-to-reply jump.
     */
    public static final String TYPE_DISCUSSION = "community";
    public static final String TYPE_B_CIRCLE = "business_circle";
    private String clazzType;

    private NNReplyAdapter replyAdapter;
    /**
     * Holds Reply objects followed by one WNBaseAdapter.ItemStatus row, either an empty
     * placeholder or an end-of-list footer; the adapter renders both kinds.
     */
    private List<Object> mDataSet;
    /**
     * Id of the reply to scroll to after the first load; -1 means none, and it is reset to -1 once
     * that reply has been found so later reloads do not jump again.
     */
    private int replyId = -1;
    /**
     * One-shot flag: when set, moveToReply scrolls past the post header after the reply list
     * loads, then clears it.
     */
    private boolean moveToReply = false;

    private final String LIKE = "like";
    private final String CANCEL = "cancel";

    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;

    /**
     * Page most recently loaded: 0 before any load, reset to DEFAULT_PAGE by a pull from start,
     * and incremented by each pull from end, which requests currentPage + 1.
     */
    private int currentPage = 0;

    /**
     * -1 marks an unknown post; every request method returns early on it, so the screen stays on
     * whatever the intent's Discussion showed.
     */
    private int discussionId = -1;
    private String mPageTitle = "详情";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_detail);
        discussionId = getIntent().getIntExtra(DISCUSSION_ID, -1);
        clazzType = getIntent().getStringExtra(TYPE);
        replyId = getIntent().getIntExtra(REPLY_ID, -1);

        // The URI value is used only if the extra was absent; isDigitsOnly rejects signs and
        // letters, so parseInt sees only digit strings.
        if (discussionId == -1 && null != getIntent().getData()) {
            String discussionIdStr = getIntent().getData().getQueryParameter(DISCUSSION_ID);
            if (!TextUtils.isEmpty(discussionIdStr) && TextUtils.isDigitsOnly(discussionIdStr)) {
                discussionId = Integer.parseInt(discussionIdStr);
            }
        }
        if (TextUtils.isEmpty(clazzType) && null != getIntent().getData()) {
            clazzType = getIntent().getData().getQueryParameter(TYPE);
        }

        if (replyId == -1 && null != getIntent().getData()) { //replyId
            String replyIdStr = getIntent().getData().getQueryParameter(REPLY_ID);
            if (!TextUtils.isEmpty(replyIdStr) && TextUtils.isDigitsOnly(replyIdStr)) {
                replyId = Integer.parseInt(replyIdStr);
            }
        }
        // A true extra wins; otherwise the URI's view_replies parameter is read with a false
        // default.
        moveToReply = getIntent().getBooleanExtra(VIEW_REPLIES, false);
        if (!moveToReply && null != getIntent().getData()) { // view_replies
            moveToReply = getIntent().getData().getBooleanQueryParameter(VIEW_REPLIES, false);
        }


        // May be null; setDiscussionToViews returns at once on null, so the header stays empty
        // until the detail response arrives.
        curDiscussion = (Discussion) getIntent().getSerializableExtra(DISCUSSION);
        // initParams must run before rendering because setDiscussionToViews reads the image sizes
        // and mImgWHMap, and initViews must run first so the header views exist.
        initParams();
        initViews();
        setDiscussionToViews(curDiscussion);
        // The jump-to-reply mode is used only for non-community types with a positive reply id;
        // for example type business_circle with reply_id 42 scrolls to reply 42 after the list
        // loads, while type community falls back to moveToReply.
        requestDiscussionDetail(!TYPE_DISCUSSION.equals(clazzType) && replyId > 0);
    }

    private void initParams() {
        mImgWHMap = new HashMap<>();
        // Three photos per row after 40dp of padding and gaps; for example on a 1080px-wide screen
        // at density 3, (1080 - 120) / 3 gives 320px per cell.
        image3WH = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(NNDiscussionDetailAty.this, 5 * 8)) / 3;
        mImgParam3 = new LinearLayout.LayoutParams(image3WH, image3WH);
        // A single photo spans two cells plus the 5dp gap between them, so with 320px cells it
        // becomes 640 + 15 = 655px.
        image1WH = image3WH * 2 + ViewUtils.dip2px(NNDiscussionDetailAty.this, 5);
        mImgParam1 = new LinearLayout.LayoutParams(image1WH, image1WH);
        mImgParam1.setMargins(0, 0, 0, ViewUtils.dip2px(NNDiscussionDetailAty.this, 15));
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.hrf_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        actionSheetDialog = new BottomLayoutDialog(NNDiscussionDetailAty.this);
        actionSheetDialog.setIsShowSoftInput(true);
        // getReplyMenu also assigns reply_content_et, anonymous_c_box and send_reply, so the list
        // listeners below can only touch the composer after this line has run.
        actionSheetDialog.builder().setCancelable(false).setCanceledOnTouchOutside(true).setContentView(getReplyMenu());

        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        error_layout = (ErrorTipLayout) findViewById(R.id.error_layout);
        progress = (LinearLayout) findViewById(R.id.my_page_progress);
        progress.setVisibility(View.GONE);
        relay_layout = (LinearLayout) findViewById(R.id.relay_layout);
        relay_layout.setOnClickListener(this);

        relay_count_layout = (LinearLayout) findViewById(R.id.relay_count_layout);
        // Sticky comment-count bar outside the list; it stays hidden until NNOnScrollListener sees
        // the list scrolled past its first two rows.
        relay_count_layout.setVisibility(View.GONE);
        headerRelayCountTv = (TextView) relay_count_layout.findViewById(R.id.relay_count_tv);
        // Both header views must be inflated here, before addHeaderView and before
        // setDiscussionToViews writes into their child views.
        getHeaderLayout();
        getReplyHeader();
        refreshListView = (PullToRefreshListView) findViewById(R.id.my_listView);
        // Pull gestures start disabled; the only place the mode changes is requestReplyList's
        // failure path, which turns on pull-from-start when nothing has loaded.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(NNDiscussionDetailAty.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from start reloads page 1 and replaces the list; a pull from end asks for
                // the page after currentPage and appends it.
                requestReplyList(false, refreshView.getCurrentMode(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1, DEFAULT_PER, false);
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);
        // The post header is added before setAdapter; the reply-count header is added or removed
        // later by setDiscussionToViews.
        listView.addHeaderView(headerLayout);

        listView.setOnScrollListener(new NNOnScrollListener());
        mDataSet = new LinkedList<>();
        replyAdapter = new NNReplyAdapter(this, mDataSet, R.layout.view_reply_item);
        replyAdapter.setClazzType(clazzType);
        listView.setAdapter(replyAdapter);
        refreshListView.setRefreshing(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps act only on non-community posts. A tap on the user's own reply opens the
                // delete confirmation; a tap on someone else's reply sets currentReplyId so the
                // next send nests under that reply.
                if (!TYPE_DISCUSSION.equals(clazzType)) {
                    // getItemAtPosition counts the header rows, so headers and the ItemStatus
                    // footer come back as non-Reply objects and are ignored.
                    Object obj = parent.getItemAtPosition(position);
                    if (null != obj && obj instanceof Reply) {
                        final Reply mReply = (Reply) obj;
                        if (mReply.getUser_id() == AccountUtil.getUserId()) {
                            delReply(mReply.getId());
                        } else {
                            currentReplyId = mReply.getId();
                            if (reply_content_et != null) {
                                reply_content_et.setText("");
                                reply_content_et.setHint("回复" + mReply.getUser_name() + ":");
                            }
                            actionSheetDialog.show();
                        }
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TYPE_DISCUSSION.equals(clazzType)) {
                    Object obj = parent.getItemAtPosition(position);
                    if (null != obj && obj instanceof Reply) {
                        final Reply mReply = (Reply) obj;
                        if (mReply.getUser_id() == AccountUtil.getUserId()) {
                            delReply(mReply.getId());
                        }
                    }

                }
                // Returns true for every long press so the list does not treat the gesture as a
                // normal tap as well.
                return true;
            }
        });
    }

    private View getReplyMenu() {
        // The inflater is created lazily and shared by getReplyMenu, getHeaderLayout and
        // getReplyHeader, whichever runs first.
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mLayoutInflater.inflate(R.layout.view_discuss_reply_layout, null);
        reply_content_et = (EditTextPreIme) rootView.findViewById(R.id.reply_content_et);
        reply_content_et.setListener(new EditTextPreIme.KeyListener() {

            @Override
            public void onBackListener() {
                actionSheetDialog.dismiss();
            }
        });
        anonymous_c_box = (CheckBox) rootView.findViewById(R.id.anonymous_c_box);
        anonymous_c_box_layout = (LinearLayout) rootView.findViewById(R.id.anonymous_c_box_layout);
        anonymous_c_box_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                anonymous_c_box.toggle();
            }
        });
        send_reply = (TextView) rootView.findViewById(R.id.send_reply);
        reply_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() == 0) {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_gray);
                    send_reply.setTextColor(0xff848484);
                } else {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_orange);
                    send_reply.setTextColor(0xffffffff);
                }
            }
        });

        send_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply_content = reply_content_et.getText().toString();
                // Only zero-length text is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(reply_content)) {
                    return;
                }
                // The checkbox maps to the two name_type values the server accepts here, and
                // "anonymous" is also what setDiscussionToViews checks on the post.
                String name_type = anonymous_c_box.isChecked() ? "anonymous" : "real_name";
                requestReplies(reply_content, name_type);
            }
        });

        return rootView;
    }

    private View getHeaderLayout() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the ListView owns it as a header row.
        headerLayout = mLayoutInflater.inflate(R.layout.view_discuss_header_layout, null);
        user_layout = (LinearLayout) headerLayout.findViewById(R.id.user_layout);
        user_layout.setOnClickListener(this);
        user_avatar = (RoundedImageView) headerLayout.findViewById(R.id.user_avatar);
        user_avatar.setOnClickListener(this);
        user_name = (TextView) headerLayout.findViewById(R.id.user_name);
        stl_iv = (ImageView) headerLayout.findViewById(R.id.stl_iv);
        area_name = (TextView) headerLayout.findViewById(R.id.area_name);
        created_at = (TextView) headerLayout.findViewById(R.id.created_at);
        content = (TextView) headerLayout.findViewById(R.id.content);
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // Long-pressing the post text offers a one-item menu whose only entry copies the
                // text through TUtils.CopyContent.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NNDiscussionDetailAty.this, AlertDialog.THEME_HOLO_LIGHT);
                String menu[] = {"复制"};
                alertDialog.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                TUtils.CopyContent(NNDiscussionDetailAty.this, ((TextView) view).getText().toString(), "复制成功");
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                alertDialog.show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        user_vip = (ImageView) headerLayout.findViewById(R.id.di_user_vip);
        user_level = (LevelImg) headerLayout.findViewById(R.id.user_level);
        res_promotion = (ImageView) headerLayout.findViewById(R.id.res_promotion);
        // The tag is set in setDiscussionToViews from the post's VIP level; the scheme opens only
        // when that tag is a String, and it passes the level as from_level.
        user_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                Object tag = v.getTag();
                if (tag != null && tag instanceof String) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from_level", tag.toString());
                    params.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(NNDiscussionDetailAty.this, "niuniu://12", params).schemeProcessing();
                }
            }
        });

        relay_count_tv_layout = (LinearLayout) headerLayout.findViewById(R.id.relay_count_tv_layout);
        like_count_tv_layout = (LinearLayout) headerLayout.findViewById(R.id.like_count_tv_layout);
        relay_count_tv_layout.setOnClickListener(this);
        like_count_tv_layout.setOnClickListener(this);
        relay_count_tv = (TextView) headerLayout.findViewById(R.id.relay_count_tv);
        like_count_tv = (TextView) headerLayout.findViewById(R.id.like_count_tv);
        like_iv = (ImageView) headerLayout.findViewById(R.id.like_iv);
        photos_gv = (GridView) headerLayout.findViewById(R.id.photos_gv);
        photo_iv = (ImageView) headerLayout.findViewById(R.id.photo_iv);
        // Both photo views start hidden; setDiscussionToViews shows the single image or the grid
        // depending on the photo count.
        photos_gv.setVisibility(View.GONE);
        photo_iv.setVisibility(View.GONE);
        return headerLayout;
    }

    /**
     * Keeps addHeaderView from adding relayHeaderLayout twice when setDiscussionToViews runs for
     * both the intent object and the server copy.
     */
    private boolean isAddHeader = false;

    /**
     * Runs first with the intent's Discussion and again with each server response; each run
     * overwrites the header views from the given object.
     */
    private void setDiscussionToViews(final Discussion mDiscussion) {
        if (mDiscussion == null) {
            return;
        }
        curDiscussion = mDiscussion;
        pub_right_title = (TextView) findViewById(R.id.pub_right_title);
        pub_right_title.setVisibility(View.GONE);
        // The title-bar delete action appears only for the post's author, and only outside the
        // community type.
        if (!TYPE_DISCUSSION.equals(clazzType) && mDiscussion.getUser_id() == AccountUtil.getUserId()) {
            pub_right_title.setVisibility(View.VISIBLE);
            pub_right_title.setText("删除");
            pub_right_title.setOnClickListener(this);
        }

        // A non-empty show_blank replaces the whole content area with its text in the error tip.
        if (!TextUtils.isEmpty(mDiscussion.getShow_blank())) {
            error_layout.setVisibility(View.VISIBLE);
            error_layout.setTipText(mDiscussion.getShow_blank());
            content_layout.setVisibility(View.GONE);
        } else {
            error_layout.setVisibility(View.GONE);
            content_layout.setVisibility(View.VISIBLE);
        }
        // The reply-count header row exists only while the post has display_reply_counter text;
        // removing it resets isAddHeader so it can be re-added on a later render.
        if (!TextUtils.isEmpty(mDiscussion.getDisplay_reply_counter())) {
            if (listView != null && relayHeaderLayout != null && !isAddHeader) {
                isAddHeader = true;
                listView.addHeaderView(relayHeaderLayout);
            }
        } else {
            if (listView != null && relayHeaderLayout != null) {
                isAddHeader = false;
                listView.removeHeaderView(relayHeaderLayout);
            }
        }


        ImageUtils.getInstance().loadAvatar(this, mDiscussion.getUser_avatar(), user_avatar);
        // Anonymous posts get a gray name and no VIP or level badges; other posts get a blue name
        // and the badges below.
        if ("anonymous".equals(mDiscussion.getName_type())) {
            user_name.setTextColor(0xff787878);
            user_vip.setVisibility(View.GONE);
            user_level.setVisibility(View.GONE);
        } else {
            user_name.setTextColor(0xff1368a1);
            //会员等级
            NNIconInfo vipIcon = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(mDiscussion.getUser_vip_level(), mDiscussion.getUser_vip_year());
            if (null != vipIcon) {
                user_vip.setVisibility(View.VISIBLE);
                user_vip.setTag(mDiscussion.getUser_vip_level());

                // Icon sizes are taken as dp and scaled to three quarters with integer division,
                // so a 30dp-wide icon becomes 22dp before conversion to pixels.
                user_vip.getLayoutParams().width = DisplayUtil.dip2px(NNDiscussionDetailAty.this, vipIcon.icon_width * 3 / 4);
                user_vip.getLayoutParams().height = DisplayUtil.dip2px(NNDiscussionDetailAty.this, vipIcon.icon_height * 3 / 4);
                Picasso.with(this).load(vipIcon.large_icon_url).config(Bitmap.Config.RGB_565).into(user_vip);
            } else {
                user_vip.setVisibility(View.GONE);
            }

            user_level.setImageResource(mDiscussion.getUser_level());
        }
        //押金等级
        if (!TextUtils.isEmpty(mDiscussion.getDeposit_level())) {
            NNIconInfo deposit_level = NNIconUtils.getInstance().getOtherIconForLevel(mDiscussion.getDeposit_level());
            if (null != deposit_level) {
                res_promotion.setVisibility(View.VISIBLE);
                res_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(this, deposit_level.icon_width, deposit_level.icon_height, 3));
                Picasso.with(this).load(deposit_level.icon_url).into(res_promotion);
            } else {
                res_promotion.setVisibility(View.GONE);
            }
        } else {
            res_promotion.setVisibility(View.GONE);
        }
        // Set on every render, whether or not the badge is visible.
        res_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.getInstance().depositIconJump(NNDiscussionDetailAty.this);
            }
        });


        user_name.setText(convertString(mDiscussion.getUser_name()));


        stl_iv.setVisibility(mDiscussion.isGod() ? View.GONE : View.GONE);
        // The area is wrapped in parentheses, and the view is hidden when the area name is empty.
        area_name.setText(convertString("(" + mDiscussion.getArea_name() + ")"));
        area_name.setVisibility(TextUtils.isEmpty(mDiscussion.getArea_name()) ? View.GONE : View.VISIBLE);
        created_at.setText(convertString(mDiscussion.getCreated_at()));
        content.setText(convertString(mDiscussion.getContent()));
        if (TextUtils.isEmpty(mDiscussion.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
        // The numeric counter decides whether the display text or the plain "评论" label is shown,
        // while the like label below depends only on whether the display text is empty.
        if (mDiscussion.getReply_counter() > 0) {
            relay_count_tv.setText(convertString(mDiscussion.getDisplay_reply_counter()));
        } else {
            relay_count_tv.setText("评论");
        }


        if (!TextUtils.isEmpty(mDiscussion.getDisplay_like_counter())) {
            like_count_tv.setText(convertString(mDiscussion.getDisplay_like_counter()));
        } else {
            like_count_tv.setText("赞");
        }


        // Filled heart and red text when liked, outline and gray otherwise; requestLike applies
        // the same pair after a vote.
        like_iv.setImageResource(mDiscussion.isLike() ? R.drawable.icon_like_down : R.drawable.icon_like_up);
        like_count_tv.setTextColor(mDiscussion.isLike() ? 0xfff24948 : 0xff9b9b9b);
        setRelayCount(mDiscussion.getReply_counter());
        // Exactly one photo shows as a large single image; two or more show as three-column grid
        // cells using small thumbnails; no photos leaves both views as they are.
        if (mDiscussion.getPhotos() != null && mDiscussion.getPhotos().size() > 0) {
            if (mDiscussion.getPhotos().size() == 1) {
                photo_iv.setVisibility(View.VISIBLE);
                String imgUrl = mDiscussion.getPhotos().get(0).getLarge();
                // A size cached from an earlier load of the same URL is applied at once, and the
                // image is loaded without waiting for its dimensions.
                int wh[] = mImgWHMap.get(imgUrl);
                if (wh != null && wh.length > 1) {
                    mImgParam1.width = wh[0];
                    mImgParam1.height = wh[1];
                    photo_iv.setLayoutParams(mImgParam1);
                    ImageUtils.getInstance().loadBcEmpty(this, imgUrl, photo_iv);
                } else {
                    ImageLoader.getInstance().displayImage(imgUrl, photo_iv, ImageUtils.getInstance().getBCDefaultOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imgurl, View view, Bitmap bitmap) {
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();
                            if (width == height) {
                                mImgParam1.width = image1WH;
                                mImgParam1.height = image1WH;
                            } else if (width > height) {//宽长
                                mImgParam1.width = image1WH;
                                mImgParam1.height = image1WH * height / width;
                            } else {
                                mImgParam1.width = image1WH * width / height;
                                mImgParam1.height = image1WH;
                            }
                            photo_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            photo_iv.setLayoutParams(mImgParam1);
                            photo_iv.setImageBitmap(bitmap);
                            // Stores the computed size so the next render of this URL takes the
                            // cached branch above.
                            mImgWHMap.put(imgurl, new int[]{mImgParam1.width, mImgParam1.height});
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                photo_iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // image3WH plus the 5dp gap is the pitch between neighbouring grid cells,
                        // which onPhotoClicked uses to place each image.
                        onPhotoClicked(v, 0, mDiscussion.getPhotos(), image3WH + ViewUtils.dip2px(NNDiscussionDetailAty.this, 5));
                    }
                });
            } else {
                photos_gv.setVisibility(View.VISIBLE);
                photos_gv.setAdapter(new WNBaseAdapter<Photo>(this, mDiscussion.getPhotos(), R.layout.view_topic_item_hot_dis_imgs) {
                    @Override
                    public void convertView(final WNViewHolder viewHolder, final Photo item, int position) {
                        ImageView hot_dis_iv = (ImageView) viewHolder.getView(R.id.hot_dis_iv);
                        // Every cell shares the same square LayoutParams, image3WH on each side.
                        hot_dis_iv.setLayoutParams(mImgParam3);
                        ImageUtils.getInstance().loadBcEmpty(mContext, item.getSmall(), hot_dis_iv);
                    }
                });
                photos_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onPhotoClicked(view, position, mDiscussion.getPhotos(), image3WH + ViewUtils.dip2px(NNDiscussionDetailAty.this, 5));
                    }
                });
            }
        }
    }

    private View getReplyHeader() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Its relay_count_tv shares an id with the sticky bar's view; each is looked up inside its
        // own parent, and setRelayCount writes both.
        relayHeaderLayout = mLayoutInflater.inflate(R.layout.view_discuss_reply_header_layout, null);
        relayCountTv = (TextView) relayHeaderLayout.findViewById(R.id.relay_count_tv);
        return relayHeaderLayout;
    }

    /**
     * Keeps the in-list header and the sticky bar showing the same count.
     */
    private void setRelayCount(int replyCounter) {
        relayCountTv.setText("评论 " + replyCounter);
        headerRelayCountTv.setText("评论 " + replyCounter);
    }

    /**
     * isMoveToBottom is passed through to requestReplyList; a reply request sends true after a
     * successful post, and deletions send false.
     */
    private void requestDiscussionDetail(final boolean isMoveToBottom) {
        if (discussionId == -1) {
            return;
        }
        NNRequestParams mParams = new NNRequestParams();
        mParams.put("token", AccountUtil.getToken());
        mParams.put("discussion_id", discussionId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DISCUSSIONS_DETAIL(), mParams, new NNOkHttpResponseHandler<DiscussionDetail>(new TypeReference<Result<DiscussionDetail>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, DiscussionDetail response) {
                if (null != response) {
                    setDiscussionToViews(response.getDiscussion());
                }
                // Runs after any success, including a null body, so the reply list reloads from
                // page 1 whenever the detail succeeds; a failure loads no replies.
                requestReplyList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER, isMoveToBottom);
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorNo, final String strMsg) {
                super.onFailure(statusCode, e, errorNo, strMsg);
            }
        });
    }

    /**
     * isFirstReq controls only the centered progress view; mode decides whether the page replaces
     * or extends mDataSet.
     */
    private void requestReplyList(final boolean isFirstReq, final PullToRefreshBase.Mode mode, int page, int per, final boolean isMoveToBottom) {
        if (discussionId == -1) {
            return;
        }
        if (isFirstReq) {
            progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams mParams = new NNRequestParams();
        mParams.put("token", AccountUtil.getToken());
        mParams.put("page", page);
        mParams.put("discussion_id", discussionId);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DISCUSSIONS_REPLIES(), mParams, new NNOkHttpResponseHandler<Replies<Reply>>(new TypeReference<Result<Replies<Reply>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Replies<Reply> response) {
                progress.setVisibility(View.GONE);
                // The replies field is replaced only when the response carries a list, and the
                // code below copies it into mDataSet.
                if (null != response && null != response.getReplies()) {
                    replies.clear();
                    replies = response.getReplies();
                }

                // From start: the list is rebuilt from this page and currentPage becomes 1. From
                // end: the first ItemStatus row, the old footer, is removed so the new page
                // follows the previous replies directly.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mDataSet.clear();
                    mDataSet.addAll(replies);
                    currentPage = DEFAULT_PAGE;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    int size = mDataSet.size();
                    for (int i = 0; i < size; i++) {
                        if (mDataSet.get(i) instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(i);
                            break;
                        }
                    }
                    mDataSet.addAll(replies);
                    currentPage += 1;
                }
                // An empty list gets a default ItemStatus row as its placeholder; a non-empty list
                // gets a STATUS_END footer after the replies.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else if (replies.size() < 99999) {
                    WNBaseAdapter.ItemStatus footer = new WNBaseAdapter.ItemStatus();
                    footer.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(footer);
                }
                replyAdapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete();
                // The jump searches mDataSet from the end for the target reply and places that row
                // 39dp below the top; the header count is added because mDataSet indexes exclude
                // the list's header rows.
                if (isMoveToBottom) {
                    if (listView != null) {
                        if (replyId > 0) {
                            for (int i = mDataSet.size() - 1; i >= 0; i--) {
                                if (mDataSet.get(i) instanceof Reply) {
                                    if (replyId == ((Reply) mDataSet.get(i)).getId()) {
                                        listView.setSelectionFromTop(listView.getHeaderViewsCount() + i, ViewUtils.dip2px(NNDiscussionDetailAty.this, 39));
                                        replyId = -1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            listView.setSelection(listView.getBottom());
                        }
                    }
                } else {
                    // Without the jump flag, the one-shot header scroll from view_replies runs
                    // instead.
                    moveToReply();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorNo, String strMsg) {
                progress.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                // The placeholder is added and pull-from-start enabled only when nothing had
                // loaded, which gives the user a way to retry; a failed later page leaves the list
                // as it was.
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    replyAdapter.notifyDataSetChanged();
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                super.onFailure(statusCode, e, errorNo, strMsg);
            }
        });
    }

    /**
     * The parameter shadows the currentReplyId field; only the reply id passed in is deleted once
     * the user confirms.
     */
    private void delReply(final int currentReplyId) {
        SweetAlertDialog mDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).
                setTitleText("提示").setContentText("确定删除这条评论？");
        mDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                requestDelReplies(currentReplyId);
                sDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Ids of zero or less are ignored. Both outcomes clear currentReplyId, and success reloads the
     * detail, which in turn reloads reply page 1.
     */
    private void requestDelReplies(int replyId) {
        if (replyId <= 0) {
            return;
        }
        NNRequestParams mParams = new NNRequestParams();
        mParams.put("token", AccountUtil.getToken());
        mParams.put("reply_id", replyId);

        NNOkHttpClient.instance().delete(NNOkHttpClient.API_BD_DEL_REPLIES(), mParams, new NNOkHttpResponseHandler<HeaderUser>(new TypeReference<Result<HeaderUser>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, HeaderUser response) {
                currentReplyId = -1;
                requestDiscussionDetail(false);
            }

            @Override
            public void onFailure(int statusCode, String strMsg, Throwable e) {
                currentReplyId = -1;
            }
        });
    }

    private void moveToReply() {

        // The flag is cleared before scrolling so the scroll happens at most once per screen
        // instance.
        if (moveToReply) {
            moveToReply = false;
            if (listView != null && headerLayout != null) {
                // Measures with unspecified constraints, then scrolls by the header's height over
                // one second so the first replies come to the top.
                headerLayout.measure(0, 0);
                listView.smoothScrollBy(headerLayout.getHeight(), 1000);
            }
        }
    }

    /**
     * Last page of replies received; requestReplyList copies it into mDataSet.
     */
    private List<Reply> replies = new ArrayList<>();

    private void requestLike(final String status) {
        if (discussionId == -1) {
            return;
        }
        // The like button's listener is removed while the vote is in flight and restored in both
        // callbacks, so repeated taps send only one request.
        like_count_tv_layout.setOnClickListener(null);
        NNRequestParams mParams = new NNRequestParams();
        mParams.put("token", AccountUtil.getToken());
        mParams.put("obj_id", discussionId);
        mParams.put("status", status);
        mParams.put("_type", "discussion");


        NNOkHttpClient.instance().post(NNOkHttpClient.API_VOTE_LIKES(), mParams, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                like_count_tv_layout.setOnClickListener(NNDiscussionDetailAty.this);
                // The UI changes only when the body's status is 200 and it carries data; the icon
                // follows the status that was sent, and curDiscussion's flag flips so the next tap
                // sends the opposite status.
                if (response.getIntValue("status") == 200) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (null != jsonObject) {
                        String like_counter = jsonObject.getString("display_like_counter");
                        if (!TextUtils.isEmpty(like_counter)) {
                            like_count_tv.setText(convertString(like_counter));
                        } else {
                            like_count_tv.setText("赞");
                        }
                        if (LIKE.equals(status)) {//点赞
                            like_iv.setImageResource(R.drawable.icon_like_down);
                            like_count_tv.setTextColor(0xfff24948);
                            if (curDiscussion != null) {
                                curDiscussion.setLike(true);
                            }
                        } else {//取消点赞
                            like_iv.setImageResource(R.drawable.icon_like_up);
                            like_count_tv.setTextColor(0xff9b9b9b);
                            if (curDiscussion != null) {
                                curDiscussion.setLike(false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String strMsg, Throwable e) {
                super.onFailure(statusCode, strMsg, e);
                like_count_tv_layout.setOnClickListener(NNDiscussionDetailAty.this);
            }
        });
    }

    private void requestReplies(final String content, String nameType) {
        if (discussionId == -1) {
            return;
        }
        // The send button is disabled until the request finishes, either way, to avoid sending the
        // same reply twice.
        send_reply.setClickable(false);
        NNRequestParams mParams = new NNRequestParams();
        mParams.put("token", AccountUtil.getToken());
        mParams.put("reply[discussion_id]", discussionId);
        mParams.put("reply[content]", content);
        mParams.put("reply[name_type]", nameType);
        // A positive currentReplyId makes this a reply to that reply; -1 posts a top-level reply.
        if (currentReplyId > 0) {
            mParams.put("reply[to_reply_id]", currentReplyId);
        }
        NNOkHttpClient.instance().post(NNOkHttpClient.API_REPLIES(), mParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                send_reply.setClickable(true);
                int status = response.getIntValue("status");
                boolean isDismiss = true;
                // On success the composer is reset and closed, and the reload runs with
                // isMoveToBottom true so the list scrolls to the target reply or toward the end.
                if (status == 200) {
                    reply_content_et.setText("");
                    anonymous_c_box.setChecked(false);
                    actionSheetDialog.dismiss();
                    requestDiscussionDetail(true);
                } else {
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (null != jsonObject) {
                        String error_status = jsonObject.getString("error_status");
                        if (!TextUtils.isEmpty(error_status)) {
                            // discussion_deleted closes the screen with RESULT_OK; too_long keeps
                            // the sheet and the text so the user can shorten it; reply_deleted
                            // reloads the post and replies.
                            if ("discussion_deleted".equals(error_status)) {
                                setResult(RESULT_OK);
                                finish();
                            } else if ("too_long".equals(error_status)) {
                                isDismiss = false;
                            } else if ("reply_deleted".equals(error_status)) {
                                requestDiscussionDetail(false);
                            }
                        }
                    }
                    // Every non-200 result except too_long closes the sheet and clears the text
                    // and the anonymous box.
                    if (isDismiss) {
                        actionSheetDialog.dismiss();
                        reply_content_et.setText("");
                        anonymous_c_box.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String strMsg, Throwable e) {
                super.onFailure(statusCode, strMsg, e);
                send_reply.setClickable(true);
            }
        });
    }


    /**
     * The server call is a DELETE with discussion_id; on success the screen returns RESULT_OK to
     * its caller and closes, and on failure only the progress view is hidden.
     */
    private void requestDeleteDiscussion() {
        if (discussionId == -1) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        NNRequestParams mParams = new NNRequestParams();
        mParams.put("token", AccountUtil.getToken());
        mParams.put("discussion_id", discussionId);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_CREATE_DISCUSSIONS(), mParams, new NNOkHttpResponseHandler<String>(new TypeReference<Result<String>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, String response) {
                progress.setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorNo, final String strMsg) {
                super.onFailure(statusCode, e, errorNo, strMsg);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Target of the next reply: set by tapping another user's reply, set back to -1 by the top
     * comment button and by the reply delete callbacks.
     */
    private int currentReplyId = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn://返回
                finish();
                break;
            case R.id.pub_right_title://删除
                // Confirmation before deleting the whole post; requestDeleteDiscussion runs only
                // from the confirm button.
                new SweetAlertDialog(this, 5).setTitleText("确定删除这条生意圈?").setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        requestDeleteDiscussion();
                        sweetAlertDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.like_count_tv_layout://赞
                if (curDiscussion == null) {
                    return;
                }
                // Sends the opposite of the current like state; nothing happens until a Discussion
                // has been rendered.
                requestLike(curDiscussion.isLike() ? CANCEL : LIKE);
                break;
            case R.id.relay_count_tv_layout://评论
                ZhugeIOHelper.track("讨论详情页Click", "点击", "评论Top");
                // The top comment button always starts a fresh top-level reply with an empty hint;
                // the bottom bar below keeps whatever target and hint the last reply tap set.
                currentReplyId = -1;
                if (reply_content_et != null) {
                    reply_content_et.setText("");
                    reply_content_et.setHint("");
                }
                actionSheetDialog.show();
                break;
            case R.id.relay_layout://评论Bottom
                ZhugeIOHelper.track("讨论详情页Click", "点击", "评论Bottom");
                actionSheetDialog.show();
                break;
            case R.id.user_layout:
            case R.id.user_avatar://头像
                if (curDiscussion == null) {
                    return;
                }
                // Anonymous posts and posts without a positive user id do nothing; the user's own
                // avatar opens NNMineAty with a back button, and other users open through the
                // scheme with their user_id.
                if (!"anonymous".equals(curDiscussion.getName_type()) && curDiscussion.getUser_id() > 0) {
                    if (curDiscussion.getUser_id() == AccountUtil.getUserId()) {
                        Intent intent = new Intent(NNDiscussionDetailAty.this, NNMineAty.class);
                        intent.putExtra("SHOW_BACK", true);
                        startActivity(intent);
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", curDiscussion.getUser_id());
                        SchemeUtil.getInstance().initData(NNDiscussionDetailAty.this, "niuniu://2", params).schemeProcessing();
                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * @param v      view
     * @param index  index
     * @param photos photos
     * @param HVW    offset between neighbouring images, used horizontally and vertically
     */
    public void onPhotoClicked(View v, int index, List<Photo> photos, int HVW) {
        // Large and small URL lists keep the photos' order, so IMAGE_INDEX points into both.
        ArrayList<String> imgUrls = new ArrayList<>();
        ArrayList<String> smallImgUrls = new ArrayList<>();
        for (Photo p : photos) {
            imgUrls.add(p.getLarge());
            smallImgUrls.add(p.getSmall());
        }
        Intent intent = new Intent(NNDiscussionDetailAty.this, NNPreviewPictureActivity.class);
        intent.putExtra("CAN_DOWNLOAD", true);
        intent.putExtra("IMAGE_INDEX", index);
        intent.putStringArrayListExtra("IMAGE_DATA", imgUrls);
        intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smallImgUrls);

        // Estimates the screen position of every photo from the tapped one, assuming three columns
        // spaced HVW apart; for index 4, at row 1 and column 1, photo 0 sits at (x - HVW, y - HVW)
        // and photo 5 at (x + HVW, y).
        int[] locationX = new int[imgUrls.size()];
        int[] locationY = new int[imgUrls.size()];
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int ofx, ofy;
        for (int i = 0, len = imgUrls.size(); i < len; i++) {
            ofx = i % 3 - (index % 3);
            ofy = i / 3 - (index / 3);
            locationX[i] = x + ofx * HVW;
            locationY[i] = y + ofy * HVW;
        }
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", v.getWidth());
        intent.putExtra("height", v.getHeight());

        intent.putExtra("NEED_TAP_RETURN", true);
        startActivity(intent);
        // Turns off the default window animation for opening the preview.
        overridePendingTransition(0, 0);

    }

    /**
     * Shows the sticky comment-count bar while the first visible row is at index 2 or later;
     * indexes include header rows, so the bar appears once the post header and the reply-count
     * header have scrolled out of view.
     */
    private class NNOnScrollListener implements AbsListView.OnScrollListener {
        private int CURRENT_SCROLL_INDEX = 2;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem >= CURRENT_SCROLL_INDEX) {
                relay_count_layout.setVisibility(View.VISIBLE);
            } else {
                relay_count_layout.setVisibility(View.GONE);
            }
        }
    }
}
