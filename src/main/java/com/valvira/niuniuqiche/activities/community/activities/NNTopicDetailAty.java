/*
 * Shows one community topic: a header with its background image, view and post counters and a
 * WebView of its content, followed by a pull-to-refresh list of hot posts and then paged latest
 * posts. Loading is chained, because requestDetail fills the header and the hot posts through
 * renderDetail, and only then asks requestDiscussions for page 1 of the latest posts. Pull-up
 * requests the following pages. When a post is tapped, liked or replied to, its id and list
 * position are kept in currentDiscussionId and currentPosition, and requestDiscussionDetail later
 * refetches that one post and swaps it into discussionList. EventBus post events and reply dialog
 * sends also lead back into these requests.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseCTActivity;
import com.valvira.niuniuqiche.activities.community.adapters.NNDiscussAdapter;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.CheckBox;
import com.valvira.niuniuqiche.customview.EditTextPreIme;
import com.valvira.niuniuqiche.customview.custom_dialog.BottomLayoutDialog;
import com.valvira.niuniuqiche.models.NNTopicDetail;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.Discussion;
import com.valvira.niuniuqiche.models.topic.DiscussionDetail;
import com.valvira.niuniuqiche.models.topic.Photo;
import com.valvira.niuniuqiche.models.topic.Topic;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* @ClassName: NNTopicDetailAty
* @Description: 话题详情
*
*/
public class NNTopicDetailAty extends NNBaseCTActivity implements View.OnClickListener {

    /**
     * 话题ID
     */
    public static final String TOPIC_ID = "topic_id";


    /**
     * Fixed title text for the top bar, set once in initViews.
     */
    private String mPageTitle = "话题详情";
    private LinearLayout mBackbtn;
    private TextView mTitle_text;

    private TextView share;

    //话题详情 model
    private Topic topic;
    //话题ID
    private int topicId;

    private LinearLayout progress;

    private PullToRefreshListView mPullToRefreshListView = null;
    private FrameLayout fake_section_layout;
    private ListView actualListView;
    private ImageView detailImg;
    private TextView view_counter, discussion_counter;
    private WebView detailWebview;

    private View detailView;

    /**
     * Backing list for the adapter, shared by every request callback. It holds Discussion rows
     * (hot posts first, then latest posts) and may end with a WNBaseAdapter.ItemStatus row used as
     * an empty or end footer.
     */
    private List<Object> discussionList = new ArrayList<>();
    /**
     * Hot posts from the last topic detail, kept apart so that their count can be used as an
     * offset when sizing latest-post pages and when scrolling to the latest section.
     */
    private List<Discussion> hotDiscussions = new ArrayList<>();
    private NNDiscussAdapter discussAdapter;

    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;
    /**
     * Last latest-post page loaded. It starts at 0, is set to DEFAULT_PAGE after the first page
     * and is incremented after each successful pull-up, and a pull-up asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Starts at -1 so that the first onScroll call, whose first visible row is at least 0, always
     * runs the floating-header check.
     */
    private int firstVisibleItemLast = -1;

    private LinearLayout release_discuss;

    private BottomLayoutDialog actionSheetDialog;
    private EditTextPreIme reply_content_et;
    private TextView send_reply;

    private CheckBox anonymous_c_box;
    private LinearLayout anonymous_c_box_layout;

    /**
     * The post the user last acted on and its index in discussionList. Both stay -1 when nothing
     * is pending, and requestReplies and requestDiscussionDetail do nothing while they are -1.
     */
    private int currentDiscussionId = -1;
    private int currentPosition = -1;

    private final String LIKE = "like";
    private final String CANCEL = "cancel";

    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        EventBus.getDefault().register(this);

