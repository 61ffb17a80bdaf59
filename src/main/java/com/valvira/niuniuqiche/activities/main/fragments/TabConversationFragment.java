/*
 * Hosts the chat tab, which shows a single conversation-list page plus a header with a friends
 * link and an add button that opens a small popup menu. onCreateView runs initViews first, which
 * wires clicks and builds the popup once. It then runs InitViewPager, which settles the list
 * fragment and puts it in a one-page ViewPager. The host drives refreshes through doOnResume and
 * can ask for a first-use guide over the add button through showMask. The conversationListFragment
 * field is shared state: both setup methods write it and doOnResume reads it. It stays null when
 * the RongIM client is not ready.
 */
package com.valvira.niuniuqiche.activities.main.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.IM.NNReceiveMessageListener;
import com.valvira.niuniuqiche.IM.fragment.NNConversationListFragment;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNCLPopWin;
import com.valvira.niuniuqiche.customview.mask.Component;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
public class TabConversationFragment extends NNBaseFragment implements View.OnClickListener {

    private View add_user;
    private TextView text_friends;
    private ArrayList<Fragment> fragmentList;
    /**
     * Null whenever RongIM or its client was unavailable at creation; every caller checks for null
     * before use.
     */
    private NNConversationListFragment conversationListFragment;
    private ViewPager mPager;
    public final static int MSG_WHAT_1 = 1;
    public final static int MSG_WHAT_2 = 2;
    public final static int MSG_WHAT_3 = 3;
    public final static int MSG_WHAT_4 = 4;
    /**
     * Created at most once by initPop and reused for every tap on add_user.
     */
    private NNCLPopWin popWinShare;
    private Intent jumpIntent;
    private int currIndex;// 当前页卡编号


    Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_im_conversationg_list, container, false);
        initViews(view);
        InitViewPager(view);
        // A non-null state means the fragment is being recreated, so the IM layer is initialised
        // again with true. Any exception is only printed, and the view is still returned.
        if (null != savedInstanceState) {
            try {
                new IMInitHelper(null).initRomgIM(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void initViews(View view) {
        // Can be null at this point, and InitViewPager replaces it right after, so this value is
        // not the one shown.
        conversationListFragment = createConversationListFragment();
        add_user = view.findViewById(R.id.add_user);
        add_user.setOnClickListener(this);
        text_friends = ((TextView) view.findViewById(R.id.text_friends));
        text_friends.setOnClickListener(this);
        ColorStateList csl_text = getResources().getColorStateList(R.drawable.btn_nnc_text_click);
        // The list is applied only when the resource resolves, so the text colour follows the
        // view's pressed or normal state.
        if (null != csl_text)
            text_friends.setTextColor(csl_text);
        text_friends.setBackgroundColor(Color.WHITE);
        initPop();
    }

    private void initPop() {

        // The null check keeps one popup per fragment instance; repeated calls only reset
        // focusability below.
        if (popWinShare == null) {
            OnClickListener itemOnClick = new OnClickListener();
            // The 130 dp by 120 dp size is converted to pixels for the current screen density.
            popWinShare = new NNCLPopWin(getActivity(), itemOnClick, DisplayUtil.dip2px(getActivity(), 130), DisplayUtil.dip2px(getActivity(), 120));
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Losing focus (b == false) closes the popup, so it does not stay open after
                    // focus moves elsewhere.
                    if (!b) {
                        popWinShare.dismiss();
                    }
                }
            });
        }
        // A focusable PopupWindow takes input focus, which lets the back key dismiss it.
        popWinShare.setFocusable(true);
    }

    @NBSInstrumented
    class OnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // A fresh map per click carries the index value to the scheme handler, so values never
            // leak between clicks.
            HashMap<String, Object> searchIntentMap = new HashMap<>();
            switch (v.getId()) {
                case R.id.layout_add_user:
                    searchIntentMap.put("index", 0);//0为查看用户，1为查看群组
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://47", searchIntentMap).schemeProcessing();
                    ZhugeIOHelper.track("消息Click", "点击", "加号-查找用户");
                    popWinShare.dismiss();
                    break;


                // Identical to the row above except for index 1 and the tracking label.
                case R.id.layout_add_group:
                    searchIntentMap.put("index", 1);//0为查看用户，1为查看群组
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://47", searchIntentMap).schemeProcessing();
                    ZhugeIOHelper.track("消息Click", "点击", "加号-加入群聊");
                    popWinShare.dismiss();
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    public void InitViewPager(View view) {
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        // This replaces the instance created in initViews with the list page already held by the
        // child fragment manager, or else a new one, so the field always refers to the fragment
        // shown in the pager; doOnResume relies on that to refresh the visible list.
        conversationListFragment = findExistingConversationListFragment();
        if (conversationListFragment == null) {
            conversationListFragment = createConversationListFragment();
        }
        // When RongIM is not ready, a plain Fragment is added instead, so the adapter still
        // reports one page and the pager never sits empty.
        if (conversationListFragment != null) {
            fragmentList.add(conversationListFragment);
        } else {
            fragmentList.add(new Fragment());
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mPager.setAdapter(adapter);
        // Page 0 is the only page; getCount returns 1 in both branches.
        mPager.setCurrentItem(0);
    }

    private NNConversationListFragment findExistingConversationListFragment() {
        // Returns the first NNConversationListFragment among the child fragments, or null if there
        // is none.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof NNConversationListFragment) {
                return (NNConversationListFragment) fragment;
            }
        }
        return null;
    }

    private NNConversationListFragment createConversationListFragment() {
        // Both the RongIM instance and its client must be non-null; otherwise null is returned and
        // callers fall back.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            NNConversationListFragment listFragment = new NNConversationListFragment();
            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                    .build();
            listFragment.setUri(uri);
            return listFragment;
        }
        return null;
    }

    @Override
    public void doOnResume() {
        // Passes false so an ordinary resume keeps the notification cache, then records the page
        // view.
        doOnResume(false);
        ZhugeIOHelper.track("消息列表PV");
    }

    public void doOnResume(boolean clearNotificationCache) {
        // extras is static shared state; history users are written only when it holds at least one
        // entry.
        if (UsersCacheHelper.extras != null && UsersCacheHelper.extras.size() > 0) {
            UsersCacheHelper.getInstance();
            UsersCacheHelper.addOrUpdataHistoryUsers(NNApplication.getContext());
        }
        if (conversationListFragment != null) {
            // Refreshes the visible list and then retries; both calls are skipped when RongIM was
            // never ready.
            conversationListFragment.doOnResume();
            conversationListFragment.doRetry();
        }
        if (clearNotificationCache)
            NNReceiveMessageListener.onRemoveNotificationMsgFromCache(getActivity());
    }

    @Override
    public void doOnPause() {

    }

    @Override
    public void onClick(View v) {
        // Every exit path reaches onClickEventExit, so the enter/exit trace calls stay paired.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.text_friends:
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://54").schemeProcessing();
                break;
            case R.id.add_user:
                // The popup drops down directly below add_user with zero x and y offsets, and
                // update() reapplies its current settings.
                popWinShare.showAsDropDown(add_user, 0, 0);
                popWinShare.update();
                BaiDuEvent.getInstance().onEvent(getActivity(), "E_CHAT_MANAGE");
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void showMask(String maskTag) {
        // Only the tag "add" does anything; any other tag, including null, is ignored.
        if ("add".equals(maskTag)) {
            // The guide is shown 200 ms later on this Handler's looper, while the tracking call
            // below fires immediately.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The flag key ends with the user id, so each account has its own stored flag.
                    showGuideView(add_user, "点击“加号”-“加入群聊”，加入更多群聊","聊天页加号"+ AccountUtil.getUserId());
                }
            }, 200);
            ZhugeIOHelper.track("切换到聊天Tab","from","群聊对话框卡片");
        }

    }

    public void showGuideView(View v, String tip,String flag) {
        if (null == v) return;
        // read defaults to false for an unknown key. A stored true skips the guide and performs
        // the click, which for add_user opens the popup directly.
        if (NNApplication.asp.read(flag, false)) {
            v.performClick();
        } else {
            // Highlights the target with a rounded rectangle and the tip below it at alpha 70 and
            // a 5 dp corner. Top and bottom padding are -5.
            GuideMaskBuilder guideMaskBuilder = new GuideMaskBuilder();
            guideMaskBuilder.setTargetView(v)
                    .setHighTargetGraphStyle(Component.ROUND_RECT_TIP_BELOW)
                    .setAlpha(70)
                    .setHighTargetCorner(ViewUtils.dip2px(getActivity(), 5))
                    .setTargetTip(tip)
                    .setTargetTipGravity(Gravity.RIGHT)
                    .setHighLightedText(flag)
                    .setHiddenTargetRadiate(true)
                    .setHighTargetPaddingLeft(0)
                    .setHighTargetPaddingTop(-5)
                    .setHighTargetPaddingRight(0)
                    .setHighTargetPaddingBottom(-5);
            GuideMask guideMask = guideMaskBuilder.createGuide();
            // The mask is told to check the target's location in the window before it is shown on
            // the activity.
            guideMask.setShouldCheckLocInWindow(true);
            guideMask.show(getActivity());
        }
    }

    /**
     * Serves fragments from the list passed in, which is the same object as fragmentList.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment yet for the
            // position; arg0 here is always 0.
            return list.get(arg0);
        }

    }
}
