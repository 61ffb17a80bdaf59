package com.valvira.niuniuqiche.IM;

import android.content.Context;
import android.os.Bundle;

import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class NNSendMessageListener implements RongIM.OnSendMessageListener{

    private Context context;

    static Set<String> ids = new HashSet<>();

    public NNSendMessageListener(Context context){
        this.context = context;
    }
    //拦截消息并封装附加信息
    @Override
    public Message onSend(Message message) {

        if (!message.getTargetId().startsWith("group") && message.getContent() instanceof TextMessage) {//private
            TextMessage textMessage = (TextMessage) message.getContent();
            textMessage.setExtra(extraJsonCreator());
        } else{
            if(message.getContent() instanceof  TextMessage){//group
                TextMessage textMessage = (TextMessage) message.getContent();
                String content = textMessage.getContent();
                NNGroupMessage groupMessage = createGroupMessage(content);
                message.setContent(groupMessage);
            }

        }

        return message;
    }

    //发送消息结果
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        //本地没有缓存的用户，通知更新用户信息

            if(!ids.contains(message.getTargetId())){
                if(ids.size() > 500){
                    ids.clear();
                }
                ids.add(message.getTargetId());

                if(UsersCacheHelper.getHistoryUserById_New(context,message.getTargetId()) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId",message.getTargetId());
                    NNBroadcastReceiver.sendBroadcast(context,"com.valvira.niuniuqiche.action.update.user.info",bundle);
                }
            }

        //当消息发送失败时
        if (message.getSentStatus() == Message.SentStatus.FAILED) {

            if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                //不在聊天室

            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                //不在讨论组

            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                //不在群组

            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //你在他的黑名单中
            }
        }

        //以下消息内容实例
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            System.out.println("onSent-TextMessage:" + textMessage.getContent());
        } else if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            System.out.println("onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (content instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) content;
            System.out.println("onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (content instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) content;
            System.out.println("onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            System.out.println("onSent-其他消息，自己来判断处理");
        }

        if (message.getTargetId().startsWith("group")){
            EventBus.getDefault().post(new NNEventType.NNShareGuideEvent());
        }

        return false;
    }

    private NNGroupMessage createGroupMessage(String content){
        return NNGroupMessage.obtain(content);
    }


    /**
     * 将用户名、小头像、会员等级、会员年限、等级、地区、省份信息封装为JSON
     */

    protected String extraJsonCreator(){

        String user_name = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getName() : "";
        String small_avatar = AccountUtil.getUserInfo() !=  null ? AccountUtil.getUserInfo().getSmall_avatar() : "";
        String vip_level = AccountUtil.getUserInfo() !=  null ? AccountUtil.getUserInfo().getVip_level() : "";
          String user_level = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getLevel() : "";
         String area = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getArea() : "";
     String province = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getProv() : "";
        return  "{"
                + "\"nn_user_cache\":"
                + "{"
                + "\"name\":"+ JSONObject.quote(user_name) +","
                + "\"small_avatar\":"+ JSONObject.quote(small_avatar) +","
                + "\"vip_level\":" + JSONObject.quote(vip_level) + "," + "\"vip_year\":" +  (AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getVip_year() : 0) + ","
                + "\"level\":"+  JSONObject.quote(user_level) +","
                + "\"area\":"+  JSONObject.quote(area) +","
                + "\"prov\":"+  JSONObject.quote(province)

                + "}"
                + "}";
    }

}
