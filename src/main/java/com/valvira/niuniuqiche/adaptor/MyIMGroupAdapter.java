/*
 * Fills each IM group row with the group name and member count, plus the time and text of the
 * group's latest message read from the RongIM client. The message is looked up in a PRIVATE
 * conversation whose target id is "group_" followed by the group id. When no message is found or
 * the lookup throws, the description and time are blanked.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.IM.NNGroupMessage;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.IMGroupInfo;
import com.valvira.niuniuqiche.utils.DateConvert;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Date;
import java.util.List;

public class MyIMGroupAdapter extends WNBaseAdapter<IMGroupInfo> {

    public DateConvert dc = new DateConvert();

    public MyIMGroupAdapter(Context context, List<IMGroupInfo> datas, int row_id) {
        super(context, datas, row_id);
    }

    @Override
    public void convertView(WNViewHolder holder, IMGroupInfo data, int position) {
        // For example, a group named Sales with 12 members reads "Sales(12)".
        holder.setText(R.id.group_name, String.format("%s(%s)", data.getName(), data.getMembers_count()));
        List<Message> messages = null;
        try {
            messages = RongIM.getInstance().getRongIMClient()
                    .getLatestMessages(Conversation.ConversationType.PRIVATE, "group_" + data.getId(), 1);
        } catch (Exception e) {
            // A failure is only logged; messages stays null and the else branch blanks the row.
            e.printStackTrace();
        }
        if (messages != null && messages.size() > 0) {
            MessageContent mContent = messages.get(0).getContent();
            try{
                long sendTime = messages.get(0).getSentTime();
                Date date = new Date(sendTime);
                // Messages sent on the same day as mCurrDate show only the time of day; older ones
                // show the date.
                if(DateConvert.isSameDay(mCurrDate,date)){
                    holder.setText(R.id.send_time,DateConvert.getHour2Time(date));
                }else{
                    holder.setText(R.id.send_time,DateConvert.dateToStr(date));
                }
            }catch(Exception e){
            }

            // Only NNGroupMessage content sets the description; an empty content string clears it.
            if (mContent instanceof NNGroupMessage) {
                NNGroupMessage mNNGroupMessage = (NNGroupMessage)mContent;
                if(!TextUtils.isEmpty(mNNGroupMessage.getContent())){
                    holder.setText(R.id.description,mNNGroupMessage.getContent());
                }else{
                    holder.setText(R.id.description,"");
                }
            }
        } else {
            holder.setText(R.id.description, "");
            holder.setText(R.id.send_time,"");
        }
    }
}
