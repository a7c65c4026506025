/*
 * Stores the city search history in the current user's city search table and reads or clears it
 * through the shared SQLiteTemplate. Saving a name that is already stored updates that row instead
 * of adding another.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.model.entity.discover.market.city.City;

import java.util.ArrayList;

public class CitySearchDBManager {
    Context context;

    public CitySearchDBManager(Context context) {
        this.context = context;
    }
    /**
     * 保存搜索记录
     */
    public long saveHistory(City city) {
        long id = -1;
        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance();

        // Rows are keyed by name. A new name is inserted and its row id is written back into city;
        // if the insert returns a negative id, the same name is updated instead. The method
        // returns the insert id or whatever the update returns.
        if (!sqLiteTemplate.isExistsByField(DBHelper.getInstance().TABLE_SEARCH_CITY, new String[]{ "name" }, new String[]{ city.getName() })) {
            id = sqLiteTemplate.insert(DBHelper.getInstance().TABLE_SEARCH_CITY, city);
            city.set_id(id);
            if (id < 0) {
                id = sqLiteTemplate.update(DBHelper.getInstance().TABLE_SEARCH_CITY, city, "name=?", new String[]{ city.getName() });
            }
        }else{
            id = sqLiteTemplate.update(DBHelper.getInstance().TABLE_SEARCH_CITY, city, "name=?", new String[]{ city.getName() });
        }


        return id;
    }
    /**
     * 删除搜索记录
     * @param _id
     * @return
     */
    public long deleteHistoryByID(String _id) {
        // String concatenation turns a null _id into the text "null".
        return SQLiteTemplate.getInstance().deleteByKeyValue(DBHelper.getInstance().TABLE_SEARCH_CITY, "_id", "" + _id);
    }
    /**
     * 清空搜索记录
     */
    public void clearHistory() {
        // The table name is read at call time, so this empties only the table of the user last set
        // by initUserName.
        SQLiteTemplate.getInstance().execSQL("delete from " +
                DBHelper.getInstance().TABLE_SEARCH_CITY);
    }

    /**
     * 查询搜索记录
     * @return
     */
    public ArrayList<City> getRecordList() {
        try {
            SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance();
            // There is no ORDER BY, so SQLite decides the row order. Any exception yields a new
            // empty list instead of propagating.
            return sqLiteTemplate.queryForList(City.class, "select * from " + DBHelper.getInstance().TABLE_SEARCH_CITY, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<City>();
    }
}
