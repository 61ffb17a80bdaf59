/*
 * Shows a pull-to-refresh feed of discussion rows requested with _type followings, with paging,
 * in-place row updates, replies and deletes. All rows live in one synchronized list, mDataSet,
 * which is shared by the adapter, the BUSINESS_CIRCLE_FOLLOW cache entry, a worker thread and the
 * handler. ItemStatus rows mark the empty and end-of-feed states at either end of that list.
 * requestList loads a first or next page. refreshedItems gathers the loaded type ids and the last
 * row's time on a worker thread and posts them to the handler, which then calls refreshList or
 * does a full reload. Row actions first record currentDiscussionId, currentPosition and
 * currentReplyId; the reply, delete and detail requests read those fields, and resetReplayStatus
 * sets them back to -1.
 */
package com.valvira.niuniuqiche.activities.community.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.main.adapter.BusinessCircleAdapter;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter.ItemStatus;
import com.valvira.niuniuqiche.customview.CheckBox;
import com.valvira.niuniuqiche.customview.EditTextPreIme;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.BottomLayoutDialog;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopic;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopicDetail;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopicRefresh;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopics;
import com.valvira.niuniuqiche.models.topic.HeaderUser;
import com.valvira.niuniuqiche.models.topic.Photo;
import com.valvira.niuniuqiche.models.topic.Reply;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.asynctask.BusinessCircleAsyncTask;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for the title back, release and search views; goToTop and doOnResume
 * override hooks of the base fragment.
 */
public class NNBCFollowFragment extends NNBaseFragment implements View.OnClickListener{
    /**
     * Message code that makes handleResult save the list to the cache and redraw it, adding a
     * status row if the adapter is empty.
     */
    public static final int DATA_HANDLE_SUCCESSFUL = 1;

    private ListView listView;
    /**
     * Every row of the feed: BusinessCircleTopic items plus ItemStatus marker rows. This
     * synchronized list is created in initData. The adapter, the cache writes, the refresh worker
     * thread and BusinessCircleAsyncTask all get this same instance, so it is cleared and refilled
     * in place, never replaced while a view is alive.
     */
    private List<Object> mDataSet;
    private BottomLayoutDialog actionSheetDialog;
    private EditTextPreIme reply_content_et;
    private CheckBox anonymous_c_box;
    private TextView send_reply;
    private ProgressBar l_progress;
    private LinearLayout progress;
    private BusinessCircleAdapter topicsAdapter;
    private PullToRefreshListView listViewSuper;
    private LinearLayout visitor_empty_layout;

    /**
     * Message code for the ids and last time that the worker thread in refreshedItems gathers.
     */
    private final int GET_LAST_TIME_AND_IDS = 0;
    /**
     * The selected discussion, its row index in mDataSet and the reply being answered; -1 means
     * none. Row callbacks set them. requestReplies, requestDiscussionDetail and the delete
     * requests read them until resetReplayStatus or a delete result clears them.
     */
    private int currentDiscussionId = -1;
    private int currentPosition = -1;
    private int currentReplyId = -1;

    /**
     * Passed as the parent when the reply layout is inflated, so that view is not attached to any
     * container before the dialog takes it.
     */
    private final ViewGroup nullParent = null;
    private LayoutInflater mLayoutInflater = null;

    /**
     * Rebuilt by each refresh worker thread to join the type ids.
     */
    private StringBuffer sb;

    /**
     * Holds only the page from the last successful requestList, not the whole feed. An empty page
     * here means the end was reached, which drives the pull mode and the load-more checks.
     */
    private List<BusinessCircleTopic> mBnsCircleTopics = new ArrayList<>();

    /**
     * Read and reset in doOnResume, where true forces refreshedItems.
     */
    private boolean isNeedRefresh;
    /**
     * True while a next-page request is pending. It is also left true after an empty page, so
     * scrolling stops asking for more. requestList sets it false on failure and on a success that
     * returns a non-empty page.
     */
    private boolean autoLoadingLock;
    /**
     * Row index that starts the next page when it comes near the bottom. After each load that
     * leaves at least 3 rows it is size minus 3. Until such a load it is -1, which blocks auto
     * loading.
     */
    private int loadMoreIndex = -1;
    /**
     * Held by refreshList while its request is out, so a second refresh is dropped, not queued.
     */
    private boolean requestLock;

