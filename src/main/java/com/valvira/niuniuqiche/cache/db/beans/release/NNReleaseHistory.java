package com.valvira.niuniuqiche.cache.db.beans.release;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A car (standard, brand, model) the user released a resource for, offered again on the choose
 * car screen; id is the three names joined, count how often it was used again.
 */
@DatabaseTable(tableName = "nn_release_history")
public class NNReleaseHistory {

    /**
     * The caller gives the key. It is never built from the names here, so every writer must join
     * the names the same way, or one car ends up as several rows.
     */
    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "standard_id")
    int standard_id;
    @DatabaseField(columnName = "standard_name")
    String standard_name;
    @DatabaseField(columnName = "brand_id")
    int brand_id;
    @DatabaseField(columnName = "brand_name")
    String brand_name;
    @DatabaseField(columnName = "model_id")
    int model_id;
    @DatabaseField(columnName = "model_name")
    String model_name;
    @DatabaseField(columnName = "is_chinese_standard")
    boolean is_chinese_standard;
    @DatabaseField(columnName = "has_configuration")
    boolean has_configuration;
    /**
     * The number of times this car was used again; nothing here changes it.
     */
    @DatabaseField(columnName = "count")
    int count;

    /**
     * For ORMLite, which builds rows read back through it.
     */
    public NNReleaseHistory() {
    }

    /**
     * Takes every value as given, including the id and count; nothing is derived or checked.
     */
    public NNReleaseHistory(String id, int standard_id, String standard_name, int brand_id, String brand_name,
                            int model_id, String model_name, boolean is_chinese_standard,
                            boolean has_configuration, int count) {
        this.id = id;
        this.standard_id = standard_id;
        this.standard_name = standard_name;
        this.brand_id = brand_id;
        this.brand_name = brand_name;
        this.model_id = model_id;
        this.model_name = model_name;
        this.is_chinese_standard = is_chinese_standard;
        this.has_configuration = has_configuration;
        this.count = count;
    }

    public int getStandard_id() {
        return standard_id;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getModel_id() {
        return model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    /**
     * Persistence reads the annotated fields, not these getters, so the getter names do not affect
     * the columns.
     */
    public boolean is_chinese_standard() {
        return is_chinese_standard;
    }

    public boolean isHas_configuration() {
        return has_configuration;
    }

    public int getCount() {
        return count;
    }
}
