package com.valvira.niuniuqiche.activities.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.NNTopicDetail;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.Topic;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * Topic list rows: cover, title and the read and post counters. The topic opened last is
 * re-read when the list comes back, so its counters stay current.
 */
public class TopicsAdapter extends WNBaseAdapter<Object> {

    /**
     * The same list object handed to the base adapter. requestUpdateSingle writes the fresh topic
     * into it.
     */
    private final List<Object> topics;
    private Topic curTopic;

    public TopicsAdapter(Context context, List<Object> datas, int layoutId) {
        super(context, datas, layoutId);
        this.topics = datas;
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position) {
        // Rows that are not a Topic are left as the holder has them.
        if (!(item instanceof Topic)) {
            return;
        }
        Topic topic = (Topic) item;
        ImageView topic_img = (ImageView) holder.getView(R.id.topic_img);
        ImageUtils.getInstance().loadTopics(mContext, topic.getBackground_photo(), topic_img);
        ((TextView) holder.getView(R.id.topic_title)).setText(convertString(topic.getTitle()));
        ((TextView) holder.getView(R.id.topic_view_counter)).setText("阅读" + topic.getView_counter());
        ((TextView) holder.getView(R.id.topic_discussion_counter)).setText("帖子" + topic.getDiscussion_counter());
    }

    public void setCurTopic(Topic curTopic) {
        // Only remembered here. Nothing is fetched until requestUpdateSingle.
        this.curTopic = curTopic;
    }

    /**
     * Re-reads the topic opened last and puts the fresh copy in its place in the list.
     */
    public void requestUpdateSingle() {
        if (curTopic == null) {
            return;
        }
        // Captured so a late reply replaces the row it was asked for, even if another topic was
        // opened meanwhile.
        final Topic oldTopic = curTopic;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("topic_id", String.valueOf(oldTopic.getId()));
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TOPICS_DETAIL(), params,
                new NNOkHttpResponseHandler<NNTopicDetail>(true, new TypeReference<Result<NNTopicDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNTopicDetail result) {
                        // An empty reply leaves the row unchanged.
                        if (result == null || result.getTopic() == null) {
                            return;
                        }
                        // Looked up when the reply arrives, since the list may have changed. If
                        // the old topic is no longer there, the reply is dropped.
                        int index = topics.indexOf(oldTopic);
                        if (index != -1) {
                            topics.set(index, result.getTopic());
                            // curTopic moves to the fresh copy only if no other topic was set
                            // meanwhile.
                            if (curTopic == oldTopic) {
                                curTopic = result.getTopic();
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
