/*
 * Binds one search-hit message per row: the message text with the search words tinted orange, the
 * conversation's name and avatar, and its send time. Set the search string with setKeyword before
 * the list is drawn, because convertView reads it on every bind; with no search string the text is
 * shown as is. Group conversations (category "3") take their name and icon from the group cache
 * and all others from the history-user cache, and both fall back to the target id for the name.
 */
package com.valvira.niuniuqiche.IM.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.rong_db.NNRongMessage;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class NNMessageOnUserSearchAdapter extends WNBaseAdapter<NNRongMessage> {
    DecimalFormat df = new DecimalFormat("#0.00");
    private Context context;

    /**
     * Space-separated search words. Null or empty turns highlighting off.
     */
    private String keyword;

    public NNMessageOnUserSearchAdapter(Context context, List<NNRongMessage> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convertView(WNViewHolder holder, NNRongMessage message, int position) {

        // When the content is empty, the message text view is not set at all for this row.
        String content = message.getContent();
        //当前的消息内容
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(keyword)) {
                SpannableString spannableString = null;

                // Newlines are removed so the snippet is one run of text. Every span below is
                // placed on this stripped and possibly trimmed string.
                String content2Show = content.replace("\n", "");
                String[] keywords = keyword.split(" ");
                for (int i = 0; i < keywords.length; i++) {
                    if (!TextUtils.isEmpty(keywords[i])) {
                        keywords[i] = keywords[i].replace(" ", "");
                    }
                }
                for (int i = 0; i < keywords.length; i++) {
                    int keywordIndex = content2Show.toLowerCase().indexOf(keywords[i].toLowerCase());

                    // Only the first word decides the snippet window: the text starts 32 chars
                    // before its match, with "..." in front when anything was cut. For a match at
                    // index 50, offset is 18, so the text from index 18 gets a "..." prefix and
                    // the word now sits at 35. If the first word is missing, indexOf gives -1 and
                    // the whole text is kept.
                    if (i == 0) {
                        int offset = keywordIndex - 32;
                        //内容开始的位置
                        int start = offset > 0 ? offset : 0;
                        content2Show = content2Show.substring(start);
                        if (offset > 0) {
                            content2Show = "..." + content2Show;
                        }
                        spannableString = new SpannableString(content2Show);

                    }

                    // The word is searched again because trimming and the prefix moved the text.
                    // Only the first match of each word is tinted, and an absent word is skipped
                    // without stopping the loop.
                    keywordIndex = content2Show.toLowerCase().indexOf(keywords[i].toLowerCase());
                    if (keywordIndex >= 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange1));
                        int keywordIndexEnd = keywordIndex + keywords[i].length();
                        spannableString.setSpan(colorSpan, keywordIndex, keywordIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }


                ((TextView) holder.getView(R.id.message_info)).setText(spannableString);

            } else {
                holder.setText(R.id.message_info, content);
            }
        }

        String title, imgUrl;
        if ("3".equals(message.getCategoryId())) {
            IMGroupInfoDB groupInfoById = UsersCacheHelper.getInstance().getGroupInfoById(NNApplication.getContext(), message.getTargetId());
            title = groupInfoById != null ? groupInfoById.getName() : message.getTargetId();
            imgUrl = groupInfoById != null ? groupInfoById.getIcon() : null;
        } else {
            IMHistoryUserNew userNew = UsersCacheHelper.getHistoryUserById_New(context, message.getTargetId());
            title = userNew != null ? userNew.getName() : message.getTargetId();
            imgUrl = userNew != null ? userNew.getSmall_avatar() : null;
        }

        holder.setText(R.id.name, convertString(title));

        // With no URL for the avatar, the image view is left untouched.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imageView = (ImageView) holder.getView(R.id.history_msg_img);
            ImageUtils.getInstance().loadAvatar(mContext, imgUrl, imageView);
        }


        // The hour is shown when the send time falls on the same day as the adapter's mCurrDate;
        // otherwise a full date is shown.
        Date messageTime = new Date(message.getSentTime());

        if (DateConvert.isSameDay(mCurrDate, messageTime)) {
            holder.setText(R.id.message_time, DateConvert.getHour2Time(messageTime));
        } else {
            holder.setText(R.id.message_time, DateConvert.dateToStr(messageTime));
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
