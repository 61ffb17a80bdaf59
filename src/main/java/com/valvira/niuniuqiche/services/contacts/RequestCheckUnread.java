package com.valvira.niuniuqiche.services.contacts;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.interfaces.IExistUnReadListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UnreadBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

/**
 * The user's unread counters (users/check_unread), kept from the last reply for the main tabs'
 * dots: the business-circle notifications for the topics tab, and for the mine tab the resources
 * sold out or not updated, unread trade messages and a waiting app update.
 */
public class RequestCheckUnread {

    /**
     * Tab indexes of the main screen (NNMainAty.INDEX_TOPICS, INDEX_MINE).
     */
    private static final int INDEX_TOPICS = 3;
    private static final int INDEX_MINE = 4;

    private static RequestCheckUnread instance;

    private IExistUnReadListener listener;
    private UnreadBean unread;
    private boolean unReadUpdate;

    private RequestCheckUnread() {
    }

    public static synchronized RequestCheckUnread getInstance() {
        if (instance == null) {
            instance = new RequestCheckUnread();
        }
        return instance;
    }

    /**
     * The instance, with listener told the outcome of the next requestUnreadInfo.
     */
    public static synchronized RequestCheckUnread getInstance(IExistUnReadListener listener) {
        getInstance().listener = listener;
        return instance;
    }

    public void setUnReadUpdate(boolean unReadUpdate) {
        this.unReadUpdate = unReadUpdate;
    }

    /**
     * How many unread things the tab at index shows (0 for a tab without counters).
     */
    public int checkExistUnRead(int index) {
        if (index == INDEX_TOPICS) {
            return unread == null ? 0 : Math.max(unread.unread_notify_count, 0);
        }
        if (index == INDEX_MINE) {
            int count = unReadUpdate ? 1 : 0;
            if (unread != null) {
                count += Math.max(unread.sold_out, 0) + Math.max(unread.not_updated, 0);
                if (unread.unread_trade_messages != null && unread.unread_trade_messages.has_unread) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    public void requestUnreadInfo() {
        final IExistUnReadListener current = listener;
        listener = null;
        request(new Done() {
            @Override
            public void done() {
                if (current != null) {
                    current.onResult(checkExistUnRead(INDEX_TOPICS) > 0 || checkExistUnRead(INDEX_MINE) > 0);
                }
            }
        });
    }

    /**
     * Asks for the counters and tells bcListener the business-circle notification count; the
     * count is also kept per mobile, for the circle screen to show before the reply comes.
     */
    public void requestBcCheckUnreadInfo(final IBCExistUnReadListener bcListener) {
        request(new Done() {
            @Override
            public void done() {
                int count = checkExistUnRead(INDEX_TOPICS);
                NNApplication.asp.write("UNREAD_NOTIFY_COUNT" + AccountUtil.getMobile(), count);
                if (bcListener != null) {
                    bcListener.onResult(count);
                }
            }
        });
    }

    private void request(final Done done) {
        if (AccountUtil.getToken() == null || AccountUtil.getToken().isEmpty()) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_CHECK_UNREAD_V2(), params,
                new NNOkHttpResponseHandler<UnreadBean>(true, new TypeReference<Result<UnreadBean>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UnreadBean response) {
                        unread = response;
                        done.done();
                    }
                });
    }

    private interface Done {
        void done();
    }

    public interface IBCExistUnReadListener {
        void onResult(int count);
    }
}
