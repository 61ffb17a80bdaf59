/*
 * Shows the business circle screen: a ViewPager filled from mFragmentList, which initData builds
 * with one hot-list fragment, plus header buttons that hand off to SchemeUtil routes. The page
 * index is remembered per user in asp and clamped to the page count. Event bus handlers,
 * registered in onCreate, refresh the unread badge, reset the index after user operations and jump
 * to page 0 on business circle events. onResume shows the cached unread count, then asks the
 * server, and forwards resume to the current fragment except on the first resume or right after an
 * automatic page move.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.community.fragments.NNBCHotFragment;
import com.valvira.niuniuqiche.customview.tab.ViewPagerFixedIndicate;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestCheckUnread;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 生意圈界面
 */
public class NNBusinessCircleAty extends NNBaseActivity implements View.OnClickListener {

	private ViewPagerFixedIndicate fixed_indicate;
	private LinearLayout unread_layout;
	private TextView unread_tv;
	private ViewPager mPageVp;
	private LinearLayout layout_my_bc;
	private LinearLayout layout_bc_tip;
	private LinearLayout release_bc_btn;
	private LinearLayout searchLayout;

	/**
	 * Page index persisted under "MEMORY_INDEX_BUSINESS_CIRCLE" plus the user id; pageCount's
	 * default of 2 is replaced by the list size in initData.
	 */
	private int currentIndex = 0;
	private int pageCount = 2;

