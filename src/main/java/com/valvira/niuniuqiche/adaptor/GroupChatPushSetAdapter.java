/*
 * Lists the user's groups with an avatar, name and a notification switch backed by the RongIM
 * conversation notification status. switchStatusMap caches each group's on/off state by RongIM
 * group id; a row whose group has no cached entry asks RongIM asynchronously, while a cached entry
 * is drawn at once. Tapping the switch requests the opposite status and, on success or failure,
 * writes the resulting state into both the cache and the captured views. Each switch view is
 * tagged with its current group id so asynchronous query results can tell whether the recycled row
 * still shows that group.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatPushSetAdapter extends WNBaseAdapter<GroupBean> {

	private Context mContext;
	/**
	 * Keyed by rongyun group id; true means NOTIFY, false means DO_NOT_DISTURB or a failed query
	 * or change, and an absent key triggers a fresh query on the next bind.
	 */
	private Map<String, Boolean> switchStatusMap = new HashMap<>();

	public GroupChatPushSetAdapter(Context context, List<Object> datas, int layoutResId) {
		super(context, datas, layoutResId);
		mContext = context;
	}
	
	@Override
	public View getEmptyView() {
		View view =  View.inflate(mContext, R.layout.view_my_groups_empty, null);
		TextView emptyText = (TextView) view.findViewById(R.id.text_empty);
		emptyText.setText("您目前没有加入群聊");
		return view;
	}

	@Override
	public void convertView(WNViewHolder helper, GroupBean groupsBean, int position) {

		RoundedImageView groupIcon = helper.getView(R.id.group_icon);
		TextView groupName = helper.getView(R.id.group_name);
		final ImageView switch_notification_status = (ImageView) helper.getView(R.id.switch_notification_status);
		final TextView text_notification_status = (TextView) helper.getView(R.id.text_notification_status);
		// The tag is rewritten on every bind, so it always names the group this recycled view
		// currently shows; isBoundTo reads it back.
		switch_notification_status.setTag(R.id.switch_notification_status, groupsBean.getRongyun_group_id());


		String icon = groupsBean.getIcon();

		// An empty icon skips loading, leaving the avatar view as it was.
		if (!TextUtils.isEmpty(icon)) {
			ImageUtils.getInstance().loadAvatar(mContext, icon, groupIcon);
		}

		groupName.setText(convertString(groupsBean.getName()));
		
		try {
			Boolean boolStatus = switchStatusMap.get(groupsBean.getRongyun_group_id());
			// First bind of a group asks RongIM asynchronously; the callback writes into the views
			// captured now only while they are still bound to this group.
			if(boolStatus == null){
				RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,  groupsBean.getRongyun_group_id(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>(){
					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
						boolean bound = isBoundTo(switch_notification_status, groupsBean.getRongyun_group_id());
						// Statuses other than DO_NOT_DISTURB and NOTIFY leave the map untouched,
						// so the group is queried again the next time it is bound.
						if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
							switchStatusMap.put(groupsBean.getRongyun_group_id(), false);
							if(bound){
								Picasso.with(mContext).load(R.drawable.img_switch_close)
										.into(switch_notification_status);
								text_notification_status.setText("关闭");
							}
						}else if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY){
							switchStatusMap.put(groupsBean.getRongyun_group_id(), true);
							if(bound){
								Picasso.with(mContext).load(R.drawable.img_switch_open)
										.into(switch_notification_status);
								text_notification_status.setText("开启");
							}
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						// A failed query caches the group as off, so later binds show it closed
						// without asking again.
						switchStatusMap.put(groupsBean.getRongyun_group_id(), false);
						if(isBoundTo(switch_notification_status, groupsBean.getRongyun_group_id())){
							Picasso.with(mContext).load(R.drawable.img_switch_close)
									.into(switch_notification_status);
							text_notification_status.setText("关闭");
						}
					}
				});
			}else{
				if(boolStatus){
					Picasso.with(mContext).load(R.drawable.img_switch_open)
							.into(switch_notification_status);
					text_notification_status.setText("开启");
				}else{
					Picasso.with(mContext).load(R.drawable.img_switch_close)
							.into(switch_notification_status);
					text_notification_status.setText("关闭");
				}
			}
		}catch (Exception e){
			// Any exception from the query or drawing is only printed; the switch then keeps its
			// previous image and text.
			e.printStackTrace();
		}

		switch_notification_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A group with no cached state counts as off, so the first tap asks for NOTIFY.
				boolean status = switchStatusMap.get(groupsBean.getRongyun_group_id()) == null ? false : switchStatusMap.get(groupsBean.getRongyun_group_id());
				if(!status){
					RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,  groupsBean.getRongyun_group_id(), Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>(){
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
							switchStatusMap.put(groupsBean.getRongyun_group_id(), true);
							Picasso.with(mContext).load(R.drawable.img_switch_open)
									.into(switch_notification_status);
							text_notification_status.setText("开启");
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							// A failure to turn notifications on records and shows the switch as
							// closed.
							switchStatusMap.put(groupsBean.getRongyun_group_id(), false);
							Picasso.with(mContext).load(R.drawable.img_switch_close)
									.into(switch_notification_status);
							text_notification_status.setText("关闭");
						}
					});
				}else{
					RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,  groupsBean.getRongyun_group_id(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>(){
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
							switchStatusMap.put(groupsBean.getRongyun_group_id(), false);
							Picasso.with(mContext).load(R.drawable.img_switch_close)
									.into(switch_notification_status);
							text_notification_status.setText("关闭");
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							// A failure to turn notifications off restores the open state in both
							// the cache and the view.
							switchStatusMap.put(groupsBean.getRongyun_group_id(), true);
							Picasso.with(mContext).load(R.drawable.img_switch_open)
									.into(switch_notification_status);
							text_notification_status.setText("开启");
						}
					});
				}
			}
		});




	}

	/**
	 * True when the view's tag equals groupId; a null groupId matches only a view with no tag or a
	 * null tag.
	 */
	private static boolean isBoundTo(View view, String groupId) {
		Object tag = view.getTag(R.id.switch_notification_status);
		return groupId == null ? tag == null : groupId.equals(tag);
	}

}
