/*
 * Hosts a three-tab pager of the user's follows, fans and group chats, with per-tab title bar
 * actions and tab titles that show counts fetched from the server. onCreate resolves the starting
 * tab from an int extra or a deep-link query parameter, builds the pager and indicator, then
 * requests the counts. Counts are fetched again when EventBus events arrive, or, for list-refresh
 * events, on the next onResume through needRefreshCount. The selected tab is saved through
 * AccountUtil, so a launch without an index reopens the last tab. A pop-up menu on the follows tab
 * leads to the add, delete and shield screens.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Intent;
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

import com.valvira.niuniuqiche.IM.activitys.NNFollowsDelActivity;
import com.valvira.niuniuqiche.IM.activitys.NNShieldListActivity;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.user.fragments.NNMyFansFragment;
import com.valvira.niuniuqiche.activities.user.fragments.NNMyFollowsFragment;
import com.valvira.niuniuqiche.activities.user.fragments.NNMyGroupsFragment;
import com.valvira.niuniuqiche.customview.NNPopWin;
import com.valvira.niuniuqiche.customview.tab.ViewPagerFixedIndicate;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class NNMyFriendsAty extends NNBaseActivity implements View.OnClickListener{

    /**
     * Key used both as the Intent int extra and as the deep-link URI query parameter that names
     * the tab to open.
     */
    public static final String INDEX = "index";

    private View title_back_btn;
    private ViewPagerFixedIndicate fixed_indicate;
    private ViewPager view_pager;
    private ArrayList<Fragment> fragmentList;

    private LinearLayout layout_title_right_my_follow;
    private NNMyFollowsFragment myFollowsFragment;
    private NNMyFansFragment fansFragment;
    private NNMyGroupsFragment groupsFragment;

    private TextView text_title_right_group;
    private TextView text_manage_follow;

    /**
     * Drop-down menu anchored under text_manage_follow; initPop creates it once, and it is
     * dismissed after each menu action or when it loses focus.
     */
    private NNPopWin popWinShare;

    /**
     * Requested tab position; -1 means none was given, and the position saved in AccountUtil is
     * used instead.
     */
    public int index = -1;

    /**
     * Base tab labels in pager order; refreshCounts appends counts to copies and never modifies
     * these, so each refresh starts again from the bare labels.
     */
    private String[] tabTitles = new String[]{"关注","粉丝","群聊"};
    /**
     * Latest counts from the server; they stay zero until the first successful response.
     */
    private int my_followings,my_followers,my_chat_groups;

    /**
     * Set by a follow event so that the follows fragment reloads from cache the next time tab 0 is
     * selected, not immediately.
     */
    private boolean needFreshMyFollowsFromCache = false;
    /**
     * Reused map of scheme parameters; it is cleared before each use and set to null in onDestroy.
     */
    private HashMap paramsMap = new HashMap<>();
    /**
     * Set by a TYPE_REFRESH_LIST follow event; onResume consumes it with a single count request.
     */
    private boolean needRefreshCount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);

        // Registration lets the onEventMainThread handlers receive group and follow events until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The extra takes priority, and the URI is read only when no extra was given. For example,
        // a link with index=2 opens the group chat tab, while index=abc or index=-1 fails
        // isDigitsOnly and leaves index at -1.
        index = getIntent().getIntExtra(INDEX, -1);
        if (index == -1) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String indexStr = uri.getQueryParameter(INDEX);
                if (!TextUtils.isEmpty(indexStr) && TextUtils.isDigitsOnly(indexStr)) {
                    index = Integer.parseInt(indexStr);
                }
            }
        }

        // initViews must run before requestCounts, because the count response writes titles into
        // fixed_indicate.
        initViews();
        requestCounts();
    }


    private void initViews() {
        title_back_btn = findViewById(R.id.title_back_btn);
        title_back_btn.setOnClickListener(this);

        // Fragment order (follows 0, fans 1, groups 2) must match tabTitles and the positions
        // tested in changeTitleRight and onPageSelected.
        fragmentList = new ArrayList<>();
        myFollowsFragment = new NNMyFollowsFragment();
        fragmentList.add(myFollowsFragment);
        fansFragment = new NNMyFansFragment();
        fragmentList.add(fansFragment);
        groupsFragment = new NNMyGroupsFragment();
        fragmentList.add(groupsFragment);


        view_pager = (ViewPager) findViewById(R.id.my_friends_viewpager);
        view_pager.setAdapter(new NNFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With only three pages, a limit of 3 keeps every page created, so switching tabs does not
        // rebuild the fragments held in the fields above.
        view_pager.setOffscreenPageLimit(3);

        // The same choice between index and the saved position is repeated for the indicator
        // highlight and for the title bar, so all three start on the same tab.
        if(index >= 0){
            view_pager.setCurrentItem(index);
        }else{
            view_pager.setCurrentItem(AccountUtil.getMyFriendsIndex());
        }


        fixed_indicate = (ViewPagerFixedIndicate) findViewById(R.id.fixed_indicate);
        // Labels start without counts until refreshCounts replaces them.
        fixed_indicate.resetText(R.layout.layout_indicate_fixed_item, tabTitles);
        fixed_indicate.resetViewPager(view_pager);

        if(index >= 0){
            fixed_indicate.setTextHighlight(index);
        }else{
            fixed_indicate.setTextHighlight(AccountUtil.getMyFriendsIndex());
        }
        fixed_indicate.setVPOnPageChangeListener(new ViewPagerFixedIndicate.VPOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each selection updates the title bar, saves the position for the next launch,
                // and runs any deferred cache reload of the follows list.
                changeTitleRight(position);
                AccountUtil.setMyFriendsIndex(position);
                if(position == 0 && needFreshMyFollowsFromCache){
                    needFreshMyFollowsFromCache = false;
                    myFollowsFragment.refreshDataFromCacheNow();
                }
            }
        });
        fixed_indicate.setOk();
        text_manage_follow = (TextView) findViewById(R.id.text_manage_follow);
        text_manage_follow.setOnClickListener(this);
        layout_title_right_my_follow = (LinearLayout) findViewById(R.id.layout_title_right_my_follow);


        text_title_right_group = (TextView) findViewById(R.id.text_title_right_group);
        text_title_right_group.setOnClickListener(this);

        // The pop-up must exist before any click on text_manage_follow reaches onClick.
        initPop();

        if(index >= 0){
            changeTitleRight(index);
        }else{
            changeTitleRight(AccountUtil.getMyFriendsIndex());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the request is sent, so several list events before one resume
        // cause only one request.
        if(needRefreshCount){
            requestCounts();
            needRefreshCount = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.text_manage_follow:
                // Shown directly below the manage button with no offset.
                popWinShare.showAsDropDown(text_manage_follow,0,0);
                popWinShare.update();
                break;
            case R.id.text_title_right_group:
                paramsMap.clear();
                paramsMap.put("index", 1);
                SchemeUtil.getInstance().initData(NNMyFriendsAty.this,"niuniu://47",paramsMap).schemeProcessing();
                break;
        }
    }


    /**
     * The pop-up is created only once; a second call only sets focusable again. Its size is 130 by
     * 120 dp, converted to pixels for the screen density.
     */
    private void initPop() {
        if(popWinShare==null){
            OnClickListener itemsOnClick = new OnClickListener();
            popWinShare = new NNPopWin(this, itemsOnClick, DisplayUtil.dip2px(this,130),DisplayUtil.dip2px(this,120));
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        popWinShare.dismiss();
                    }
                }
            });

        }
        popWinShare.setFocusable(true);
    }

    /**
     * Handles the pop-up's three items. Each one closes any open menu in the follows fragment,
     * opens its target, dismisses the pop-up and records a tracking event.
     */
    class OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_add_follow:


                    // A failure in closeMenu is only printed, so the navigation that follows still
                    // runs.
                    try {
                        myFollowsFragment.closeMenu();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    ZhugeIOHelper.track("我的关注Click", "点击", "查找用户");
                    paramsMap.clear();
                    paramsMap.put("index", 0);
                    SchemeUtil.getInstance().initData(NNMyFriendsAty.this,"niuniu://47",paramsMap).schemeProcessing();
                    if (popWinShare != null) {
                        popWinShare.dismiss();
                    }
                    break;
                case R.id.layout_del_follow:
                    try {
                        myFollowsFragment.closeMenu();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    startActivity(new Intent(NNMyFriendsAty.this,NNFollowsDelActivity.class));
                    if(popWinShare!=null){
                        popWinShare.dismiss();
                    }
                    ZhugeIOHelper.track("我的关注Click", "点击", "删除关注");

                    break;
                case R.id.layout_shield_list:

                    try {
                        myFollowsFragment.closeMenu();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    startActivity(new Intent(NNMyFriendsAty.this,NNShieldListActivity.class));
                    if(popWinShare!=null){
                        popWinShare.dismiss();
                    }
                    ZhugeIOHelper.track("我的关注Click", "点击", "屏蔽列表");

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Serves fragments from the shared fragmentList in order; positions are list indexes, so the
     * count here is 3.
     */
    public class NNFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public NNFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

    }


    /**
     * Fetches the follow, fan and group counts with the stored token. Nothing changes unless the
     * status is 200 and both data and data.count are present; getIntValue reads a missing field
     * inside count as 0.
     */
    public void requestCounts() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_FOLLOW_SHIPS_LIST_COUNT(), params, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response == null)
                    return;

                int status_code = response.getIntValue("status");
                JSONObject data = response.getJSONObject("data");
                if (data == null)
                    return;

                JSONObject countObj = data.getJSONObject("count");

                if(status_code == 200){
                    if (countObj == null)
                        return;
                    my_followings = countObj.getIntValue("my_followings");
                    my_followers = countObj.getIntValue("my_followers");
                    my_chat_groups = countObj.getIntValue("my_chat_groups");
                    refreshCounts();
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {

                // Failures go only to the base handler, and the tab titles keep their previous
                // text.
                super.onFailure(statusCode, content, error);
            }
        });
    }


    /**
     * Builds each title from its bare label; for example, 12 followings gives 关注(12). Array
     * positions must follow the tab order.
     */
    private void refreshCounts(){
        String[] titleTemp = new String[3];
        titleTemp[0] = tabTitles[0]+String.format("(%d)", my_followings);
        titleTemp[1] = tabTitles[1]+String.format("(%d)", my_followers);
        titleTemp[2] = tabTitles[2]+String.format("(%d)", my_chat_groups);

        fixed_indicate.refreshTabTitle(titleTemp);
    }


    /**
     * A group chat change refreshes both the counts and the groups list at once.
     */
    public void onEventMainThread(NNEventType.NNGroupChatEvent event) {
        requestCounts();

        groupsFragment.refreshDatas();
    }

    /**
     * TYPE_REFRESH_MY_FOLLOWS fetches counts now and defers the follows list reload to the next
     * selection of tab 0; TYPE_REFRESH_LIST only marks the counts for the next onResume. Null
     * events and other types are ignored.
     */
    public void onEventMainThread(NNEventType.NNFollowOperationEvent event) {
        if(event != null){
            if("TYPE_REFRESH_MY_FOLLOWS".equals(event.getType())){
                requestCounts();
                needFreshMyFollowsFromCache = true;
            }else if("TYPE_REFRESH_LIST".equals(event.getType())){
                needRefreshCount = true;
            }
        }
    }




    /**
     * Shows the follow-management controls on tab 0, the group button on tab 2 and neither on tab
     * 1, and records a page-view event for that tab; any other position changes nothing.
     */
    private void changeTitleRight(int position){
        if(position == 0){
            layout_title_right_my_follow.setVisibility(View.VISIBLE);
            text_title_right_group.setVisibility(View.GONE);
            ZhugeIOHelper.track("我的关注PV");
        }else if(position == 1){
            layout_title_right_my_follow.setVisibility(View.GONE);
            text_title_right_group.setVisibility(View.GONE);
            ZhugeIOHelper.track("我的粉丝PV");
        }else if(position == 2){
            layout_title_right_my_follow.setVisibility(View.GONE);
            text_title_right_group.setVisibility(View.VISIBLE);
            ZhugeIOHelper.track("我的群聊PV");
        }
    }


    /**
     * Every OK result, whatever its requestCode, passes its isFollow flag (false when absent) to
     * the fans fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of OK with no data Intent would throw at getBooleanExtra.
        if(resultCode==RESULT_OK){
            boolean isFollow = data.getBooleanExtra("isFollow", false);
            fansFragment.refreshFollow(isFollow);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so no events are delivered to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        if(paramsMap!=null){
            paramsMap.clear();
            paramsMap = null;
        }
    }
}
