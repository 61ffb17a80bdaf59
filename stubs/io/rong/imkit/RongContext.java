// Stand-in for RongCloud IMKit's io.rong.imkit.RongContext: the kit's Context, its message templates and the caches its screens read.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();

    private RongContext(Context base) {
        super(base.getApplicationContext() == null ? base : base.getApplicationContext());
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    /** The template for the content type named by the provider's @ProviderTag. */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        templates.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    /** Public service accounts never reach the in-memory store, so none is cached. */
    public PublicServiceProfile getPublicServiceInfoFromCache(String key) {
        return null;
    }

    /** The cached user; on a miss the app's provider is asked in the background. */
    public UserInfo getUserInfoFromCache(String userId) {
        return RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    public Conversation.ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        return RongIMClient.getInstance().getNotificationStatus(key.getType(), key.getTargetId());
    }

    /** The kit's own chat screens that are open; the app shows chats in its own screens, so there are none. */
    public List<ConversationInfo> getCurrentConversationList() {
        return new ArrayList<>();
    }
}
