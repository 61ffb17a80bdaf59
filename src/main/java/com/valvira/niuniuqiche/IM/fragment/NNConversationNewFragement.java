/*
 * Customizes the parent conversation screen using the fragment arguments and the host activity's
 * intent: whether the chat is a group, an optional message id to jump to, and a first-page size.
 * Group chats get NNGroupMessageListAdapter and a container-style input bar. On each resume it
 * clears push notifications and hides the input area for account status 0 or 2. Half a second
 * later it may focus the text field and open the keyboard. After a history load it scrolls once to
 * the requested message by matching adapter item ids.
 */
package com.valvira.niuniuqiche.IM.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.AccountUtil;

import io.rong.imkit.InputBar;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.adapter.NNGroupMessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;

import java.util.List;

public class NNConversationNewFragement extends NNConversationFragment{

    private EditText editText;
    private RongExtension rongExtension;
    private boolean isGroupConversation =false;
    private String targetID;
    /**
     * Id of the message to scroll to. -1 means no jump is pending, and the field is set back to -1
     * after the one jump.
     */
    private int messageId = -1;
    private AutoRefreshListView listView;

    public NNConversationNewFragement() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and intent are read before super.onCreate, so firstLoadCount is already set
        // when the parent's onCreate runs.
        isGroupConversation = getArguments().getBoolean("isGroupConversation");
        messageId = getActivity().getIntent().getIntExtra("messageId", -1);
        int first_load_num = getActivity().getIntent().getIntExtra("first_load_count", -1);
        // The first page is at least 30 messages. A missing extra (-1) or 20 gives 30, while 50
        // stays 50.
        this.firstLoadCount = first_load_num <= 30 ? 30 : first_load_num;
        targetID = getArguments().getString("targetID");
        super.onCreate(savedInstanceState);
        RongPushClient.clearAllPushNotifications(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        // editText comes from the extension so later focus calls can reach the input field. It
        // stays null if the extension is not found.
        rongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        if (isGroupConversation) {
            rongExtension.setInputBarStyle(InputBar.Style.STYLE_CONTAINER);
        }
        if (rongExtension != null) {
            editText = rongExtension.getInputEditText();
        }

        try {
            // If the lookup or cast fails, listView is left null, and the delayed jump in
            // getHistoryMessage then ends in its own catch.
            listView = (AutoRefreshListView) view.findViewById(R.id.rc_list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Group chats get their own adapter; other chats keep the parent's choice.
        if (isGroupConversation) {
            return new NNGroupMessageListAdapter(context);
        }
        return super.onResolveAdapter(context);
    }

    @Override
    public void onResume() {
        RongPushClient.clearAllPushNotifications(getActivity());
        super.onResume();
        // Account status 0 or 2 removes the whole input area, so messages can be read but not
        // typed.
        if (AccountUtil.getStatus() == 2 || AccountUtil.getStatus() == 0) {
            if (rongExtension != null)
            rongExtension.setVisibility(View.GONE);
        }
        // The Handler is bound to the main looper that runs onResume, so checkNeedInput runs on
        // the main thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNeedInput();
            }
        }, 500);

    }

    private void checkNeedInput ()
    {
        try {
            // Only target ids starting with "group" are checked. The newest single message is
            // looked up with the PRIVATE type, and the keyboard opens only when that lookup finds
            // nothing. Any exception is dropped silently.
            if (!TextUtils.isEmpty(targetID) && targetID.startsWith("group")) {
                List<Message> messs = RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
                        targetID, 1);
                if (messs == null || messs.size() <= 0) {
                    if (editText != null) {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, 0);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getHistoryMessage(final Conversation.ConversationType type, final String targetId, final int count, int index, LoadMessageDirection direction, IHistoryDataResultCallback<List<Message>> callback) {
        super.getHistoryMessage(type, targetId, count, index, direction, callback);
        // The jump waits 800 ms for the parent to fill the adapter; it scrolls to messageId only
        // once, after the first history page load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (messageId >= 0) {

                        // The int messageId is widened to long for the comparison, and
                        // findPosition returns -1 when no row carries that id.
                        int position = findPosition(listView.getAdapter(), messageId);

                        listView.setSelection(position);
                        messageId = -1;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, 800);

    }

    /**
     * Scans from the last row backwards, so with repeated ids the highest position wins. An empty
     * adapter or no match gives -1. Example: ids [7, 9, 9] with messageId 9 return 2.
     */
    public int findPosition(ListAdapter adapter, long messageId) {
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItemId(i) == messageId)
                return i;
        }
        return -1;
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        super.onSendToggleClick(v, text);
        // After the parent handles the send, focus goes back to the input field so typing can
        // continue.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
