/*
 * Appends group notifications to their table and reads them all back. Saving never checks for an
 * existing row, so each call adds a new entry. The list comes from an unfiltered query with no
 * ORDER BY clause and is empty on failure.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.model.entity.msg.GroupNotify;

import java.util.ArrayList;

public class GroupNotifyDBManager {

	Context context;
	
	public GroupNotifyDBManager(Context context) {
		this.context = context;
	}
	
	public long saveGroupNotify(GroupNotify groupNotify){
		SQLiteTemplate db = SQLiteTemplate.getInstance();
		long result = 0;
		
		// The insert result is returned unchecked, with no update fallback.
		result = db.insert(DBHelper.getInstance().TABLE_GROUP_NOTIFY, groupNotify);		
		return result;
	}
	
	public ArrayList<GroupNotify> getGroupNotifyList(){
		try {
			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from " + DBHelper.getInstance().TABLE_GROUP_NOTIFY;
			return db.queryForList(GroupNotify.class, sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<GroupNotify>();
		}
	}
	
}
