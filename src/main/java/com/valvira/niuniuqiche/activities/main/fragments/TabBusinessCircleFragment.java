/*
 * Shows the business-circle feed: a pull-to-refresh list of topics under a user header and an
 * unread-notification banner, with a bottom dialog for writing replies. A full load (requestList)
 * fetches topics with an optional last_time cursor, treats a page of fewer than 20 as the end, and
 * saves the list to APIDataCache. An incremental refresh (refreshedItems) gathers the shown ids
 * and the oldest creation time, passes them through BusinessCircleHandler to refreshList, and
 * hands the response to BusinessCircleAsyncTask. Adapter callbacks record the chosen topic, data
 * index and reply in three fields that the reply, detail and delete requests read and then reset
 * to -1. doOnResume chooses which refresh runs, and EventBus events feed the unread count and
 * newly published topics.
 */
package com.valvira.niuniuqiche.activities.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.main.adapter.BusinessCircleAdapter;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.CheckBox;
import com.valvira.niuniuqiche.customview.EditTextPreIme;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.BottomLayoutDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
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
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.asynctask.BusinessCircleAsyncTask;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TabBusinessCircleFragment extends NNBaseFragment implements View.OnClickListener {
    /**
     * Message code that refreshedItems sends to the handler with the "createdTime" and "ids"
     * bundle; handleResult turns it into refreshList or a full reload.
     */
    private final int GET_LAST_TIME_AND_IDS = 0;
    /**
     * handleResult reacts to this code by notifying the adapter and saving the list to the cache;
     * it is public so code outside this class that holds the handler can send it.
     */
    public static final int DATA_HANDLE_SUCCESSFUL = 1;

    /**
     * A typed null parent for inflate, so the header and dialog views are inflated without being
     * attached; they are attached later by addHeaderView or by the dialog.
     */
    private final ViewGroup nullParent = null;
    private LayoutInflater mLayoutInflater = null;

    private RoundedImageView userIcon;
    private ImageView headerBg, user_vip;
    private TextView userName;

    private PullToRefreshListView listViewSuper;
    private ListView listView;
    private BusinessCircleAdapter topicsAdapter;
    private LinearLayout progress;
    /**
     * Mixed list shown by the adapter: BusinessCircleTopic rows plus at most one leading and one
     * trailing WNBaseAdapter.ItemStatus row for the empty or end state. It is synchronized because
     * refreshedItems locks on it and the same list object is handed to BusinessCircleAsyncTask.
     */
    private List<Object> mDataSet;
    /**
     * Topics from the latest requestList response; replaced by the response's list, and its size
     * decides whether an end marker is added and whether loading more stays enabled.
     */
    private List<BusinessCircleTopic> mBnsCircleTopics;
    /**
     * Last user info received by requestUserInfo; it stays null until a response with a body
     * arrives, and a pull refresh retries the request while it is null.
     */
    private HeaderUser headerUser;

    /**
     * Rebuilt on each incremental refresh to join the topics' type ids with commas.
     */
    private StringBuffer sb;
    private LinearLayout notification_layout;
    private TextView notification_con;

    private LinearLayout goTopLayout;
    private LinearLayout searchLayout;

    /**
     * Created when the fragment is constructed, so it is bound to the looper of that thread; it
     * holds the fragment only weakly.
     */
    private final BusinessCircleHandler handler = new BusinessCircleHandler(this);
    /**
     * Scratch list used when refreshedItems trims mDataSet to its first 100 entries: the kept
     * entries are copied here, mDataSet is cleared and refilled from it.
     */
    private final List<Object> tempData = Collections.synchronizedList(new LinkedList<>());

    /**
     * Id of the topic the current reply, detail or delete action targets; -1 means none, and
     * requestReplies and requestDiscussionDetail return early on -1.
     */
    private int currentDiscussionId = -1;
    /**
     * Index into mDataSet, not into the ListView, of the row being acted on; header rows are not
     * counted, so scrolling code adds getHeaderViewsCount to it.
     */
    private int currentPosition = -1;
    /**
     * Id of the reply being answered or deleted; only a value above 0 is sent as
     * reply[to_reply_id], so -1 makes the reply go to the topic itself.
     */
    private int currentReplyId = -1;
    /**
     * Refresh interval of 30 seconds in milliseconds, passed with refreshLastTime to
     * DateConvert.checkRefreshTime in doOnResume.
     */
    private long time = 30 * 1000;
    /**
     * Set when a photo preview is opened, so the next timed refresh in doOnResume is skipped once.
     */
    private boolean isCheckImgBack;
    /**
     * True while a refreshList request is in flight; a second incremental refresh returns at once
     * instead of overlapping it.
     */
    private boolean requestLock;
    /**
     * Time of the last requestList or refreshList start, in System.currentTimeMillis terms, used
     * by doOnResume to decide whether a timed refresh is due.
     */
    private long refreshLastTime;
    /**
     * Set when the notification banner is tapped, so the next doOnResume runs an incremental
     * refresh.
     */
    private boolean isNeedRefresh;


    //发布信息相关
    private BottomLayoutDialog actionSheetDialog;
    private EditTextPreIme reply_content_et;
    private CheckBox anonymous_c_box;
    private TextView send_reply;
    private ProgressBar l_progress;
    private BusinessCircleTopic newBusinessCircleTopic;

    /**
     * Reflective handles on AbsListView's private fling runnable and its endFling method, resolved
     * once for all instances and used by stopList to halt a running fling.
     */
    private static Field mFlingEndField;
    private static Method mFlingEndMethod;

    static
    {
        try
        {
            // If any lookup here throws, mFlingEndMethod is left null, and stopList checks only
            // that field and then does nothing.
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        }
        catch (Exception e)
        {
            mFlingEndMethod = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before initViews because the adapter is built around mDataSet; building it
        // first would give the adapter a null list.
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        View view = inflater.inflate(R.layout.fragment_trade_circle, container, false);
        // Registered on every view creation; doOnPause unregisters only when the activity is
        // finishing.
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    /**
     * A newly published topic is kept in newBusinessCircleTopic and inserted at the top by
     * addMyNewData on the next doOnResume; the event's unread count updates the banner right away.
     */
    public void onEventMainThread(NNEventType.NNBusinessCircleEvent event) {
        if (event != null) {
            newBusinessCircleTopic = event.getBusinessCircleTopic();
            setNotification(event.getUnread_notify_counter());
        }

    }

    /**
     * Only events with index 3 touch the banner; requestUserInfo posts exactly such an event, so
     * an unread count in the header response reaches setNotification through this method.
     */
    public void onEventMainThread(NNEventType.NNUnreadMsgEvent event) {
        if (event != null) {
            int index = event.getIndex();
            int count = event.getCount();
            if (3 == index)
            {
                setNotification(count);
            }
        }
    }

    private void initData() {
        mDataSet = Collections.synchronizedList(new LinkedList<>());
        mBnsCircleTopics = new ArrayList<>();
    }

    /**
     * Shows any cached topics at once for a fast first paint, then always asks for a full reload
     * with the progress view, which clears the list and replaces it with server data.
     */
    private void onRefreshData() {
        List<BusinessCircleTopic> topics = APIDataCache.getInstance().getBusinessCircle("BUSINESS_CIRCLE");
        // A missing or empty cache skips straight to the full reload, so the adapter is not
        // notified for nothing.
        if (topics == null || topics.size() <= 0) {
            requestList(true, true);
        }
        else {
            if (mDataSet != null)
            {
                mDataSet.addAll(topics);
                topicsAdapter.notifyDataSetChanged();
            }
            requestList(true, true);
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.release_tv).setOnClickListener(this);
        view.findViewById(R.id.header_layout).setOnClickListener(this);
        goTopLayout = (LinearLayout) view.findViewById(R.id.pub_title_back_btn);
        goTopLayout.setOnClickListener(this);
        searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);

        // The reply dialog is built once here and reused for every reply; its content view from
        // getReplyMenu also sets the reply_content_et, send_reply, l_progress and anonymous_c_box
        // fields the reply code uses.
        actionSheetDialog = new BottomLayoutDialog(getActivity());
        actionSheetDialog.setIsShowSoftInput(true);
        actionSheetDialog.builder().setCancelable(false).setCanceledOnTouchOutside(true).setContentView(getReplyMenu());

        progress = (LinearLayout) view.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        topicsAdapter = new BusinessCircleAdapter(getActivity(), mDataSet, R.layout.view_bns_circle_discuss_item);
        listViewSuper = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // BOTH allows pulling down for new items and pulling up for older ones; requestList later
        // narrows this to PULL_FROM_START once a short page shows there is nothing more to load.
        listViewSuper.setMode(PullToRefreshBase.Mode.BOTH);

        listViewSuper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull from the top runs the incremental refresh; pull from the bottom loads older
                // topics without the progress view and without clearing, so requestList sends the
                // last topic's time as last_time.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    refreshedItems();
                } else {
                    requestList(false, false);
                }
                // A header that failed to load earlier gets another try on every pull.
                if (headerUser == null) {
                    requestUserInfo();
                }
            }
        });

        listView = listViewSuper.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // Zero height means no divider is drawn between rows even though a color is set.
        listView.setDividerHeight(0);
        // Order matters: the user header comes first and the notification banner second, and both
        // count in getHeaderViewsCount, which later converts data indices to list rows.
        listView.addHeaderView(getBnsCircleHeaderLayout());
        listView.addHeaderView(getNotificationLayout());
        listView.setAdapter(topicsAdapter);
        listView.setOnScrollListener(new NNOnScrollListener());

        topicsAdapter.setCallback(new BusinessCircleAdapter.Callback() {

            @Override
            public void onReplyClicked(final BusinessCircleTopic businessCircleTopic, final int itemViewHeight, final int position) {
                // The same setup runs from either path: from the callback given to checkRules, or
                // directly when checkRules returns true. Both store the topic, clear the reply
                // target so the reply goes to the topic, reset the input and open the dialog.
                if (SchemeUtil.getInstance().checkRules("reply_in_timelines", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        currentDiscussionId = businessCircleTopic.getId();
                        currentPosition = position;
                        currentReplyId = -1;
                        // Lets the adapter know which row the reply dialog belongs to.
                        topicsAdapter.setCurrentPosition(currentPosition);
                        if (reply_content_et != null) {
                            reply_content_et.setText("");
                            reply_content_et.setHint("");
                        }

                        // A fresh listener is set each time because requestReplies removes it
                        // while a post is in flight.
                        send_reply.setOnClickListener(new sendReplyListener());
                        send_reply.setVisibility(View.VISIBLE);
                        l_progress.setVisibility(View.GONE);
                        actionSheetDialog.show();

                        ZhugeIOHelper.track("话题详情页Click", "点击", "快捷评论");
                    }
                }))
                {
                    currentDiscussionId = businessCircleTopic.getId();
                    currentPosition = position;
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

            // Refetches the topic's detail for this row and merges it in place, so the like
            // counters shown match the server; passing false means no scroll and the dialog state
            // is reset.
            public void onLikeClicked(BusinessCircleTopic businessCircleTopic, int position) {
                currentPosition = position;
                currentDiscussionId = businessCircleTopic.getId();
                currentReplyId = -1;
                requestDiscussionDetail(false);
            }

            // The row and id are stored first because the delete request's success callback
            // removes mDataSet entry currentPosition after the user confirms.
            public void onDelDiscuss(BusinessCircleTopic businessCircleTopic, int position) {
                currentPosition = position;
                currentDiscussionId = businessCircleTopic.getId();
                currentReplyId = -1;
                delDiscussion(currentDiscussionId);
            }

            public void onItemClicked(final BusinessCircleTopic businessCircleTopic, final int position) {
                currentDiscussionId = businessCircleTopic.getId();
                currentPosition = position;
                currentReplyId = -1;

                // Topics without a schema url only record the selection and open nothing.
                if (!TextUtils.isEmpty(businessCircleTopic.getSchema_url())) {
                    SchemeUtil.getInstance().initData(getActivity(), businessCircleTopic.getSchema_url()).schemeProcessing();
                }
            }

            public void onItemReplyLeftUserItemClicked(final Reply reply, int position, int index) {
                if (!"anonymous".equals(reply.getName_type()))
                {
                    currentDiscussionId = position;
                    currentPosition = index;
                    currentReplyId = -1;
                    HashMap<String, Object> schemeData = new HashMap<>();
                    schemeData.put("user_id", reply.getUser_id());

                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", schemeData).schemeProcessing();
                }
            }

            public void onItemReplyRightUserItemClicked(final Reply reply, int position, int index) {
                // The target of a reply is linked only when it is not anonymous and has a positive
                // user id; a reply to the topic itself leaves nothing to open.
                if (!"anonymous".equals(reply.getTo_name_type())) {
                    currentDiscussionId = position;
                    currentPosition = index;
                    currentReplyId = -1;

                    if (reply.getTo_user_id() > 0) {
                        HashMap<String, Object> schemeData = new HashMap<>();
                        schemeData.put("user_id", reply.getTo_user_id());

                        SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", schemeData).schemeProcessing();
                    }
                }
            }

            // Tapping one's own reply offers to delete it; tapping someone else's opens the dialog
            // with a hint naming that user, and the stored reply id makes the post a reply to that
            // reply.
            public void onItemReplyConItemClicked(final Reply reply, int position, int index) {
                currentDiscussionId = position;
                currentPosition = index;
                currentReplyId = reply.getId();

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
                    }))
                    {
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

            // A long press acts only on the user's own replies, offering deletion; long presses on
            // others' replies just record the selection.
            public void onItemReplyOnLongClicked(final Reply reply, int position, int index) {
                currentDiscussionId = position;
                currentPosition = index;
                currentReplyId = reply.getId();
                if (reply.getUser_id() == AccountUtil.getUserId()) {
                    delReply(currentReplyId);
                }
            }

            @Override
            public void onPhotoGridItemClicked(View item, int position, List<Photo> photos, int gridItemWidth) {
                // Marks that a preview is opening so the return from it does not trigger a timed
                // refresh in doOnResume.
                isCheckImgBack = true;
                ArrayList<String> stringList = new ArrayList<>();
                ArrayList<String> largeStringList = new ArrayList<>();
                // Both lists keep the photos' order, so IMAGE_INDEX points to the same photo in
                // the large and small lists.
                for (Photo photo : photos) {
                    largeStringList.add(photo.getLarge());
                    stringList.add(photo.getSmall());
                }
                Intent intent = new Intent(getActivity(), NNPreviewPictureActivity.class);
                intent.putExtra("CAN_DOWNLOAD", true);
                intent.putExtra("IMAGE_INDEX", position);
                intent.putStringArrayListExtra("IMAGE_DATA", largeStringList);
                intent.putStringArrayListExtra("SMALL_IMAGE_DATA", stringList);
                int[] locationX = new int[largeStringList.size()];
                int[] locationY = new int[largeStringList.size()];
                int localItemWidth = gridItemWidth;

                int location[] = new int[2];
                item.getLocationOnScreen(location);

                int itemX = location[0];
                int itemY = location[1];

                int l = largeStringList.size();

                // Screen positions for every photo are derived from the tapped one, assuming a
                // 3-column grid of square cells gridItemWidth wide. Example: position 4 (row 1,
                // column 1) at (200, 800) with width 100 gives photo 0 at (200 + (0-1)*100, 800 +
                // (0-1)*100) = (100, 700).
                for (int i = 0; i < l; i++) {
                    //当前的Item和Current Item的行数差距
                    int x_index = i % 3;
                    int y_index = i / 3;

                    int x_index_c = position % 3;
                    int y_index_c = position / 3;

                    locationX[i] = (x_index - x_index_c) * localItemWidth + itemX;
                    locationY[i] = (y_index - y_index_c) * localItemWidth + itemY;
                }
                intent.putExtra("locationX", locationX);
                intent.putExtra("locationY", locationY);

                intent.putExtra("width", item.getWidth());
                intent.putExtra("height", item.getHeight());

                intent.putExtra("NEED_TAP_RETURN", true);
                startActivity(intent);
                // Zero animations, so no default window transition is shown when the preview opens
                // with the positions and size passed above.
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onItemRetract(int position) {
               // The adapter reports a data index; adding the header count turns it into the
               // matching ListView row before selecting it.
               if (listView != null)
               {
                   position = listView.getHeaderViewsCount() + position;
                   listView.setSelection(position);
               }
            }
        });
    }

    /**
     * Asks for confirmation first; only the confirm button sends the delete request, and cancel
     * just closes the dialog, leaving the stored selection as it is.
     */
    private void delDiscussion(final int id) {

        new SweetAlertDialog(getActivity(), 5).setTitleText("确定删除这条生意圈?").setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                requestDeleteDiscussion(id);
                sweetAlertDialog.dismiss();
            }
        }).show();
    }

    private void requestDeleteDiscussion(int discussion_id) {
        // -1 is the "no topic selected" value, so nothing is sent for it.
        if (discussion_id == -1) {
            return;
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("discussion_id", discussion_id);

        NNOkHttpClient.instance().delete(NNOkHttpClient.API_CREATE_DISCUSSIONS(), params,
                new NNOkHttpResponseHandler<String>(new TypeReference<Result<String>>(){}) {

            @Override
            public void onSuccess(int statusCode, String bnsCircleDiscuss) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (mDataSet != null) {
                    // Removes by index using the row recorded when delete was chosen, then saves
                    // the shortened list so the cache matches what is shown.
                    mDataSet.remove(currentPosition);
                    if (topicsAdapter != null) {
                        topicsAdapter.notifyDataSetChanged();
                    }
                    APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE");
                }
                // User info is refetched after a delete so the header shows fresh data.
                requestUserInfo();

                // The selection is cleared on success and on failure alike, so a later action
                // cannot reuse this row.
                currentDiscussionId = -1;
                currentPosition = -1;
                currentReplyId = -1;
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String message) {
                super.onFailure(statusCode, throwable, errorCode, message);
                toast("删除失败");
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }

                currentDiscussionId = -1;
                currentPosition = -1;
                currentReplyId = -1;
            }
        });
    }

    /**
     * Confirmation for deleting a reply; confirming sends requestDelReplies with the id captured
     * here, not the field, so the request uses the reply that was tapped.
     */
    private void delReply(final int replyId) {
        SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("确定删除这条评论？");
        sd.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        requestDelReplies(replyId);
                        sDialog.dismiss();
                    }
                });
        sd.show();
    }

    /**
     * Tells whether the list holds real content. Example: [ItemStatus] gives false and a full
     * reload follows; [topic, ItemStatus end] gives true and an incremental refresh is possible.
     * An empty list also gives false.
     */
    private boolean isUpDown() {
        if (mDataSet != null && mDataSet.size() > 0) {
            if (mDataSet.size() == 1 && mDataSet.get(0) instanceof WNBaseAdapter.ItemStatus) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Incremental refresh. When the list holds real topics, the work is posted to the main thread
     * and runs while holding the mDataSet lock. It sends the known ids and the newest-to-oldest boundary
     * time to the handler, and the handler then calls refreshList. With no real content it falls
     * back to a full reload.
     */
    private void refreshedItems() {
        if (isUpDown()) {
            handler.post(new Runnable() {public void run() {
                synchronized (mDataSet) {
                    // Status rows are stripped so the id list and the last_time are built from
                    // topics only.
                    if (mDataSet.get(0) instanceof WNBaseAdapter.ItemStatus) {
                        mDataSet.remove(0);
                    }

                    if (mDataSet.size() > 0 && mDataSet.get(mDataSet.size() - 1) instanceof WNBaseAdapter.ItemStatus) {
                        mDataSet.remove(mDataSet.size() - 1);
                    }

                    // The list is capped at its first 100 entries before asking for updates, so
                    // the id list and the oldest time cover at most 100 rows; older rows are
                    // dropped and must be reloaded by paging.
                    if (mDataSet.size() > 100) {
                        tempData.clear();
                        tempData.addAll(mDataSet.subList(0, 100));
                        mDataSet.clear();
                        mDataSet.addAll(tempData);
                    }

                    topicsAdapter.notifyDataSetChanged();

                    sb = new StringBuffer();
                    // Type ids are joined with commas, skipping empty ones. Example: type ids
                    // "12", "" and "15" produce "12,15," and the trailing comma is cut below to
                    // give "12,15".
                    for (Object object : mDataSet) {
                        if (object instanceof BusinessCircleTopic) {
                            BusinessCircleTopic businessCircleTopic = (BusinessCircleTopic) object;
                            if (!TextUtils.isEmpty(businessCircleTopic.getType_id())) {
                                sb.append(businessCircleTopic.getType_id()).append(",");
                            }
                        }
                    }

                    String ids = sb.toString();
                    if (ids.endsWith(",")) {
                        ids = ids.substring(0, ids.length() - 1);
                    }

                    // The boundary time is taken only when the last entry is a topic; otherwise it
                    // stays empty and handleResult falls back to a full reload.
                    String last_time = "";
                    Object object = mDataSet.get(mDataSet.size() - 1);
                    if (object instanceof BusinessCircleTopic) {
                        BusinessCircleTopic businessCircleTopic = (BusinessCircleTopic) object;
                        last_time = businessCircleTopic.getCreated_time();
                    }
                    Bundle b = new Bundle();
                    b.putString("createdTime", last_time);
                    b.putString("ids", ids);
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    msg.what = GET_LAST_TIME_AND_IDS;
                    msg.setData(b);
                    msg.sendToTarget();
                }
            }});
        } else {
            requestList(true, true);
        }
    }

    private View getNotificationLayout() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Banner row inserted as the second list header; it stays collapsed until setNotification
        // gives it height.
        View view = mLayoutInflater.inflate(R.layout.view_business_circle_notifaction, nullParent);

        notification_layout = (LinearLayout) view.findViewById(R.id.notification_layout);
        notification_con = (TextView) view.findViewById(R.id.notification_con);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that the next resume should refresh, since the notifications screen opened
                // here may lead to changes in the feed.
                isNeedRefresh = true;
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://37").schemeProcessing();
            }
        });
        // Starts collapsed at height 0, so the banner only appears once an unread count above zero
        // arrives.
        notification_layout.getLayoutParams().height = 0;

        return view;
    }

    /**
     * Builds the first list header with the user's name, avatar, background and VIP badge, and
     * starts requestUserInfo so the header fills when the response arrives.
     */
    private View getBnsCircleHeaderLayout() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = mLayoutInflater.inflate(R.layout.view_business_circle_header, nullParent);
        headerBg = (ImageView) view.findViewById(R.id.header_bg);
        user_vip = (ImageView) view.findViewById(R.id.user_vip);
        userName = (TextView) view.findViewById(R.id.user_name);
        userIcon = (RoundedImageView) view.findViewById(R.id.user_icon);

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerUser != null && headerUser.getUser_id() > 0) {
                    HashMap<String, Object> schemeData = new HashMap<>();
                    schemeData.put("user_id", headerUser.getUser_id());

                    Map<String, Object> extras = new HashMap<>();
                    extras.put("USER_INFO", headerUser);
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://36", schemeData, null, extras).schemeProcessing();
                }
            }
        });

        requestUserInfo();
        return view;
    }

    /**
     * Fills the header from a HeaderUser response; called from requestUserInfo on success, so the
     * view fields set in getBnsCircleHeaderLayout must already exist.
     */
    private void setDataToHeader(final HeaderUser response) {

        userName.setText(TUtils.convertString(response.getName()));

        ImageUtils.getInstance().loadAvatar(getActivity(), response.getSmall_avatar(), userIcon);
        ImageUtils.getInstance().loadEmpty(getActivity(), response.getBackground_photo(), headerBg);

        // The VIP badge is shown only when an icon exists for the level and year; its size comes
        // from the icon info in dp, converted to pixels before Picasso loads it as RGB_565.
        NNIconInfo iconInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(response.getVip_level(), response.getVip_year());
        if (iconInfo != null) {
            user_vip.setVisibility(View.VISIBLE);
            user_vip.getLayoutParams().width = DisplayUtil.dip2px(getActivity(), iconInfo.icon_width);
            user_vip.getLayoutParams().height = DisplayUtil.dip2px(getActivity(),iconInfo.icon_height);
            Picasso.with(getActivity()).load(iconInfo.large_icon_url).config(Bitmap.Config.RGB_565).into(user_vip);
        } else {
            user_vip.setVisibility(View.GONE);
        }

        // The click listener is replaced on every update and captures this response, so the level
        // sent is always the latest one shown.
        user_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeIOHelper.track("icon点击Click", "点击", "会员");

                HashMap<String, Object> schemeData = new HashMap<>();
                schemeData.put("from_level", response.getVip_level());
                schemeData.put("from", "vip_level_small_icons");

                SchemeUtil.getInstance().initData(getActivity(), "niuniu://12", schemeData).schemeProcessing();
            }
        });

    }

    /**
     * Fetches the header user and the unread notification count; it runs on header creation, after
     * a topic delete, on pull while headerUser is null, and at the end of most doOnResume calls.
     */
    private void requestUserInfo()
    {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_BC_USER_INFO(), params,new NNOkHttpResponseHandler<HeaderUser>
                ("HEADER_USER", new TypeReference<Result<HeaderUser>>(){}) {

            @Override
            public void onSuccess(int code, HeaderUser headerUser) {
                if (headerUser != null) {
                    // Code 60200 zeroes the unread count and posts nothing; any other code posts
                    // the count as an index-3 unread event, which comes back to onEventMainThread
                    // and updates the banner.
                    if (code == 60200) {
                        headerUser.setUnread_notify_count(0);
                    } else {
                        EventBus.getDefault().post(new NNEventType.NNUnreadMsgEvent(3, headerUser.getUnread_notify_count()));
                    }
                    // The qualified name is needed because the callback parameter has the same
                    // name as the field.
                    TabBusinessCircleFragment.this.headerUser = headerUser;
                    setDataToHeader(headerUser);
                }

            }

        });
    }

    private void requestDelReplies(final int replyId) {
        // Ids of zero or less are ignored, which includes the -1 "none" value.
        if (replyId <= 0) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("reply_id", replyId);

        NNOkHttpClient.instance().delete(NNOkHttpClient.API_BD_DEL_REPLIES(), params,
                new NNOkHttpResponseHandler<HeaderUser>(new TypeReference<Result<HeaderUser>>(){}) {

            @Override
            public void onSuccess(int statusCode, HeaderUser responseString) {
                // After a delete the topic's detail is fetched again so its reply list and counts
                // are redrawn from the server; this needs currentDiscussionId and currentPosition
                // still set from the reply click.
                currentReplyId = -1;
                requestDiscussionDetail(false);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                currentReplyId = -1;
            }
        });
    }

    /**
     * Builds the reply dialog's content once and stores its views in fields used by the reply and
     * detail requests.
     */
    private View getReplyMenu() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = mLayoutInflater.inflate(R.layout.view_discuss_reply_layout, nullParent);
        reply_content_et = (EditTextPreIme) view.findViewById(R.id.reply_content_et);
        // The back key in the input closes the dialog instead of only hiding the keyboard.
        reply_content_et.setListener(new EditTextPreIme.KeyListener() {

            @Override
            public void onBackListener() {
                actionSheetDialog.dismiss();
            }
        });
        anonymous_c_box = (CheckBox) view.findViewById(R.id.anonymous_c_box);
        // The whole row toggles the anonymous checkbox, not just the box itself.
        view.findViewById(R.id.anonymous_c_box_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                anonymous_c_box.toggle();
            }
        });
        send_reply = (TextView) view.findViewById(R.id.send_reply);
        l_progress = (ProgressBar) view.findViewById(R.id.l_progress);

        reply_content_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The send button looks gray and inactive while the input is empty and orange once
                // text is typed; sendReplyListener also ignores empty text, so the look matches
                // what a tap does.
                if (arg0.toString().length() == 0) {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_gray);
                    send_reply.setTextColor(0xff848484);
                } else {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_orange);
                    send_reply.setTextColor(0xffffffff);
                }

            }
        });

        send_reply.setOnClickListener(new sendReplyListener());

        send_reply.setVisibility(View.VISIBLE);
        l_progress.setVisibility(View.GONE);
        return view;
    }

    /**
     * Posts a reply to currentDiscussionId, as a reply to currentReplyId when that is above 0.
     * When checkNetAndTip returns true the send is abandoned before the button is touched, so the
     * dialog stays usable.
     */
    private void requestReplies(final String reply_con, final String reply_name_type) {
        if (currentDiscussionId == -1) {
            return;
        }

        if (NetworkUtils.checkNetAndTip(getActivity())) {
            return;
        }

        // The listener is removed and a spinner shown while the post is in flight so a second tap
        // cannot send the same reply twice; every outcome puts a fresh listener back.
        send_reply.setOnClickListener(null);
        send_reply.setVisibility(View.GONE);
        l_progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("reply[discussion_id]", currentDiscussionId);
        params.put("reply[content]", reply_con);
        params.put("reply[name_type]", reply_name_type);
        if (currentReplyId > 0) {
            params.put("reply[to_reply_id]", currentReplyId);
        }

        NNOkHttpClient.instance().post(NNOkHttpClient.API_REPLIES(), params, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject responseObject) {
                super.onSuccess(statusCode, responseObject);
                // Status 200 fetches the updated topic with scrolling; the detail request then
                // closes the dialog and resets the input.
                int status = responseObject.getIntValue("status");
                if (status == 200) {
                    requestDiscussionDetail(true);
                } else {

                    send_reply.setOnClickListener(new sendReplyListener());
                    send_reply.setVisibility(View.VISIBLE);
                    l_progress.setVisibility(View.GONE);

                    // The dialog closes by default; only a too_long error keeps it open so the
                    // text can be shortened.
                    boolean close;
                    close = true;

                    JSONObject data = responseObject.getJSONObject("data");
                    if (data != null) {
                        String error_status = data.getString("error_status");
                        if (!TextUtils.isEmpty(error_status)) {
                            // A deleted topic is removed from the list by its recorded row and the
                            // cache is saved; a deleted reply triggers a detail refetch so the
                            // stale reply disappears.
                            if ("discussion_deleted".equals(error_status)) {
                                if (mDataSet != null) {
                                    mDataSet.remove(currentPosition);
                                    if (topicsAdapter != null) {
                                        topicsAdapter.notifyDataSetChanged();
                                    }
                                    APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE");
                                }
                            } else if ("reply_deleted".equals(error_status)) {
                                requestDiscussionDetail(false);
                            } else if ("too_long".equals(error_status)) {
                                close = false;
                            }
                        }
                    }
                    if (close) {
                        actionSheetDialog.dismiss();
                        reply_content_et.setText("");
                        anonymous_c_box.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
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
        });
    }

    /**
     * Fetches one topic and merges it into the existing row at currentPosition, then resets the
     * reply dialog. With needScrolForReply true, after posting a reply, it may scroll so the new
     * reply is visible. Both the id and row must be set or it returns at once.
     */
    private void requestDiscussionDetail(final boolean needScrolForReply) {
       if (currentDiscussionId == -1) return;
        if (currentPosition == -1) return;

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("discussion_id", currentDiscussionId);
        params.put("type", "business_circle");

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DISCUSSIONS_REFRESH(), params,
                new NNOkHttpResponseHandler<BusinessCircleTopicDetail>(new TypeReference<Result<BusinessCircleTopicDetail>>(){}) {
            @Override
            public void onSuccess(int code, BusinessCircleTopicDetail bnsCircleDiscuss) {
                try {
                    BusinessCircleTopic businessCircleTopic = bnsCircleDiscuss.getDiscussion();
                    if (businessCircleTopic != null) {
                        // The row object is updated field by field instead of replaced, so any
                        // fields not copied here keep their old values; the created time is
                        // overwritten only when the response has one.
                        Object object = mDataSet.get(currentPosition);
                        if (object != null) {
                            BusinessCircleTopic old_BnsCircleDiscuss = (BusinessCircleTopic) object;
                            old_BnsCircleDiscuss.setId(businessCircleTopic.getId());
                            old_BnsCircleDiscuss.setBackground_photo(businessCircleTopic.getBackground_photo());
                            old_BnsCircleDiscuss.setView_counter(businessCircleTopic.getView_counter());
                            old_BnsCircleDiscuss.setDiscussion_counter(businessCircleTopic.getDiscussion_counter());
                            old_BnsCircleDiscuss.setSchema_url(businessCircleTopic.getSchema_url());
                            if (!TextUtils.isEmpty(businessCircleTopic.getCreated_at())) {
                                old_BnsCircleDiscuss.setCreated_at(businessCircleTopic.getCreated_at());
                            }
                            old_BnsCircleDiscuss.setLike_counter(businessCircleTopic.getLike_counter());
                            old_BnsCircleDiscuss.setDisplay_like_counter(businessCircleTopic.getDisplay_like_counter());
                            old_BnsCircleDiscuss.setDisplay_reply_counter(businessCircleTopic.getDisplay_reply_counter());
                            old_BnsCircleDiscuss.setReply_counter(businessCircleTopic.getReply_counter());
                            old_BnsCircleDiscuss.setName_type(businessCircleTopic.getName_type());
                            old_BnsCircleDiscuss.setReplies(businessCircleTopic.getReplies());
                            old_BnsCircleDiscuss.setDeposit_level(businessCircleTopic.getDeposit_level());
                            mDataSet.set(currentPosition, old_BnsCircleDiscuss);
                            topicsAdapter.notifyDataSetChanged();
                        }

                        if (!needScrolForReply) {
                            actionSheetDialog.dismiss();
                            reply_content_et.setText("");
                            anonymous_c_box.setChecked(false);
                            send_reply.setOnClickListener(new sendReplyListener());
                            send_reply.setVisibility(View.VISIBLE);
                            l_progress.setVisibility(View.GONE);
                            currentPosition = -1;
                            currentDiscussionId = -1;
                            currentReplyId = -1;
                        } else {
                            // The scroll is delayed 10 ms so the adapter's redraw has run and
                            // isNeedScroll reflects the new content. It then selects the row after
                            // the topic and 1 ms later scrolls back one screen height, bringing
                            // the topic and its new reply into view above that row.
                            new Handler().postDelayed(new Runnable() {

                                public void run() {
                                    if (topicsAdapter.isNeedScroll()) {
                                        listView.setSelection(currentPosition + listView.getHeaderViewsCount() + 1);
                                        new Handler().postDelayed(new Runnable() {@Override
                                        public void run() {
                                            listView.scrollListBy(-1 * ViewUtils.getScreenHeightPixels(getActivity()));
                                            actionSheetDialog.dismiss();
                                            reply_content_et.setText("");
                                            anonymous_c_box.setChecked(false);
                                            send_reply.setOnClickListener(new sendReplyListener());
                                            send_reply.setVisibility(View.VISIBLE);
                                            l_progress.setVisibility(View.GONE);
                                        }
                                        }, 1);
                                    } else {
                                        actionSheetDialog.dismiss();
                                        reply_content_et.setText("");
                                        anonymous_c_box.setChecked(false);
                                        send_reply.setOnClickListener(new sendReplyListener());
                                        send_reply.setVisibility(View.VISIBLE);
                                        l_progress.setVisibility(View.GONE);
                                    }
                                    // Reset inside the delayed runnable, after setSelection has
                                    // used currentPosition; resetting before the delay would
                                    // select the wrong row.
                                    currentPosition = -1;
                                    currentDiscussionId = -1;
                                    currentReplyId = -1;
                                }}, 10);
                        }
                    }
                    else {
                        // A response without a topic only resets the dialog and the selection,
                        // leaving the row as it was.
                        actionSheetDialog.dismiss();
                        reply_content_et.setText("");
                        anonymous_c_box.setChecked(false);
                        send_reply.setOnClickListener(new sendReplyListener());
                        send_reply.setVisibility(View.VISIBLE);
                        l_progress.setVisibility(View.GONE);
                        currentPosition = -1;
                        currentDiscussionId = -1;
                        currentReplyId = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    actionSheetDialog.dismiss();
                    reply_content_et.setText("");
                    anonymous_c_box.setChecked(false);
                    send_reply.setOnClickListener(new sendReplyListener());
                    send_reply.setVisibility(View.VISIBLE);
                    l_progress.setVisibility(View.GONE);
                    currentPosition = -1;
                    currentDiscussionId = -1;
                    currentReplyId = -1;
                }

            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                super.onFailure(code, msg, throwable);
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
        });
    }

    /**
     * Loads topics from the server. isClearList true replaces the whole list; false appends older
     * topics after the last one shown, using its creation time as last_time.
     */
    @SuppressWarnings("unchecked")
    private void requestList(boolean showProgress, boolean isClearList) {
        if (showProgress) {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }
        // Recorded at the start, so the timed refresh in doOnResume counts from when this load
        // began.
        refreshLastTime = System.currentTimeMillis();

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!isClearList) {
            if (mDataSet != null && mDataSet.size() > 0)
            {
                // Scans from the end to skip a trailing status row and take the oldest topic's
                // time; if that topic has no time, no last_time is sent and the server's first
                // page is requested.
                for (int i = mDataSet.size() - 1; i >= 0; i--)
                {
                    if (mDataSet.get(i) instanceof BusinessCircleTopic)
                    {
                        BusinessCircleTopic data = (BusinessCircleTopic) mDataSet.get(i);
                        String created_time = data.getCreated_time();
                        if (!TextUtils.isEmpty(created_time)) {
                            params.put("last_time", created_time);
                        }
                        break;
                    }
                }
            }
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_BUSINESS_CIRCLES(), params,new NNOkHttpResponseHandler<BusinessCircleTopics>(new TypeReference<Result<BusinessCircleTopics>>(){}) {

            @Override
            public void onSuccess(int code, BusinessCircleTopics bnsCircleDiscuss) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                mBnsCircleTopics.clear();

                if (bnsCircleDiscuss != null && bnsCircleDiscuss.getBusiness_circles() != null) {
                    mBnsCircleTopics = bnsCircleDiscuss.getBusiness_circles();
                }

                // Status rows are stripped before adding results, so a new end marker is never
                // added after an old one.
                if (mDataSet != null && mDataSet.size() > 0) {
                    if (mDataSet.get(0) instanceof WNBaseAdapter.ItemStatus) {
                        mDataSet.remove(0);
                    }
                    if (mDataSet.size() > 0 && mDataSet.get(mDataSet.size() - 1) instanceof WNBaseAdapter.ItemStatus) {
                        mDataSet.remove(mDataSet.size() - 1);
                    }
                }
                if(isClearList)
                {
                    mDataSet.clear();
                }
                mDataSet.addAll(mBnsCircleTopics);

                // Saved after the status rows were removed and before new ones are added, so the
                // cache receives topics only.
                APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE");
                // An empty result leaves a default status row for the empty state. Otherwise a
                // page under 20 marks the end; example: 7 topics returned adds an end row and
                // limits the list to pulling from the top.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else {
                    if (mBnsCircleTopics.size() < 20) {
                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                        itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        mDataSet.add(itemStatus);
                    }
                }
                topicsAdapter.notifyDataSetChanged();
                listViewSuper.onRefreshComplete();
                if (mBnsCircleTopics.size() < 20) {
                    listViewSuper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listViewSuper.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable, int errorCode, String msg) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                listViewSuper.onRefreshComplete();
                // On failure a placeholder row appears only if nothing is shown, so existing
                // content stays on screen and loading more is turned off.
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    topicsAdapter.notifyDataSetChanged();
                    listViewSuper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                super.onFailure(code, throwable, errorCode, msg);
            }
        });
    }

    /**
     * Runs on the main thread through BusinessCircleHandler, so list and adapter work after the
     * scan happens on the UI thread.
     */
    private void handleResult(Message msg) {
        switch (msg.what) {
            case GET_LAST_TIME_AND_IDS:
                Bundle data = msg.getData();
                if (data != null) {
                    String createdTime = data.getString("createdTime");
                    String ids = data.getString("ids");
                    // Both the boundary time and at least one id are needed for an incremental
                    // refresh; missing either, the list is reloaded in full with the progress
                    // view.
                    if (!TextUtils.isEmpty(createdTime) && !TextUtils.isEmpty(ids))
                    {
                        refreshList(createdTime, ids);
                    }
                    else
                    {
                        requestList(true, true);
                    }
                }
                break;

            case DATA_HANDLE_SUCCESSFUL:
                if (topicsAdapter != null) {
                    topicsAdapter.notifyDataSetChanged();
                }
                APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE");
                break;

            default:
                break;
        }
    }

    /**
     * Reads the dialog's text and anonymous flag on each tap; empty text sends nothing. New
     * instances are set each time the button is re-enabled.
     */
    private class sendReplyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String reply_con = reply_content_et.getText().toString();
            if (TextUtils.isEmpty(reply_con))
            {
                return;
            }
            // The checkbox maps to the reply's name type: "anonymous" when checked, "real_name"
            // otherwise.
            String reply_name_type = anonymous_c_box.isChecked() ? "anonymous" : "real_name";
            requestReplies(reply_con, reply_name_type);
        }
    }

    @Override
    public void goToTop() {
        if (listView != null) {
            listView.setSelection(0);
            // Stopping the fling after the jump keeps a running fling from carrying the list away
            // from the top.
            stopList(listView);
        }
    }



    /**
     * Delivers messages to handleResult only while the fragment is still reachable, since it holds
     * the fragment only weakly; messages that arrive after the fragment is collected are dropped.
     */
    static class BusinessCircleHandler extends Handler {
        private final WeakReference<TabBusinessCircleFragment> businessCircleFragment;

        public BusinessCircleHandler(TabBusinessCircleFragment fragment) {
            businessCircleFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
        /*handle result*/
            TabBusinessCircleFragment businessCircleFragment = this.businessCircleFragment.get();
            if (businessCircleFragment != null) {
                businessCircleFragment.handleResult(msg);
            }
        }
    }

    /**
     * Asks the server for changes to the shown topics, given the oldest creation time and their
     * comma-joined type ids. Pulling is disabled until a response arrives, and both outcomes clear
     * requestLock and restore BOTH.
     */
    private void refreshList(String createdTime, String ids) {
        if (requestLock) {
            return;
        }
        requestLock = true;
        refreshLastTime = System.currentTimeMillis();

        if (listViewSuper != null) {
            listViewSuper.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("last_time", createdTime);
        params.put("array{ids}", ids);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_BUSINESS_CIRCLES_REFRESH(), params,
                new NNOkHttpResponseHandler<BusinessCircleTopicRefresh>(new TypeReference<Result<BusinessCircleTopicRefresh>>(){}) {

            @Override
            public void onSuccess(int code, BusinessCircleTopicRefresh refreshResult) {
                requestLock = false;
                if (listViewSuper != null) {
                    listViewSuper.setMode(PullToRefreshBase.Mode.BOTH);
                }
                listViewSuper.onRefreshComplete();
                // Merging is handed to BusinessCircleAsyncTask together with the live list and the
                // handler, so the list is changed by that task rather than here.
                BusinessCircleAsyncTask businessCircleAsyncTask = new BusinessCircleAsyncTask(mDataSet, refreshResult, handler);
                businessCircleAsyncTask.execute();
            }

            @Override
            public void onFailure(int code, Throwable throwable, int errorCode, String msg) {
                requestLock = false;
                if (listViewSuper != null) {
                    listViewSuper.setMode(PullToRefreshBase.Mode.BOTH);
                }
                listViewSuper.onRefreshComplete();
            }
        });
    }

    /**
     * Shows the go-to-top button once the list is scrolled past the first few rows, headers
     * included.
     */
    private class NNOnScrollListener implements AbsListView.OnScrollListener {
        private final int CURRENT_SCROLL_INDEX = 4;

        public NNOnScrollListener() {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Example: firstVisibleItem 3 keeps the button invisible, 4 shows it; INVISIBLE keeps
            // its space in the layout, unlike GONE.
            if (firstVisibleItem >= CURRENT_SCROLL_INDEX) {
                goTopLayout.setVisibility(View.VISIBLE);
            } else {
                goTopLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Stores the unread count under a key made from UNREAD_NOTIFY_COUNT and the user's mobile
     * number, then sizes the banner. Before the list exists only the stored value changes.
     */
    private void setNotification(int unread_notify_counter) {
        NNApplication.asp.write("UNREAD_NOTIFY_COUNT" + AccountUtil.getMobile(), unread_notify_counter);
        if (listView != null) {
            if (unread_notify_counter > 0) {
                // A count above zero opens the banner to 39 dp and shows the count in the text;
                // zero or less collapses it to height 0.
                notification_layout.getLayoutParams().height = ViewUtils.dip2px(getActivity(), 39);
                notification_con.setText(String.format("%1$s条新提醒", unread_notify_counter));
            } else {
                notification_layout.getLayoutParams().height = 0;
                notification_con.setText(String.format("%1$s条新提醒", 0));
            }
        }
    }

    /**
     * Ends a running fling by calling AbsListView's endFling on the list's fling runnable through
     * reflection; it does nothing when the static lookup failed, and call errors are only printed.
     */
    private static void stopList(ListView listView)
    {
        if (mFlingEndMethod == null) return;
        try {
            mFlingEndMethod.invoke(mFlingEndField.get(listView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a topic just published, received through the event, at the top of the list, clears the
     * pending value so it is added once, scrolls to the top and saves the cache.
     */
    private void addMyNewData() {
        if (newBusinessCircleTopic != null && mDataSet != null) {
            mDataSet.add(0, newBusinessCircleTopic);
            newBusinessCircleTopic = null;
            if (topicsAdapter != null) {
                topicsAdapter.notifyDataSetChanged();
            }
            goToTop();
            APIDataCache.getInstance().saveBusinessCircle(mDataSet, "BUSINESS_CIRCLE");
        }
    }

    /**
     * Picks one action per resume in priority order: reload when the list is empty, insert a
     * just-published topic, refresh after the banner was tapped, refresh when the 30-second
     * interval has passed, otherwise ask the adapter to update single rows.
     */
    @Override
    public void doOnResume() {
        if (mDataSet == null) {
            onRefreshData();
        } else if (mDataSet.size() == 0) {
            onRefreshData();
        } else if (newBusinessCircleTopic != null) {
            addMyNewData();
        } else if (isNeedRefresh) {
            isNeedRefresh = false;
            refreshedItems();
        } else if (DateConvert.checkRefreshTime(refreshLastTime, time, false)){
            // Returning from a photo preview skips this timed refresh once; the flag is only
            // cleared in this branch, and the early return also skips the requestUserInfo call
            // below.
            if (isCheckImgBack) {
                isCheckImgBack = false;
                return;
            }
            refreshedItems();
        } else {
            if (topicsAdapter != null) {
                topicsAdapter.requestUpdateSingle();
            }
        }
        // Drops a pending topic that no branch inserted, for example when the list was empty and a
        // full reload was started instead.
        newBusinessCircleTopic = null;
        requestUserInfo();
    }

    @Override
    public void doOnPause() {
        // Unregisters only when the activity is finishing, so pauses while switching screens keep
        // receiving events.
        if (getActivity() != null && getActivity().isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The go-to-top button and a double tap on the header both scroll to the top; the
            // release and search buttons open their routes with scheme data naming this screen as
            // the source.
            case R.id.pub_title_back_btn:
                goToTop();
                break;

            case R.id.release_tv:
                HashMap<String, Object> schemeData = new HashMap<>();
                schemeData.put("discussion_type", "business_circle");
                schemeData.put("from", "business_circle_publish");

                SchemeUtil.getInstance().initData(getActivity(), "niuniu://70", schemeData).schemeProcessing();
                break;

            case R.id.search_layout:
                HashMap<String, Object> schemeData1 = new HashMap<>();
                schemeData1.put("from", "business_circle");

                SchemeUtil.getInstance().initData(getActivity(), "niuniu://64", schemeData1).schemeProcessing();
                break;

            case R.id.header_layout:
                doubleClick();
                break;

            default:
                break;
        }
    }

    /**
     * Timestamps of the last two header taps, oldest first, in SystemClock.uptimeMillis terms.
     */
    private long[] mHits = new long[2];
    private void doubleClick() {
        // Shifts the older tap out and appends the new one, then treats the pair as a double tap
        // when the older tap is within 500 ms. Example: taps at 1000 and 1300 give 1000 >= 800, so
        // the list goes to the top; taps at 1000 and 1600 give 1000 < 1100, so nothing happens.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
            goToTop();
        }
    }

}