    /**
     * Reflective handles to AbsListView's private fling runnable and its endFling method, looked
     * up once when the class loads and used by stopList.
     */
    private static Field mFlingEndField;
    private static Method mFlingEndMethod;
    static {
        try {
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (Exception e) {
            // If the field or the method cannot be found, the method handle stays null and
            // stopList does nothing.
            mFlingEndMethod = null;
        }
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; messages sent from the refresh worker thread are handled on that looper.
     */
    private final BusinessCircleHandler handler = new BusinessCircleHandler(this);
    private final int CURRENT_SCROLL_INDEX = 4;
    private boolean scrollFlag = false;

    /**
     * Scratch list that refreshedItems uses to cut mDataSet down to its first 100 rows.
     */
    private final List<Object> tempData = Collections.synchronizedList(new LinkedList<Object>());
    /**
     * Interval of 30 seconds in milliseconds, handed to DateConvert.checkRefreshTime together with
     * refreshLastTime in doOnResume.
     */
    private long time = 30 * 1000;
    /**
     * Set when a photo preview is opened. The next doOnResume consumes it and skips its refresh
     * once, so coming back from the preview keeps the list as it was.
     */
    private boolean isCheckImgBack;
    /**
     * Wall-clock milliseconds of the last list or refresh request; a user operation event resets
     * it to 0.
     */
    private long refreshLastTime;

    /**
     * Runs on the handler's looper for each message that BusinessCircleHandler passes on while the
     * fragment is still reachable.
     */
    private void handleResult(final Message msg) {
        switch (msg.what) {
            case GET_LAST_TIME_AND_IDS:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String last_time = bundle.getString("createdTime");
                    String ids = bundle.getString("ids");
                    // If either part is empty there is nothing to refresh against, for example
                    // when no row had a type_id. The whole list is then reloaded with the progress
                    // view and replaced.
                    if (TextUtils.isEmpty(last_time) || TextUtils.isEmpty(ids)) {
                        requestList(true, true);
                    } else {
                        refreshList(last_time, ids);
                    }
                }
                break;
            case DATA_HANDLE_SUCCESSFUL:
                // Saving comes before the status row may be added below, so that row is not
                // written to the cache.
                APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE_FOLLOW");
                if (this.topicsAdapter != null) {
                    // An adapter with no rows would show a blank list; a default ItemStatus row
                    // gives it something to render.
                    if (topicsAdapter.getCount() == 0 && this.mDataSet != null) {
                        ItemStatus itemStatus = new ItemStatus();
                        this.mDataSet.add(itemStatus);
                    }
                    this.topicsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The arguments bundle is empty, and nothing in this fragment reads arguments.
     */
    public static NNBCFollowFragment newInstance(){
        NNBCFollowFragment fragment = new NNBCFollowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, in onCreateView, is skipped when an earlier view creation already
        // registered. onDestroy unregisters only when the activity is finishing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initData must run before initViews, because the adapter built there keeps the list it is
        // given. Each new view therefore starts with a fresh, empty list.
        initData();
        final View rootView = inflater.inflate(R.layout.fragment_business_circle_hot, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Called by the event bus on the main thread. Any event with a non-empty operation wipes the
     * rows, the selection and the cached entry, which is overwritten with an empty string. The
     * next doOnResume then finds an empty list and loads from scratch through onRefreshData.
     */
    public void onEventMainThread(NNEventType.NNUserOperationEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getCurOperation())) {
            return;
        }
        currentDiscussionId = -1;
        currentPosition = -1;
        currentReplyId = -1;
        refreshLastTime = 0;
        if (mDataSet != null) {
            mDataSet.clear();
        }
        if (topicsAdapter != null) {
            topicsAdapter.notifyDataSetChanged();
        }
        APIDataCache.getInstance().put("BUSINESS_CIRCLE_FOLLOW", "");
    }


    private void initData() {
        mDataSet = Collections.synchronizedList(new LinkedList<Object>());
    }


    /**
     * Shows the cached rows at once when there are any, then always requests the first page with
     * the progress view and clearing on, so the fresh page replaces the cached rows on success.
     */
    private void onRefreshData() {
        List<BusinessCircleTopic> businessCircleTopics = APIDataCache.getInstance().getBusinessCircle("BUSINESS_CIRCLE_FOLLOW");
        if (businessCircleTopics != null && businessCircleTopics.size() > 0) {
            if (this.mDataSet != null) {
                this.mDataSet.clear();
                this.mDataSet.addAll(businessCircleTopics);
                if (this.topicsAdapter != null) {
                    this.topicsAdapter.notifyDataSetChanged();
                }
            }
        }
        requestList(true, true);
    }

    /**
     * Builds the reply dialog, the adapter, the visitor layout, the pull-to-refresh list and the
     * row callbacks. getReplyMenu runs here, so send_reply, reply_content_et, anonymous_c_box and
     * l_progress are set before any callback uses them.
     */
    private void initViews(final View rootView) {
        actionSheetDialog = new BottomLayoutDialog(getActivity());
        actionSheetDialog.setIsShowSoftInput(true);
        actionSheetDialog.builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setContentView(getReplyMenu());

        progress = (LinearLayout) rootView.findViewById(R.id.progress);
        // Hidden until a request asks for it; requestList and the delete request show it and hide
        // it again.
        progress.setVisibility(View.GONE);

        topicsAdapter = new BusinessCircleAdapter(getActivity(), mDataSet, R.layout.view_bns_circle_discuss_item);
        topicsAdapter.setPageType("PAGE_TYPE_FOLLOW");

        visitor_empty_layout = (LinearLayout) rootView.findViewById(R.id.visitor_empty_layout);
        // doOnResume shows this layout instead of the list when the user is not online; its login
        // button opens a fixed scheme.
        visitor_empty_layout.setVisibility(View.GONE);
        rootView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://84").schemeProcessing();
            }
        });
        listViewSuper = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // BOTH lets the user pull down to refresh and pull up for the next page; requestList and
        // refreshList change the mode as results come in.
        listViewSuper.setMode(Mode.BOTH);
        listViewSuper.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode tells which edge was pulled: the start edge runs
                // refreshedItems, and the other edge loads the next page.
                Mode mode = refreshView.getCurrentMode();
                if (mode == Mode.PULL_FROM_START) {
                    refreshedItems();
                } else {
                    // A next-page request is already pending; this pull then just ends. The lock
                    // left by an empty last page (pull-up comes back after a refresh) does not count.
                    if (autoLoadingLock && mBnsCircleTopics.size() != 0) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // Taking the lock here stops onScroll from sending a second next-page request
                    // for the same page.
                    autoLoadingLock = true;
                    requestList(false, false);
                }
            }
        });
        listView = listViewSuper.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // The divider colour is set but its height is 0, so no divider takes space between rows.
        listView.setDividerHeight(0);
        listView.setAdapter(topicsAdapter);
        listView.setOnScrollListener(new NNOnScrollListener());

        // Every row action first records the discussion, row index and reply it acts on, because
        // the reply and detail requests take their target from those fields, not from arguments.
        topicsAdapter.setCallback(new BusinessCircleAdapter.Callback() {
            @Override
            public void onFollowClicked(final BusinessCircleTopic discussion, int position) {
                // On success this row's flag is set, and refreshSameUserFollowStatus gets the user
                // id and true; a failure leaves every row unchanged.
                RequestFollowOperation.getInstance().followUser(getActivity(), new IFollowStateListener() {
                    @Override
                    public void onSuccess(String response) {
                        discussion.setIs_following(true);
                        topicsAdapter.refreshSameUserFollowStatus(discussion.getUser_id(), true);
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                }, discussion.getUser_id());
            }

            @Override
            public void onItemReplyConItemClicked(final Reply reply, int discussionId, int position) {
                currentDiscussionId = discussionId;
                currentPosition = position;
                currentReplyId = reply.getId();
                // A tap on the current user's own reply offers to delete it. A tap on anyone
                // else's reply opens the dialog with a hint naming that author, and because
                // currentReplyId is set, the send carries to_reply_id.
                if (reply.getUser_id() == AccountUtil.getUserId()) {
                    delReply(currentReplyId);
                } else {
                    // checkRules gets the same setup as a callback. When it returns false the
                    // method stops here, and only that callback can open the dialog. When it
                    // returns true the setup below runs at once.
                    if (!SchemeUtil.getInstance().checkRules("reply_in_timelines", new SchemeUtil.CallBack() {
                        @Override
                        public void onCheckPass() {
                            if (reply_content_et != null) {
                                reply_content_et.setText("");
                                reply_content_et.setHint("回复" + reply.getUser_name() + ":");
                            }
                            // A fresh listener is set because requestReplies clears the listener
                            // while a send is in progress.
                            send_reply.setOnClickListener(new sendReplyListener());
                            send_reply.setVisibility(View.VISIBLE);
                            l_progress.setVisibility(View.GONE);
                            actionSheetDialog.show();
                        }
                    })) {
                        return;
                    }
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

            @Override
            public void onItemReplyOnLongClicked(final Reply reply, int discussionId, int position) {
                // A long press only offers deletion, and only on the current user's own reply.
                currentDiscussionId = discussionId;
                currentPosition = position;
                currentReplyId = reply.getId();
                if (reply.getUser_id() == AccountUtil.getUserId()) {
                    delReply(currentReplyId);
                }
            }

            @Override
            public void onItemReplyLeftUserItemClicked(Reply reply, int discussionId, int position) {
                // Anonymous authors are not opened; for any other author the user id is passed as
                // user_id to a fixed scheme.
                if ("anonymous".equals(reply.getName_type())) {
                    return;
                }
                currentDiscussionId = discussionId;
                currentPosition = position;
                currentReplyId = -1;
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("user_id", reply.getUser_id());
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", paramMap).schemeProcessing();
            }

            @Override
            public void onItemReplyRightUserItemClicked(Reply reply, int discussionId, int position) {
                // Skipped for an anonymous target and for a target user id that is not positive.
                if ("anonymous".equals(reply.getTo_name_type())) {
                    return;
                }
                currentDiscussionId = discussionId;
                currentPosition = position;
                currentReplyId = -1;
                if (reply.getTo_user_id() > 0) {
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("user_id", reply.getTo_user_id());
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", paramMap).schemeProcessing();
                }
            }

            @Override
            public void onPhotoGridItemClicked(View view, int position, List<Photo> photos, int spacing) {
                // Marks the preview so that the next doOnResume skips its refresh.
                isCheckImgBack = true;
                ArrayList<String> picUrl = new ArrayList<>();
                ArrayList<String> smallPicUrl = new ArrayList<>();
                for (Photo photo : photos) {
                    picUrl.add(photo.getLarge());
                    smallPicUrl.add(photo.getSmall());
                }
                Intent i = new Intent(getActivity(), NNPreviewPictureActivity.class);
                i.putExtra("CAN_DOWNLOAD", true);
                //当前显示的图片
                i.putExtra("IMAGE_INDEX", position);
                //显示图片地址集合
                i.putStringArrayListExtra("IMAGE_DATA", picUrl);
                //显示图片地址集合
                i.putStringArrayListExtra("SMALL_IMAGE_DATA", smallPicUrl);

                int[] locationX = new int[picUrl.size()];
                int[] locationY = new int[picUrl.size()];

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];

                // Start positions are built for every photo from the tapped one, on a three-column
                // grid with one spacing step per cell. Example: tapped position 4 is row 1, column
                // 1. With left 100, top 500 and spacing 200, photo 0 gets x 100 - 200 = -100 and y
                // 500 - 200 = 300, and photo 5 (row 1, column 2) gets x 300 and y 500.
                int x_num = position % 3;//取余数，确定列数
                int y_num = position / 3;//取商，确定行数
                int size = picUrl.size();
                for (int n = 0; n < size; n++) {
                    int x = n % 3 - x_num;
                    int y = n / 3 - y_num;
                    locationX[n] = left + x * spacing;
                    locationY[n] = top + y * spacing;
                }

                i.putExtra("locationX", locationX);
                i.putExtra("locationY", locationY);
                i.putExtra("width", view.getWidth());
                i.putExtra("height", view.getHeight());
                i.putExtra("NEED_TAP_RETURN", true);

                startActivity(i);
                // Passing 0, 0 means no activity transition animation is played when the preview
                // opens.
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onDelDiscuss(BusinessCircleTopic discussion, int position) {
                // The row index is recorded, but the delete result removes the row by discussion
                // id.
                currentPosition = position;
                currentDiscussionId = discussion.getId();
                currentReplyId = -1;
                delDiscussion(currentDiscussionId);
            }

            @Override
            public void onUserClicked(BusinessCircleTopic discussion, int position) {
                currentPosition = position;
                currentDiscussionId = discussion.getId();
                currentReplyId = -1;
                if (!"anonymous".equals(discussion.getName_type())) {
                    if (discussion.getUser_id() > 0) {
                        HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("user_id", discussion.getUser_id());
                        SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", paramMap).schemeProcessing();
                    }
                }
            }

            @Override
            public void onItemClicked(BusinessCircleTopic item, int position) {
                // Opens the row's scheme URL when it has one; without one, only the selection is
                // recorded.
                currentDiscussionId = item.getId();
                currentPosition = position;
                currentReplyId = -1;
                if (!TextUtils.isEmpty(item.getSchema_url())) {
                    SchemeUtil.getInstance().initData(getActivity(), item.getSchema_url()).schemeProcessing();
                }
            }

            @Override
            public void onReplyClicked(final BusinessCircleTopic discussion, int position, int positionInList) {
                // Uses positionInList, not position, as the row index in mDataSet, and tells the
                // adapter which row is current. currentReplyId is -1 because the reply goes to the
                // discussion. As with reply taps, the setup runs either in the checkRules callback
                // or directly.
                if (!SchemeUtil.getInstance().checkRules("reply_in_timelines", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        currentDiscussionId = discussion.getId();
                        currentPosition = positionInList;
                        currentReplyId = -1;
                        topicsAdapter.setCurrentPosition(currentPosition);
                        if (reply_content_et != null) {
                            reply_content_et.setText("");
                            // The hint is left empty because no person is being answered.
                            reply_content_et.setHint("");
                        }
                        send_reply.setOnClickListener(new sendReplyListener());
                        send_reply.setVisibility(View.VISIBLE);
                        l_progress.setVisibility(View.GONE);
                        actionSheetDialog.show();
                        // Records a tracking event for the quick comment.
                        ZhugeIOHelper.track("话题详情页Click", "点击", "快捷评论");
                    }
                })) {
                    return;
                }
                currentDiscussionId = discussion.getId();
                currentPosition = positionInList;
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

            @Override
            public void onLikeClicked(BusinessCircleTopic discussion, int position) {
                // No like request is sent here. The row is re-fetched by requestDiscussionDetail,
                // which copies the server's like state and counters onto it.
                currentPosition = position;
                currentDiscussionId = discussion.getId();
                currentReplyId = -1;
                requestDiscussionDetail(false);
            }

            @Override
            public void onItemRetract(int position) {
                // ListView positions count header views, so the header count is added to reach the
                // adapter row.
                if (listView != null) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
    }

    private void delDiscussion(final int id) {
        // Asks for confirmation first. Only the confirm button sends the delete request, and both
        // buttons dismiss the dialog.
        new SweetAlertDialog(getActivity(), 5)
                .setTitleText("确定删除这条生意圈?")
                .setCancelText("取消").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        requestDeleteDiscussion(id);
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    private void requestDeleteDiscussion(final int id) {
        // -1 is the no-selection value, so no request is sent.
        if (id == -1) {
            return;
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("discussion_id", id);
        // Sent with the DELETE method to the discussions endpoint, carrying the token and
        // discussion_id.
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_CREATE_DISCUSSIONS(), params, new NNOkHttpResponseHandler<String>(new TypeReference<Result<String>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (mDataSet != null) {
                    // Removes the row of the deleted discussion and saves the list back to the
                    // cache. The selection is cleared on success and on failure.
                    BusinessCircleAdapter.removeDiscussion(mDataSet, id);
                    if (topicsAdapter != null) {
                        topicsAdapter.notifyDataSetChanged();
                    }
                    APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE_FOLLOW");
                }
                currentDiscussionId = -1;
                currentPosition = -1;
                currentReplyId = -1;
            }

            @Override
            public void onFailure(int httpCode, Throwable error,
                                  int errorCode, String msg) {
                super.onFailure(httpCode, error, errorCode, msg);
                ToastUtil.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                currentDiscussionId = -1;
                currentPosition = -1;
                currentReplyId = -1;
            }
        });
    }

    /***
     * 删除评论
     */
    private void delReply(final int replyId) {
        // Asks for confirmation; only the confirm button calls requestDelReplies with the tapped
        // reply id.
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("提示").setContentText("确定删除这条评论？");
        dialog.setCancelText("取消").setConfirmText("确定")
                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                requestDelReplies(replyId);
                sweetAlertDialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 是否刷新
     */
    private boolean isUpDown() {
        // True only when there is at least one row that is not a lone status row. Examples: []
        // gives false, [ItemStatus] gives false, and [topic] or [topic, ItemStatus] gives true.
        return mDataSet != null && mDataSet.size() > 0 && !(mDataSet.size() == 1 && mDataSet.get(0) instanceof ItemStatus);
    }

    /***
     * 刷新数据，重新获取最新数据
     */
    private void refreshedItems() {
        if (isUpDown()) {
            // Status rows can sit at either end of the list and are not BusinessCircleTopic. Both
            // are removed here, on the main thread, before the unchecked cast loop below, or that
            // loop throws ClassCastException.
            if (mDataSet.get(0) instanceof ItemStatus) {
                mDataSet.remove(0);
            }
            if (mDataSet.size() > 0 && mDataSet.get(mDataSet.size() - 1) instanceof ItemStatus) {
                mDataSet.remove(mDataSet.size() - 1);
            }
            // With 130 rows, the first 100 are kept. They are copied out through tempData because
            // subList is a view of mDataSet and would not survive the clear that follows.
            if (mDataSet.size() > 100) {
                tempData.clear();
                tempData.addAll(mDataSet.subList(0, 100));
                mDataSet.clear();
                mDataSet.addAll(tempData);
            }
            if (topicsAdapter != null) {
                topicsAdapter.notifyDataSetChanged();
            }
            // The ids are gathered on a new thread. The result is posted to handler, so
            // handleResult, refreshList and the adapter work run on the handler's looper, not on
            // this thread.
            new Thread() {
                @Override
                public void run() {
                    // This only reads the list, and holds the list's own lock while it does, so the
                    // main thread cannot change it in the middle of the loop.
                    synchronized (mDataSet) {
                        String last_time = "";
                        sb = new StringBuffer();
                        // Rows with an empty type_id are left out. Example: type ids 12 and 15
                        // give "12,15," and the trailing comma is cut below, leaving "12,15".
                        for (BusinessCircleTopic item : (List<BusinessCircleTopic>) (List) mDataSet) {
                            if (!TextUtils.isEmpty(item.getType_id())) {
                                sb.append(item.getType_id()).append(",");
                            }
                        }
                        String ids = sb.toString();
                        if (ids.endsWith(",")) {
                            ids = ids.substring(0, ids.length() - 1);
                        }
                        // The anchor time is taken only when the last row is a topic. Otherwise
                        // last_time stays empty and handleResult falls back to a full reload.
                        if (mDataSet.size() > 0) {
                            Object object = mDataSet.get(mDataSet.size() - 1);
                            if (object instanceof BusinessCircleTopic) {
                                BusinessCircleTopic topic = (BusinessCircleTopic) object;
                                last_time = topic.getCreated_time();
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("createdTime", last_time);
                        bundle.putString("ids", ids);
                        Message msg = Message.obtain();
                        msg.setTarget(handler);
                        msg.what = GET_LAST_TIME_AND_IDS;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                }
            }.start();
        } else {
            // With no real rows there is nothing to refresh against, so the first page is
            // requested without the progress view, and the list is cleared on success.
            requestList(false, true);
        }
    }

    private void requestDelReplies(final int replyId) {
        // Reply ids at or below 0 are ignored.
        if (replyId <= 0) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("reply_id", replyId);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_BD_DEL_REPLIES(), params, new NNOkHttpResponseHandler<HeaderUser>(new TypeReference<Result<HeaderUser>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, HeaderUser response) {
                // The row is re-fetched using the selection the tap left, so it shows the server's
                // current replies. With isScroll false there is no scrolling, and the reply state
                // is reset afterwards.
                currentReplyId = -1;
                requestDiscussionDetail(false);
            }

            @Override
            public void onFailure(int httpCode, String error,
                                  Throwable cause) {
                // A failure clears only the reply id; the discussion and position stay set.
                currentReplyId = -1;
            }
        });
    }


    /**
     * Inflates the reply dialog body and stores its widgets in fields. The text watcher greys the
     * send button while the box is empty and colours it once text is typed; sending checks for
     * empty text again on its own.
     */
    private View getReplyMenu() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View layout = mLayoutInflater.inflate(R.layout.view_discuss_reply_layout,
                nullParent);

        reply_content_et = (EditTextPreIme) layout.findViewById(R.id.reply_content_et);
        reply_content_et.setListener(new EditTextPreIme.KeyListener() {
            @Override
            public void onBackListener() {
                // Back in the edit box dismisses the reply dialog.
                actionSheetDialog.dismiss();
            }
        });

        anonymous_c_box = (CheckBox) layout.findViewById(R.id.anonymous_c_box);
        LinearLayout anonymous_c_box_layout = (LinearLayout) layout.findViewById(R.id.anonymous_c_box_layout);
        anonymous_c_box_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row toggles the anonymous box.
                anonymous_c_box.toggle();
            }
        });

        send_reply = (TextView) layout.findViewById(R.id.send_reply);
        l_progress = (ProgressBar) layout.findViewById(R.id.l_progress);
        reply_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_gray);
                    send_reply.setTextColor(0xff848484);
                } else {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_orange);
                    send_reply.setTextColor(0xffffffff);
                }
            }
        });
        // Set here as well as before each show, so the dialog has a working send button the first
        // time it opens.
        send_reply.setOnClickListener(new sendReplyListener());
        send_reply.setVisibility(View.VISIBLE);
        l_progress.setVisibility(View.GONE);
        return layout;
    }

    /**
     * Reads the text and the anonymous box at tap time. Empty text sends nothing; a checked box
     * sends name_type anonymous, otherwise real_name.
     */
    private class sendReplyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String content = reply_content_et.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String nameType = (anonymous_c_box.isChecked() ? "anonymous" : "real_name");
            requestReplies(content, nameType);
        }
    }

    private void requestReplies(final String content, final String nameType) {
        if (currentDiscussionId == -1) {
            return;
        }
        // When checkNetAndTip returns true, the send stops here, before the button is disabled, so
        // nothing needs restoring.
        if (NetworkUtils.checkNetAndTip(getActivity())) {
            return;
        }
        // The button is hidden and its listener cleared while the post is out, so repeated taps
        // cannot send the reply twice. Every result path restores the button.
        send_reply.setOnClickListener(null);
        send_reply.setVisibility(View.GONE);
        l_progress.setVisibility(View.VISIBLE);
        // Copied to a final local because resetReplayStatus or another tap may change the field
        // before the response arrives; the deleted-discussion branch needs the id this reply was
        // sent for.
        final int discussionId = currentDiscussionId;
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("reply[discussion_id]", currentDiscussionId);
        requestParams.put("reply[content]", content);
        requestParams.put("reply[name_type]", nameType);
        // Only a reply to a reply carries to_reply_id; a reply to the discussion itself has
        // currentReplyId -1.
        if (currentReplyId > 0) {
            requestParams.put("reply[to_reply_id]", currentReplyId);
        }
        NNOkHttpClient.instance().post(NNOkHttpClient.API_REPLIES(), requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                int status = response.getIntValue("status");
                // Status 200 re-fetches the row with scrolling on; the dialog is closed later by
                // resetReplayStatus.
                if (status == 200) {
                    requestDiscussionDetail(true);
                } else {
                    send_reply.setOnClickListener(new sendReplyListener());
                    send_reply.setVisibility(View.VISIBLE);
                    l_progress.setVisibility(View.GONE);
                    // Every error status closes the dialog, clears the text and unchecks
                    // anonymous, except too_long, which leaves the text in place so it can be
                    // shortened.
                    boolean dissActionSheetDialog = true;
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject != null) {
                        String error_status = jsonObject.getString("error_status");
                        if (!TextUtils.isEmpty(error_status)) {
                            // If the server says the discussion was deleted, its row is removed
                            // and the cache is saved again.
                            if ("discussion_deleted".equals(error_status)) {
                                if (mDataSet != null) {
                                    BusinessCircleAdapter.removeDiscussion(mDataSet, discussionId);
                                    if (topicsAdapter != null) {
                                        topicsAdapter.notifyDataSetChanged();
                                    }
                                    APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE_FOLLOW");
                                }
                            } else if ("reply_deleted".equals(error_status)) {
                                // A deleted reply makes the row be re-fetched from the server
                                // without scrolling.
                                requestDiscussionDetail(false);
                            } else if ("too_long".equals(error_status)) {
                                dissActionSheetDialog = false;
                            }
                        }
                    }
                    if (dissActionSheetDialog) {
                        actionSheetDialog.dismiss();
                        reply_content_et.setText("");
                        anonymous_c_box.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String error, Throwable cause) {
                super.onFailure(httpCode, error, cause);
                // A failed post resets the selection and the whole reply dialog.
                resetReplayStatus();
            }
        });

    }

    /**
     * Re-reads one discussion and copies its fields onto the row object already at
     * currentPosition, so the adapter keeps the same instance. isScroll true also moves the list
     * to that row. Every response path ends in resetReplayStatus, which clears the selection this
     * method depends on; with no selection, no request is sent.
     */
    private void requestDiscussionDetail(final boolean isScroll) {
        if (currentDiscussionId == -1) {
            return;
        }
        if (currentPosition == -1) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("discussion_id", currentDiscussionId);
        params.put("type", "business_circle");
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DISCUSSIONS_REFRESH(), params, new NNOkHttpResponseHandler<BusinessCircleTopicDetail>(new TypeReference<Result<BusinessCircleTopicDetail>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, BusinessCircleTopicDetail response) {
                try {
                    BusinessCircleTopic discussion = response.getDiscussion();
                    if (discussion != null) {
                        Object object = mDataSet.get(currentPosition);
                        if (object != null) {
                            BusinessCircleTopic item = ((BusinessCircleTopic) object);

                            item.setId(discussion.getId());
                            item.setBackground_photo(discussion.getBackground_photo());
                            item.setView_counter(discussion.getView_counter());
                            item.setDiscussion_counter(discussion.getDiscussion_counter());
                            item.setSchema_url(discussion.getSchema_url());
                            // An empty created_at from the server keeps the row's old value.
                            if (!TextUtils.isEmpty(discussion.getCreated_at())) {
                                item.setCreated_at(discussion.getCreated_at());
                            }
                            item.setLike_counter(discussion.getLike_counter());
                            item.setDisplay_like_counter(discussion.getDisplay_like_counter());
                            item.setDisplay_reply_counter(discussion.getDisplay_reply_counter());
                            item.setReply_counter(discussion.getReply_counter());
                            item.setName_type(discussion.getName_type());
                            item.setReplies(discussion.getReplies());

                            // Compared before the flag is overwritten. A change in follow state
                            // goes to refreshSameUserFollowStatus with the user id; otherwise a
                            // plain redraw is enough.
                            boolean isSameRefresh = discussion.getIs_following() == item.getIs_following();

                            item.setIs_following(discussion.getIs_following());
                            item.setLike(discussion.getLike());
                            item.setDeposit_level(discussion.getDeposit_level());
                            // Writes the same object back at its index.
                            mDataSet.set(currentPosition, item);

                            if (topicsAdapter != null) {
                                if (!isSameRefresh) {
                                    topicsAdapter.refreshSameUserFollowStatus(item.getUser_id(), discussion.getIs_following());
                                } else {
                                    topicsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Without scrolling, the reply state is reset right away.
                        if (!isScroll) {
                            resetReplayStatus();
                            return;
                        }
                        // currentPosition is read inside these delayed runnables, so
                        // resetReplayStatus, which sets it to -1, has to run last, as it does in
                        // both branches.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (topicsAdapter.isNeedScroll()) {
                                    // The +1 selects the row after the current one. The scroll
                                    // that follows is by minus one screen height, for example
                                    // -1920 on a 1920-pixel screen, which moves the list back so
                                    // the rows above that row come into view.
                                    listView.setSelection(currentPosition + listView.getHeaderViewsCount() + 1);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.scrollListBy((ViewUtils.getScreenHeightPixels(getActivity()) * -1));
                                            resetReplayStatus();
                                        }
                                    }, 1);
                                } else {
                                    resetReplayStatus();
                                }
                            }
                        }, 10);
                    } else {
                        resetReplayStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resetReplayStatus();
                }
            }

            @Override
            public void onFailure(int httpCode, Throwable error, int errorCode, String msg) {
                super.onFailure(httpCode, error, errorCode, msg);
                resetReplayStatus();
            }
        });
    }

    /**
     * Clears the selection and returns the reply dialog to its idle state: closed, empty, not
     * anonymous, send button shown and spinner hidden.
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


    /**
     * Drives auto loading. scrollFlag is true only while a finger drags the list, and becomes
     * false on a fling or when the list stops.
     */
    private class NNOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    scrollFlag = false;
                    if (listView != null) {
                        setGoTopStatus(listView.getFirstVisiblePosition());
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    scrollFlag = true;
                    break;
                case SCROLL_STATE_FLING:
                    scrollFlag = false;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (scrollFlag) setGoTopStatus(firstVisibleItem);
            if (autoLoadingLock) return;
            if (mBnsCircleTopics != null && mBnsCircleTopics.size() != 0) {
                // Example: after a load of 20 rows loadMoreIndex is 17. With first visible row 10
                // and 9 rows visible, 10 + 9 - 2 = 17 reaches it, and the next page is requested.
                // A held lock or an empty last page stops this earlier, and -1 returns before the
                // lock is taken.
                if (firstVisibleItem + visibleItemCount - 2 >= loadMoreIndex) {
                    if (loadMoreIndex == -1) return;
                    autoLoadingLock = true;
                    requestList(false, false);
                }
            }
        }
    }


    private void setGoTopStatus(int firstVisibleItem) {

    }

    /**
     * Asks the refresh endpoint for changes against the loaded ids since lastTime. The pull modes
     * are off while the request runs and are restored on either result. Merging the response into
     * mDataSet is left to BusinessCircleAsyncTask, which gets the list, the response and the
     * handler.
     */
    private void refreshList(String lastTime, String ids) {
        if (requestLock) {
            return;
        }
        requestLock = true;
        refreshLastTime = System.currentTimeMillis();
        if (listViewSuper != null) {
            listViewSuper.setMode(Mode.DISABLED);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("last_time", lastTime);
        params.put("array{ids}", ids);
        params.put("_type", "followings");
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BUSINESS_CIRCLES_REFRESH(), params, new NNOkHttpResponseHandler<BusinessCircleTopicRefresh>(new TypeReference<Result<BusinessCircleTopicRefresh>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, BusinessCircleTopicRefresh response) {
                requestLock = false;
                if (listViewSuper != null) {
                    listViewSuper.setMode(Mode.BOTH);
                }
                if (listViewSuper != null) {
                    listViewSuper.onRefreshComplete();
                }
                new BusinessCircleAsyncTask(mDataSet, response, handler).execute();
            }

            @Override
            public void onFailure(int httpCode, Throwable error, int errorCode, String msg) {
                requestLock = false;
                if (listViewSuper != null) {
                    listViewSuper.setMode(Mode.BOTH);
                }
                if (listViewSuper != null) {
                    listViewSuper.onRefreshComplete();
                }
            }

        });
    }

    /**
     * Loads one page of the feed; dialog shows the progress view. With isClearData true it asks
     * for the first page and replaces the list; with false it asks for the page after the last
     * loaded topic and appends it.
     */
    private void requestList(boolean dialog, final boolean isClearData) {
        if (dialog) {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }
        refreshLastTime = System.currentTimeMillis();
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type", "followings");
        String created_time = "";
        // Scans back from the end to skip trailing status rows. Example: rows [topic A, topic B,
        // end status] send B's created time as last_time.
        if (!isClearData && mDataSet != null && mDataSet.size() > 0) {
            for (int i = mDataSet.size() - 1; i >= 0; i--) {
                if (mDataSet.get(i) instanceof BusinessCircleTopic) {
                    created_time = ((BusinessCircleTopic) mDataSet.get(i)).getCreated_time();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(created_time)) {
            params.put("last_time", created_time);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BUSINESS_CIRCLES(), params, new NNOkHttpResponseHandler<BusinessCircleTopics>(new TypeReference<Result<BusinessCircleTopics>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, BusinessCircleTopics response) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }

                if (null != mBnsCircleTopics) {
                    mBnsCircleTopics.clear();
                }

                if (response != null && response.getBusiness_circles() != null && mBnsCircleTopics != null) {
                    mBnsCircleTopics.addAll(response.getBusiness_circles());
                }

                if (mDataSet != null) {
                    // Status rows are stripped from both ends before the page is added, so none
                    // ends up in the middle of the feed.
                    if (mDataSet.size() > 0) {
                        if (mDataSet.get(0) instanceof ItemStatus) {
                            mDataSet.remove(0);
                        }

                        if (mDataSet.size() > 0 && mDataSet.get(mDataSet.size() - 1) instanceof ItemStatus) {
                            mDataSet.remove(mDataSet.size() - 1);
                        }

                    }
                    if (isClearData) mDataSet.clear();

                    mDataSet.addAll(mBnsCircleTopics);

                    // With fewer than 3 rows the old value is kept.
                    loadMoreIndex = (mDataSet != null && mDataSet.size() >= 3) ? (mDataSet.size() - 3) : loadMoreIndex;
                    autoLoadingLock = false;

                    // Saved before any status row is added below, so that row is not cached.
                    APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE_FOLLOW");

                    // An empty feed gets a default status row; a non-empty feed whose new page is
                    // empty gets an end marker.
                    if (mDataSet.size() < 1) {
                        ItemStatus itemStatus = new ItemStatus();
                        mDataSet.add(itemStatus);
                    } else if (mBnsCircleTopics == null || mBnsCircleTopics.size() == 0) {
                        ItemStatus itemStatus = new ItemStatus();
                        itemStatus.status = ItemStatus.STATUS_END;
                        mDataSet.add(itemStatus);
                    }

                }
                if (topicsAdapter != null) {
                    topicsAdapter.notifyDataSetChanged();
                }
                try {
                    if (listViewSuper != null) {
                        listViewSuper.onRefreshComplete();
                    }
                    // An empty page ends paging: only pull-down stays enabled and the lock is set
                    // again, so onScroll and pull-up stop asking.
                    if (mBnsCircleTopics != null && mBnsCircleTopics.size() != 0) {
                        listViewSuper.setMode(Mode.BOTH);
                    } else {
                        listViewSuper.setMode(Mode.PULL_FROM_START);
                        autoLoadingLock = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int httpCode, Throwable error, int errorCode, String msg) {
                // The lock is released so the same page can be asked for again. A list that is
                // still empty gets a default status row and allows only pull-down.
                autoLoadingLock = false;
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (listViewSuper != null) {
                    listViewSuper.onRefreshComplete();
                }
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new ItemStatus());
                    if (topicsAdapter != null) {
                        topicsAdapter.notifyDataSetChanged();
                    }
                    listViewSuper.setMode(Mode.PULL_FROM_START);
                }
                super.onFailure(httpCode, error, errorCode, msg);
            }
        });
    }

    /**
     * Posted to the list, so it runs on the UI thread after work already queued. After the jump to
     * row 0, stopList ends any fling still in progress so the list stays at the top.
     */
    @Override
    public void goToTop() {
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    stopList(listView);
                }
            });
        }
    }

    /**
     * Decides what a return to the fragment reloads, in this order. Visitors see the login layout
     * and nothing loads. An empty list, or one holding only a status row, loads the cache plus the
     * first page. isNeedRefresh forces a refresh. When checkRefreshTime passes with
     * refreshLastTime and 30 seconds, the list refreshes unless the user is coming back from a
     * photo preview. Otherwise only the adapter's current topic is updated.
     */
    @Override
    public void doOnResume() {

        if (listView != null) {
            setGoTopStatus(listView.getFirstVisiblePosition());
        }

        if (!NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus())) {
            if (listViewSuper != null) {
                listViewSuper.setVisibility(View.GONE);
            }
            if (null != visitor_empty_layout) {
                visitor_empty_layout.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            if (listViewSuper != null) {
                listViewSuper.setVisibility(View.VISIBLE);
            }
            if (null != visitor_empty_layout) {
                visitor_empty_layout.setVisibility(View.GONE);
            }
        }

        if (mDataSet == null) {
            onRefreshData();
        } else {
            if (mDataSet.size() == 0) {
                onRefreshData();
            } else if (mDataSet.size() == 1 && mDataSet.get(0) instanceof ItemStatus) {
                onRefreshData();
            } else if (isNeedRefresh) {
                isNeedRefresh = false;
                refreshedItems();
            } else if (DateConvert.checkRefreshTime(refreshLastTime, time, false)) {
                // Coming back from a photo preview consumes the flag and skips the refresh once.
                if (isCheckImgBack) {
                    isCheckImgBack = false;
                } else {
                    refreshedItems();
                }
            } else {
                if (isCheckImgBack) {
                    isCheckImgBack = false;
                } else {
                    if (topicsAdapter != null) {
                        BusinessCircleTopic curTopic = topicsAdapter.getCurTopic();
                        if (curTopic != null) {
                            // Rows of type Topic are updated by the adapter itself. Other rows go
                            // through requestDiscussionDetail, which uses the selection the last
                            // row tap left and sends nothing once that selection was cleared.
                            if ("Topic".equals(curTopic.getType())) {
                                topicsAdapter.requestUpdateSingle();
                            } else {
                                requestDiscussionDetail(false);
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The back title button jumps to the top; release and search open fixed schemes with a
        // business_circle parameter.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                goToTop();
                break;
            case R.id.release_tv:
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("discussion_type", "business_circle");
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://70", paramMap).schemeProcessing();
                break;
            case R.id.search_layout:
                HashMap<String, Object> searchParamsMap = new HashMap<>();
                searchParamsMap.put("from", "business_circle");
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://64", searchParamsMap).schemeProcessing();
                break;
        }
    }

    /**
     * Calls endFling on the list's private fling runnable through the handles found in the static
     * block. Nothing happens when they were not found, and a failing call is only logged.
     */
    private static void stopList(ListView listView) {
        if (mFlingEndMethod != null) {
            try {
                mFlingEndMethod.invoke(mFlingEndField.get(listView));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared feed list is emptied in place, so anything still holding it sees no rows.
        if (mDataSet != null) {
            mDataSet.clear();
        }
        if (mBnsCircleTopics != null) {
            mBnsCircleTopics.clear();
        }
        if (tempData != null) {
            tempData.clear();
        }

        // isFinishing needs an attached activity, so with none the method returns here.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive, and drops a message once
     * the fragment has been collected.
     */
    static class BusinessCircleHandler extends Handler {

        private final WeakReference<NNBCFollowFragment> businessCircleFragment;

        public BusinessCircleHandler(NNBCFollowFragment businessCircleFragment) {
            this.businessCircleFragment = new WeakReference<>(businessCircleFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NNBCFollowFragment fragment = businessCircleFragment.get();
            if (fragment != null) {
                fragment.handleResult(msg);
            }
        }
    }

}
