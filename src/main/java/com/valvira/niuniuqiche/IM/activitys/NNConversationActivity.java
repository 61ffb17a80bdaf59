package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.fragment.NNConversationFragment;
import com.valvira.niuniuqiche.IM.fragment.NNConversationNewFragement;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;

import io.rong.message.RichContentMessage;

/**
 * The chat screen that rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=…&amp;title=…
 * Intents open. A target id starting with "group" is a micro group, whose conversation records
 * the user's group sends. The title's right action opens a micro group's card (request 2, whose
 * new name and count become the title) or a private chat's settings.
 */
public class NNConversationActivity extends NNBaseActivity implements View.OnClickListener {
    private final int REQUEST_GROUP_CARD = 2;
    private String targetId;
    private String title;
    private int membersCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_conversation);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);

        Uri uri = getIntent().getData();
        targetId = uri == null ? null : uri.getQueryParameter("targetId");
        if (TextUtils.isEmpty(targetId)) {
            targetId = getIntent().getStringExtra("targetId");
        }
        title = uri == null ? null : uri.getQueryParameter("title");
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("userName");
        }
        membersCount = getIntent().getIntExtra("membersCount", -1);
        showTitle();
        if (uri != null && "private".equals(uri.getLastPathSegment()) && !TextUtils.isEmpty(targetId)) {
            findViewById(R.id.pub_right_title).setVisibility(View.VISIBLE);
            findViewById(R.id.pub_right_title).setOnClickListener(this);
        }

        if (savedInstanceState == null) {
            NNConversationNewFragement fragment = new NNConversationNewFragement();
            Bundle args = new Bundle();
            args.putString("targetID", targetId);
            args.putBoolean("isGroupConversation", targetId != null && targetId.startsWith("group"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.nn_conversation_container, fragment).commit();
        }
    }

    /**
     * A resource picked in the input panel's "我的资源" (request 1) goes into this conversation as a
     * card: its title, text and picture, with the extra that opens it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            RichContentMessage card = RichContentMessage.obtain(data.getStringExtra("imageTitle"),
                    data.getStringExtra("content"), data.getStringExtra("imageUrl"));
            card.setExtra(data.getStringExtra("extra"));
            ((NNConversationFragment) getSupportFragmentManager().findFragmentById(R.id.nn_conversation_container)).sendMessage(card);
        } else if (requestCode == REQUEST_GROUP_CARD && data != null && data.getBooleanExtra("isDelMy", false)) {
            finish();
        } else if (requestCode == REQUEST_GROUP_CARD && data != null && !TextUtils.isEmpty(data.getStringExtra("userName"))) {
            title = data.getStringExtra("userName");
            membersCount = data.getIntExtra("groupMembersCount", data.getIntExtra("membersCount", membersCount));
            showTitle();
        }
    }

    private void showTitle() {
        ((TextView) findViewById(R.id.pub_title_text)).setText(convertString(title) + (membersCount >= 0 ? "(" + membersCount + ")" : ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        } else if (v.getId() == R.id.pub_right_title && targetId.startsWith("group")) {
            Intent intent = new Intent(this, NNGroupCardActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("userName", title);
            intent.putExtra("membersCount", membersCount);
            startActivityForResult(intent, REQUEST_GROUP_CARD);
        } else if (v.getId() == R.id.pub_right_title) {
            Intent intent = new Intent(this, NNMessageSettingsActivity.class);
            intent.putExtra("user_id", Integer.parseInt(targetId));
            startActivity(intent);
        }
    }
}
