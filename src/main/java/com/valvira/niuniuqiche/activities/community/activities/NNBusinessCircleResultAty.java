/*
 * Shows a paginated, pull-to-refresh list of business-circle discussions that match the query
 * passed in the launching intent's "query" extra. searchBusinessCircles fetches a page and either
 * replaces or appends rows in mDataSet, the synchronized list that BusinessCircleAdapter renders.
 * A manual pull from the end, or scrolling near loadMoreIndex, loads the next page;
 * autoLoadingLock makes sure only one such load is pending at a time. Adapter callbacks record the
 * targeted row in currentDiscussionId, currentPosition and currentReplyId, and the reply, delete
 * and detail-refresh requests read these fields; resetReplayStatus sets them back to -1. After a
 * reply is posted or deleted, requestDiscussionDetail patches the affected row in place.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.adapter.BusinessCircleAdapter;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.CheckBox;
import com.valvira.niuniuqiche.customview.EditTextPreIme;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.BottomLayoutDialog;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopic;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopicDetail;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopics;
import com.valvira.niuniuqiche.models.topic.HeaderUser;
import com.valvira.niuniuqiche.models.topic.Photo;
import com.valvira.niuniuqiche.models.topic.Reply;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click listener for the search bar, the header (a double tap scrolls to
 * the top) and the back button.
 */
public class NNBusinessCircleResultAty extends NNBaseActivity implements View.OnClickListener {
    private BottomLayoutDialog actionSheetDialog;
    private CheckBox anonymous_c_box;
    /**
     * Set from NNBusinessCircleEvent deliveries in onEventMainThread.
     */
    private BusinessCircleTopic newBusinessCircleTopic;
    /**
     * True while a next-page request is in flight. It is also left true after a page returns no
     * topics, so scrolling stops triggering loads until a later successful response with topics
     * clears it.
     */
    private boolean autoLoadingLock;
    /**
     * Reflective handles to AbsListView's private fling runnable and its endFling method. They are
     * resolved once in the static block; when mFlingEndMethod is null, stopList does nothing.
     */
    private static Method mFlingEndMethod = null;
    private static Field mFlingEndField = null;
    private BusinessCircleAdapter topicsAdapter;
    private List<BusinessCircleTopic> mBnsCircleTopics;
    private TextView pub_search_keyword;
    /**
     * Request code used when the search screen is opened with an existing keyword, so its result
     * comes back to onActivityResult.
     */
    public final static int REQUEST_CODE = 1;
    /**
     * The only result code for which onActivityResult takes the returned query and reruns the
     * search.
     */
    public final static int SEARCH_RESULT_CODE = 4;

    /**
     * The current query. When it is empty, searchBusinessCircles sends no request.
     */
    protected String searchContent;

    static {
        try {
            // Any failure of this reflection, for example a different AbsListView on some platform
            // version, lands in the catch and leaves mFlingEndMethod null.
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);

            // endFling is looked up on the field's declared type, which is the runnable class that
            // AbsListView uses for flings.
            final Class<?> FlingRunnable = mFlingEndField.getType();
            mFlingEndMethod = FlingRunnable.getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (final Exception e) {
            mFlingEndMethod = null;
        }
    }

