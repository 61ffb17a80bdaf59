/*
 * Message tab screen: a one-page ViewPager shows the Rong IM conversation list, and the title bar
 * offers back, a friends link and an add button that drops down a two-item popup. onCreate stores
 * any jump_target_id from the launching URI through AccountUtil. When the activity is recreated
 * from saved state, it also initialises Rong IM again. Each onResume logs a page view, saves any
 * cached user extras, passes the resume on to the conversation list and clears cached notification
 * messages.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.IM.NNReceiveMessageListener;
import com.valvira.niuniuqiche.IM.fragment.NNConversationListFragment;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNCLPopWin;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

public class NNMsgActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Points at the page shown in the pager, because InitViewPager replaces the instance made in
     * initViews. It is null when the IM client was unavailable, and onResume then skips it.
     */
    private NNConversationListFragment conversationListFragment;

    public static final int MSG_WHAT_1 = 1;
    public static final int MSG_WHAT_2 = 2;
    public static final int MSG_WHAT_3 = 3;
    public static final int MSG_WHAT_4 = 4;
    private ViewPager mPager;//页卡内容

    // ViewPager 对应的 fragment list
    private ArrayList<Fragment> fragmentList;
    private TextView text_friends;
    private LinearLayout pub_title_back_btn;
    Fragment currentFragment;
    private int currIndex;
    private Intent jumpIntent;
    private NNCLPopWin popWinShare;
    private View add_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_conversationg_list);
        initViews();
        InitViewPager();
        if (getIntent().getData() != null) {
            String jumpTargetId = getIntent().getData().getQueryParameter("jump_target_id");
            if (!TextUtils.isEmpty(jumpTargetId)) {
                AccountUtil.setJumpConversationUserId(jumpTargetId);
            }
        }
        try {
            if (savedInstanceState != null) {
                new IMInitHelper(null).initRomgIM(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.layout_add_group:
                    HashMap<String, Object> dataMap0 = new HashMap<>();
                    dataMap0.put("index", 1);
                    SchemeUtil.getInstance().initData(NNMsgActivity.this, "niuniu://47", dataMap0).schemeProcessing();
                    ZhugeIOHelper.track("消息Click", "点击", "加号-加入群聊");
                    popWinShare.dismiss();
                    break;
                case R.id.layout_add_user:
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("index", 0);
                    SchemeUtil.getInstance().initData(NNMsgActivity.this, "niuniu://47", dataMap).schemeProcessing();
                    ZhugeIOHelper.track("消息Click", "点击", "加号-查找用户");
                    popWinShare.dismiss();
                    break;

            }
        }
    }


    private void initViews() {
        conversationListFragment = createConversationListFragment();
        add_user = findViewById(R.id.add_user);
        add_user.setOnClickListener(this);
        text_friends = (TextView) findViewById(R.id.text_friends);
        text_friends.setOnClickListener(this);

        // The colour list is applied only when the resource resolves to one.
        ColorStateList colorStateList = getResources().getColorStateList(R.drawable.btn_nnc_text_click);
        if (colorStateList != null) {
            text_friends.setTextColor(colorStateList);
        }
        text_friends.setBackgroundColor(Color.WHITE);

        pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        initPop();
    }

    /**
     * Builds the popup only once, with sizes converted from 130 and 120 dp to pixels for the
     * screen density; later calls only apply focusability again. The popup closes when its content
     * view loses focus.
     */
    private void initPop() {
        if (popWinShare == null) {
            OnClickListener itemsOnClick = new OnClickListener();
            popWinShare = new NNCLPopWin(this, itemsOnClick, DisplayUtil.dip2px(this,130.0F),DisplayUtil.dip2px(this,120.0F));
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        popWinShare.dismiss();
                    }
                }
            });
        }
        popWinShare.setFocusable(true);
    }

    /**
     * One page only: the conversation list, or an empty Fragment when it could not be created, so
     * the adapter always has exactly one item.
     */
    public void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<Fragment>();

        conversationListFragment = createConversationListFragment();
        if (conversationListFragment != null) {
            fragmentList.add(conversationListFragment);
        } else {
            fragmentList.add(new Fragment());
        }

        mPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));

        mPager.setCurrentItem(0);
    }


    private NNConversationListFragment createConversationListFragment() {

        NNConversationListFragment fragment = null;
        if (RongIM.getInstance() != null) {
            if (RongIM.getInstance().getRongIMClient() != null) {
                fragment = new NNConversationListFragment();
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false") //设置群组会话是否聚合显示
                        .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话是否聚合显示
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话是否聚合显示
                        .build();
                fragment.setUri(uri);
            }
        }

        return fragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("消息列表PV");
        // Saves the cached user extras only when the cache holds some.
        if (UsersCacheHelper.extras != null && UsersCacheHelper.extras.size() > 0) {
            UsersCacheHelper.getInstance().addOrUpdataHistoryUsers(NNApplication.getContext());
        }
        if (conversationListFragment != null) {
            conversationListFragment.doOnResume();
        }
        NNReceiveMessageListener.onRemoveNotificationMsgFromCache(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.text_friends:
                SchemeUtil.getInstance().initData(this, "niuniu://54").schemeProcessing();
                break;
            case R.id.add_user:
                // The popup opens directly below the add button, with no offset.
                popWinShare.showAsDropDown(add_user, 0, 0);
                popWinShare.update();
                BaiDuEvent.getInstance().onEvent(this, "E_CHAT_MANAGE");
                break;
        }
    }

    /**
     * 定义adapter
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps the list it was given, not a copy; getItem and getCount read it directly.
         */
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }


    }


}
