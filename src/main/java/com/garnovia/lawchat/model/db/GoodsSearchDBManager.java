/*
 * Stores goods search history keyed by the search text, so repeating a search updates its existing
 * row instead of adding a duplicate. Entries are removed one at a time by _id or all at once, and
 * are listed by a query with no ORDER BY clause.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.model.entity.goods.SearchList;

import java.util.ArrayList;

public class GoodsSearchDBManager {

    Context context;

	public GoodsSearchDBManager(Context context) {
		this.context = context;
	}

    public long saveHistory(SearchList.GoodsEntity homePageSearchRecoder) {
		long result = 0;
		SQLiteTemplate db = SQLiteTemplate.getInstance();

		String[] names = { "search" };
		String[] values = { homePageSearchRecoder.getSearch() };
		// Existence is checked on the search column alone, so two entities with the same text
		// share one row.
		boolean isUserExist = db.isExistsByField(
				DBHelper.getInstance().TABLE_SEARCH_LIST, names, values);
		if (!isUserExist) {
			result = db.insert(DBHelper.getInstance().TABLE_SEARCH_LIST,
					homePageSearchRecoder);
            // The id is taken from the insert result before the failure check, so after a failed
            // insert it holds that negative value while the fallback update runs.
            homePageSearchRecoder.set_id(result);
			if (result < 0) { // maybe has save
				result = db.update(DBHelper.getInstance().TABLE_SEARCH_LIST,
						homePageSearchRecoder, "search=?",
                        new String[]{homePageSearchRecoder.getSearch()});
			}
		} else {
			result = db.update(DBHelper.getInstance().TABLE_SEARCH_LIST,
					homePageSearchRecoder, "search=?",
                    new String[]{homePageSearchRecoder.getSearch()});
		}

		return result;
	}

	public long deleteHistoryByID(String id) {
		SQLiteTemplate db = SQLiteTemplate.getInstance();
		// The id is concatenated into a string, so a null id is passed as the text "null".
		return db.deleteByKeyValue(
				DBHelper.getInstance().TABLE_SEARCH_LIST, "_id", "" + id);
	}

	public void clearHistory() {
		SQLiteTemplate db = SQLiteTemplate.getInstance();
		String sql = ("delete from "
				+ DBHelper.getInstance().TABLE_SEARCH_LIST);
		// Has no filter, so every history row is deleted.
		db.execSQL(sql);
	}

    public ArrayList<SearchList.GoodsEntity> getRecordList() {
		try {
			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from "
					+ DBHelper.getInstance().TABLE_SEARCH_LIST;
            return db.queryForList(SearchList.GoodsEntity.class, sql, null);
		} catch (Exception e) {
			e.printStackTrace();
            return new ArrayList<SearchList.GoodsEntity>();
		}
	}

}
