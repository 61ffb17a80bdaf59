// Stand-in for RongCloud IMKit's io.rong.imkit.userInfoCache.RongUserInfoManager: caches user and group info, asking the app's providers on its own looper thread for what it lacks, as the kit does; a group's info is posted on the kit's event bus when it comes.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.HandlerThread;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {

    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Set<String> asking = Collections.synchronizedSet(new HashSet<String>());
    private final Handler worker;
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;

    private RongUserInfoManager() {
        HandlerThread thread = new HandlerThread("RongUserInfoManager");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** Answers are always cached, whatever the flag says. */
    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    /** Answers are always cached, whatever the flag says. */
    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    public void setUserInfo(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
        EventBus.getDefault().post(group);
    }

    /** The cached user; when there is none, null, and the app's provider is asked in the background. */
    public UserInfo getUserInfo(final String userId) {
        UserInfo user = userId == null ? null : users.get(userId);
        if (user == null && userId != null && userInfoProvider != null && asking.add("user/" + userId)) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserInfo found = userInfoProvider.getUserInfo(userId);
                        if (found != null) {
                            setUserInfo(found);
                        }
                    } finally {
                        asking.remove("user/" + userId);
                    }
                }
            });
        }
        return user;
    }

    /** The cached group; when there is none, null, and the app's provider is asked in the background. */
    public Group getGroupInfo(final String groupId) {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null && groupId != null && groupInfoProvider != null && asking.add("group/" + groupId)) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Group found = groupInfoProvider.getGroupInfo(groupId);
                        if (found != null) {
                            setGroupInfo(found);
                        }
                    } finally {
                        asking.remove("group/" + groupId);
                    }
                }
            });
        }
        return group;
    }
}
