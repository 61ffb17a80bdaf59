package com.valvira.niuniuqiche.cache.db.beans.IM;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Outcome of sending one group-broadcast chat message, by the chat message's id: the group it
 * went to, the text shown under it and how many received it (negative when the send failed).
 */
@DatabaseTable(tableName = "im_group_message")
public class IMGroupMessage {

    @DatabaseField(columnName = "id", id = true)
    int id;
    @DatabaseField(columnName = "group_id")
    String groupId;
    @DatabaseField(columnName = "title")
    String title;
    @DatabaseField(columnName = "receives_count")
    int receivesCount;

    /**
     * For ORMLite, which builds rows read back through it.
     */
    public IMGroupMessage() {
    }

    public IMGroupMessage(int id, String groupId, String title, int receivesCount) {
        this.id = id;
        this.groupId = groupId;
        this.title = title;
        this.receivesCount = receivesCount;
    }

    public String getTitle() {
        return title;
    }

    public int getReceives_count() {
        return receivesCount;
    }
}
