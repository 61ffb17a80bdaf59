/*
 * Renders group members as a list grouped by the upper-cased first letter of each member's pinyin,
 * with a follow button on each row. convertView asks the SectionIndexer methods whether a row is
 * the first of its letter; if so it shows a header with the member count, and it hides the divider
 * above the next letter's first row. A follow click calls RequestFollowOperation, and on success
 * updates that member's flags in userInfos, copies them to the manager's second row through
 * refreshSameUser, posts a refresh event and redraws. refreshSameUser does nothing until
 * setManagerUser is called, and setIsFollow does nothing until setCurUserInfo is called.
 */
package com.valvira.niuniuqiche.IM.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.customview.NNUserInfoCellFollowView;
import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.services.contacts.RequestFollowOperation;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

import java.util.List;

public class GroupMemberAdapter extends WNBaseAdapter<NNUserInfo> implements SectionIndexer{
	/**
	 * Same list as passed to the constructor; follow updates find rows in it with indexOf, which
	 * compares with equals.
	 */
	private List<NNUserInfo> userInfos;
	private NNUserInfo managerUser;
	private NNUserInfo curUserInfo;
	/**
	 * When true, no headers are shown and every row's divider is visible, since both header checks
	 * require it to be false.
	 */
	protected boolean sortByDate = false;
	/**
	 * Full width and 31dp tall, applied to each section header.
	 */
	protected LinearLayout.LayoutParams layoutParam31;

	public GroupMemberAdapter(Context mContext, List<NNUserInfo> cmts, int layoutId) {
		super(mContext, cmts, layoutId);
		this.userInfos = cmts;
		initLayoutParams();
	}