	private List<NNBaseFragment> mFragmentList;
	private LinearLayout pub_title_back_btn;
	/**
	 * isAutoMoveIndex is set when an event forces page 0 and makes the next doCurFragmentOnResume
	 * skip one doOnResume; isFirst makes the first resume skip it too.
	 */
	private boolean isAutoMoveIndex = false;
	private boolean isFirst = true;
	private Intent mJumpIntent;
	private NNBCHotFragment nnbcHotFragment;
	private TextView text_msg_dot;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_business_circle_new);
		// Registered before the data and views exist; doOnPause unregisters only when the activity
		// is finishing.
		EventBus.getDefault().register(this);
		initData();
		initViews();
	}

	public void onEventMainThread(NNEventType.NNUnreadMsgEvent event) {
		if (event != null) {
			int index = event.getIndex();
			int count = event.getCount();
			// Only index 3 events touch the badge; checkBusinessCircleTip posts index 3 events
			// itself, which come back here with the same count.
			if (3 == index) {
				setUnreadLayoutStatus(count);
			}
		}
	}

	public void onEventMainThread(NNEventType.NNUserOperationEvent event) {
		if (event != null) {
			String curOperation = event.getCurOperation();
			if (!TextUtils.isEmpty(curOperation)) {
				// Writing 0 and then reading it back resets this user's stored index, and
				// currentIndex, to 0.
				NNApplication.getInstance().asp
						.write("MEMORY_INDEX_BUSINESS_CIRCLE" + AccountUtil.getUserId(), 0);
				currentIndex = NNApplication.getInstance().asp
						.read("MEMORY_INDEX_BUSINESS_CIRCLE" + AccountUtil.getUserId(), 0);
				if (mPageVp != null) {
					mPageVp.setCurrentItem(currentIndex);
				}
			}
		}
	}

	public void onEventMainThread(NNEventType.NNBusinessCircleEvent event) {
		if (event != null) {
			// Moves only when not already on page 0; currentIndex itself is left unchanged here.
			if (currentIndex != 0 && mPageVp != null && mFragmentList != null && !mFragmentList.isEmpty()) {
				isAutoMoveIndex = true;
				mPageVp.setCurrentItem(0);
			}
		}
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		nnbcHotFragment = NNBCHotFragment.newInstance();

		mFragmentList = new ArrayList<>();
		mFragmentList.add(nnbcHotFragment);
		pageCount = mFragmentList.size();
		// A stored index outside the list is reset; for example, a stored 1 with one page
		// (pageCount 1) becomes 0.
		currentIndex = NNApplication.getInstance().asp
				.read("MEMORY_INDEX_BUSINESS_CIRCLE" + AccountUtil.getUserId(), 0);
		// 防止索引越界
		if (currentIndex >= pageCount || currentIndex < 0) currentIndex = 0;
	}

	private void initViews() {
		findViewById(R.id.header_layout).setOnClickListener(this);
		pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
		pub_title_back_btn.setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		mPageVp = (ViewPager) findViewById(R.id.bc_view_pager);
		mPageVp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
		fixed_indicate = (ViewPagerFixedIndicate) findViewById(R.id.fixed_indicate);
		fixed_indicate.setVisibility(View.GONE);

		unread_layout = (LinearLayout) findViewById(R.id.unread_layout);
		unread_layout.setOnClickListener(null);
		unread_layout.setVisibility(View.GONE);
		unread_tv = (TextView) findViewById(R.id.unread_tv);
		mPageVp.setCurrentItem(currentIndex);
		layout_my_bc = (LinearLayout) findViewById(R.id.layout_my_bc);
		layout_bc_tip = (LinearLayout) findViewById(R.id.layout_bc_tip);
		release_bc_btn = (LinearLayout) findViewById(R.id.release_bc_btn);
		layout_my_bc.setOnClickListener(this);
		layout_bc_tip.setOnClickListener(this);
		release_bc_btn.setOnClickListener(this);
		text_msg_dot = (TextView) findViewById(R.id.text_msg_dot);
	}

	/**
	 * Returns early if either unread view is missing, but updates text_msg_dot; counts of 0 or
	 * less, including the -1 cache default, hide it, while 5 shows "5".
	 */
	private void setUnreadLayoutStatus(int unreadCount) {
		if (unread_layout == null) return;
		if (unread_tv == null) return;
		if (unreadCount > 0) {
			text_msg_dot.setVisibility(View.VISIBLE);
			text_msg_dot.setText(String.valueOf(unreadCount));
		} else {
			text_msg_dot.setVisibility(View.GONE);
			text_msg_dot.setText(String.valueOf(0));
		}
	}

	private NNBaseFragment getCurFragment() {
		// Only the upper bound is checked; initData's clamp already rules out negative indexes.
		if (mFragmentList != null && currentIndex < mFragmentList.size()) {
			return mFragmentList.get(currentIndex);
		}
		return null;
	}

	@Override protected void onResume() {
		super.onResume();
		ZhugeIOHelper.track("生意圈大列表PV");
		checkBusinessCircleTip();
		doCurFragmentOnResume();
	}

	/**
	 * 检查消息提醒
	 */
	private void checkBusinessCircleTip() {
		// The cached count is keyed by mobile number; -1 when absent keeps the badge hidden until
		// the server replies.
		int lastUnreadCount = NNApplication.asp.read(
				"UNREAD_NOTIFY_COUNT" + AccountUtil.getMobile(), -1);
		setUnreadLayoutStatus(lastUnreadCount);
		RequestCheckUnread.getInstance().requestBcCheckUnreadInfo(new RequestCheckUnread.IBCExistUnReadListener() {
			@Override public void onResult(int count) {
				setUnreadLayoutStatus(count);
				// Broadcasts the fresh count so other subscribers, and this activity's own
				// handler, receive it.
				EventBus.getDefault().post(new NNEventType.NNUnreadMsgEvent(3, count));
			}
		});
	}

	@Override public void onClick(View v) {
		HashMap<String, Object> params;
		switch (v.getId()) {
		case R.id.pub_title_back_btn:
			finish();
			break;
		case R.id.release_bc_btn:
			params = new HashMap<>();
			params.put("discussion_type", "business_circle");
			params.put("from", "business_circle_publish");
			// The scheme strings and params are passed to SchemeUtil as they are; each button
			// builds a fresh map.
			SchemeUtil.getInstance().initData(this, "niuniu://70", params).schemeProcessing();
			break;
		case R.id.layout_my_bc:
			params = new HashMap<>();
			params.put("user_id", AccountUtil.getUserId());
			SchemeUtil.getInstance().initData(this, "niuniu://36", params).schemeProcessing();
			break;
		case R.id.layout_bc_tip:
			SchemeUtil.getInstance().initData(this, "niuniu://37").schemeProcessing();
			break;
		// The two tab ids map to pages 0 and 1; changeTab ignores 1 while the list holds a single
		// page.
		case R.id.tab_1:
			changeTab(0);
			break;
		case R.id.tab_2:
			changeTab(1);
			break;
		case R.id.search_layout:
			params = new HashMap<>();
			params.put("from", "business_circle");
			SchemeUtil.getInstance().initData(this, "niuniu://64", params).schemeProcessing();
			break;
		case R.id.unread_layout:
			SchemeUtil.getInstance().initData(this, "niuniu://37").schemeProcessing();
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field of the same name, so the stored currentIndex is not changed.
	 */
	public void changeTab(int currentIndex) {
		if (mPageVp != null && mFragmentList != null && currentIndex < mFragmentList.size()) {
			mPageVp.setCurrentItem(currentIndex);
		}
	}

	private void doCurFragmentOnResume() {
		// The first-resume check runs before the auto-move check, so one resume consumes only one
		// of the two flags.
		if (isFirst) {
			isFirst = false;
			return;
		}
		if (isAutoMoveIndex) {
			isAutoMoveIndex = false;
			return;
		}
		NNBaseFragment curFragment = getCurFragment();
		if (curFragment != null) {
			curFragment.doOnResume();
		}
	}

	/**
	 * Unregistering only when finishing keeps the subscription alive across ordinary pauses.
	 */
	public void doOnPause() {
		if (isFinishing()) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 用于页面切换
	 **/
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The same list instance as mFragmentList, so getItem hands back the fragments that
		 * initData created.
		 */
		List<NNBaseFragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<NNBaseFragment> list) {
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
