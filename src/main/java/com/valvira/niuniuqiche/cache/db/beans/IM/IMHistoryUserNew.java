/*
 * Row type for the im_history_user_new table, mapped by ORMLite annotations: each field is one
 * column, the id string is the primary key, and the getters and setters read and write the fields
 * directly with no checks or conversion. ORMLite builds instances through the no-argument
 * constructor when it reads rows, while app code can create one from an id and name alone or from
 * every column.
 */
package com.valvira.niuniuqiche.cache.db.beans.IM;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "im_history_user_new")
public class IMHistoryUserNew {

    /**
     * Primary key column, stored as text; ORMLite's queryForId and update locate rows by this
     * value.
     */
    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "name")
    String name;
    @DatabaseField(columnName = "level")
    String level;
    @DatabaseField(columnName = "area")
    String area;
    @DatabaseField(columnName = "small_avatar")
    String small_avatar;
    @DatabaseField(columnName = "vip_level")
    String vip_level;
    @DatabaseField(columnName = "prov")
    String prov;
    /**
     * Plain int column, so it holds 0 whenever a constructor does not set it, as with the
     * two-argument one.
     */
    @DatabaseField(columnName = "type")
    int type;
    public IMHistoryUserNew() {
    }

    /**
     * Leaves every other text column null and type at 0.
     */
    public IMHistoryUserNew(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public IMHistoryUserNew(String id, String name, String level, String area,
                            String small_avatar, String vip_level,String prov,int type) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.area = area;
        this.small_avatar = small_avatar;
        this.vip_level = vip_level;
        this.prov = prov;
        this.type=type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getSmall_avatar() {
        return small_avatar;
    }

    public void setSmall_avatar(String small_avatar) {
        this.small_avatar = small_avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