	private void initLayoutParams() {
		layoutParam31 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 31f));
	}

	@Override
	public void convertView(WNViewHolder holder, final NNUserInfo bean, int position) {
		//设置标题布局的点击事件
		LinearLayout titleLayout = holder.getView(R.id.tv_title_layout);
		// The header never reacts to clicks.
		titleLayout.setOnClickListener(null);
		TextView tv_title = holder.getView(R.id.tv_titile);
		View tv_user_line = holder.getView(R.id.tv_user_line);

		// Holder views are recycled, so the header is hidden first and shown again only for a
		// section's first row.
		titleLayout.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);

		int section = getSectionForPosition(position);
		// Example with initials A, A, B: row 0 has section 65 ('A'), and getPositionForSection(65)
		// is 0, so it gets a header. Row 1 maps back to 0, so it gets none. Row 2 is the first 'B'
		// row, so it gets a header.
		if (position == getPositionForSection(section) && !sortByDate) {

			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.setOrientation(LinearLayout.VERTICAL);
			titleLayout.setLayoutParams(layoutParam31);
			titleLayout.setBackgroundColor(0xfff3fafe);
			tv_title.setVisibility(View.VISIBLE);

			// Counts rows from this section's first row until the initial changes. For initials A,
			// A, B this gives 2, so the title reads sort_pinyin followed by "(2)".
			int sectionCount = getPositionForSectionCount(position, section);
			// The group-owner label is shown without a count.
			if("群主".equals(bean.getSort_pinyin())){
				tv_title.setText(bean.getSort_pinyin());
			} else {
				tv_title.setText(bean.getSort_pinyin()+"("+sectionCount+")");
			}
			tv_title.setTextColor(mContext.getResources().getColor(R.color.sort_list_title1));
		}

		// The last row skips this branch, so its divider keeps whatever visibility the recycled
		// view had.
		if (position + 1 < mDatas.size()){

			// The divider is hidden when the next row opens a new section, because that row's
			// header already separates the two rows.
			if (position + 1 == getPositionForSection(getSectionForPosition(position + 1)) && !sortByDate) {
				tv_user_line.setVisibility(View.GONE);
			}
			else{
				tv_user_line.setVisibility(View.VISIBLE);
			}
		}

		NNUserInfoCellFollowView user_cell = holder.getView(R.id.user_cell);
		if (bean != null) {
			user_cell.renderDataToView(bean);
		}
		LinearLayout follow_btn_layout =  holder.getView(R.id.follow_btn_layout);
		// The logged-in user's own row gets no follow button.
		follow_btn_layout.setVisibility(AccountUtil.getUserId()!=bean.getId()?View.VISIBLE:View.GONE);
		// The click listener reads the user from the tag when clicked, rather than from the bean
		// captured here.
		follow_btn_layout.setTag(bean);
		follow_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NNUserInfo _pubUser = (NNUserInfo) view.getTag();
				if (AccountUtil.getUserId() == _pubUser.getId()) {
					return;
				}
				// Toggles the current state: a followed user is unfollowed, otherwise followed.
				if (_pubUser.is_following) {
					unFollowUser(_pubUser,view);
				} else {
					followUser(_pubUser,view);
				}
			}
		});
		TextView follow_btn = holder.getView(R.id.follow_btn);
		follow_btn.setVisibility(View.VISIBLE);
		if (bean.is_following) {
			follow_btn.setBackgroundResource(R.drawable.btn_radius_line_orange_down);
			follow_btn.setText("已关注");
			follow_btn.setTextColor(mContext.getResources().getColor(R.color.colorGray3));
		} else {
			follow_btn.setBackgroundResource(R.drawable.btn_radius_line_orange);
			follow_btn.setText("+ 关注");
			follow_btn.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
		}


	}
	/**
	 * Returns the upper-cased first character as the section, or 0 when pinyin is empty. This
	 * matches the case used by the two lookup methods below.
	 */
	@Override
	public int getSectionForPosition(int position)
	{
		String str = mDatas.get(position).getPinyin();
		if (TextUtils.isEmpty(str)){
			return 0;
		}
		// The char is returned as its code, e.g. "zhang" gives 'Z', which is 90.
		char ch = str.toUpperCase().charAt(0);
		return ch;

	}

	@Override
	public int getPositionForSection(int section)
	{
		// Linear scan for the first row whose initial equals section; returns -1 if there is none.
		// convertView calls this twice per row.
		for (int i = 0; i < getCount(); i++)
		{
			String pinyin = mDatas.get(i).getPinyin();
			char firstChar = TextUtils.isEmpty(pinyin) ? '#' : pinyin.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only consecutive rows are counted. Counting stops at the first row with a different initial,
	 * so the result is the section size only when rows are sorted by initial.
	 */
	public int getPositionForSectionCount(int position, int section)
	{
		int count = 0;
		int size = getCount();
		for (int i = position; i < size; i++)
		{
			// Empty pinyin is matched as '#', as in getPositionForSection.
			String pinyin = mDatas.get(i).getPinyin();
			char firstChar = TextUtils.isEmpty(pinyin) ? '#' : pinyin.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				count++;
			}else {
				return count;
			}
		}
		return count;
	}


	public void followUser(NNUserInfo _pubUser, final View view){

		RequestFollowOperation.getInstance().followUser(mContext, new IFollowStateListener() {

			@Override
			public void onSuccess(String status) {
				view.setClickable(true);
				// Marks the stored follow list as needing a reload.
				LibAccoutUtils.setNeedUpdateFollows(NNApplication.getContext(), true);

				NNEventType.NNFollowOperationEvent operationEvent = new NNEventType.NNFollowOperationEvent();
				operationEvent.setType("TYPE_REFRESH_LIST");
				EventBus.getDefault().post(operationEvent);
				// If the user is not found in userInfos, the flags are not changed but the list is
				// still redrawn.
				int index = userInfos.indexOf(_pubUser);
				if(index != -1){
					userInfos.get(index).isFollow = true;
					userInfos.get(index).is_following = true;
					refreshSameUser(_pubUser.id,true,index);
				}

				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String msg) {
				view.setClickable(true);
				// On failure the flags are untouched; the redraw shows the unchanged state.
				notifyDataSetChanged();
			}
		}, _pubUser.id);
	}

	public void unFollowUser(final NNUserInfo _pubUser, final View view){
		RequestFollowOperation.getInstance().unFollowUser(mContext, new IFollowStateListener() {
			@Override
			public void onSuccess(String status) {
				view.setClickable(true);
				// Unfollowing also removes the user from UsersCacheHelper's cache.
				UsersCacheHelper.getInstance().deleteUserById(_pubUser.getId(),mContext);
				NNEventType.NNFollowOperationEvent operationEvent = new NNEventType.NNFollowOperationEvent();
				operationEvent.setType("TYPE_REFRESH_LIST");
				EventBus.getDefault().post(operationEvent);
				int index = userInfos.indexOf(_pubUser);
				if(index != -1){
					userInfos.get(index).isFollow = false;
					userInfos.get(index).is_following = false;
					refreshSameUser(_pubUser.id,false,index);
				}
				notifyDataSetChanged();
			}
			@Override
			public void onFailure(String msg) {
				view.setClickable(true);
				notifyDataSetChanged();
			}
		}, _pubUser.id);
	}

	/**
	 * Acts only when userId is the manager's id. It sets the manager object's flags, then the
	 * flags of the first other row with that id (skipping currentIndex), so both rows for the
	 * manager show the same state.
	 */
	private void refreshSameUser(int userId,boolean isAttention,int currentIndex){
		if(managerUser != null && managerUser.getId() == userId){
			managerUser.isFollow = isAttention;
			managerUser.is_following = isAttention;
			if(userInfos != null){
				int userSize = userInfos.size();
				for(int i = 0 ; i < userSize; i++){
					NNUserInfo item_user = userInfos.get(i);
					if(item_user.id == userId &&  currentIndex != i){
						item_user.isFollow = isAttention;
						item_user.is_following = isAttention;
						break;
					}
				}
			}
		}

	}

	public void setCurUserInfo(NNUserInfo curUserInfo) {
		this.curUserInfo = curUserInfo;
	}
	/**
	 * Applies a follow state decided elsewhere to the row of the user set through setCurUserInfo.
	 * Any exception is printed and the list is not redrawn.
	 */
	public  void setIsFollow(boolean isAttention){
		if(curUserInfo != null){
			try {
				int index = userInfos.indexOf(curUserInfo);
				if(index != -1){
					userInfos.get(index).isFollow = isAttention;
					userInfos.get(index).is_following = isAttention;
					refreshSameUser(curUserInfo.id,isAttention,index);
					notifyDataSetChanged();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void setManagerUser(NNUserInfo managerUser) {
		this.managerUser = managerUser;
	}

	/**
	 * No section labels are supplied; only the position and section lookups are implemented.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

}
