package com.valvira.niuniuqiche.cache.db.beans.IM;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Name and icon of a chat group as last fetched, kept in the per-user IM database with the time
 * it was stored.
 */
@DatabaseTable(tableName = "im_group_info")
public class IMGroupInfoDB {

    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "name")
    String name;
    @DatabaseField(columnName = "icon")
    String icon;
    @DatabaseField(columnName = "update_time")
    long updateTime;

    /**
     * For ORMLite, which builds rows read back through it.
     */
    public IMGroupInfoDB() {
    }

    public IMGroupInfoDB(String id, String name, String icon, long updateTime) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
