package com.valvira.niuniuqiche.cache.db.beans.IM;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Name and avatar of a chat user as last fetched, kept in the per-user IM database with the
 * time it was stored, so the chat screens can use it until it is an hour old.
 */
@DatabaseTable(tableName = "im_user_info")
public class IMUserInfo {

    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "name")
    String name;
    @DatabaseField(columnName = "portrait_uri")
    String portraitUri;
    @DatabaseField(columnName = "update_time")
    long updateTime;

    /**
     * For ORMLite, which builds rows read back through it.
     */
    public IMUserInfo() {
    }

    public IMUserInfo(String id, String name, String portraitUri, long updateTime) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
