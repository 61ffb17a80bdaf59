package com.valvira.niuniuqiche.cache.db.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city of the 4S-dealer list under the province (or group) it is listed in. The same city may
 * be listed under more than one, so a row is keyed by both.
 */
@DatabaseTable(tableName = "nn_4s_areas")
public class NN4sAreas {

    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "city")
    String city;
    @DatabaseField(columnName = "city_id")
    String city_id;
    @DatabaseField(columnName = "prov")
    String prov;

    /**
     * For ORMLite, which builds rows read back through it.
     */
    public NN4sAreas() {
    }

    public NN4sAreas(String city, int cityId, String prov) {
        // The key joins province and city number, e.g. prov "A" with cityId 12 gives "A_12". The
        // same city under two provinces makes two rows, and the same pair always maps to the same
        // row.
        this.id = prov + "_" + cityId;
        this.city = city;
        // Stored as the text of the number, e.g. 12 becomes "12", matching the number used in the
        // key.
        this.city_id = String.valueOf(cityId);
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getProv() {
        return prov;
    }
}
