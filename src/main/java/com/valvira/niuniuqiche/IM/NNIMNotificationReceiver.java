package com.valvira.niuniuqiche.IM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUserInfo;
import com.valvira.niuniuqiche.models.GroupConversation;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NNIMNotificationReceiver extends PushMessageReceiver {
    
    public static boolean pushLock;//推送锁
    
    
    public static HashMap<String,Integer> messageCountHash = new HashMap<>();
    public static int index=-1; //当senderId不是数字时index累减，保证每次变量不同
    public static HashMap<String, GroupConversation> groupMessageHash = new HashMap<>();
    
    private Intent[] makeIntentStack(Context context, Uri uri){
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, NNMainAty.class));
        intents[1] = new Intent(Intent.ACTION_VIEW, uri);
        return intents;
    }
    
    private Intent[] makeIntentStackToComHnnps(Context context, Uri uri){
    	Intent[] intents = new Intent[1];
    	intents[0] = new Intent(Intent.ACTION_VIEW, uri);
    	return intents;
	}
    
    private int getGroupNotifyIdByGroupId(String groupId){
        if(groupMessageHash.containsKey(groupId)){
            return groupMessageHash.get(groupId).getNotifyId();
        }
        return groupId2NotifyId(groupId);
    }
    
    private int groupId2NotifyId(String groupId){
        int notifyId= 0;
        try{
            String id = "-1";
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(groupId);
            id = m.replaceAll("").trim();
            notifyId = -1 - Integer.parseInt(id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return notifyId;
    }
    
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        try{
        	if(Build.BRAND.toLowerCase().equals("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(pushNotificationMessage == null){
            return false;
        }
        
        NotificationManager notificationManager = (NotificationManager) NNApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(NNApplication.getContext());


        String senderId = pushNotificationMessage.getSenderId();
        int notificationId;
        if(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP){
            String groupId = pushNotificationMessage.getTargetId();
            notificationId = getGroupNotifyIdByGroupId(groupId);
            if(notificationId < 0){
                if(groupMessageHash.containsKey(groupId)){
                    GroupConversation groupConversation = groupMessageHash.get(groupId);
                    groupConversation.notifyCount++;
                    groupMessageHash.put(groupId,groupConversation);
                }else{
                    GroupConversation conversation = new GroupConversation();
                    conversation.setNotifyCount(1);
                    conversation.setNotifyId(notificationId);
                    groupMessageHash.put(groupId,conversation);
                }
            }
        }else{
            if(!TextUtils.isEmpty(senderId) && TextUtils.isDigitsOnly(senderId)){
                notificationId = Integer.parseInt(senderId);
                if(messageCountHash.containsKey(senderId)){ //messageCount实现同用户多条消息合并为一条展示
                    messageCountHash.put(senderId,messageCountHash.get(senderId) + 1);
                }else{
                    messageCountHash.put(senderId,1);
                }
            }else{
                // senderId为空或不代表用户ID 
                notificationId = index--;
            }
        }


        //设置标题和内容
        String notificationName = "";
        IMUserInfo userInfo = UsersCacheHelper.getInstance().getUserInfoById(NNApplication.getContext(),senderId);
        if(userInfo != null){
            notificationName = userInfo.getName(); //本地缓存数据，若无本地数据，用后端传过来的数据
        }else{
            notificationName = pushNotificationMessage.getSenderName();
        }
        if("csr_notify".equals(notificationName)){
            notificationName = "系统通知";
        }else if("csr_fc".equals(notificationName)){
            notificationName = "寻车助手";
        }else if(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP
                && !TextUtils.isEmpty( pushNotificationMessage.getTargetUserName() ) ){//群聊名称
            notificationName = pushNotificationMessage.getTargetUserName();
        }
        if(TextUtils.isEmpty(notificationName)){
            notificationName = "牛牛汽车";//兜底
        }
        builder.setContentTitle(notificationName);        //设置通知栏标题
        builder.setContentInfo(notificationName);
        builder.setSmallIcon(R.drawable.icon); //设置通知小ICON
            
        if(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP){
            String groupId = pushNotificationMessage.getTargetId();
            int notifyCount = 1;
            if(groupMessageHash.containsKey(groupId)){
                GroupConversation groupConversation = groupMessageHash.get(groupId);
                notifyCount = groupConversation.notifyCount;
            }
            String content = "";
            if(!TextUtils.isEmpty( pushNotificationMessage.getPushContent())){
                content = pushNotificationMessage.getPushContent();
            }
            if(notifyCount > 1){
                content = String.format("[%d条]%s",notifyCount,content);
            }
            builder.setContentText(content);
        }else{
            if(!TextUtils.isEmpty(senderId) && TextUtils.isDigitsOnly(senderId)){
                if(messageCountHash.containsKey(senderId) && messageCountHash.get(senderId) > 1){
                    builder.setContentText(String.format("给你发来%d条消息",messageCountHash.get(senderId)));
                }else{
                    builder.setContentText(!TextUtils.isEmpty( pushNotificationMessage.getPushContent())?pushNotificationMessage.getPushContent():"");
                }
            }else{
                builder.setContentText(!TextUtils.isEmpty( pushNotificationMessage.getPushContent())?pushNotificationMessage.getPushContent():"");
            }
        }
        try {
            /* 系统消息按推送数据中的scheme跳转，并记录接收动作；
             * 其他消息跳转到首页或对应会话 */
            if(TextUtils.isEmpty(senderId) || senderId != null && (senderId.equals("csr_system") ||
                    senderId.equals("csr_notify") || senderId.equals("csr_fc") || senderId.equals("csr-trade") ))//当为系统消息
            {
                pushLock = true;//锁定推送弹窗
                String pushData = pushNotificationMessage.getPushData();
                if(TextUtils.isEmpty(pushData)){
                    pushData = pushNotificationMessage.getExtra();
                }
                try {
                    String push_id="";
                    String push_type="";
                    JSONObject js = new JSONObject(pushData);
                    String scheme = js.optString("scheme");
                    if(scheme.contains("&amp;")){
                        scheme = scheme.replace("&amp;","&");
                    }
                    try{
                        Uri uri = Uri.parse(scheme).buildUpon().build();
                        
                        //解析scheme中的push_id和push_type参数
                        push_id = uri.getQueryParameter("push_id");
                        push_type = uri.getQueryParameter("push_type");
                        
                        if(TextUtils.isEmpty(push_id) && TextUtils.isEmpty(push_type)){
                            //如果scheme中没有这两个参数，那么尝试从推送数据里面取
                            push_id = js.optString("push_id","");
                            push_type = js.optString("push_type","");

                            if(scheme.contains("?")){
                                scheme += "&push_id=" + push_id;
                                scheme += "&push_type=" + push_type;
                            }else if(!TextUtils.isEmpty(scheme)){
                                scheme += "?push_id=" + push_id;
                                scheme += "&push_type=" + push_type;
                            }
                        }

                        if(!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)){
                            Map<String,Object> dataMap = new HashMap<>();
                            if(!TextUtils.isEmpty(push_id)){
                                dataMap.put("push_id",push_id);
                            }
                            if(!TextUtils.isEmpty(push_type)){
                                dataMap.put("push_type",push_type);
                            }

                            dataMap.put("action","接收");
                            ZhugeIOHelper.track("通知记录",dataMap);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(scheme.startsWith("http")){
                        try {
                            scheme = "niuniu://723?url=" + URLEncoder.encode(scheme,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    if("csr_fc".equals(senderId) && !TextUtils.isEmpty(scheme)){
                    	try{
                    		Uri uri = Uri.parse(scheme);
                    		Uri.Builder uriBuilder = uri.buildUpon();
                    		
                    		if(!TextUtils.isEmpty(push_id)){
                    			uriBuilder.appendQueryParameter("push_id",push_id);
                    		}
                    		if(!TextUtils.isEmpty(push_type)){
                    			uriBuilder.appendQueryParameter("push_type",push_type);
                    		}
                    		
                    		scheme = uriBuilder.toString();
                    	}catch (Exception e){
                    		e.printStackTrace();
    					}
    				}

                    if(TextUtils.isEmpty(scheme)){
                        scheme = "niuniu://10?show_home=true";
                    }

                    //转换为外部跳转scheme
                    scheme = scheme.replace("niuniu://","comhnnps://");
                    Uri scheme_uri = Uri.parse(scheme).buildUpon().build();
                    PendingIntent schemePendingIntent = PendingIntent.getActivities(NNApplication.getContext(), 0, makeIntentStackToComHnnps(NNApplication.getContext(), scheme_uri), PendingIntent.FLAG_UPDATE_CURRENT); //设置PendingIntent
                    builder.setContentIntent(schemePendingIntent);
                }catch (Exception e){//解析或跳转异常时进入首页
                    e.printStackTrace();
                    Intent intent=new Intent(NNApplication.getContext(), NNMainAty.class);
                    AccountUtil.setScheme(""); //跳转之前将scheme字段初始化
                    intent.setAction("push");
                    PendingIntent pendingIntent = PendingIntent.getActivity(NNApplication.getContext(), 0, intent, 0); //设置PendingIntent
                    builder.setContentIntent(pendingIntent);
                }
            }

            else{
                String url = "niuniu://10?show_home=true";
                try{
                    String pushData = pushNotificationMessage.getPushData();
                    JSONObject js = new JSONObject(pushData);
                    String push_type = js.optString("push_type");
                    String push_id = js.optString("push_id");
                    if(!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)){
                        Map<String,Object> dataMap = new HashMap<>();
                        if(!TextUtils.isEmpty(push_id)){
                            dataMap.put("push_id",push_id);
                        }
                        if(!TextUtils.isEmpty(push_type)){
                            dataMap.put("push_type",push_type);
                        }
                        dataMap.put("action","接收");
                        ZhugeIOHelper.track("通知记录",dataMap);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
				if(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP){
					if(pushNotificationMessage != null && !TextUtils.isEmpty(pushNotificationMessage.getTargetId())){
						url = "niuniu://10?show_home=true&jump_target_id="+pushNotificationMessage.getTargetId();
                    }
					url = url.replace("niuniu://","comhnnps://");
					Uri scheme_uri = Uri.parse(url).buildUpon().build();
					PendingIntent schemePendingIntent = PendingIntent.getActivities(NNApplication.getContext(),
							0, makeIntentStack(NNApplication.getContext(), scheme_uri), PendingIntent.FLAG_UPDATE_CURRENT); //设置PendingIntent
					builder.setContentIntent(schemePendingIntent);
				} else if (!TextUtils.isEmpty(pushNotificationMessage.getTargetId()) && TextUtils.isDigitsOnly(pushNotificationMessage.getTargetId())) {
					if(pushNotificationMessage != null && !TextUtils.isEmpty(pushNotificationMessage.getTargetId())){
						url = "niuniu://10?show_home=true&jump_target_id="+pushNotificationMessage.getTargetId();
                    }
					url = url.replace("niuniu://","comhnnps://");
					Uri scheme_uri = Uri.parse(url).buildUpon().build();
					PendingIntent schemePendingIntent = PendingIntent.getActivities(NNApplication.getContext(),
							0, makeIntentStack(NNApplication.getContext(), scheme_uri), PendingIntent.FLAG_UPDATE_CURRENT); //设置PendingIntent
					builder.setContentIntent(schemePendingIntent);
				} else{
					Intent intent=new Intent(NNApplication.getContext(), NNMainAty.class);
					AccountUtil.setScheme(""); //跳转之前将scheme字段初始化
					intent.setAction("push");
					PendingIntent pendingIntent = PendingIntent.getActivity(NNApplication.getContext(), 0, intent, 0); //设置PendingIntent
					builder.setContentIntent(pendingIntent);
				}
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
               
        Notification notification=builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND| Notification.DEFAULT_LIGHTS;  //设置通知的提醒方式： 呼吸灯闪烁、铃声
        notificationManager.notify(notificationId, notification); //发送通知


        if(pushNotificationMessage.getSenderId() != null && pushNotificationMessage.getSenderId().equals("csr_notify")){//系统通知时锁定推送弹窗
            pushLock = true;
        }
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        if(pushNotificationMessage == null){
            return false;
        }

        String schemeFc = "niuniu://0?url=" + URLEncoder.encode("62?tab=1");

        try{

            if(pushNotificationMessage.getSenderId() != null && (pushNotificationMessage.getSenderId().equals("csr_notify") ||
                    pushNotificationMessage.getSenderId().equals("csr_fc") || pushNotificationMessage.getSenderId().equals("csr-trade"))){
                String pushData = pushNotificationMessage.getPushData();

                JSONObject js = new JSONObject(pushData);
                String scheme = js.optString("scheme");
                try{
                    scheme = URLDecoder.decode(scheme,"UTF-8");
                }catch (Exception e1){
                    e1.printStackTrace();
                }
                if(!TextUtils.isEmpty(scheme)){
                    Uri uri = Uri.parse(scheme);
                    String host = uri.getHost();
                    String query = uri.getQuery();
                    schemeFc =  "niuniu://0?url=" + URLEncoder.encode(host + (TextUtils.isEmpty(query)?"":("?" + query)));
                }

                SchemeUtil.getInstance().initData(context, schemeFc).schemeProcessing();

                
            }else{
                SchemeUtil.getInstance().initData(context, schemeFc).schemeProcessing();

                //群聊推送打开会话
                if(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP){

                    RongIM.getInstance().startConversation(context,
                            Conversation.ConversationType.GROUP,
                            pushNotificationMessage.getTargetId(),
                            pushNotificationMessage.getTargetUserName());
                } else if (!TextUtils.isEmpty(pushNotificationMessage.getTargetId()) && TextUtils.isDigitsOnly(pushNotificationMessage.getTargetId())) {

                    RongIM.getInstance().startConversation(context,
                            Conversation.ConversationType.PRIVATE,
                            pushNotificationMessage.getTargetId(),
                            pushNotificationMessage.getTargetUserName());
                }

            }



        } catch (Exception e) {
            e.printStackTrace();
            //异常时仍按scheme跳转
            try {

                SchemeUtil.getInstance().initData(context, schemeFc).schemeProcessing();
            }catch (Exception e1){
                e1.printStackTrace();
            }


        }


        return true;
    }

}
