/*
 * Sets up the RongIM chat SDK for this app and, on request, connects it. initRomgIM registers
 * message templates, custom message types, a shared "+" panel plugin module, message and
 * conversation listeners, and user and group info providers, then either reattaches listeners to a
 * live connection or connects with a stored or newly requested IM token. The providers resolve ids
 * from a local cache with an expiry and otherwise ask the app server. A token rejected by RongIM
 * triggers refresh requests on the main thread, limited by the retryTimes counter.
 * refreshGroupInfos reconciles the local group conversations with the server's list.
 */
package com.valvira.niuniuqiche.IM;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvira.niuniuqiche.IM.Provider.NNGroupMessageProvider;
import com.valvira.niuniuqiche.IM.Provider.NNImageMessageItemProvider;
import com.valvira.niuniuqiche.IM.Provider.NNRichContentMessageItemProvider;
import com.valvira.niuniuqiche.IM.Provider.NNTextMessageProvider;
import com.valvira.niuniuqiche.IM.module.NNImagePlugin;
import com.valvira.niuniuqiche.IM.module.NNMyResProvider;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUserInfo;
import com.valvira.niuniuqiche.models.NNGroupInfo;
import com.valvira.niuniuqiche.models.NNGroups;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class IMInitHelper {

    /**
     * Budget for token requests made with isrefresh true, which follow a rejected token; each one
     * decrements it and none is sent once it reaches zero, so one helper instance makes at most
     * five refresh requests. Requests with isrefresh false leave it untouched.
     */
    private int retryTimes = 5;

    public interface IMConnectListener{

        void onIMConnectSuccess();
    }

    /**
     * May be null; it is checked before use and is only called after a successful connect in
     * connectToRCIM.
     */
    private IMConnectListener connectListener;

    /**
     * The plugins of the chat input's "+" panel: pictures and the user's own resources. One module
     * for the app, so registering it again adds nothing; the resource plugin starts its list from
     * the chat screen the input belongs to.
     */
    private static final IExtensionModule PLUGIN_MODULE = new IExtensionModule() {

        // Because the module is static and shared, this holds the context of the extension that
        // attached most recently, and stays null if getPluginModules runs before any attach.
        private Context chatContext;

        @Override
        public void onAttachedToExtension(RongExtension extension) {
            chatContext = extension.getContext();
        }

        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
            // A new list with new plugin instances is built on every call, and the conversation
            // type is not consulted.
            List<IPluginModule> plugins = new ArrayList<>();
            plugins.add(new NNImagePlugin());
            plugins.add(new NNMyResProvider(chatContext, RongContext.getInstance()));
            return plugins;
        }
    };

    public IMInitHelper(IMConnectListener listener){
        this.connectListener = listener;
    }



    /**
     * Same as the two-argument form with isKickOff false, so a live connection is reused.
     */
    public void initRomgIM(boolean cnectRongIM){

        initRomgIM(cnectRongIM,false);
    }

    /**
     * Every call re-registers the templates, module, listeners and providers; only the connection
     * part depends on cnectRongIM and isKickOff.
     */
    public void initRomgIM(boolean cnectRongIM,boolean isKickOff){

        RongIM.getInstance().registerMessageTemplate(new NNRichContentMessageItemProvider(NNApplication.getContext()));
        RongIM.getInstance().registerMessageTemplate(new NNImageMessageItemProvider());
        RongIM.getInstance().registerMessageTemplate(new NNGroupMessageProvider(NNApplication.getContext()));
        RongIM.getInstance().registerMessageTemplate(new NNTextMessageProvider());
        RongExtensionManager.getInstance().registerExtensionModule(PLUGIN_MODULE);
        //注册融云自定义消息类型
        if (RongIMClient.getInstance() != null) {
            RongIM.registerMessageType(NNGroupMessage.class);
            RongIM.registerMessageType(NNTextMessage.class);
        }
        //设置自定义消息是否需要添加发送者信息
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        //设置用户信息
        setIMUserInfo();
        RongIM.setOnReceiveMessageListener(new NNReceiveMessageListener(NNApplication.getContext()));
        //会话界面监听
        RongIM.setConversationBehaviorListener(new NNConversationBehaviorListener());
        // 群组信息的提供者
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String s) {
                // Returns whatever getGroupInfoFromNN yields, which may be null on a cache miss
                // with a failed request. The true flag asks the SDK to cache what the provider
                // returns.
                return getGroupInfoFromNN(s);
            }
        }, true);
        // 用户信息的提供者
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // Same pattern as the group provider; a null result means no info was found in the
                // cache or from the server.
                return getUserInfoFromNN(s);
            }
        }, true);

        // With cnectRongIM false, only registration happens and no connection is attempted.
        if (cnectRongIM){

            // Reuses the connection only when it reports CONNECTED and the call does not follow a
            // kick-off. After a kick-off the token path runs even if the status still reads
            // CONNECTED.
            if (RongIMClient.getInstance()!=null &&
                    RongIM.getInstance().getRongIMClient()!=null && RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus()== RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED && !isKickOff){
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new NNReceiveUnreadMessageLister(NNApplication.getContext()), Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
                RongIM.getInstance().setSendMessageListener(new NNSendMessageListener(NNApplication.getContext()));

            }else{

                //连接融云聊天成功后,设置监听
                String historyToken = AccountUtil.getIm_token();
                // No stored token, so an initial one is requested; that request does not count
                // against retryTimes.
                if (TextUtils.isEmpty(historyToken)){

                    requestIMToken(String.valueOf(AccountUtil.getUserId()),false);

                }else{

                   connectToRCIM(historyToken);//使用本地保存的token连接rongIM
                }


            }

        }
    }


    /**
     * 获取用户信息,优先使用本地缓存,否则同步请求服务器
     */
    private UserInfo getUserInfoFromNN(String userId){

        // A one-element array lets the anonymous handler assign the result, since captured locals
        // must be effectively final.
        final UserInfo[] result = {null};

        IMUserInfo userInfo = UsersCacheHelper.getInstance().getUserInfoById(NNApplication.getContext(),userId);
        // The cache is used for seven days: 7*24*60*60*1000 = 604,800,000 ms, which still fits in
        // an int. An entry updated eight days ago falls through to the server request.
        if (null != userInfo && System.currentTimeMillis()-userInfo.getUpdateTime() < 7*24*60*60*1000){//使用缓存

            String name = userInfo.getName();
            if (TextUtils.isEmpty(name)){
                name = "暂无";
            }

            // The cached branch returns before any network call.
            result[0] = new UserInfo(userInfo.getId(), name, Uri.parse(userInfo.getPortraitUri()));

            return result[0];
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", userId);
        // After getSync1 returns, the method reads result[0]. It is non-null only if onSuccess ran
        // and parsed the response before that point.
        NNOkHttpClient.instance().getSync1(NNOkHttpClient.API_IM_GET_USER_INFO_GET_V2(), params, new NNOkHttpResponseJsonHandler(){

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {

                try {

                    JSONObject resultObject = jsonObject.getJSONObject("data");
                    String user_id = resultObject.getString("user_id");
                    String name = resultObject.getString("name_area");
                    if (TextUtils.isEmpty(name)){
                        name = "暂无";
                    }
                    String portrait_uri = resultObject.getString("portrait_uri");
                    result[0] = new UserInfo(user_id, name, Uri.parse(portrait_uri));

                    // Stores the fetched values through the cache helper, whose lookup the cached
                    // branch above performs on later calls.
                    UsersCacheHelper.getInstance().addUserInfo(NNApplication.getContext(), user_id,name,portrait_uri);


                } catch (Exception e) {
                    // A missing field or a parse error leaves result[0] null, so the provider
                    // returns null for this id.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
            }
        });
        return result[0];
    }


    /**
     * 获取群组信息,优先使用本地缓存,否则同步请求服务器
     */
    public Group getGroupInfoFromNN(String groupId){

        final Group[] result = {null};

        //先从自己的缓存获取

        IMGroupInfoDB infoDB = UsersCacheHelper.getInstance().getGroupInfoById(NNApplication.getContext(),groupId);
        // Group entries stay fresh for one hour, 60*60*1000 = 3,600,000 ms, much shorter than the
        // seven days used for users.
        if (null != infoDB && System.currentTimeMillis()-infoDB.getUpdateTime() < 60*60*1000){//使用缓存

            String name = infoDB.getName();
            if (TextUtils.isEmpty(name)){
                // The placeholder for an empty cached name differs from the one used for an empty
                // server name below.
                name = "群组";
            }
            result[0] = new Group(infoDB.getId(), name, Uri.parse(infoDB.getIcon()));
            return result[0];
        }


        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("chat_group_id", groupId);
        // As with users, the returned value depends on onSuccess having run before getSync
        // returns.
        NNOkHttpClient.instance().getSync(NNOkHttpClient.API_IM_GROUP_INFO(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {

                try {

                    JSONObject resultObject = jsonObject.getJSONObject("data");
                    String chat_group_id = resultObject.getString("chat_group_id");
                    String name = resultObject.getString("name");
                    if (TextUtils.isEmpty(name)){
                        name = "暂无";
                    }

                    String icon = resultObject.getString("icon");

                    result[0] = new Group(chat_group_id, name, Uri.parse(icon));

                    //加到本地缓存
                    UsersCacheHelper.getInstance().addGroupInfo(NNApplication.getContext(),chat_group_id,name,icon);

                } catch (Exception e) {
                    // On failure nothing is cached and the method returns null.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
            }
        });

        return result[0];
    }


    /**
     * 刷新群信息
     */
    public void refreshGroupInfos(){

        // Only group conversations are listed for reconciliation.
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.GROUP};
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                // Starts as every local group id. Ids the server reports are removed from it, so
                // what remains is treated as groups to delete.
                final List<String> list = new ArrayList<>();
                StringBuffer groupIdBuffer = new StringBuffer();
                if (null != conversations && conversations.size() > 0){
                    for (int i = 0; i < conversations.size(); i++) {
                        // Joins ids with commas and skips the separator after the last one:
                        // targets A, B, C give "A,B,C".
                        groupIdBuffer.append(conversations.get(i).getTargetId()).append(i == conversations.size()-1 ? "" : ",");
                        list.add(conversations.get(i).getTargetId());
                    }
                }

                String groupIds = groupIdBuffer.toString();
                // With no local group conversations, no request is sent.
                if (TextUtils.isEmpty(groupIds)){
                    return;
                }


                NNRequestParams params = new NNRequestParams();
                params.put("token", AccountUtil.getToken());
                // All ids go in one comma-separated string under this key.
                params.put("array{rongyun_group_ids}", groupIds);

                NNOkHttpClient.instance().get(NNOkHttpClient.API_REFRESH_CHAT_GROUPS(), params, new NNOkHttpResponseHandler<NNGroups>(new TypeReference<com.valvira.niuniuqiche.models.Result<NNGroups>>() {}) {

                    @Override
                    public void onSuccess(int statusCode, NNGroups groups) {

                        List<NNGroupInfo> nnGroups = groups.getGroups();
                        for (NNGroupInfo nnGroupInfo : nnGroups) {
                            //更新组信息

                            try {

                                // Removed first, so any group the server returns, dismissed or
                                // not, is not handled again by the leftover loop.
                                list.remove(nnGroupInfo.getChat_group_id());
                                // Comparing on the literal avoids a null dereference; any value
                                // other than the exact string "true", null included, counts as an
                                // active group.
                                if ("true".equals(nnGroupInfo.getDismiss())){//解散群聊

                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, nnGroupInfo.getChat_group_id(), null);
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, nnGroupInfo.getChat_group_id(), null);

                                }else{
                                    // Updates the SDK's group cache so that names and icons
                                    // already shown refresh, then updates the local cache as well.
                                    Group group = new Group(nnGroupInfo.getChat_group_id(),nnGroupInfo.getName(),Uri.parse(nnGroupInfo.getIcon()));

                                    //刷新群信息
                                    RongIM.getInstance().refreshGroupInfoCache(group);

                                    UsersCacheHelper.getInstance().addGroupInfo(NNApplication.getContext(),nnGroupInfo.getChat_group_id(),nnGroupInfo.getName(),nnGroupInfo.getIcon());
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //剩余需要删除群的集合
                        for (String s : list) {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, s, null);
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, s, null);
                        }

                    }

                    // A failed refresh changes nothing locally.
                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {

                    }
                });

            }

            // If the conversation list cannot be read, no refresh happens.
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, conversationTypes);

    }



    /**
     * 获取融云 token
     */
    private void requestIMToken(String id,boolean isrefresh) {

        // Without the app login token, no IM token request is made.
        String token = AccountUtil.getToken();
        if (TextUtils.isEmpty(token)){
            return;
        }

        // Only refresh requests spend the budget. Starting at 5, five refresh requests are sent
        // and the sixth call returns here.
        if (isrefresh){

            if (retryTimes==0){
                return;
            }

            retryTimes--;

        }

        NNRequestParams params = new NNRequestParams();
        params.put("token",token);
        params.put("user_id", id);
        params.put("refresh", isrefresh);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_IM_GET_TOKEN_POST_V2(), params, new NNOkHttpResponseJsonHandler(){

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {

                try {

                    // The new token is saved only when non-empty, but the connect is attempted
                    // with whatever value arrived.
                    String im_token = jsonObject.getString("rc_token");
                    if (!TextUtils.isEmpty(im_token)){
                        AccountUtil.setIm_token(im_token);
                    }

                    connectToRCIM(im_token);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
            }
        });
    }


    /**
     * 链接融云聊天
     */
    private void connectToRCIM(String token) {

        //链接融云
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {

                // Listeners are attached only after a successful connect, so they are not set
                // while disconnected.
                if (RongIM.getInstance()!=null){
                    //监听
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new NNReceiveUnreadMessageLister(NNApplication.getContext()), Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
                    RongIM.getInstance().setSendMessageListener(new NNSendMessageListener(NNApplication.getContext()));
                    if (connectListener != null){
                        connectListener.onIMConnectSuccess();
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

                //不要在 onSuccess 和 onError 中做 UI 操作，有可能会跟 Activity 的生命周期冲突
            }
            @Override
            public void onTokenIncorrect() {
                //连接失败,尝试重试连接
                try {

                    // Posting to the main looper runs the request later on the main thread rather
                    // than inside the SDK callback.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            requestIMToken(String.valueOf(AccountUtil.getUserId()),true);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Static and independent of the connection state. It uses the asynchronous get, unlike the
     * providers, and only sets the current user when the server returns a non-empty id and name.
     */
    public static void setIMUserInfo(){

        NNRequestParams params = new NNRequestParams();
        String token = AccountUtil.getToken();
        if (TextUtils.isEmpty(token)){
            return;
        }
        params.put("token",token);
        params.put("user_id", AccountUtil.getUserId());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_IM_GET_USER_INFO_GET_V2(), params, new NNOkHttpResponseJsonHandler(){

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                try {
                    JSONObject resultObject = jsonObject.getJSONObject("data");
                    String user_id = resultObject.getString("user_id");
                    String name = resultObject.getString("name_area");
                    String portrait_uri = resultObject.getString("portrait_uri");

                    // Sender info is attached to messages only when a usable identity exists;
                    // otherwise attaching is switched off.
                    if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(name)) {
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(user_id, name, Uri.parse(portrait_uri)));
                    }else{
                        RongIM.getInstance().setMessageAttachedUserInfo(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                // On failure, the attach setting keeps whatever value it had before.
                super.onFailure(statusCode, error, response);
            }
        });
    }

}
