/*
 * Shows the signed-in user's group broadcasts as a swipe-to-delete list, loaded from the server.
 * On create it sets up the views and checks the account status. It also registers a refresh
 * broadcast, and every resume reloads the list. Tapping a row opens a private Rong conversation
 * whose target is "group_" plus the group id. Swiping a row and confirming the dialog deletes the
 * group on the server, then sends the refresh broadcast and removes the Rong conversation and the
 * locally stored messages for that id. A dismissible tip banner is shown once per screen, driven
 * by persisted flags in AccountUtil.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.MyIMGroupAdapter;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;
import com.valvira.niuniuqiche.models.IMGroupInfo;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.pullswipelist.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import com.valvira.niuniuqiche.pullswipelist.swipemenulistview.SwipeMenu;
import com.valvira.niuniuqiche.pullswipelist.swipemenulistview.SwipeMenuCreator;
import com.valvira.niuniuqiche.pullswipelist.swipemenulistview.SwipeMenuItem;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNMyIMGroupActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout my_im_group_page_progress;

    private TextView mTitle_text;
    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private LinearLayout add_new_group_layout;

    private PullToRefreshSwipeMenuListView mListView;
    private MyIMGroupAdapter myIMGroupAdapter;
    /**
     * Scratch buffer for the last server response; it is cleared and refilled on each successful
     * load, then copied into groupInfos.
     */
    private List<IMGroupInfo> groups;
    /**
     * The same list instance is handed to MyIMGroupAdapter, so it must only be cleared and
     * refilled in place; assigning a new list would leave the adapter showing stale rows.
     */
    private List<IMGroupInfo> groupInfos = new ArrayList<IMGroupInfo>();
    private String mPageTitle = "我的群发";
    private View add_user;

    /**
     * Set while a delete confirmation is open so that a second swipe cannot stack another dialog;
     * every way of closing the dialog resets it.
     */
    private boolean isShowDialog = false;
    private NNEmptyStateView empty;
    private TextView text_empty;

    private ImageView delete_tip;

    private TextView tip_text;
    private LinearLayout my_im_group_tip;
    /**
     * True once the tip banner has been shown on this screen, so later reloads do not reopen it
     * after the user has seen it.
     */
    private boolean havaShowTip = false;

    private LinearLayout content_layout;
    private boolean fromGroupGuide = false;

    /**
     * Set when the user confirms the account-status dialog; the next onResume rechecks the status,
     * without the loading overlay, and clears the flag.
     */
    private boolean needCheckOnResume = false;

    /**
     * The first parameter set fills the parent with a 48dp bottom margin, and the second fills it
     * with no margin.
     */
    private FrameLayout.LayoutParams layoutParams1;
    private FrameLayout.LayoutParams layoutParams2;

    /**
     * Theme animation resource ids, filled by animationInit; they stay 0 if the theme defines
     * none.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;
    private NNLoading layout_loading;

    /**
     * Reads the theme's windowAnimationStyle resource, then looks up the open and close activity
     * animation pairs inside that style. A missing attribute yields 0.
     */
    private void animationInit() {
        TypedArray windowStyle = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = windowStyle.getResourceId(0, 0);
        windowStyle.recycle();
        TypedArray activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);

        activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{android.R.attr.activityOpenEnterAnimation,
                        android.R.attr.activityOpenExitAnimation});
        activityOpenEnterAnimation = activityStyle.getResourceId(0, 0);
        activityOpenExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_im_group);


        // The bottom margin is converted from dp; at density 2.0 the 48dp margin becomes 96px.
        layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(0,0,0,ViewUtils.dip2px(this,48));
        layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(0,0,0,0);

        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        //广播接收者，接收数据改变的广播
        initBroadcastReceiver();
        // The guide flag later decides whether the "add followers" tip appears when the list is
        // not long enough for the swipe hint.
        fromGroupGuide = getIntent() != null ? getIntent().getBooleanExtra("fromGroupGuide", false) : false;
        initViews();
        // Asks RequestUserShow to load the follows list into its cache; the result is not used
        // here.
        RequestUserShow.getInstance(this).requestFollowsListToCache();
        checkAuthority(true);
    }


    /**
     * With isRefresh the loading overlay is shown with an empty tip while
     * AccountUtil.checkUserStatus runs. The overlay is hidden again whichever value that call
     * returns.
     */
    private void checkAuthority(boolean isRefresh) {
        if (isRefresh) {
            layout_loading.setVisibility(View.VISIBLE, true);
            layout_loading.setTip("");
        }
        boolean isVisible = AccountUtil.checkUserStatus(this, new AccountUtil.CallBack() {
            @Override
            public void dialogConfirmed() {
                needCheckOnResume = true;
            }
        }, true);

        if (!isVisible) {
            layout_loading.setVisibility(View.GONE);
            return;
        }
        layout_loading.setVisibility(View.GONE);
    }

    private BroadcastReceiver mReceiver;

    /**
     * Registered on the application context and unregistered in onDestroy. Both this screen's
     * deletes and other screens that send the same action trigger a silent reload.
     */
    private void initBroadcastReceiver() {
        //广播接收者，接收数据改变的广播
        mReceiver = NNBroadcastReceiver.registerReceiver(getApplicationContext(), "com.valvira.niuniuqiche.action.create.group.refresh",
                new IBroadcastReceiver() {
                    @Override
                    public void onChangeData(Bundle bundle) {
                        requestGroups(false);
                    }
                });
    }

    /**
     * Binds the title bar, list, empty states and tip banner, and wires their listeners.
     * Pull-to-refresh is off and the footer is hidden, so reloads come only from onResume and the
     * broadcast.
     */
    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.hrf_title_layout);

        my_im_group_page_progress = (LinearLayout) findViewById(R.id.my_im_group_page_progress);
        my_im_group_page_progress.setVisibility(View.GONE);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);
        // The back icon is hidden, so the back button reads as a plain "取消" text.
        mTitle_layout.findViewById(R.id.back_icon).setVisibility(View.GONE);
        TextView back_title = (TextView)mTitle_layout.findViewById(R.id.back_title);
        back_title.setText("取消");
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);

        add_user = findViewById(R.id.add_user);
        add_user.setVisibility(View.VISIBLE);
        add_user.setOnClickListener(this);

        add_new_group_layout = (LinearLayout) findViewById(R.id.add_new_group_layout);
        add_new_group_layout.setOnClickListener(this);

        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_im_group_listView);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.hideFooterView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                IMGroupInfo info = null;
                if (null != groupInfos && groupInfos.size() > (position-1) && groupInfos.size() > 0) {
                    info = groupInfos.get(position-1);
                } else {
                    return;
                }
                //群组详情
                Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", "group_" + info.getId())
                        .appendQueryParameter("title", info.getName())
                        .build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("targetId", "group_" + info.getId());
                intent.putExtra("userName", info.getName());
                intent.putExtra("membersCount", info.getMembers_count());
                startActivity(intent);
            }
        });


        empty = (NNEmptyStateView) findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        // The empty state shown when the user follows no one logs an analytics event and opens the
        // same scheme page as the add-follow button.
        empty.setGroupOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuEvent.getInstance().onEvent(NNMyIMGroupActivity.this, "E_V1_MYGROUP",
                        "空白页-立即关注");
                HashMap map = new HashMap();
                map.put("index", 0);
                SchemeUtil.getInstance().initData(NNMyIMGroupActivity.this, "niuniu://47", map).schemeProcessing();
            }
        });

        text_empty = (TextView) findViewById(R.id.text_empty);
        text_empty.setVisibility(View.GONE);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.colorRed1)));
                deleteItem.setWidth(dp2px(64));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Here the row position indexes groupInfos directly, unlike the item click
                        // handler, which subtracts one.
                        showDelAlertDialog(groupInfos.get(position).getId());
                        break;
                }
            }
        });

        myIMGroupAdapter = new MyIMGroupAdapter(this, groupInfos, R.layout.view_my_im_group_item);
        mListView.setAdapter(myIMGroupAdapter);

        my_im_group_tip = (LinearLayout)findViewById(R.id.my_im_group_tip);
        content_layout = (LinearLayout)findViewById(R.id.content_layout);
        delete_tip = (ImageView) findViewById(R.id.delete_tip);
        delete_tip.setOnClickListener(this);
        tip_text = (TextView)findViewById(R.id.tip_text);
        // On entry the banner reappears if it was flagged as shown before and the user has not
        // closed it.
        if (AccountUtil.getShowIMGroupTip() && !AccountUtil.getHaveDelIMGroupTip()) {
            my_im_group_tip.setVisibility(View.VISIBLE);
            havaShowTip = true;
        }
        layout_loading = (NNLoading)findViewById(R.id.layout_loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.add_user:
                //添加关注
                BaiDuEvent.getInstance().onEvent(NNMyIMGroupActivity.this, "E_V1_MYGROUP",
                        "加关注");
                HashMap map = new HashMap();
                map.put("index", 0);
                SchemeUtil.getInstance().initData(NNMyIMGroupActivity.this, "niuniu://47", map).schemeProcessing();
                break;
            case R.id.add_new_group_layout:
                // Clears NNContract's temporary data before the create screen opens.
                NNContract.clearTemporaryData();
                //点击"新建群发"
                BaiDuEvent.getInstance().onEvent(NNMyIMGroupActivity.this, "E_V1_MYGROUP",
                        "新建群发");
                Intent intent = new Intent(this, NNGroupCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.delete_tip:
                // Closing the tip is persisted, so no later load or visit shows the banner again.
                my_im_group_tip.setVisibility(View.GONE);
                AccountUtil.setHaveDelIMGroupTip(true);
                break;
            default:
                break;
        }
    }


    /**
     * dp转px
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Requests the group list with the account token. On success it refills groupInfos, updates
     * the tip banner and the empty states, then notifies the adapter. On failure it only hides the
     * progress bar.
     */
    private void requestGroups(final boolean isShowProgress) {
        if (isShowProgress) {
            //true  请求数据时 显示progress false不显示
            my_im_group_page_progress.setVisibility(View.VISIBLE);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_GROUPS(), params,
                new NNOkHttpResponseHandler<IMGroupInfo.IMGroups>(new TypeReference<Result<IMGroupInfo.IMGroups>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, IMGroupInfo.IMGroups result) {
                        my_im_group_page_progress.setVisibility(View.GONE);
                        // Lazily creates the buffer on the first response; later responses reuse
                        // it.
                        if (groups == null) {
                            groups = new ArrayList<IMGroupInfo>();
                        }
                        groups.clear();
                        groups.addAll(result.getGroups());

                        groupInfos.clear();
                        if (null != groups && groups.size() > 0) {
                            groupInfos.addAll(groups);
                            // With five or more groups the tip text always becomes the
                            // swipe-to-delete hint. That happens even if the banner is already
                            // visible, which updates its text.
                            if (groupInfos.size() >= 5) {
                                tip_text.setText("向左滑动可删除群发");
                            }
                            // Example: with 6 groups, no banner shown yet and no earlier
                            // dismissal, the banner opens with the swipe hint. With 3 groups and
                            // fromGroupGuide true, it instead opens with the add-followers text.
                            // Each branch persists the show flag.
                            if (groupInfos.size() >= 5 && !havaShowTip && !AccountUtil.getHaveDelIMGroupTip()) {
                                havaShowTip = true;
                                my_im_group_tip.setVisibility(View.VISIBLE);
                                AccountUtil.setShowIMGroupTip(true);
                            } else if (!havaShowTip && !AccountUtil.getHaveDelIMGroupTip() && fromGroupGuide) {
                                havaShowTip = true;
                                tip_text.setText("关注人数太少？点击右上角“加关注”");
                                my_im_group_tip.setVisibility(View.VISIBLE);
                                AccountUtil.setShowIMGroupTip(true);
                            }
                            empty.setVisibility(View.GONE);
                            text_empty.setVisibility(View.GONE);
                        } else {
                            // With no groups, the followings count picks the state. If the user
                            // follows someone, the plain text notice is shown; if not, the empty
                            // view with its follow action is shown.
                            if (result.followings_count > 0) {// groups为空
                                empty.setVisibility(View.GONE);
                                text_empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.VISIBLE);
                                text_empty.setVisibility(View.GONE);
                            }

                        }
                        // The adapter is notified in every success case, including an empty list,
                        // so rows from the previous load disappear.
                        myIMGroupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String message) {
                        super.onFailure(statusCode, throwable, errorCode, message);
                        my_im_group_page_progress.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Unregistering is needed because the receiver is bound to the application context and
        // would otherwise outlive this activity.
        super.onDestroy();
        //取消广播接收者
        NNBroadcastReceiver.unRegisterReceiver(mReceiver);
        if (groupInfos != null) {
            groupInfos.clear();
        }
        if (groups != null) {
            groups.clear();
        }
    }


    @Override
    protected void onResume() {
        // The list is reloaded on every resume, including the first one right after onCreate, so
        // returning from the create or conversation screens shows current data.
        super.onResume();
        ZhugeIOHelper.track("微信群发升级列表PV");
        requestGroups(false);
        // The flag is consumed here so the account recheck runs once per confirmed dialog.
        if (needCheckOnResume) {
            checkAuthority(false);
            needCheckOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 提示是否确认删除群发dialog
     */
    private void showDelAlertDialog(final String targetID) {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示")
                    .setContentText("是否确认删除群发？");
            sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();

                            requestDestroyGroup(targetID);
                        }
                    });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back press, not the repeats, resets the flag. Returning false
                    // leaves the key to the dialog's own back handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    /**
     * Sends the delete request for one group while the progress bar is visible. On success it
     * broadcasts a refresh and removes the Rong messages, the Rong conversation and the local DAO
     * messages for "group_<id>". On failure it shows an error toast.
     */
    private void requestDestroyGroup(String targetID) {
        my_im_group_page_progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The server takes the bare id while Rong and the local store take the prefixed form. For
        // example, "group_12" is sent as "12" and rebuilt as "group_12" below.
        if (targetID.startsWith("group_")) {
            targetID = targetID.replace("group_", "");
        }
        final String finalTargetID = targetID;
        params.put("group_id", targetID);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_V2_GROUPS_DESTROY(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                super.onSuccess(statusCode, result);
                // The success toast appears only when the response carries no message text.
                if(TextUtils.isEmpty(result.getString("message"))) {
                    toast("群组删除成功");
                }
                // This broadcast reaches this activity's own receiver too, which reloads the list
                // so the deleted row goes away.
                NNBroadcastReceiver.sendBroadcast(NNMyIMGroupActivity.this,"com.valvira.niuniuqiche.action.create.group.refresh");
                // The Rong calls are wrapped so that an exception there does not skip the local
                // message deletion or hiding the progress bar.
                try {
                    //删除融云会话及信息
                    RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE,
                            "group_"+ finalTargetID);
                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE,
                            "group_"+ finalTargetID);
                }catch (Exception e){
                    e.printStackTrace();
                }
                //删除本地数据库信息
                IMGropMessageDaos.getInstance(NNMyIMGroupActivity.this).
                        deleteMessageByGroupId("group_"+ finalTargetID);
                my_im_group_page_progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject result) {
                super.onFailure(statusCode, throwable, result);
                // The progress bar is hidden after the failure toast; the list is left as it was,
                // since no reload is triggered.
                toast("群组删除失败");
                my_im_group_page_progress.setVisibility(View.GONE);
            }
        });
    }
}
