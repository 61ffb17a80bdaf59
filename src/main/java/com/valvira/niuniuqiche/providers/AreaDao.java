/*
 * Reads rows from the areas table through the inherited SQLiteHelper and turns each into an Area.
 * findAllProvinces loads the rows with level 1, and findAllCities loads the rows whose parent_id
 * equals the given area's id. Both read columns by position (0 id, 1 name, 2 level), so the
 * table's column order must stay the same.
 */
package com.valvira.niuniuqiche.providers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvira.niuniuqiche.models.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区查询封装类
 */
public class AreaDao extends SQLiteHelper{


    public AreaDao(Context context) {
        super(context);
    }

    /**
     * 获取所有省、直辖市、特别行政区信息
     */
    public List<Area> findAllProvinces() {
        List<Area> areaList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // "select *" makes the positional reads below depend on the table layout, not on column
        // names.
        Cursor c = db.rawQuery("select * from areas where level = 1", null);
        try {
            if (c.moveToFirst()) {
                do {
                    Area area = new Area();
                    // Id and level are read as strings and parsed, so a null or non-numeric value
                    // throws NumberFormatException.
                    area.setId(Integer.parseInt(c.getString(0)));
                    area.setName(c.getString(1));
                    area.setLevel(Integer.parseInt(c.getString(2)));
                    areaList.add(area);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // After a failure the loop stops, and the rows added before it are still returned.
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        // Returns an empty list, not null, when no level-1 rows exist.
        return areaList;
    }

    /**
     * 获取指定父节点下的地市信息
     */
    public List<Area> findAllCities(Area parent) {
        List<Area> areaList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Unlike findAllProvinces, parse failures here propagate to the caller; the cursor is
        // still closed in finally.
        Cursor c = db.rawQuery("select * from areas where parent_id = ?", new String[]{Integer.toString(parent.getId())});
        try {
            if (c.moveToFirst()) {
                do {
                    Area area = new Area();
                    // A parent with no children gives an empty list, because moveToFirst returns
                    // false.
                    area.setId(Integer.parseInt(c.getString(0)));
                    area.setName(c.getString(1));
                    area.setLevel(Integer.parseInt(c.getString(2)));
                    areaList.add(area);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null)
                c.close();
        }

        return areaList;
    }
}
