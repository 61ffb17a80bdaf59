/*
 * Hosts the chat message screen as a two-page ViewPager. Page 0 holds the conversation list and
 * page 1 holds the follow list, switched either by swiping or by the two tab labels. A launch from
 * the conversation-list push URI is redirected to the main activity instead. The header buttons
 * open a popup of follow and shield actions, or a group-send page through SchemeUtil. onResume
 * rebuilds the conversation fragment field and refreshes the cached history users when
 * UsersCacheHelper.extras holds entries.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.valvira.niuniuqiche.IM.fragment.NNMyFollowFragment;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNPopWin;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * [消息列表界面]
 */
public class NNConversationListActivity extends NNBaseActivity implements
        View.OnClickListener {

    private ViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private NNConversationListFragment conversationListFragment;
    private NNMyFollowFragment myFollowFragment;

    private int currIndex;// 当前页卡编号

    private TextView conversation_tab_select_item1;
    private TextView conversation_tab_select_item2;
    private LinearLayout radioGroup;
    private View add_user;
    private TextView grpup_send;
    private NNPopWin popWinShare;
    private boolean firstLoad = true;
    public static final int MSG_WHAT_1 = 1;
    public static final int MSG_WHAT_2 = 2;
    public static final int MSG_WHAT_3 = 3;
    public static final int MSG_WHAT_4 = 4;
    public static final int MSG_WHAT_5 = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkPush runs before the views are built. It may call finish(), but finish() does not
        // return from onCreate, so initViews and InitViewPager still run afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_conversationg_list);
        checkPush();
        initViews();
        InitViewPager();

        // A non-null bundle means the activity is being recreated, so the IM layer is initialised
        // again here. Any failure is only printed and does not stop the screen from opening.
        if (savedInstanceState != null) {
            try {
                IMInitHelper mIMInitHelper = new IMInitHelper(
                        null);
                mIMInitHelper.initRomgIM(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkPush() {
        try {
            // Only an exact match on the whole data URI string counts as a push launch. A null
            // URI, or the same URI with any query or extra path, is treated as a normal launch.
            boolean isPush = getIntent().getData() != null ? getIntent().getData().toString().equals("rong://com.valvira.niuniuqiche/conversationlist") : false;
            if (isPush) {
                NNReceiveMessageListener.onRemoveNotificationMsgFromCache(this);
                // The main activity is looked up by class name at runtime. A
                // ClassNotFoundException lands in the catch below, and the activity then stays
                // open as a normal launch.
                Intent intent = new Intent(this, Class.forName("com.valvira.niuniuqiche.activities.main.activities.NNMainAty"));
                intent.putExtra("fromPage", "push");
                intent.setAction("push");
                startActivity(intent);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        // InitViewPager creates these two fragments again, and only those later instances are put
        // into the pager.
        conversationListFragment = createConversationListFragment();
        myFollowFragment = new NNMyFollowFragment();

        add_user = findViewById(R.id.add_user);
        add_user.setOnClickListener(this);
        grpup_send = (TextView) findViewById(R.id.group_send_text);
        grpup_send.setOnClickListener(this);
        /* 初始化title */
        radioGroup = (LinearLayout) findViewById(R.id.conversation_tab_radio_group);
        conversation_tab_select_item1 = (TextView) findViewById(R.id.conversation_tab_select_item1);
        conversation_tab_select_item2 = (TextView) findViewById(R.id.conversation_tab_select_item2);
        conversation_tab_select_item1.setOnClickListener(this);
        conversation_tab_select_item2.setOnClickListener(this);

        // initPop is called from here, so the popup already exists before any add_user click
        // reaches onClick.
        initPop();
    }

    private void initPop() {
        // The popup is built only once per activity. Its size is 130 by 120 dip, converted to
        // pixels for the current screen density.
        if (popWinShare == null) {
            OnClickListener itemsOnClick = new OnClickListener();
            popWinShare = new NNPopWin(this, itemsOnClick, DisplayUtil.dip2px(this, 130), DisplayUtil.dip2px(this, 120));
            // The popup closes itself as soon as its content view loses focus. Together with
            // setFocusable(true), this lets a tap elsewhere dismiss it.
            popWinShare.getContentView().setOnFocusChangeListener(
                    new android.view.View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                popWinShare.dismiss();
                            }
                        }
                    });
        }
        popWinShare.setFocusable(true);

    }

    /**
     * Handles the rows of the header popup. Each branch starts its target screen, then dismisses
     * the popup.
     */
    class OnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_add_follow:
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("index", 0);
                    // Opens scheme 47 with extras {index: 0} to add a follow. The analytics event
                    // is logged only after the navigation has been started.
                    SchemeUtil.getInstance().initData(NNConversationListActivity.this, "niuniu://47", extras).schemeProcessing();
                    if (popWinShare != null) {
                        popWinShare.dismiss();
                    }
                    BaiDuEvent.getInstance().onEvent(NNConversationListActivity.this, "E_CHAT_FOLLOW_ADD");
                    break;
                case R.id.layout_del_follow:
                    startActivity(new Intent(NNConversationListActivity.this, NNFollowsDelActivity.class));
                    if (popWinShare != null) {
                        popWinShare.dismiss();
                    }
                    BaiDuEvent.getInstance().onEvent(NNConversationListActivity.this, "E_CHAT_FOLLOW_DEL");
                    break;
                case R.id.layout_shield_list:
                    startActivity(new Intent(NNConversationListActivity.this, NNShieldListActivity.class));
                    if (popWinShare != null) {
                        popWinShare.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * 创建会话列表 Fragment
     */
    private NNConversationListFragment createConversationListFragment() {
        // Returns null while RongIM or its client is not yet available. Callers must handle that
        // null.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            NNConversationListFragment listFragment = new NNConversationListFragment();

            Uri uri = Uri
                    .parse("rong://" + getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示 private
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false") // 设置群组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false").build();
            listFragment.setUri(uri);
            return listFragment;
        } else {
            return null;
        }
    }

    /**
     * 初始化ViewPage
     */
    public void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();
        myFollowFragment = new NNMyFollowFragment();
        conversationListFragment = createConversationListFragment();
        if (conversationListFragment != null) {
            fragmentList.add(conversationListFragment);
        } else {
            fragmentList.add(new Fragment());
        }
        fragmentList.add(myFollowFragment);

        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);
        // The listener is attached after the setCurrentItem(0) call above, so that initial
        // selection causes no restyling of the tabs here.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conversation_tab_select_item1:
                // The IME is closed only when switching to the conversation tab. The tab styling
                // itself is changed by onPageSelected once the pager moves.
                mPager.setCurrentItem(0);
                closeIme();
                break;
            case R.id.conversation_tab_select_item2:
                mPager.setCurrentItem(1);
                break;
            case R.id.add_user:
                // The popup is anchored directly below the add_user view, with no offset. The
                // update() call afterwards applies the focusable flag that initPop set.
                popWinShare.showAsDropDown(add_user, 0, 0);
                popWinShare.update();
                BaiDuEvent.getInstance().onEvent(this, "E_CHAT_MANAGE");
                break;
            case R.id.group_send_text:
                // Opens the group-send page through scheme 8, with no extras.
                SchemeUtil.getInstance().initData(this, "niuniu://8").schemeProcessing();
                break;
            default:
                break;
        }
    }

    /**
     * 重写滑动事件
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int currIndex) {
            NNConversationListActivity.this.currIndex = currIndex;
            if (currIndex == 0) {
                conversation_tab_select_item1.setBackground(getResources()
                        .getDrawable(R.drawable.active_tab_l_down));
                conversation_tab_select_item2.setBackground(getResources()
                        .getDrawable(R.drawable.active_tab_r_up));
                conversation_tab_select_item1.setTextColor(getResources()
                        .getColor(R.color.text_color_down));
                conversation_tab_select_item2.setTextColor(getResources()
                        .getColor(R.color.text_color_up));
            } else if (currIndex == 1) {
                conversation_tab_select_item1.setBackground(getResources()
                        .getDrawable(R.drawable.active_tab_l_up));
                conversation_tab_select_item2.setBackground(getResources()
                        .getDrawable(R.drawable.active_tab_r_down));
                conversation_tab_select_item2.setTextColor(getResources()
                        .getColor(R.color.text_color_down));
                conversation_tab_select_item1.setTextColor(getResources()
                        .getColor(R.color.text_color_up));
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * 定义adapter
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * This is the same list object that InitViewPager built, not a copy. Changes to
         * fragmentList therefore change what the pager reports.
         */
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager,
                                      ArrayList<Fragment> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the field is reassigned here. fragmentList, and so the pager, keeps the instance
        // that was added in InitViewPager.
        conversationListFragment = createConversationListFragment();


        // History users are written only when the static extras map exists and is non-empty. The
        // write uses the application context, not this activity.
        if (UsersCacheHelper.extras != null
                && UsersCacheHelper.extras.size() > 0) {
            UsersCacheHelper.getInstance();
            UsersCacheHelper.addOrUpdataHistoryUsers(NNApplication
                    .getContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
