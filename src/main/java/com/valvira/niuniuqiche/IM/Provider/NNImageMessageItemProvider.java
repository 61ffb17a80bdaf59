package com.valvira.niuniuqiche.IM.Provider;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import io.rong.message.ImageMessage;

/**
 * Renders image messages as a fixed-size thumbnail of the uploaded picture; a tap is handled by
 * the conversation behaviour listener, which opens the picture.
 */
@ProviderTag(messageContent = ImageMessage.class)
public class NNImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView imageView = new ImageView(context);
        // A fixed square with CENTER_CROP keeps every image row the same size whatever the
        // picture's shape.
        int size = ViewUtils.dip2px(context, 120);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The grey shows while Glide loads and when there is nothing to load.
        imageView.setBackgroundColor(0xFFDDDDDD);
        return imageView;
    }

    @Override
    public void bindView(View view, int i, ImageMessage imageMessage, UIMessage uiMessage) {
        ImageView imageView = (ImageView) view;
        // Only the remote uri is shown. Without one the drawable is cleared, so a reused row does
        // not keep the previous message's picture.
        if (imageMessage.getRemoteUri() != null) {
            Glide.with(view.getContext()).load(imageMessage.getRemoteUri()).centerCrop().into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage imageMessage) {
        return new SpannableString("[图片]");
    }

    /**
     * Left empty: taps go to the conversation behaviour listener.
     */
    @Override
    public void onItemClick(View view, int i, ImageMessage imageMessage, UIMessage uiMessage) {

    }

    /**
     * Long press offers delete. The view's context must be a FragmentActivity, or the cast for
     * showing the dialog fails.
     */
    @Override
    public void onItemLongClick(View view, int i, ImageMessage content, final UIMessage uiMessage) {
        // The name stays null when the sender is not in the user info cache.
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(uiMessage.getSenderUserId());
        String name = info == null ? null : info.getName();
        // The only entry is delete, so index 0 is the only handled choice.
        ArraysDialogFragment.newInstance(name, new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)}).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
            @Override
            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Deletes by local message id; the null callback ignores the result.
                    RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                }
            }
        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }
}
