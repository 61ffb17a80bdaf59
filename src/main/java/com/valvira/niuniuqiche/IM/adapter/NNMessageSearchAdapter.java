package com.valvira.niuniuqiche.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.activitys.NNOneUserMessagesActivity;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.rong_db.NNRongMessage;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;

import io.rong.imkit.models.NNIMUserHistoryMessages;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 根据用户分组展示数据
 */
public class NNMessageSearchAdapter extends WNBaseAdapter<NNIMUserHistoryMessages> {

    private Context context;

    /**
     * Search string passed to the snippet builder and forwarded to the per-user screen. Null or
     * empty means plain text.
     */
    private String keyword;

    public NNMessageSearchAdapter(Context context, List<NNIMUserHistoryMessages> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convertView(WNViewHolder holder, NNIMUserHistoryMessages message, int position) {

        // Empty values are set to "" explicitly, and the area is wrapped in parentheses only when
        // it is present.
        if (!TextUtils.isEmpty(message.getName())) {
            holder.setText(R.id.name, message.getName());
        } else {
            holder.setText(R.id.name, "");
        }

        if (!TextUtils.isEmpty(message.getArea())) {
            holder.setText(R.id.area, "(" + message.getArea() + ")");
        } else {
            holder.setText(R.id.area, "");
        }

        if (!TextUtils.isEmpty(message.getLevel())) {
            LevelImg level = (LevelImg) holder.getView(R.id.di_level);
            level.setVisibility(View.VISIBLE);
            level.setImageResource(message.getLevel());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            holder.getView(R.id.di_level).setVisibility(View.INVISIBLE);
        }


        // An empty url also cancels the earlier row's pending load and shows the default avatar.
        ImageView imageView = (ImageView) holder.getView(R.id.history_msg_img);
        ImageUtils.getInstance().loadAvatar(mContext, message.getAvatar(), imageView);

        // The list must hold at least one message: element 0 is taken as the latest, and get(0)
        // throws on an empty list.
        final List<NNRongMessage> historyMessage = message.getHistoryMessage();
        holder.setText(R.id.msg_count_text, "查看" + historyMessage.size() + "条");

        final NNRongMessage latestMessage = historyMessage.get(0);
        //最后一条消息内容
        String content = latestMessage.getContent();
        if (!TextUtils.isEmpty(content)) {

            if (!TextUtils.isEmpty(keyword)) {

                // If the first word is not in the text (a null result), or if building the spans
                // throws any exception, the plain content is shown instead.
                SpannableString spannableString = null;
                try {
                    spannableString = createSpannableStringByKeyword(content, keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (spannableString != null) {
                    ((TextView) holder.getView(R.id.message_info)).setText(spannableString);
                } else {
                    holder.setText(R.id.message_info, content);
                }
            } else {
                holder.setText(R.id.message_info, content);
            }

        }

        // Unlike the other adapter, the time here comes from the received time rather than the
        // sent time. Same-day times show only the hour.
        Date messageTime = new Date(latestMessage.getReceivedTime());

        if (DateConvert.isSameDay(mCurrDate, messageTime)) {
            holder.setText(R.id.message_time, DateConvert.getHour2Time(messageTime));
        } else {
            holder.setText(R.id.message_time, DateConvert.dateToStr(messageTime));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestMessage != null) {


                    // Category "3" opens a group conversation and anything else a private one. The
                    // title in the URI is the cached name, or the target id when the cache has no
                    // entry.
                    if ("3".equals(latestMessage.getCategoryId())) {
                        IMGroupInfoDB groupInfoById = UsersCacheHelper.getInstance().getGroupInfoById(NNApplication.getContext(), latestMessage.getTargetId());
                        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                .appendQueryParameter("targetId", latestMessage.getTargetId()).appendQueryParameter("title", groupInfoById != null ? groupInfoById.getName() : latestMessage.getTargetId()).build();
                        Intent intent = new Intent("android.intent.action.VIEW", uri);

                        // The extras repeat the target id and add the cached name, if there is
                        // one, and the message id.
                        intent.putExtra("targetId", latestMessage.getTargetId());
                        if (groupInfoById != null) {
                            intent.putExtra("userName", groupInfoById.getName());
                        }
                        intent.putExtra("messageId", latestMessage.getMessageId());

                        // 附加字段，用来做首次加载数据用
                        if (!TextUtils.isEmpty(latestMessage.getExtra()) && TextUtils.isDigitsOnly(latestMessage.getExtra())) {
                            // isDigitsOnly has already ruled out signs and letters, so parseInt
                            // sees only digits. An extra that is not numeric sends no count.
                            int firstLoadCount = Integer.parseInt(latestMessage.getExtra());
                            intent.putExtra("first_load_count", firstLoadCount);
                        }

                        context.startActivity(intent);

                    } else {
                        // This is the same intent as the group branch, but with the private type
                        // and the history-user cache for the name.
                        final IMHistoryUserNew userNew = UsersCacheHelper.getHistoryUserById_New(context, latestMessage.getTargetId());
                        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter("targetId", latestMessage.getTargetId()).appendQueryParameter("title", userNew != null ? userNew.getName() : latestMessage.getTargetId()).build();
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.putExtra("targetId", latestMessage.getTargetId());
                        if (userNew != null) {
                            intent.putExtra("userName", userNew.getName());
                        }
                        intent.putExtra("messageId", latestMessage.getMessageId());


                        // 附加字段，用来做首次加载数据用
                        if (!TextUtils.isEmpty(latestMessage.getExtra()) && TextUtils.isDigitsOnly(latestMessage.getExtra())) {
                            int firstLoadCount = Integer.parseInt(latestMessage.getExtra());
                            intent.putExtra("first_load_count", firstLoadCount);
                        }
                        context.startActivity(intent);
                    }

                }


            }
        };
        holder.getView(R.id.latest_msg_layout).setOnClickListener(onClickListener);

        holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    Intent intent = new Intent(context, NNOneUserMessagesActivity.class);
                    intent.putExtra("targetId", message.getUserId());
                    intent.putExtra("userName", message.getName());
                    intent.putExtra("area", message.getArea());

                    ArrayList list = new ArrayList();
                    // At most the first 2200 messages are copied into the ArrayList that the extra
                    // needs; a partner with 3000 hits sends 2200.
                    if (message.getHistoryMessage().size() > 2200) {
                        List<NNRongMessage> nnRongMessages = message.getHistoryMessage().subList(0, 2200);

                        list.addAll(nnRongMessages);
                    } else {
                        list.addAll(message.getHistoryMessage());
                    }
                    intent.putParcelableArrayListExtra("messages", list);


                    intent.putExtra("keyword", keyword);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * Builds the tinted snippet, or returns null when the first word is absent. Words are split on
     * single spaces and matched case-insensitively. The first word sets the window: the text
     * starts 15 chars before its first match, with "..." in front if anything was cut. A match at
     * 40 gives offset 25, and the word then sits at 15 + 3 = 18. Every occurrence of each word is
     * tinted, and the first word that is not found stops the loop, leaving later words untinted.
     */
    private SpannableString createSpannableStringByKeyword(String string, String key) throws Exception {
        String content2Show = string.replace("\n", "");
        String[] keywords = key.split(" ");
        for (int i = 0; i < keywords.length; i++) {
            if (!TextUtils.isEmpty(keywords[i])) {
                keywords[i] = keywords[i].replace(" ", "");
            }
        }
        SpannableString spannableString = null;
        for (int i = 0; i < keywords.length; i++) {

            //关键字的位置
            int keywordIndex = content2Show.toLowerCase().indexOf(keywords[i].toLowerCase());
            if (keywordIndex < 0) {
                break;
            }
            if (i == 0) {
                int offset = keywordIndex - 15;


                //内容开始的位置
                int start = offset > 0 ? offset : 0;
                content2Show = content2Show.substring(start);
                if (offset > 0) {
                    content2Show = "..." + content2Show;
                }
                spannableString = new SpannableString(content2Show);
                if (offset > 0) {
                    // The 15 kept chars plus the three dots put the first word's match at index
                    // 18.
                    keywordIndex = 18;
                }
            }

            // 空关键字会一直匹配在同一位置，跳过
            while (keywordIndex >= 0 && keywords[i].length() > 0) {

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange1));

                int keywordIndexEnd = keywordIndex + keywords[i].length();
                spannableString.setSpan(colorSpan, keywordIndex, keywordIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from the end of the last match tints every non-overlapping
                // occurrence.
                keywordIndex = content2Show.toLowerCase().indexOf(keywords[i].toLowerCase(), keywordIndexEnd);
            }

        }

        return spannableString;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
