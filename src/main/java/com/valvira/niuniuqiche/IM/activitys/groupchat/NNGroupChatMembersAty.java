/*
 * Shows the members of one group chat in an indexed list that can be filtered by search text and
 * by level. The group id comes from an intent extra or from a query parameter on the intent's URI,
 * and the member request uses it. On success the response is kept in manager_temp and users_temp.
 * sortDataToListView then normalizes each member's pinyin, sorts, and refills mSourceDateList,
 * which the adapter reads. Text edits and level picks post searchRunnable, which filters
 * users_temp into repository1 and renders again through the same method. onCreate's order matters:
 * the adapter must exist before initView binds it, and the views must exist before the response
 * callbacks touch them.
 */
package com.valvira.niuniuqiche.IM.activitys.groupchat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.adapter.GroupMemberAdapter;
import com.valvira.niuniuqiche.IM.util.NNUserInfoComparator;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.ViewLevelFilter;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.NNGroupMember;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NNGroupChatMembersAty extends NNBaseActivity implements View.OnClickListener {

	/**
	 * Made visible only while the member request is running.
	 */
	private NNLoading progress;
	//头输入框view
	private ViewLevelFilter level_filter_layout;
	private TextView result_count;
	//搜索到的筛选结果数量显示控件的布局
	private FrameLayout result_count_layout;
	private FrameLayout root_layout;
	//字母索引侧边栏
	private SideBar side_bar;
	private ListView member_lv;
	//用于搜索到列表控件的adapter
	protected GroupMemberAdapter groupMemberAdapter;
	//当前选中的level
	protected String level_name = NNContract.ALL_LEVEL;
	/**
	 * 群id的参数键
	 */
	public static final String CHAT_GROUP_ID = "chat_group_id";
	//群主在索引中的标记
	public static final String GROUP_OWNER = "群主";
	//群id
	private String mGroupsId;
	/**
	 * Last successful response. Every later filter pass reads users_temp, so filtering before the
	 * response arrives renders an empty list.
	 */
	private NNUserInfo manager_temp;
	private List<NNUserInfo> users_temp;
	//组员排序
	private NNUserInfoComparator pinyinComparator;

	/**
	 * The same instance is handed to the adapter in initAdapter, so it is cleared and refilled in
	 * place and never reassigned.
	 */
	protected final List<NNUserInfo> mSourceDateList = new ArrayList<NNUserInfo>();
	/**
	 * The code here only ever inserts GROUP_OWNER at the front, and the contains check stops
	 * duplicates, because every unfiltered render calls setPyIndex again.
	 */
	private final List<String> mPyIndex = new ArrayList<String>();
	private void setPyIndex(){
		if (!mPyIndex.contains(GROUP_OWNER)) {
			mPyIndex.add(0, GROUP_OWNER);
		}
		// side_bar stays null until initView has run.
		if (side_bar!=null) {
			side_bar.setPinyin(mPyIndex); // pyIndex示例数据：["#","A","B","C","D"]
		}
	}
	private NNEmptyStateView searchNoData;

	//初始化处理类
	private final Handler searchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					//实时搜索
					searchEditOnTextChanged(level_filter_layout.getSearchText());
					break;
			}
		}
	};
	/**
	 * Posting instead of calling directly defers the search until the current text or click
	 * callback has returned.
	 */
	private final Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			searchHandler.sendEmptyMessage(1);
		}
	};

	//筛选结果的集合对象
	private final List<NNUserInfo> repository1 = new ArrayList<NNUserInfo>();

	//根据搜索内容和level筛选成员
	private void searchEditOnTextChanged(String key) {
		// Results from the previous search are dropped first, so matches never pile up across
		// keystrokes.
		repository1.clear();
		//首先判断key / level_name的不同情况
		if (level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(key)) {
			sortDataToListView(users_temp, false);
		} else {
			if (users_temp != null) {
				for (NNUserInfo value : users_temp) {
					filterFollowData(key, value);
				}
			}
			// If the response has not arrived, repository1 stays empty and the empty state is
			// shown.
			sortDataToListView(repository1, true);
		}
	}


	//key 输入框内容
	private void filterFollowData(String key, NNUserInfo userInfo) {
		String name = convertString(userInfo.getName());
		String area = convertString(userInfo.getArea());
		String main_brand = convertString(userInfo.getMain_brand());
		String level_name_query = convertString(userInfo.getLevel());
		String prov = convertString(userInfo.getProv());
		String name_area = convertString(userInfo.getName_area());
		String pinyin_temp = convertString(userInfo.getPinyin());
		// The fields are joined into one string, so a key word may hit any of them. Level and
		// pinyin are left out and checked separately. For example, name "张三" and area "北京" give
		// content starting with "张三北京".
		String content = String.format("%s%s%s%s%s", name, area, main_brand, prov, name_area);
		//规则1：能正确过滤处level / key不一样的筛选情况
		if (!level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(key)) { //筛选指定level参数，根据输入值查找
			// The level test is a substring check, so a member whose level text contains the
			// selected name also passes.
			if ((containsKeys(key, content) || matcherPinYin(key, pinyin_temp)) && level_name_query.contains(level_name)) {
				repository1.add(userInfo);
			}
			//规则2：能正确过滤level相同 / key为空的情况
		} else if (!level_name.equals(NNContract.ALL_LEVEL) && TextUtils.isEmpty(key)) { //筛选指定level参数，key为空
			if (level_name_query.contains(level_name)) {
				repository1.add(userInfo);
			}
			//规则3：能正确过滤level全部 / key不为空的情况
		} else if (level_name.equals(NNContract.ALL_LEVEL) && !TextUtils.isEmpty(key)) { //筛选全部level ，只根据key查找
			if (containsKeys(key, content) || matcherPinYin(key, pinyin_temp)) {
				repository1.add(userInfo);
			}
		} else {
			repository1.add(userInfo);
		}
	}

	//拼音前缀匹配
	private boolean matcherPinYin(String key_word, String content) {
		// Prefix match after removing all whitespace and lowercasing both sides. For example, key
		// "zh ang" matches pinyin "ZHANG SAN", but "zh s" does not: "zhangsan" does not start
		// with "zhs".
		if (!TextUtils.isEmpty(content)) {
			content = content.replaceAll("\\s*", "");
			key_word = key_word.replaceAll("\\s*", "");
			content = content.toLowerCase();
			key_word = key_word.toLowerCase();
			// A key made only of spaces passes TextUtils.isEmpty as non-empty but strips to "",
			// and startsWith("") is true, so every member with a pinyin matches.
			if (content.startsWith(key_word)) {
				return true;
			}
		}
		return false;
	}

	//包含
	private boolean containsKeys(String key_word, String content) {
		// Splits on single spaces and requires every non-empty piece to appear, case-sensitively.
		// "张 北" matches "张三北京", and "张 上" does not. Empty pieces from double spaces are skipped,
		// and a key of only spaces yields no pieces, so it returns true.
		String[] array = key_word.split(" ");
		boolean matched = true;
		for (String keymatch : array) {
			if (!TextUtils.isEmpty(keymatch) && !content.contains(keymatch)) {
				matched = false;
			}
		}
		return matched;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_members);
		initData();
		initAdapter();
		initView();
		requestGroupInfo();
	}

	private void initData() {
		// The extra takes precedence. The URI query parameter is read only when the extra is
		// missing or empty.
		if (getIntent() != null) {
			this.mGroupsId = getIntent().getStringExtra(CHAT_GROUP_ID);
			Uri uri = getIntent().getData();
			if (uri != null) {
				try {
					if (TextUtils.isEmpty(mGroupsId)) {
						mGroupsId = uri.getQueryParameter(CHAT_GROUP_ID);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		pinyinComparator = new NNUserInfoComparator();
	}

	protected void initAdapter() {
		// The adapter is bound to mSourceDateList, so later refills only need
		// notifyDataSetChanged.
		groupMemberAdapter = new GroupMemberAdapter(this, mSourceDateList,R.layout.view_group_member_item);
	}


	private void initView() {
		LinearLayout title_layout = (LinearLayout) findViewById(R.id.gcm_title_layout);
		LinearLayout back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
		back_btn.setOnClickListener(this);

		TextView title = (TextView) title_layout.findViewById(R.id.pub_title_text);
		title.setText("群成员");

		root_layout = (FrameLayout) findViewById(R.id.root_layout);
		// Hidden until the first successful member response.
		root_layout.setVisibility(View.GONE);

		searchNoData = (NNEmptyStateView) findViewById(R.id.search_nodata);
		searchNoData.setVisibility(View.GONE);

		progress = (NNLoading) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		//筛选view
		level_filter_layout = (ViewLevelFilter) findViewById(R.id.level_filter_layout);
		level_filter_layout.renderDataToView(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a full pass over users_temp.
				searchHandler.post(searchRunnable);
			}
		});
		level_filter_layout.setNnOnclickListener(new ViewLevelFilter.NNOnclickListener() {
			@Override
			public void onItemClick(String level_name_temp) {
				// The new level is stored before posting, so the deferred search reads it.
				level_name = level_name_temp;
				searchHandler.post(searchRunnable);
			}
		});

		TextView dialog = (TextView) findViewById(R.id.py_dialog);
		side_bar = (SideBar) findViewById(R.id.side_bar);
		side_bar.setPinyinIndex(-1);
		side_bar.setTextView(dialog);
		side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched entry is passed, for example '群' for the
				// owner entry. A result of -1 means no matching section, and the list is left
				// where it is.
				int position = groupMemberAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					member_lv.setSelection(position);
				}
			}
		});

		result_count_layout = (FrameLayout) findViewById(R.id.result_count_layout);
		result_count = (TextView) findViewById(R.id.result_count);

		member_lv = (ListView) findViewById(R.id.member_lv);
		member_lv.setAdapter(groupMemberAdapter);
		member_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listOnItemClick(parent, position);
			}
		});
	}

	//listview 列表点击事件
	protected void listOnItemClick(AdapterView<?> parent, int position) {
		final NNUserInfo userInfo = (NNUserInfo) parent.getItemAtPosition(position);
		// Tapping your own entry opens NNMineAty with its back button instead of processing the
		// profile scheme.
		if(userInfo.id == AccountUtil.getUserId()){
			Intent intent = new Intent(this, NNMineAty.class);
			intent.putExtra("SHOW_BACK", true);
			startActivity(intent);
			return;
		}
		// The tapped user is recorded on the adapter before its id is passed as user_id to the
		// scheme processing.
		groupMemberAdapter.setCurUserInfo(userInfo);
		HashMap<String, Object> param = new HashMap<>();
		param.put("user_id", userInfo.id);
		SchemeUtil.getInstance().initData(this, "niuniu://2", param).schemeProcessing(true, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pub_title_back_btn) {
			finish();
		}
	}

    private void requestGroupInfo() {
		// Without a group id nothing is requested, so the progress never appears and root_layout
		// stays hidden.
		if(TextUtils.isEmpty(mGroupsId)){
			return;
		}
		progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put(CHAT_GROUP_ID, mGroupsId);
		NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_MEMBERS(), params, new NNOkHttpResponseHandler<NNGroupMember>(new TypeReference<Result<NNGroupMember>>() {}) {
			@Override
			public void onSuccess(int statusCode, NNGroupMember groupMember) {
				progress.setVisibility(View.GONE);
				root_layout.setVisibility(View.VISIBLE);
				// A null body leaves the previous data and list unchanged, but the root layout is
				// still made visible.
				if (groupMember != null) {
					manager_temp = groupMember.getManager();
					users_temp = groupMember.getUsers();
					if (groupMemberAdapter != null) {
						groupMemberAdapter.setManagerUser(manager_temp);
					}
					sortDataToListView(users_temp, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
				// On failure only the progress is hidden, and root_layout stays GONE.
				progress.setVisibility(View.GONE);
			}
		});
	}

	private synchronized void sortDataToListView(final List<NNUserInfo> users, boolean isSearch) {
		mSourceDateList.clear();
		//非搜索时将群主放在列表最前
		if (!isSearch && manager_temp != null) {
			// The manager gets GROUP_OWNER as both pinyin and sort key, matching the index entry
			// that setPyIndex inserts.
			manager_temp.setPinyin(GROUP_OWNER);
			manager_temp.setSort_pinyin(GROUP_OWNER);
			mSourceDateList.add(manager_temp);
			setPyIndex();
		}
		boolean showEmpty = true;
		if (users != null) {
			for (NNUserInfo temp_info : users) {
				// This step changes the member objects themselves. For example, "zhang san"
				// becomes pinyin "ZHANG SAN" with sort key "Z", while an empty pinyin or one
				// starting with "3" becomes "#". matcherPinYin lowercases both sides, so the
				// uppercasing does not break pinyin search.
				String pinyinTemp = temp_info.getPinyin();
				if (!TextUtils.isEmpty(pinyinTemp)) {
					pinyinTemp = pinyinTemp.toUpperCase();
					String sort_pinyin_temp = pinyinTemp.substring(0, 1);
					if (sort_pinyin_temp.matches("[a-zA-Z]+")) {
						temp_info.setPinyin(pinyinTemp);
						temp_info.setSort_pinyin(sort_pinyin_temp);
					} else {
						temp_info.setPinyin("#");
						temp_info.setSort_pinyin("#");
					}
				} else {
					temp_info.setPinyin("#");
					temp_info.setSort_pinyin("#");
				}
			}
			// The passed list is sorted in place. On unfiltered renders that list is users_temp
			// itself, so its order changes too.
			Collections.sort(users, pinyinComparator);

			mSourceDateList.addAll(users);
		}
		// Here showEmpty means "show the empty state", not "show the list". The list and side bar
		// are hidden exactly when the empty state is shown.
		if (mSourceDateList.size() == 0) {
			showEmpty = true;
		} else {
			showEmpty = false;
		}
		groupMemberAdapter.notifyDataSetChanged();
		searchNoData.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
		member_lv.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
		side_bar.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
		if (member_lv != null) {
			// Posted so the jump to the top runs after the list has taken the new data.
			member_lv.post(new Runnable() {
				@Override
				public void run() {
					member_lv.setSelection(0);
				}
			});
		}
		setCountLayoutStatus(groupMemberAdapter.getCount());
	}

	/**
	 * 设置数量显示
	 *
	 * @param count
	 */
	private void setCountLayoutStatus(int count) {
		// The count is hidden when no filter is active. For example, with level "张" search and
		// three results it reads "3人符合条件". With a filter but zero results it is hidden, and the
		// empty state covers that case.
		if (level_name.equals(NNContract.ALL_LEVEL) && (level_filter_layout == null || TextUtils.isEmpty(level_filter_layout.getSearchText()))) {
			result_count_layout.setVisibility(View.GONE);
			result_count.setText("0人符合条件");
			return;
		}
		//向控件中展示赋值
		if (count > 0) {
			result_count_layout.setVisibility(View.VISIBLE);
			result_count.setText(String.format("%d人符合条件", count));
		} else {
			result_count_layout.setVisibility(View.GONE);
			result_count.setText("0人符合条件");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result is used. A missing isFollow extra counts as false.
		if (resultCode == RESULT_OK) {
			boolean follow = data.getBooleanExtra("isFollow", false);
			groupMemberAdapter.setIsFollow(follow);
		}
	}
}
