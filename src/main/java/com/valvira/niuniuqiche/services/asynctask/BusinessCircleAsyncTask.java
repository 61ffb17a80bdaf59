/*
 * Merges an incremental refresh of business-circle topics into a list shared with the caller, then
 * tells a handler to redraw. doInBackground does no work and returns an empty string, so the real
 * work happens in onPostExecute on the main thread. There, merge deletes and updates topics in
 * place, prepends new items and appends trailing items. Only after that does a message with what =
 * 1 go to refreshDataHandler.
 */
package com.valvira.niuniuqiche.services.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.topic.BusinessCircleTopic;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopicRefresh;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BusinessCircleAsyncTask extends AsyncTask<String, Integer, String> {
    /**
     * Owned by the caller and changed in place. Entries that are not BusinessCircleTopic, such as
     * status rows, are kept as they are.
     */
    private List<Object> mData;
    private BusinessCircleTopicRefresh mUpdateData;
    private Handler refreshDataHandler;

    public BusinessCircleAsyncTask(List<Object> mData, BusinessCircleTopicRefresh mUpdateData, Handler refreshDataHandler) {
        this.mData = mData;
        this.mUpdateData = mUpdateData;
        this.refreshDataHandler = refreshDataHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        return "";
    }

    /**
     * Runs on the main thread, since mData backs the shown list's adapter.
     */
    private void merge() {
        if (mData == null || mUpdateData == null) {
            return;
        }
        // Deletions and updates are both matched on type_id, not on id. For deletions only the map
        // keys are checked, and the values are ignored.
        Map<String, String> delete_ids = mUpdateData.getDeleted_ids();
        List<BusinessCircleTopic> new_items = mUpdateData.getNew_items();
        Map<String, BusinessCircleTopic> updated_items = mUpdateData.getUpdated_items();
        List<BusinessCircleTopic> appended_items = mUpdateData.getAppended_items();

        // Removal goes through the iterator because removing from mData inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<Object> itemIterator = mData.iterator(); itemIterator.hasNext(); ) {
            Object currentItem = itemIterator.next();
            if (currentItem instanceof BusinessCircleTopic) {
                BusinessCircleTopic topic = (BusinessCircleTopic) currentItem;
                if (delete_ids != null && !delete_ids.isEmpty()) {
                    if (delete_ids.containsKey(topic.getType_id())) {
                        itemIterator.remove();
                    }
                }
                if (updated_items != null && !updated_items.isEmpty()) {
                    if (updated_items.containsKey(topic.getType_id())) {
                        BusinessCircleTopic updateItem = updated_items.get(topic.getType_id());
                        // Fields are copied onto the existing object rather than replacing it, so
                        // any reference the adapter holds stays valid. Each field is overwritten
                        // even when the update's value is null, except created_at, which is kept
                        // when the update's value is empty.
                        topic.setId(updateItem.getId());
                        topic.setBackground_photo(updateItem.getBackground_photo());
                        topic.setView_counter(updateItem.getView_counter());
                        topic.setDiscussion_counter(updateItem.getDiscussion_counter());
                        topic.setSchema_url(updateItem.getSchema_url());
                        if (!TextUtils.isEmpty(updateItem.getCreated_at())) {
                            topic.setCreated_at(updateItem.getCreated_at());
                        }
                        topic.setLike_counter(updateItem.getLike_counter());
                        topic.setDisplay_like_counter(updateItem.getDisplay_like_counter());
                        topic.setDisplay_reply_counter(updateItem.getDisplay_reply_counter());
                        topic.setReply_counter(updateItem.getReply_counter());
                        topic.setName_type(updateItem.getName_type());
                        topic.setReplies(updateItem.getReplies());
                        topic.setIs_following(updateItem.getIs_following());
                        topic.setLike(updateItem.getLike());
                        topic.setDeposit_level(updateItem.getDeposit_level());
                    }
                }
            }
        }
        // Runs after the loop, so new and appended items are never matched against the delete or
        // update maps. Example: mData [A, B], new [X, Y] and appended [Z] give [X, Y, A, B, Z].
        if (new_items != null && !new_items.isEmpty()) {
            mData.addAll(0, new_items);
        }
        if (appended_items != null && !appended_items.isEmpty()) {
            mData.addAll(appended_items);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Merging before the message is sent means the handler sees the updated list when it
        // refreshes.
        merge();
        Message obtain = Message.obtain();
        obtain.setTarget(refreshDataHandler);
        obtain.what = 1;
        obtain.sendToTarget();
    }
}
