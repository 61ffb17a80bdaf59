package com.valvira.niuniuqiche.cache.db.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province of the 4S-dealer list, with its pinyin forms for sorting and the index bar.
 */
@DatabaseTable(tableName = "nn_provs")
public class NNProvs {

    /**
     * The primary key is given by the caller, not generated, so two provinces passed the same id
     * share one row.
     */
    @DatabaseField(columnName = "id", id = true)
    int id;
    @DatabaseField(columnName = "name")
    String name;
    @DatabaseField(columnName = "pinyin")
    String pinyin;
    @DatabaseField(columnName = "py")
    String py;
    @DatabaseField(columnName = "py_initial")
    String py_initial;

    /**
     * For ORMLite, which builds rows read back through it.
     */
    public NNProvs() {
    }

    /**
     * Arguments come name first, then id, which is not the field order. Swapping pinyin, py and
     * py_initial compiles silently, since all three are Strings.
     */
    public NNProvs(String name, int id, String pinyin, String py, String py_initial) {
        this.name = name;
        this.id = id;
        this.pinyin = pinyin;
        this.py = py;
        this.py_initial = py_initial;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPy() {
        return py;
    }

    public String getPy_initial() {
        return py_initial;
    }
}