    /**
     * By the EventBus method-name convention, this handler runs on the main thread. A null event
     * is ignored; otherwise the latest topic replaces the stored one.
     */
    public void onEventMainThread(NNEventType.NNBusinessCircleEvent event) {
        if (event != null) {
            newBusinessCircleTopic = event.getBusinessCircleTopic();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_circle_result);
        // Removes the window background, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
        // Registration is paired with the unregister in onPause while finishing, or in onDestroy.
        EventBus.getDefault().register(this);
        // initData must run before initView, because the adapter is built over mDataSet and the
        // keyword label reads searchContent. The first search shows the loading overlay and
        // replaces the list with page DEFAULT_PAGE.
        initData();
        initView();
        searchBusinessCircles(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    private void initData() {
        // This may be null when the extra is absent, in which case no search request is sent.
        searchContent = getIntent().getStringExtra("query");
        // The list holds both BusinessCircleTopic rows and WNBaseAdapter.ItemStatus marker rows
        // (empty state or end of results), hence the Object element type. The adapter and the
        // response callbacks share this same instance.
        mDataSet = Collections.synchronizedList(new LinkedList<Object>());
        mBnsCircleTopics = new ArrayList<>();
    }

    private void initView() {
        findViewById(R.id.pub_search_layout).setOnClickListener(this);
        pub_search_keyword = (TextView) findViewById(R.id.pub_search_keyword);
        // The label is only overwritten for a non-empty query, so the layout's default text
        // remains otherwise.
        if (!TextUtils.isEmpty(searchContent)) {
            pub_search_keyword.setText(searchContent);
        }

        findViewById(R.id.header_layout).setOnClickListener(this);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);

        // The reply sheet is created once here. Its content comes from getReplyMenu, which also
        // assigns reply_content_et, send_reply, l_progress and anonymous_c_box, so those fields
        // are non-null only after this point.
        actionSheetDialog = new BottomLayoutDialog(this);
        actionSheetDialog.setIsShowSoftInput(true);
        // The dialog itself is not cancelable, but a touch outside closes it, and the reply
        // field's back-key listener dismisses it explicitly.
        actionSheetDialog.builder().setCancelable(false).setCanceledOnTouchOutside(true)
                .setContentView(getReplyMenu());
        progress = (LinearLayout) findViewById(R.id.progress);
        // Hidden at first; searchBusinessCircles shows it when called with showLoading true, and
        // the response callbacks hide it.
        progress.setVisibility(View.GONE);

        topicsAdapter = new BusinessCircleAdapter(this, mDataSet, R.layout.view_bns_circle_discuss_item);
        listViewSuper = (PullToRefreshListView) findViewById(R.id.list_view);
        // BOTH allows a pull from the start (reload the first page) and a pull from the end (next
        // page). A response with no topics narrows this to PULL_FROM_START.
        listViewSuper.setMode(PullToRefreshBase.Mode.BOTH);
        listViewSuper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start requests DEFAULT_PAGE and replaces the rows; a pull from
                // the end requests currentPage + 1 and appends. For example, after the first load
                // currentPage is 1, so a pull from the end asks for page 2 and success raises
                // currentPage to 2.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    // A next-page request is already pending; this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // Taking the lock here also stops onScroll from firing a second request for
                    // the same page.
                    autoLoadingLock = true;
                }
                searchBusinessCircles(false, refreshView.getCurrentMode(),
                        refreshView.getCurrentMode() == Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1);
            }
        });
        listViewSuper.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleNum, int total) {
                if (autoLoadingLock) {
                    return;
                }
                // Auto-loading needs the last response to have had topics and loadMoreIndex to be
                // set. For example, with 20 rows loadMoreIndex is 17; with first = 10 and
                // visibleNum = 9, 10 + 9 - 2 = 17 >= 17, so the next page is requested.
                if (tmpBusinessCircleTopics != null && tmpBusinessCircleTopics.size() != 0 &&
                        first + visibleNum - 2 >= loadMoreIndex && loadMoreIndex != -1) {
                    autoLoadingLock = true;
                    searchBusinessCircles(false, Mode.PULL_FROM_END, currentPage + 1);
                }
            }
        });

        listView = listViewSuper.getRefreshableView();
        // The divider drawable is set, but its height is 0, so no divider line takes up space.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);

        listView.setAdapter(topicsAdapter);
        topicsAdapter.setNeedLoadHtml(true);
        topicsAdapter.setNeedExpand(true);
        topicsAdapter.setCallback(new BusinessCircleAdapter.Callback() {
            @Override
            public void onReplyClicked(final BusinessCircleTopic businessCircleTopic, int position, int from) {
                // The same setup code appears twice: once in the callback's onCheckPass and once
                // in the branch that runs when checkRules returns true. A change to one copy needs
                // the same change in the other.
                if (SchemeUtil.getInstance().checkRules("reply_in_timelines", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        // currentReplyId = -1 marks a reply to the discussion itself;
                        // requestReplies adds to_reply_id only when this value is positive.
                        currentDiscussionId = businessCircleTopic.getId();
                        currentPosition = from;
                        currentReplyId = -1;
                        topicsAdapter.setCurrentPosition(currentPosition);

                        if (reply_content_et != null) {
                            reply_content_et.setText("");
                            reply_content_et.setHint("");
                        }
                        // A fresh listener is attached because requestReplies detaches it while a
                        // post is in flight.
                        send_reply.setOnClickListener(new sendReplyListener());
                        send_reply.setVisibility(View.VISIBLE);
                        l_progress.setVisibility(View.GONE);
                        actionSheetDialog.show();
                        ZhugeIOHelper.track("话题详情页Click", "点击", "快捷评论");
                    }
                })) {
                    currentDiscussionId = businessCircleTopic.getId();
                    currentPosition = from;
                    currentReplyId = -1;
                    topicsAdapter.setCurrentPosition(currentPosition);

                    if (reply_content_et != null) {
                        reply_content_et.setText("");
                        reply_content_et.setHint("");
                    }
                    send_reply.setOnClickListener(new sendReplyListener());
                    send_reply.setVisibility(View.VISIBLE);
                    l_progress.setVisibility(View.GONE);
                    actionSheetDialog.show();
                    ZhugeIOHelper.track("话题详情页Click", "点击", "快捷评论");
                }
            }

            @Override
            public void onLikeClicked(BusinessCircleTopic topic, int from) {
                // Only the target is recorded here; the row is then reloaded from the server
                // through requestDiscussionDetail(false), which clears the target afterwards.
                currentPosition = from;
                currentDiscussionId = topic.getId();
                currentReplyId = -1;
                requestDiscussionDetail(false);
            }

            @Override
            public void onDelDiscuss(BusinessCircleTopic topic, int from) {
                currentPosition = from;
                currentDiscussionId = topic.getId();
                currentReplyId = -1;
                // delDiscussion asks for confirmation before any request is sent.
                delDiscussion(currentDiscussionId);
            }

            @Override
            public void onItemClicked(BusinessCircleTopic topic, int pos) {
                // The recorded id and position let onResume refresh this row through
                // requestDiscussionDetail when the user comes back, provided the adapter reports a
                // current topic whose type is not "Topic".
                currentDiscussionId = topic.getId();
                currentPosition = pos;
                currentReplyId = -1;
                if (!TextUtils.isEmpty(topic.getSchema_url())) {
                    SchemeUtil.getInstance().initData(NNBusinessCircleResultAty.this, topic.getSchema_url())
                            .schemeProcessing();
                }
            }

            @Override
            public void onItemReplyLeftUserItemClicked(Reply reply, int discussionId, int position) {
                // Rows whose reply author is anonymous open nothing and record no target.
                if (!"anonymous".equals(reply.getName_type())) {
                    currentDiscussionId = discussionId;
                    currentPosition = position;
                    currentReplyId = -1;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("user_id", reply.getUser_id());
                    SchemeUtil.getInstance().initData(NNBusinessCircleResultAty.this, "niuniu://36", params)
                            .schemeProcessing();
                }
            }

            @Override
            public void onItemReplyRightUserItemClicked(Reply reply, int discussionId, int position) {
                // The addressed user must be non-anonymous and have a positive id before anything
                // is opened.
                if (!"anonymous".equals(reply.getTo_name_type())) {
                    currentDiscussionId = discussionId;
                    currentPosition = position;
                    currentReplyId = -1;
                    if (reply.getTo_user_id() > 0) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", reply.getTo_user_id());
                        SchemeUtil.getInstance().initData(NNBusinessCircleResultAty.this, "niuniu://36", params)
                                .schemeProcessing();
                    }
                }
            }

            @Override
            public void onItemReplyConItemClicked(final Reply reply, int discussionId, int position) {
                currentDiscussionId = discussionId;
                currentPosition = position;
                currentReplyId = reply.getId();
                // A tap on the user's own reply offers deletion. On anyone else's reply, the sheet
                // opens with a hint naming that reply's author, and the recorded currentReplyId
                // makes the post go out as a reply to that reply.
                if (reply.getUser_id() == AccountUtil.getUserId()) {
                    delReply(currentReplyId);
                } else {
                    if (SchemeUtil.getInstance().checkRules("reply_in_timelines", new SchemeUtil.CallBack() {
                        @Override
                        public void onCheckPass() {
                            if (reply_content_et != null) {
                                reply_content_et.setText("");
                                reply_content_et.setHint("回复" + reply.getUser_name() + ":");
                            }
                            send_reply.setOnClickListener(new sendReplyListener());
                            send_reply.setVisibility(View.VISIBLE);
                            l_progress.setVisibility(View.GONE);
                            actionSheetDialog.show();
                        }
                    })) {
                        if (reply_content_et != null) {
                            reply_content_et.setText("");
                            reply_content_et.setHint("回复" + reply.getUser_name() + ":");
                        }
                        send_reply.setOnClickListener(new sendReplyListener());
                        send_reply.setVisibility(View.VISIBLE);
                        l_progress.setVisibility(View.GONE);
                        actionSheetDialog.show();
                    }
                }
            }

            @Override
            public void onItemReplyOnLongClicked(Reply reply, int discussionId, int position) {
                currentDiscussionId = discussionId;
                currentPosition = position;
                currentReplyId = reply.getId();
                // A long press only acts on the user's own replies; on others, the target is
                // recorded but nothing else happens.
                if (reply.getUser_id() == AccountUtil.getUserId()) {
                    delReply(currentReplyId);
                }
            }

            @Override
            public void onPhotoGridItemClicked(View photoView, int index, List<Photo> photos, int width

            ) {
                // This makes the next onResume skip its row refresh, since coming back from the
                // picture preview changes no data.
                isCheckImgBack = true;
                ArrayList<String> imageUrls = new ArrayList<String>();
                ArrayList<String> small_image_Urls = new ArrayList<String>();
                for (Photo photo : photos) {
                    imageUrls.add(photo.getLarge());
                    small_image_Urls.add(photo.getSmall());
                }

                Intent intent = new Intent(NNBusinessCircleResultAty.this,
                        NNPreviewPictureActivity.class);
                intent.putExtra("IMAGE_INDEX", index);
                intent.putExtra("CAN_DOWNLOAD", true);
                intent.putStringArrayListExtra("IMAGE_DATA", imageUrls);
                intent.putStringArrayListExtra("SMALL_IMAGE_DATA",
                        small_image_Urls);
                // These positions assume a grid of three columns with square cells of side width,
                // measured from the tapped photo. For example, if index 4 (row 1, column 1) sits
                // at (300, 800) and width is 200, then photo 0 gets (-1, -1) cell offsets, giving
                // (100, 600), and photo 5 gets (+1, 0), giving (500, 800).
                int[] location = new int[imageUrls.size()];
                int[] locationY = new int[imageUrls.size()];
                int[] location2 = new int[2];

                photoView.getLocationOnScreen(location2);
                int currentLocationX = location2[0];
                int currentLocationY = location2[1];
                int count = imageUrls.size();
                for (int i = 0; i < count; i++) {
                    int columIndex = (i % 3) - (index % 3);
                    int rowIndex = (i / 3) - (index / 3);
                    location[i] = columIndex * width + currentLocationX;
                    locationY[i] = rowIndex * width + currentLocationY;
                }

                intent.putExtra("locationX", location);
                intent.putExtra("locationY", locationY);

                // The tapped view's size goes with the positions, so the preview knows where each
                // thumbnail starts.
                intent.putExtra("width", photoView.getWidth());
                intent.putExtra("height", photoView.getHeight());
                intent.putExtra("NEED_TAP_RETURN", true);
                startActivity(intent);
                // Turns off the default activity transition for this launch.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onItemRetract(int pos) {
                if (listView != null) {
                    // pos is an adapter position; the list's header views shift it, so they are
                    // added before selecting the row.
                    int headerCount = listView.getHeaderViewsCount();
                    final int index = pos + headerCount;
                    listView.setSelection(index);
                }
            }

            @Override
            public void onFollowClicked(final BusinessCircleTopic discussion, int position) {
                RequestFollowOperation.getInstance().followUser(NNBusinessCircleResultAty.this,
                        new IFollowStateListener() {
                            @Override
                            public void onSuccess(String obj) {
                                // On success, the topic is marked followed and the adapter updates
                                // every other row by the same user. A failure changes nothing.
                                discussion.setIs_following(true);
                                topicsAdapter.refreshSameUserFollowStatus(discussion.getUser_id(), true);
                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        }, discussion.getUser_id());
            }

            @Override
            public void onUserClicked(final BusinessCircleTopic topic, int pos) {
                currentPosition = pos;
                currentDiscussionId = topic.getId();
                currentReplyId = -1;
                // Anonymous authors and non-positive user ids open nothing, although the target
                // fields are still recorded.
                if (!"anonymous".equals(topic.getName_type())) {
                    if (topic.getUser_id() > 0) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", topic.getUser_id());
                        SchemeUtil.getInstance().initData(NNBusinessCircleResultAty.this, "niuniu://36", params)
                                .schemeProcessing();
                    }
                }
            }
        });

    }

    private void delDiscussion(final int id) {
        // Cancel only dismisses; confirm starts requestDeleteDiscussion and then dismisses.
        new SweetAlertDialog(this, 5).setTitleText(
                "确定删除这条生意圈?").setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog
                .OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                requestDeleteDiscussion(id);
                sweetAlertDialog.dismiss();
            }
        }).show();
    }

    /**
     * -1 is the "no current discussion" marker, so a stale id sends no request. On success the row
     * of the deleted discussion is removed, wherever it now stands.
     */
    private void requestDeleteDiscussion(final int discussionId) {
        if (discussionId == -1) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("discussion_id", discussionId);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_CREATE_DISCUSSIONS(), nnRequestParams, new
                NNOkHttpResponseHandler<String>(new TypeReference<Result<String>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, String obj) {
                        progress.setVisibility(View.GONE);
                        if (mDataSet != null) {
                            // This removes the deleted discussion's row, then re-saves the cached
                            // list under the same key used elsewhere.
                            BusinessCircleAdapter.removeDiscussion(mDataSet, discussionId);
                            if (topicsAdapter != null) {
                                topicsAdapter.notifyDataSetChanged();
                            }
                            APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE");
                        }
                        // The target is cleared after both outcomes, so a later refresh cannot act
                        // on the deleted row's position.
                        currentDiscussionId = -1;
                        currentPosition = -1;
                        currentReplyId = -1;
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorString) {
                        super.onFailure(statusCode, error, errorCode, errorString);
                        toast("删除失败");
                        progress.setVisibility(View.GONE);
                        currentDiscussionId = -1;
                        currentPosition = -1;
                        currentReplyId = -1;
                    }
                });

    }

    /**
     * The argument is passed on unchanged as the reply id for requestDelReplies.
     */
    private void delReply(final int positionId) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText
                ("确定删除这条评论？");
        alertDialog.setCancelText("取消").setConfirmText("确定");
        alertDialog.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }

        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                requestDelReplies(positionId);
                sweetAlertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void requestDelReplies(int replyId) {
        // A non-positive id sends no request and leaves currentReplyId as it is.
        if (replyId <= 0) {
            return;
        }

        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("reply_id", replyId);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_BD_DEL_REPLIES(), nnRequestParams,
                new NNOkHttpResponseHandler<HeaderUser>(
                        new TypeReference<Result<HeaderUser>>() {
                        }) {
                    @Override
                    public void onFailure(int statusCode, String errorCode, Throwable error) {
                        // A failure only clears the reply id; the discussion and position fields
                        // stay as they were set.
                        currentReplyId = -1;
                    }

                    @Override
                    public void onSuccess(int arg0, HeaderUser obj) {
                        currentReplyId = -1;
                        // The discussion row is reloaded using the currentDiscussionId and
                        // currentPosition recorded by the click that led here;
                        // requestDiscussionDetail then clears them.
                        requestDiscussionDetail(false);
                    }
                });

    }

    private LayoutInflater mLayoutInflater = null;

    private View getReplyMenu() {
        // The inflater is fetched once and kept for later calls.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        // nullParent is a typed null, so the reply view is inflated with no parent and attached
        // later by the dialog.
        View view = mLayoutInflater.inflate(R.layout.view_discuss_reply_layout, nullParent);

        reply_content_et = (EditTextPreIme) view.findViewById(R.id.reply_content_et);
        // Because the sheet is not cancelable, the back key in this field is what closes it.
        reply_content_et.setListener(new EditTextPreIme.KeyListener() {
            @Override
            public void onBackListener() {
                actionSheetDialog.dismiss();
            }
        });
        anonymous_c_box = (CheckBox) view.findViewById(R.id.anonymous_c_box);

        LinearLayout anonymous_c_box_layout = (LinearLayout) view.findViewById(R.id.anonymous_c_box_layout);
        anonymous_c_box_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the checkbox, so a tap on the label also counts.
                anonymous_c_box.toggle();
            }
        });

        send_reply = (TextView) view.findViewById(R.id.send_reply);
        l_progress = (ProgressBar) view.findViewById(R.id.l_progress);

        reply_content_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Only the button's look changes here; a click with empty text is still ignored by
                // sendReplyListener.
                String str = arg0.toString();
                if (str.length() == 0) {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_gray);
                    send_reply.setTextColor(0xFF848484);
                } else {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_orange);
                    send_reply.setTextColor(0xFFFFFFFF);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

        });
        send_reply.setOnClickListener(new sendReplyListener());
        send_reply.setVisibility(View.VISIBLE);
        l_progress.setVisibility(View.GONE);
        return view;
    }

    private EditTextPreIme reply_content_et;
    private TextView send_reply;

    private ProgressBar l_progress;

    private class sendReplyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Empty text sends nothing. The checkbox chooses between the name types "anonymous"
            // and "real_name".
            String content = reply_content_et.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String nameType = anonymous_c_box.isChecked() ? "anonymous" : "real_name";
            requestReplies(content, nameType);
        }
    }

    private void requestReplies(String content, String nameType) {
        // A reply needs a recorded discussion. Without one, the click has no effect and the sheet
        // stays open.
        if (currentDiscussionId == -1) {
            return;
        }
        // When checkNetAndTip returns true, no request is sent.
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }

        // The send button is detached and hidden while the post is in flight, which blocks
        // duplicate posts until a response restores it.
        send_reply.setOnClickListener(null);
        send_reply.setVisibility(View.GONE);
        l_progress.setVisibility(View.VISIBLE);
        // The id is captured now, so that a "discussion_deleted" answer removes the row the reply
        // was aimed at even if currentDiscussionId has changed by then.
        final int discussionId = currentDiscussionId;

        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("reply[discussion_id]", currentDiscussionId);
        nnRequestParams.put("reply[content]", content);
        nnRequestParams.put("reply[name_type]", nameType);
        if (currentReplyId > 0) {
            nnRequestParams.put("reply[to_reply_id]", currentReplyId);
        }
        NNOkHttpClient.instance().post(NNOkHttpClient.API_REPLIES(), nnRequestParams,
                new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int arg0, JSONObject arg1) {
                        super.onSuccess(arg0, arg1);
                        // The HTTP call can succeed while the body reports an error status. Only
                        // 200 counts as posted; that case reloads the row with scrolling, and the
                        // reload then resets the reply state.
                        int status = arg1.getIntValue("status");
                        if (status == 200) {
                            requestDiscussionDetail(true);
                        } else {
                            send_reply.setOnClickListener(new sendReplyListener());
                            send_reply.setVisibility(View.VISIBLE);
                            l_progress.setVisibility(View.GONE);
                            // "too_long" keeps the sheet open with its text, so the reply can be
                            // shortened. Every other error closes the sheet and clears the text
                            // and the anonymous box. "discussion_deleted" also removes the row and
                            // re-saves the cache, and "reply_deleted" reloads the row.
                            boolean needDismissDialog = true;
                            JSONObject object = arg1.getJSONObject("data");
                            if (object != null) {
                                String messageCode = object.getString("error_status");
                                if (!TextUtils.isEmpty(messageCode)) {
                                    if ("discussion_deleted".equals(messageCode)) {
                                        if (mDataSet != null) {
                                            BusinessCircleAdapter.removeDiscussion(mDataSet, discussionId);
                                            if (topicsAdapter != null) {
                                                topicsAdapter.notifyDataSetChanged();
                                            }
                                            APIDataCache.getInstance().saveBusinessCircle(mDataSet,
                                                    "BUSINESS_CIRCLE");
                                        }
                                    } else if ("reply_deleted".equals(messageCode)) {
                                        requestDiscussionDetail(false);
                                    } else if ("too_long".equals(messageCode)) {
                                        needDismissDialog = false;
                                    }
                                }
                            }
                            if (needDismissDialog) {
                                actionSheetDialog.dismiss();
                                reply_content_et.setText("");
                                anonymous_c_box.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, String errorCode, Throwable error) {
                        super.onFailure(arg0, errorCode, error);
                        // A transport failure resets everything, closing the sheet and dropping
                        // the typed text.
                        resetReplayStatus();
                    }
                });
    }

    private void requestDiscussionDetail(final boolean needScroll) {
        // Both a discussion id and a list position are needed, because the response is written
        // into the row at currentPosition.
        if (currentDiscussionId == -1) {
            return;
        }
        if (currentPosition == -1) {
            return;
        }
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("discussion_id", currentDiscussionId);
        nnRequestParams.put("type", "business_circle");
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DISCUSSIONS_REFRESH(), nnRequestParams,
                new NNOkHttpResponseHandler<BusinessCircleTopicDetail>(
                        new TypeReference<Result<BusinessCircleTopicDetail>>() {
                        }) {
                    @Override
                    public void onSuccess(int i, BusinessCircleTopicDetail topicDetail) {
                        try {
                            BusinessCircleTopic serverTopic = topicDetail.getDiscussion();
                            if (serverTopic != null) {
                                // If the row at currentPosition is not a topic or the index is out
                                // of range, the exception is caught below and the reply state is
                                // reset.
                                Object obj = mDataSet.get(currentPosition);
                                if (obj != null) {
                                    BusinessCircleTopic discussion = ((BusinessCircleTopic) obj);
                                    // Server fields are copied into the existing object rather
                                    // than replacing it, so the adapter keeps the same instance.
                                    // created_at is only overwritten when the server sends a
                                    // non-empty value.
                                    discussion.setId(serverTopic.getId());
                                    discussion.setBackground_photo(serverTopic.getBackground_photo());
                                    discussion.setView_counter(serverTopic.getView_counter());
                                    discussion.setDiscussion_counter(serverTopic.getDiscussion_counter());
                                    discussion.setSchema_url(serverTopic.getSchema_url());
                                    if (!TextUtils.isEmpty(serverTopic.getCreated_at())) {
                                        discussion.setCreated_at(serverTopic.getCreated_at());
                                    }
                                    discussion.setLike_counter(serverTopic.getLike_counter());
                                    discussion.setDisplay_like_counter(serverTopic.getDisplay_like_counter());
                                    discussion.setDisplay_reply_counter(serverTopic.getDisplay_reply_counter());
                                    discussion.setReply_counter(serverTopic.getReply_counter());
                                    discussion.setName_type(serverTopic.getName_type());
                                    discussion.setReplies(serverTopic.getReplies());
                                    // isFollowing is true when the follow state did not change.
                                    // For example, local false and server true gives false, so
                                    // every row by that user gets the new state through
                                    // refreshSameUserFollowStatus; otherwise a plain
                                    // notifyDataSetChanged is enough.
                                    boolean isFollowing = serverTopic.getIs_following() == discussion.getIs_following();
                                    discussion.setIs_following(serverTopic.getIs_following());
                                    discussion.setLike(serverTopic.getLike());
                                    discussion.setDeposit_level(serverTopic.getDeposit_level());
                                    mDataSet.set(currentPosition, discussion);
                                    if (topicsAdapter != null) {
                                        if (!isFollowing) {
                                            topicsAdapter.refreshSameUserFollowStatus(discussion.getUser_id(), serverTopic.getIs_following());
                                        } else {
                                            topicsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // The reset must come after the scroll code, because that code
                                // still reads currentPosition; resetting first would make it -1.
                                if (!needScroll) {
                                    resetReplayStatus();
                                } else {
                                    final Handler handler0 = new Handler();
                                    // After a 10 ms delay, and only if the adapter asks for it,
                                    // the row after the target is selected (position plus headers
                                    // plus 1). One millisecond later, the list scrolls back by one
                                    // screen height, for example -1920 px on a 1920 px screen, and
                                    // only then is the state reset.
                                    handler0.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (topicsAdapter.isNeedScroll()) {
                                                listView.setSelection(currentPosition + listView.getHeaderViewsCount() + 1);
                                                final Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        listView.scrollListBy(ViewUtils.getScreenHeightPixels(NNBusinessCircleResultAty.this) * -1);
                                                        resetReplayStatus();
                                                    }
                                                }, 1);
                                            } else {
                                                resetReplayStatus();
                                            }
                                        }
                                    }, 10);
                                }
                            } else {
                                // A response without a discussion changes no row, but the reply
                                // state is still cleared.
                                resetReplayStatus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            resetReplayStatus();
                        }
                    }

                    @Override
                    public void onFailure(int i, Throwable error, int errorCode, String errorString) {
                        super.onFailure(i, error, errorCode, errorString);
                        resetReplayStatus();
                    }
                });
    }

    /**
     * Clears the target, closes the sheet, empties the field, unticks anonymous and re-enables the
     * send button. It relies on getReplyMenu having assigned the reply views.
     */
    private void resetReplayStatus() {
        currentPosition = -1;
        currentDiscussionId = -1;
        currentReplyId = -1;
        actionSheetDialog.dismiss();
        reply_content_et.setText("");
        anonymous_c_box.setChecked(false);
        send_reply.setOnClickListener(new sendReplyListener());
        send_reply.setVisibility(View.VISIBLE);
        l_progress.setVisibility(View.GONE);
    }

    private void searchBusinessCircles(boolean showLoading, final Mode mode, int page) {
        // The overlay is shown before the query check.
        if (showLoading) {
            progress.setVisibility(View.VISIBLE);
        }
        // When the query is empty, no request is sent and neither callback runs.
        if (TextUtils.isEmpty(searchContent)) {
            return;
        }
        final NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("page", page);
        nnRequestParams.put("query", searchContent);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BUSINESS_CIRCLES_SEARCH(), nnRequestParams,
                new NNOkHttpResponseHandler<BusinessCircleTopics>(new TypeReference<Result<BusinessCircleTopics>>() {
                }) {

                    @Override
                    public void onFailure(int arg0, Throwable arg2, int arg3, String errorMsg) {
                        super.onFailure(arg0, arg2, arg3, errorMsg);
                        // Releasing the lock on failure lets the next scroll or pull retry the
                        // same page, since currentPage was not advanced.
                        autoLoadingLock = false;
                        progress.setVisibility(View.GONE);
                        if (topicsAdapter != null) {
                            topicsAdapter.notifyDataSetChanged();
                        }
                        listViewSuper.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int arg0, BusinessCircleTopics businessCircles) {
                        progress.setVisibility(View.GONE);
                        // The previous list is emptied and the reference then replaced. When the
                        // response has no list, businessCircleTopics stays empty, so the previous
                        // page is not added to mDataSet again.
                        businessCircleTopics.clear();
                        if (businessCircles != null && businessCircles.getBusiness_circles() != null) {
                            businessCircleTopics = businessCircles.getBusiness_circles();
                        }
                        // Keeps the raw page (possibly null). Its emptiness decides the
                        // end-of-results marker, the list mode, and whether onScroll may
                        // auto-load.
                        tmpBusinessCircleTopics = businessCircles != null ? businessCircles.getBusiness_circles() : null;
                        // A start load replaces all rows and resets currentPage to DEFAULT_PAGE.
                        // An end load drops the first ItemStatus marker (at most one), appends the
                        // page and increments currentPage, for example from 2 to 3.
                        if (mode == Mode.PULL_FROM_START) {
                            mDataSet.clear();
                            mDataSet.addAll(businessCircleTopics);
                            currentPage = DEFAULT_PAGE;
                        } else if (mode == Mode.PULL_FROM_END) {
                            int count = mDataSet.size();
                            for (int i = 0; i < count; i++) {
                                if (mDataSet.get(i) instanceof WNBaseAdapter.ItemStatus) {
                                    mDataSet.remove(i);
                                    break;
                                }
                            }
                            mDataSet.addAll(businessCircleTopics);
                            currentPage++;
                        }

                        // An empty list gets a default ItemStatus row. A non-empty list whose
                        // latest page was empty gets a STATUS_END marker after the last topic.
                        if (mDataSet.size() < 1) {
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                        } else {
                            if (tmpBusinessCircleTopics == null || tmpBusinessCircleTopics.size() == 0) {
                                WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                                mDataSet.add(itemStatus);
                            }
                        }

                        if (topicsAdapter != null) {
                            topicsAdapter.notifyDataSetChanged();
                        }
                        listViewSuper.onRefreshComplete();
                        // The threshold is the size minus three, counting any marker row. For
                        // example, 20 rows gives 17. With fewer than three rows, the previous
                        // value is kept.
                        loadMoreIndex = (mDataSet != null && mDataSet.size() >= 3) ? mDataSet.size() - 3 : loadMoreIndex;
                        autoLoadingLock = false;
                        // An empty page turns off pulling from the end and holds the lock, so
                        // scrolling stops loading. A later page with topics restores BOTH and
                        // releases the lock.
                        if (tmpBusinessCircleTopics == null || tmpBusinessCircleTopics.size() == 0) {
                            listViewSuper.setMode(Mode.PULL_FROM_START);
                            autoLoadingLock = true;
                        } else {
                            listViewSuper.setMode(Mode.BOTH);
                        }
                        // Only a fresh first-page load jumps back to the top; appended pages keep
                        // the scroll position.
                        if (mode == Mode.PULL_FROM_START) {
                            listView.setSelection(0);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_search_layout:
                // With a keyword, the search screen is started for a result under REQUEST_CODE, so
                // a new query comes back through onActivityResult. Without one, it is started with
                // no result expected.
                HashMap<String, Object> params = new HashMap<>();
                params.put("from", "business_circle");
                if (!TextUtils.isEmpty(pub_search_keyword.getText())) {
                    params.put("search_key", pub_search_keyword.getText());
                    SchemeUtil.getInstance().initData(NNBusinessCircleResultAty.this, "niuniu://64", params)
                            .schemeProcessing(true, REQUEST_CODE);
                } else {
                    SchemeUtil.getInstance().initData(NNBusinessCircleResultAty.this, "niuniu://64", params)
                            .schemeProcessing();
                }
                break;
            case R.id.header_layout:
                doubleClick();
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE results that carry extras and have result code SEARCH_RESULT_CODE
        // rerun the search.
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            if (data.getExtras() == null) {
                return;
            }
            if (resultCode == SEARCH_RESULT_CODE) {
                // The returned query replaces searchContent even when it is empty. The label keeps
                // its old text in that case, and the search call then sends nothing.
                searchContent = data.getStringExtra("query");
                if (!TextUtils.isEmpty(searchContent)) {
                    pub_search_keyword.setText(searchContent);
                }
                searchBusinessCircles(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
            }
        }
    }

    /**
     * Ends a fling in progress by calling endFling on the list's own fling runnable. Reflection
     * errors are printed and ignored.
     */
    private static void stopList(final ListView list) {
        if (mFlingEndMethod != null) {
            try {
                mFlingEndMethod.invoke(mFlingEndField.get(list));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final static int DATA_HANDLE_SUCCESSFUL = 0x01;
    private final int GET_LAST_TIME_AND_IDS = 0x00;
    /**
     * -1 means no target. These three fields are shared by the adapter callbacks, the reply,
     * delete and detail requests, and resetReplayStatus.
     */
    private int currentDiscussionId = -1;
    private int currentPosition = -1;
    private int currentReplyId = -1;

    private final ViewGroup nullParent = null;

    private PullToRefreshListView listViewSuper;
    private LinearLayout progress;

    private ListView listView;
    /**
     * Stays -1 until a response leaves at least three rows; until then, onScroll never auto-loads.
     */
    private int loadMoreIndex = -1;

    private final int DEFAULT_PAGE = 1;
    /**
     * Starts at 0 and becomes DEFAULT_PAGE on the first replacing load; each appended page adds
     * one.
     */
    private int currentPage = 0;
    private List<Object> mDataSet;
    /**
     * Holds the page most recently added to mDataSet. It is cleared at the start of every
     * successful response.
     */
    private List<BusinessCircleTopic> businessCircleTopics = new ArrayList<BusinessCircleTopic>();
    private List<BusinessCircleTopic> tmpBusinessCircleTopics = new ArrayList<>();

    public void goToTop() {
        if (listView != null) {
            // The fling is stopped after selecting row 0, so an ongoing fling does not carry the
            // list away from the top again.
            listView.setSelection(0);
            stopList(listView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering only when finishing keeps events flowing while the activity is merely
        // paused. onDestroy checks isRegistered, so no second unregister happens.
        if (isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isCheckImgBack;
    /**
     * Holds the times of the last two header taps, oldest first.
     */
    private final long[] mHits = new long[2];

    private void doubleClick() {
        // Shifts the older time out and stores the new tap. For example, taps at 1000 ms and 1300
        // ms give [1000, 1300], and since 1000 >= 1300 - 500, the list goes to the top.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
            goToTop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is tracked on every resume, including the return from a picture preview.
        ZhugeIOHelper.track("生意圈搜索结果页PV");
        if (isCheckImgBack) {
            isCheckImgBack = false;
            return;
        }
        // When the adapter reports a current topic, a "Topic" row is refreshed by the adapter
        // itself. Any other row goes through requestDiscussionDetail, which does nothing unless a
        // target was recorded by an earlier click.
        if (topicsAdapter != null) {
            BusinessCircleTopic curTopic = topicsAdapter.getCurTopic();
            if (curTopic != null) {
                if ("Topic".equals(curTopic.getType())) {
                    topicsAdapter.requestUpdateSingle();
                } else {
                    requestDiscussionDetail(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister is skipped when onPause already did it while finishing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the shared row list and the page list, so the adapter holds no rows after
        // destruction.
        if (mDataSet != null) {
            mDataSet.clear();
        }
        if (mBnsCircleTopics != null) {
            mBnsCircleTopics.clear();
        }
        if (businessCircleTopics != null) {
            businessCircleTopics.clear();
        }
    }
}