        // The topic id comes from the int extra first. If that is missing, the TOPIC_ID query
        // parameter of the launch Uri is used, and only an all-digit value is parsed, so a value
        // such as "12a" leaves topicId at -1.
        topicId = getIntent().getIntExtra(TOPIC_ID, -1);
        if (topicId == -1) {
            Uri uri = getIntent().getData();
            String id = uri.getQueryParameter(TOPIC_ID);
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                topicId = Integer.parseInt(id);
            }
        }

        // The EventBus is registered before the views are built, so onEventMainThread can fire
        // from this point on until onDestroy unregisters it.
        initViews();
    }

    private void initViews() {
        mBackbtn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        share = (TextView) findViewById(R.id.share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);


        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discuss_list_view);
        // BOTH allows pull-down and pull-up at first. requestDiscussions later narrows this to
        // PULL_FROM_START once a short page shows there is nothing more to load.
        mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current time becomes the last-updated label shown in the refresh header.
                String label = DateUtils.formatDateTime(NNTopicDetailAty.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down reloads the whole topic, which also reloads page 1 of the latest
                // posts. Pull-up only appends the next page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    requestDetail(false, false);
                } else {
                    requestDiscussions(false, Mode.PULL_FROM_END, currentPage + 1, false);
                }

            }
        });

        fake_section_layout = (FrameLayout) findViewById(R.id.fake_section_layout);

        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setDividerHeight(0);
        // The topic header must be added before setAdapter, which is why it is built here ahead of
        // the adapter.
        actualListView.addHeaderView(getTopicDetaiView());
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows are only re-evaluated when the first visible row changes, so repeated
                // scroll callbacks for the same row cost nothing.
                if (firstVisibleItem != firstVisibleItemLast) {
                    firstVisibleItemLast = firstVisibleItem;
                    if (discussionList != null && discussionList.size() > 0) {
                        //listview 有一个header，索引id 需要 -2
                        int position = firstVisibleItem - 2;
                        if (position >= 0 && position < discussionList.size()) {
                            Object object = discussionList.get(position);
                            if (object instanceof Discussion) {
                                Discussion discussion = (Discussion) object;
                                // A row with no group name leaves the floating header exactly as
                                // it was.
                                if (TextUtils.isEmpty(discussion.belongSection))
                                    return;
                                // The label is only rewritten when the group changes, for example
                                // when the user scrolls from the last hot post into the first
                                // latest post.
                                if (!sectionLast.equals(discussion.belongSection)) {
                                    sectionLast = discussion.belongSection;
                                    fake_section_layout.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(discussion.belongSection))
                                        ((TextView) fake_section_layout.findViewById(R.id.title)).setText(discussion.belongSection);
                                }
                            }
                            // A row inside the list, whether it is a post or a footer, never
                            // reaches the hiding code below.
                            return;
                        }
                    }
                    // 位置不在帖子列表内时隐藏悬浮分组标题
                    if (fake_section_layout != null) {
                        // Clearing sectionLast makes sure the header is shown again the next time
                        // a post row becomes the first visible row.
                        fake_section_layout.setVisibility(View.GONE);
                        sectionLast = "";
                    }
                }
            }
        });

        discussAdapter = new NNDiscussAdapter(this, discussionList, R.layout.view_discuss_item);
        discussAdapter.setCallback(new NNDiscussAdapter.Callback() {
            @Override
            public void onReplyClicked(Discussion model, int discussionId, int position) {
                // The input is cleared before the dialog opens, so text typed for one post is not
                // sent to another.
                if (reply_content_et != null)
                    reply_content_et.setText("");
                actionSheetDialog.show();
                // These values set the target for requestReplies, and for the refresh that follows
                // a successful reply.
                currentDiscussionId = model.getId();
                currentPosition = position;

               ZhugeIOHelper.track("话题详情页Click","点击","快捷评论");
            }

            @Override
            public void onItemReplyClicked(Discussion model, int position) {
                // The id and position are remembered before leaving the page, so that onResume can
                // refetch this post with its updated reply count.
                currentDiscussionId = model.getId();
                currentPosition = position;

                HashMap<String, Object> params = new HashMap<>();
                params.put("discussion_id", model.getId());
                params.put("view_replies", true);
                params.put("type", "community");
                HashMap<String, Object> data = new HashMap<>();
                data.put("discussion", model);

                // A scheme string plus parameter and data maps is handed to SchemeUtil to open the
                // post page. The view_replies flag is the only difference from onItemClicked.
                SchemeUtil.getInstance().initData(NNTopicDetailAty.this, "niuniu://33", params, null, data).schemeProcessing();
            }

            @Override
            public void onLikeClicked(Discussion model, int position) {
                currentPosition = position;
                currentDiscussionId = model.getId();
                // The post is refetched straight away, so its row shows the server's current state
                // after the like.
                requestDiscussionDetail();
            }

            @Override
            public void onItemClicked(Discussion model, int position) {
                currentDiscussionId = model.getId();
                currentPosition = position;
                HashMap<String, Object> params = new HashMap<>();
                params.put("discussion_id", model.getId());
                params.put("type", "community");
                HashMap<String, Object> data = new HashMap<>();
                data.put("discussion", model);
                SchemeUtil.getInstance().initData(NNTopicDetailAty.this, "niuniu://33", params, null, data).schemeProcessing();
            }

            @Override
            public void onPhoteGridItemClicked(View v, int index, List<Photo> photos, int sizeSpacing) {
                ArrayList<String> imageUrls = new ArrayList<>();
                ArrayList<String> smallImageUrls = new ArrayList<>();
                // Large and small URLs are built in the same order, so an index means the same
                // photo in both lists.
                for (Photo photo : photos) {
                    imageUrls.add(photo.getLarge());
                    smallImageUrls.add(photo.getSmall());
                }
                Intent intent = new Intent(NNTopicDetailAty.this,
                        NNPreviewPictureActivity.class);
                intent.putExtra("IMAGE_INDEX", index);
                intent.putStringArrayListExtra("IMAGE_DATA", imageUrls);
                intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smallImageUrls);

                int locationX[] = new int[imageUrls.size()];
                int locationY[] = new int[imageUrls.size()];
                int ll[] = new int[2];
                v.getLocationOnScreen(ll);
                int x = ll[0];
                int y = ll[1];
                // The thumbnail grid is taken to have three columns, and each photo's screen
                // position is derived from the tapped one. For example, with index 4 (row 1,
                // column 1), photo 0 lands at x - sizeSpacing and y - sizeSpacing, and photo 5 at
                // x + sizeSpacing on the same row.
                for (int i = 0; i < imageUrls.size(); i++) {
                    int x_bias = i % 3 - index % 3;
                    int y_bias = i / 3 - index / 3;
                    locationX[i] = x_bias * sizeSpacing + x;
                    locationY[i] = y_bias * sizeSpacing + y;
                }

                intent.putExtra("locationX", locationX);
                intent.putExtra("locationY", locationY);

                intent.putExtra("width", v.getWidth());
                intent.putExtra("height", v.getHeight());
                intent.putExtra("NEED_TAP_RETURN", true);

                startActivity(intent);
                // Passing 0 for both animations leaves the preview free to animate from the passed
                // locations and size without a system transition on top.
                overridePendingTransition(0, 0);
            }
        });
        actualListView.setAdapter(discussAdapter);

        release_discuss = (LinearLayout) findViewById(R.id.release_discuss);
        release_discuss.setOnClickListener(this);

        actionSheetDialog = new BottomLayoutDialog(NNTopicDetailAty.this);
        actionSheetDialog.setIsShowSoftInput(true);
        // The dialog is not cancelable by the back key but does close when touched outside. The
        // back key is handled instead by the EditTextPreIme listener in getReplyMenu, which
        // dismisses the dialog.
        actionSheetDialog
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setContentView(getReplyMenu());

        // The first load shows the progress view. Later reloads triggered by pull or by events do
        // not.
        requestDetail(true, false);
    }


    /**
     * Inflates the reply panel shown in actionSheetDialog and wires its input, anonymous toggle
     * and send button. It also stores those views in fields so that requestReplies can reset them
     * after a successful send.
     */
    private View getReplyMenu() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mLayoutInflater.inflate(R.layout.view_discuss_reply_layout, null);

        reply_content_et = (EditTextPreIme) view.findViewById(R.id.reply_content_et);
        reply_content_et.setListener(new EditTextPreIme.KeyListener() {
            @Override
            public void onBackListener() {
                actionSheetDialog.dismiss();
            }
        });
        anonymous_c_box = (CheckBox) view.findViewById(R.id.anonymous_c_box);

        anonymous_c_box_layout = (LinearLayout) view.findViewById(R.id.anonymous_c_box_layout);
        // Tapping anywhere on the row toggles the checkbox, not just the box itself.
        anonymous_c_box_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anonymous_c_box.toggle();
            }
        });

        send_reply = (TextView) view.findViewById(R.id.send_reply);
        reply_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button looks gray while the input is empty and orange with white text
                // once there is any text. Empty input is also ignored on click.
                if (s.toString().length() == 0) {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_gray);
                    send_reply.setTextColor(0xFF848484);
                } else {
                    send_reply.setBackgroundResource(R.drawable.btn_send_rline_orange);
                    send_reply.setTextColor(0xFFFFFFFF);
                }
            }
        });
        send_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = reply_content_et.getText().toString();
                if (TextUtils.isEmpty(content))
                    return;
                String nameType = "real_name";
                // The checkbox picks the name type sent with the reply, "anonymous" when checked
                // and "real_name" otherwise.
                if (anonymous_c_box.isChecked())
                    nameType = "anonymous";
                requestReplies(content, nameType);
            }
        });

        return view;
    }

    /**
     * Builds the topic header that sits above the post list. Its counters, image and WebView are
     * filled in later by renderDetail.
     */
    private View getTopicDetaiView() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        detailView = mLayoutInflater.inflate(R.layout.view_topic_detail, null);
        detailImg = (ImageView) detailView.findViewById(R.id.detail_img);

        ViewGroup.LayoutParams layoutParams = detailImg.getLayoutParams();
        // The header image height follows the screen width at a ratio of 23 to 75. For example, a
        // 1080 px wide screen gives 1080 * 23 / 75 = 331 px.
        layoutParams.height = ViewUtils.getScreenWidthPixels(this) * 23 / 75;

        view_counter = (TextView) detailView.findViewById(R.id.view_counter);
        discussion_counter = (TextView) detailView.findViewById(R.id.discussion_counter);

        detailWebview = (WebView) detailView.findViewById(R.id.detail_webview);
        detailWebview.getSettings().setUserAgentString(AccountUtil.getUserAgent());
        detailWebview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every reload fetch the topic content again instead of showing a
        // cached copy.
        detailWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置此属性，可任意比例缩放
        detailWebview.getSettings().setUseWideViewPort(true);
        // 缩小内容以适应屏幕宽度
        detailWebview.getSettings().setLoadWithOverviewMode(true);

        detailWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("niuniu://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
        });

        return detailView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the page, and it does nothing unless a post action left an
        // id and position pending. This is how a post changed on another screen gets refreshed in
        // the list.
        requestDiscussionDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.release_discuss: {
                HashMap<String, Object> params = new HashMap<>();
                params.put(TOPIC_ID, topicId);
                // Opens the post-composing screen for this topic through a scheme string. A new
                // post later comes back as an NNDiscussionEvent.
                SchemeUtil.getInstance().initData(this, "niuniu://70", params).schemeProcessing();

               ZhugeIOHelper.track("话题详情页Click","点击","发布讨论");
            }
            break;
            case R.id.share:
                // Sharing needs the topic detail, including its share block, to have loaded; until
                // then a tap does nothing.
                if (topic != null && topic.getShare() != null) {
                    ShareUtils.getSingleton().showShareWithTitle(this,
                            convertString(topic.getTitle()),
                            convertString(topic.getShare().getContent()),
                            convertString(topic.getShare().getImage_url()),
                            convertString(topic.getShare().getUrl()),
                            "card");
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param isLoading 是否带有loading状态
     * @param next      加载完成后是否滚动到最新帖子的位置
     */
    private void requestDetail(boolean isLoading, final boolean next) {
        if (isLoading)
            progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(TOPIC_ID, String.valueOf(topicId));
        // The refresh indicator is completed on both success and failure, so a pull-down never
        // stays stuck. A null result or a null topic stops the chain here, leaving the list as it
        // was.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TOPICS_DETAIL(), params,
                new NNOkHttpResponseHandler<NNTopicDetail>(new TypeReference<Result<NNTopicDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNTopicDetail result) {
                        progress.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        if (result == null || result.getTopic() == null)
                            return;

                        renderDetail(result.getTopic());
                        // 话题详情加载成功后再请求第一页帖子
                        requestDiscussions(false, Mode.PULL_FROM_START, DEFAULT_PAGE, next);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        progress.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                }
        );
    }

    /**
     * Posts the typed reply to the post selected in onReplyClicked. Success is decided by the
     * status field in the JSON body, not only by the HTTP code, and on success the panel is closed
     * and reset and the replied post is refetched so its row updates.
     */
    private void requestReplies(String content, String nameType) {
        if (currentDiscussionId == -1)
            return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("reply[discussion_id]", currentDiscussionId);
        params.put("reply[content]", content);
        params.put("reply[name_type]", nameType);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_REPLIES(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                int status = response.getIntValue("status");
                if (status == 200) {
                    actionSheetDialog.dismiss();
                    requestDiscussionDetail();
                    reply_content_et.setText("");
                    anonymous_c_box.setChecked(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String reason, Throwable throwable) {
                super.onFailure(statusCode, reason, throwable);
            }
        });
    }

    /**
     * The group name the floating header currently shows, with an empty string meaning hidden.
     * Only the scroll listener reads and writes it.
     */
    private String sectionLast = "";

    //mode 为下拉刷新的类型
    private void requestDiscussions(boolean isLoading, final Mode mode, int page, final boolean next) {
        if (isLoading)
            progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        params.put(TOPIC_ID, String.valueOf(topicId));
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TOPICS_DISCUSSIONS(), params,
                new NNOkHttpResponseHandler<NNTopicDetail>(new TypeReference<Result<NNTopicDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNTopicDetail result) {
                        progress.setVisibility(View.GONE);
                        // A page-1 load appends after the hot posts that renderDetail has just put
                        // in the cleared list. It marks the first new post as the start of the
                        // "最新帖子" group and tags every post with that group for the floating
                        // header.
                        if (mode == Mode.PULL_FROM_START) {
                            if (result.getDiscussions() != null && result.getDiscussions().size() > 0) {
                                result.getDiscussions().get(0).section = "最新帖子";
                                for (Discussion discussion : result.getDiscussions()) {
                                    discussion.belongSection = "最新帖子";
                                }
                            }
                            if (result.getDiscussions() != null)
                                discussionList.addAll(result.getDiscussions());
                            currentPage = DEFAULT_PAGE;
                        } else if (mode == Mode.PULL_FROM_END) {
                            // A pull-up first removes the first footer row it finds, so that the
                            // new page follows the last post directly and only one footer is ever
                            // present.
                            final int size = discussionList.size();
                            for (int i = 0; i < size; i++) {
                                if (discussionList.get(i) instanceof WNBaseAdapter.ItemStatus) {
                                    discussionList.remove(i);
                                    break;
                                }
                            }
                            if (result.getDiscussions() != null)
                                discussionList.addAll(result.getDiscussions());
                            currentPage++;
                        }

                        // An empty list gets a default ItemStatus row. A page whose size, after
                        // subtracting the hot-post count, is below 10 gets an end footer. For
                        // example, with 3 hot posts a 12-item page counts as 9, so an end footer
                        // is added.
                        if (discussionList.size() < 1) {
                            discussionList.add(new WNBaseAdapter.ItemStatus());
                        } else if (result.getDiscussions() == null || (result.getDiscussions().size() - hotDiscussions.size()) < 10) {
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            discussionList.add(itemStatus);
                        }
                        discussAdapter.notifyDataSetChanged();

                        mPullToRefreshListView.onRefreshComplete();

                        // The same size test decides whether pull-up stays enabled. In the example
                        // above, 9 is below 10, so only pull-down remains, while a 15-item page
                        // (12) keeps BOTH.
                        if (result.getDiscussions() != null && (result.getDiscussions().size() - hotDiscussions.size()) >= 10)
                            mPullToRefreshListView.setMode(Mode.BOTH);
                        else
                            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);

                        // Skips past the two leading rows and the hot posts, landing on the first
                        // latest post. Any exception from this, such as a null page, is caught and
                        // printed.
                        if (next) {
                            try {
                                if (result.getDiscussions().size() > 0)
                                    actualListView.setSelection(hotDiscussions.size() + 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        progress.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                }
        );
    }

    /**
     * 重新获取当前操作的帖子，替换列表中对应位置的数据
     */
    private void requestDiscussionDetail() {
        if (currentDiscussionId == -1)
            return;
        if (currentPosition == -1)
            return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("discussion_id", currentDiscussionId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DISCUSSIONS_REFRESH(), params,
                new NNOkHttpResponseHandler<DiscussionDetail>(new TypeReference<Result<DiscussionDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, DiscussionDetail result) {
                        try {
                            Discussion discussion = result.getDiscussion();
                            Discussion orignalDiscussion = (Discussion) discussionList.get(currentPosition);
                            // Grouping and divider flags exist only on the client, so they are
                            // copied from the old row. Without this the refreshed post would lose
                            // its section header or divider.
                            discussion.belongSection = orignalDiscussion.belongSection;
                            discussion.section = orignalDiscussion.section;
                            discussion.showDivider = orignalDiscussion.showDivider;
                            discussionList.set(currentPosition, discussion);
                            discussAdapter.notifyDataSetChanged();
                            currentPosition = -1;
                            currentDiscussionId = -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                }
        );
    }

    /**
     * Resets both lists and rebuilds the hot-post part. It must run before requestDiscussions
     * appends page 1, because the page-1 path does not clear discussionList itself.
     */
    private void renderDetail(Topic topic) {
        this.topic = topic;
        discussionList.clear();
        hotDiscussions.clear();

        if (topic.getHot_discussions() != null)
            hotDiscussions.addAll(topic.getHot_discussions());

        // The first hot post carries the "热门帖子" header and the last one carries the divider that
        // separates hot posts from the latest posts that follow.
        if (hotDiscussions != null && hotDiscussions.size() > 0) {
            hotDiscussions.get(0).section = "热门帖子";
            for (Discussion discussion : hotDiscussions) {
                discussion.belongSection = "热门帖子";
            }
            hotDiscussions.get(hotDiscussions.size() - 1).showDivider = true;
            discussionList.addAll(0, hotDiscussions);
            discussAdapter.notifyDataSetChanged();
        }
        // A counter of 0 or less hides its label entirely instead of showing a zero.
        if (topic.getView_counter() > 0) {
            view_counter.setVisibility(View.VISIBLE);
            view_counter.setText("阅读" + String.valueOf(topic.getView_counter()));
        } else {
            view_counter.setVisibility(View.GONE);
        }
        if (topic.getDiscussion_counter() > 0) {
            discussion_counter.setVisibility(View.VISIBLE);
            discussion_counter.setText("帖子" + String.valueOf(topic.getDiscussion_counter()));
        } else {
            discussion_counter.setVisibility(View.GONE);
        }


        ImageUtils.getInstance().loadTopics(this, topic.getBackground_photo(), detailImg);
        // The topic body is rendered from a URL, not from inline HTML, and link clicks in it go
        // through the WebViewClient set in getTopicDetaiView.
        detailWebview.loadUrl(topic.getContent_url());
    }

    //接收帖子相关事件后刷新话题详情
    public void onEventMainThread(NNEventType.NNDiscussionEvent event) {
        // Any post event reloads the full topic and then scrolls to the latest posts, so a newly
        // published post is shown at the top of that group.
        requestDetail(false, true);
    }
}
