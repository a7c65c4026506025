/*
 * Keeps home page search history with the same pattern as the goods search history: one row per
 * distinct search text, upserted on save, deletable by _id or all at once, and listed without
 * sorting. The entity passed to saveHistory gets its _id from the insert result.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.model.entity.near.HomePageSearchRecoder;

import java.util.ArrayList;

public class HomePageSearchDBManager {

    Context context;

    public HomePageSearchDBManager(Context context) {
        this.context = context;
    }

    public long saveHistory(HomePageSearchRecoder homePageSearchRecoder) {
        long result = 0;
        SQLiteTemplate db = SQLiteTemplate.getInstance();

        String[] names = { "search" };
        String[] values = { homePageSearchRecoder.getSearch() };
        // Existence depends only on the search column, so saving the same text again updates that
        // row, and the entity's _id is not assigned on that path.
        boolean isUserExist = db.isExistsByField(
                DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH, names, values);
        if (!isUserExist) {
            result = db.insert(DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH,
                    homePageSearchRecoder);
            // Set before the failure check, so a failed insert leaves the negative result in _id
            // while the fallback update runs.
            homePageSearchRecoder.set_id(result);
            if (result < 0) { // maybe has save
                result = db.update(DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH,
                        homePageSearchRecoder, "search=?",
                        new String[]{homePageSearchRecoder.getSearch()});
            }
        } else {
            result = db.update(DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH,
                    homePageSearchRecoder, "search=?",
                    new String[]{homePageSearchRecoder.getSearch()});
        }

        return result;
    }

    public long deleteHistoryByID(String id) {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        // The id is concatenated into a string, so a null id becomes the text "null".
        return db.deleteByKeyValue(
                DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH, "_id", "" + id);
    }

    public void clearHistory() {
        SQLiteTemplate db = SQLiteTemplate.getInstance();
        String sql = ("delete from "
                + DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH);
        // Has no WHERE clause, so every history row is removed.
        db.execSQL(sql);
    }

    public ArrayList<HomePageSearchRecoder> getRecordList() {
        try {
            SQLiteTemplate db = SQLiteTemplate.getInstance();
            String sql = "select * from "
                    + DBHelper.getInstance().TABLE_HOMEPAGE_SEARCH;
            // Exceptions yield an empty list rather than null, so callers can iterate over the
            // result without a null check.
            return db.queryForList(HomePageSearchRecoder.class, sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<HomePageSearchRecoder>();
        }
    }

}
