package com.valvira.niuniuqiche.IM.Provider;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.bumptech.glide.Glide;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

/**
 * Renders rich content messages (shared resources and pages) as a card: title, then the picture
 * beside the text. A tap is handled by the conversation behaviour listener, which opens the link
 * in the message's extra.
 */
@ProviderTag(messageContent = RichContentMessage.class)
public class NNRichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    /**
     * Glide loads in bindView are tied to this context, not to the row view's.
     */
    private final Context context;

    public NNRichContentMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The card uses 10dp padding; inner gaps use half of it, e.g. 5dp between title and body.
        int padding = ViewUtils.dip2px(context, 10);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(0xFFFFFFFF);
        // The card is 240dp wide and its height follows the text, capped by the line limits below.
        card.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dip2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setTextSize(15);
        title.setTextColor(0xFF333333);
        // Title capped at 2 lines and text at 3, so one card cannot grow without bound.
        title.setMaxLines(2);
        card.addView(title);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setPadding(0, padding / 2, 0, 0);
        ImageView image = new ImageView(context);
        int size = ViewUtils.dip2px(context, 50);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is a 50dp square to the left of the text.
        body.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView content = new TextView(context);
        content.setTextSize(13);
        content.setTextColor(0xFF848484);
        content.setMaxLines(3);
        content.setPadding(padding / 2, 0, 0, 0);
        body.addView(content);
        card.addView(body);

        // bindView casts this tag, so only views made by newView can be bound here.
        card.setTag(new ViewHolder(title, image, content));
        return card;
    }

    @Override
    public void bindView(View view, int i, RichContentMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getContent());
        // A null or empty image url hides the picture, and the text takes its place.
        if (TextUtils.isEmpty(message.getImgUrl())) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Made visible again because a reused card may have hidden it.
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(message.getImgUrl()).centerCrop().into(holder.image);
        }
    }

    @Override
    public Spannable getContentSummary(RichContentMessage message) {
        // For example, title "Car A" gives "[链接]Car A"; a null title gives just "[链接]".
        return new SpannableString("[链接]" + (message.getTitle() == null ? "" : message.getTitle()));
    }

    @Override
    public void onItemClick(View view, int i, RichContentMessage message, UIMessage uiMessage) {

    }

    /**
     * Same delete-only long press as the other providers.
     */
    @Override
    public void onItemLongClick(View view, int i, RichContentMessage content, final UIMessage uiMessage) {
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

    /**
     * Holds the card's children so bindView needs no view lookups.
     */
    private static class ViewHolder {
        final TextView title;
        final ImageView image;
        final TextView content;

        ViewHolder(TextView title, ImageView image, TextView content) {
            this.title = title;
            this.image = image;
            this.content = content;
        }
    }
}
