package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.adapter.NNMessageOnUserSearchAdapter;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.rong_db.NNRongMessage;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索消息记录
 * 显示与keyword相关的单个用户/群组的聊天记录
 */
public class NNOneUserMessagesActivity extends NNBaseActivity implements View.OnClickListener {

    private TextView msgs_count;
    private String keyword;
    private String title;
    private LinearLayout msgs_title_layout;
    private TextView pub_title_text;
    /**
     * Created up front so the count text and the adapter get an empty list, not null, when the
     * intent carries no messages.
     */
    private List<NNRongMessage> messages = new ArrayList<>();
    private ListView search_result_list;
    private NNMessageOnUserSearchAdapter messageSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_user_msgs);
        // A failure while reading extras is only logged. initViews still runs with whatever fields
        // were set by then, so keyword or title may stay null.
        try {
            ArrayList<NNRongMessage> searchResults = getIntent().getParcelableArrayListExtra("messages");
            if (searchResults != null && searchResults.size() > 0) {
                messages.addAll(searchResults);
            }
            keyword = getIntent().getStringExtra("keyword");
            String userName = getIntent().getStringExtra("userName");
            String area = getIntent().getStringExtra("area");
            // The area is wrapped in parentheses. For example, userName "Li" with area "Shanghai"
            // gives the title "Li(Shanghai)", and an empty or missing area gives just "Li".
            area = TextUtils.isEmpty(area) ? "" : "(" + area + ")";
            title = userName + area;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        msgs_title_layout = findViewById(R.id.msgs_title_layout);
        pub_title_text = msgs_title_layout.findViewById(R.id.pub_title_text);
        pub_title_text.setText(title);
        msgs_count = (TextView) findViewById(R.id.msgs_count);
        // The count comes from the list filled in onCreate. For example, 3 messages with keyword
        // "car" show 共3条与"car"相关的结果.
        msgs_count.setText("共" + messages.size() + "条与\"" + keyword + "\"相关的结果");

        msgs_title_layout.findViewById(R.id.pub_title_back_btn).setOnClickListener(this);

        search_result_list = (ListView) findViewById(R.id.search_result_list);
        // Rows are separated by a 1-pixel divider in line_color.
        search_result_list.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        search_result_list.setDividerHeight(1);

        // The adapter is built over the same messages list the click handler reads, so a row
        // position indexes directly into that list.
        messageSearchAdapter = new NNMessageOnUserSearchAdapter(this, messages, R.layout.view_search_one_user_msg_item);
        search_result_list.setAdapter(messageSearchAdapter);
        search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NNRongMessage message = messages.get(position);
                if (message != null) {
                    Uri uri;
                    String userName;
                    // Category "3" is handled as a group chat. Any other value, null included, is
                    // handled as a private chat.
                    if ("3".equals(message.getCategoryId())) {
                        //群聊
                        IMGroupInfoDB groupInfo = UsersCacheHelper.getInstance().getGroupInfoById(NNApplication.getContext(), message.getTargetId());
                        userName = groupInfo != null ? groupInfo.getName() : "";
                        //构建会话的Uri
                        uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                .appendQueryParameter("targetId", message.getTargetId())
                                .appendQueryParameter("title", userName)
                                .build();
                    } else {
                        //单聊
                        IMHistoryUserNew user = UsersCacheHelper.getHistoryUserById_New(NNOneUserMessagesActivity.this, message.getTargetId());
                        userName = user != null ? user.getName() : "";
                        //构建会话的Uri
                        uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", message.getTargetId())
                                .appendQueryParameter("title", userName)
                                .build();
                    }
                    //定义Intent
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The target, name and message id are also sent as extras beside the URI, for
                    // the screen that opens the conversation.
                    intent.putExtra("targetId", message.getTargetId());
                    intent.putExtra("userName", userName);
                    intent.putExtra("messageId", message.getMessageId());
                    //附带信息为数字时作为首次加载的消息数
                    String extra = message.getExtra();
                    // Only an all-digit extra is parsed; the empty check is needed because an
                    // empty string counts as digits only. A digit string too long for an int
                    // is skipped.
                    if (!TextUtils.isEmpty(extra) && TextUtils.isDigitsOnly(extra)) {
                        try {
                            intent.putExtra("first_load_count", Integer.parseInt(extra));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    //跳转
                    startActivity(intent);
                }
            }
        });

        //显示的数据
        if (messages != null && messages.size() > 0) {
            // The keyword only reaches the adapter when there are results. With an empty list, the
            // adapter is left without a keyword.
            messageSearchAdapter.setKeyword(keyword);
            messageSearchAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the title's back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
