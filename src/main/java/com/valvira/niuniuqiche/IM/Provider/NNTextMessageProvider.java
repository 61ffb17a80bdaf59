package com.valvira.niuniuqiche.IM.Provider;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.IM.NNTextMessage;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.UserInfo;

/**
 * Renders NNTextMessage items as a plain text bubble; the list summary is the text itself.
 */
@ProviderTag(messageContent = NNTextMessage.class)
public class NNTextMessageProvider extends IContainerItemProvider.MessageProvider<NNTextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Bubble: 10dp padding, 15sp dark text on white.
        TextView textView = new TextView(context);
        int padding = ViewUtils.dip2px(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(15);
        textView.setTextColor(0xFF333333);
        textView.setBackgroundColor(0xFFFFFFFF);
        return textView;
    }

    /**
     * A null content shows as empty text.
     */
    @Override
    public void bindView(View view, int i, NNTextMessage textMessage, UIMessage uiMessage) {
        ((TextView) view).setText(textMessage.getContent());
    }

    @Override
    public Spannable getContentSummary(NNTextMessage textMessage) {
        // A null content gives an empty summary instead of reaching SpannableString.
        return new SpannableString(textMessage.getContent() == null ? "" : textMessage.getContent());
    }

    /**
     * Taps do nothing here.
     */
    @Override
    public void onItemClick(View view, int i, NNTextMessage textMessage, UIMessage uiMessage) {

    }

    /**
     * Long press offers only delete, titled with the sender's cached name if any.
     */
    @Override
    public void onItemLongClick(View view, int i, NNTextMessage content, final UIMessage uiMessage) {
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(uiMessage.getSenderUserId());
        String name = info == null ? null : info.getName();
        // The only entry is delete, so index 0 is the only handled choice.
        ArraysDialogFragment.newInstance(name, new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)}).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
            @Override
            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                }
            }
        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }
}
