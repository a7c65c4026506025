/*
 * Stores chat groups keyed by a cut room name, and group membership rows keyed by room and
 * username. saveGroupUsers ties the two together: for each member it merges with any stored user
 * through FriendDBManager, saves that user, then writes a Guser row for the room with the given
 * member type. Groups can be listed and removed by grouptype or listed by membersOnly, while
 * deleteGroup removes one group by _id. Read methods return an empty list or null on failure.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.Guser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;

public class GroupDBManager {

	Context context;

	public GroupDBManager() {
		this.context = BaseApplication.getAppContext();
	}

	/**
	 * 保存群,如果存在更新
	 * 
	 * @param group
	 * @return
	 */
	public synchronized long saveGroup(Group group) {

		// A null group is ignored and reports 0.
		if (group == null)
			return 0;

		SQLiteTemplate db = SQLiteTemplate.getInstance();
		
		// The room name is cut before the lookup, so the existence check and the update filter
		// both use the same normalized key.
		group.setRoomName(UserNameUtil.getCutName(group.getRoomName()));

		long result = 0;
		String[] names = { "roomName" };
		String[] values = { group.getRoomName() };
		boolean isUserExist = db.isExistsByField(
				DBHelper.getInstance().TABLE_GROUP, names, values);
		if (!isUserExist) {
			result = db.insert(DBHelper.getInstance().TABLE_GROUP, group);
			// A negative insert result is retried as an update on roomName.
			if (result < 0) { // maybe has save
				result = db.update(DBHelper.getInstance().TABLE_GROUP, group,
						"roomName=?", new String[] { group.getRoomName() });
			}
		} else {
			result = db.update(DBHelper.getInstance().TABLE_GROUP, group,
					"roomName=?", new String[] { group.getRoomName() });
		}

		return result;
	}

	/**
	 * 获取指定类型的群
	 * 
	 * @return
	 */
	public ArrayList<Group> getAllGroupList(int groupType) {
		try {

			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from " + 
							DBHelper.getInstance().TABLE_GROUP 
							+ " WHERE grouptype=?";		
			// groupType is bound as text, so for example 2 is passed as "2".
			return db.queryForList(Group.class, sql,
					new String[] {"" + groupType });

		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Group>();
		}
	}
	
	/**
	 * 删除指定类型的群
	 */
	public void removeGroups(int groupType) {
		try {
			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String delGroup = "DELETE FROM " + 
					DBHelper.getInstance().TABLE_GROUP + " WHERE grouptype=?";
			// The group type is passed as a bound Integer; exceptions are logged and swallowed, so
			// callers get no sign of failure.
			db.execSQL(delGroup, new Object[] {new Integer(groupType)});
			Logger.e(this,"test----1---1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按 membersOnly 获取群
	 * 
	 * @return
	 */
	public ArrayList<Group> getGroupList(int membersOnly) {
		try {

			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from "
					+ DBHelper.getInstance().TABLE_GROUP
					+ " WHERE membersOnly="+membersOnly;
			return db.queryForList(Group.class, sql, null);

		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Group>();
		}
	}

	/**
	 * 返回 isFriendRequested=1 的用户，不使用 group 参数
	 * 
	 * @param
	 * @return
	 */
	public ArrayList<User> getGroupUsers(Group group) {
		try {

			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from " + DBHelper.getInstance().TABLE_USER
					+ " WHERE isFriendRequested=1";
			return db.queryForList(User.class, sql, null);

		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<User>();
		}
	}

	public Group getGroup(String roomName) {
		try {

			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from " + DBHelper.getInstance().TABLE_GROUP
					+ " WHERE roomName=?";
			return db
					.queryForObject(Group.class, sql, new String[] { roomName });

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This method is used save group user relation
	 * 
	 * @param roomName
	 * @param users
	 * @param memberType
	 */
	public void saveGroupUsers(String roomName, ArrayList<User> users,
			int memberType) {

		FriendDBManager userDb = new FriendDBManager();
		// The stored user, updated by setValuesFromInternet, replaces the list entry before it is
		// saved; the lookup uses the relative name.
		for (User user : users) {

			// save user and update
			User saveUser = userDb.getUser(user.getUserRelativeName());
			if (saveUser != null) {
				saveUser.setValuesFromInternet(user);
				user = saveUser;
			}

			// saveUser runs outside address-book mode, so the logged-in user's own record is not
			// written, but the Guser row below is still saved for them.
			userDb.saveUser(user);

			Guser gUser = new Guser();
			gUser.setUsername(user.getUserRelativeName());
			gUser.setRoomName(roomName);
			gUser.setMemberType(memberType);

			// Membership is upserted for each member, so calling again with a new memberType
			// updates the existing rows.
			saveGuser(gUser);
		}
	}

	public long saveGuser(Guser guser) {

		try {

			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String[] names = { "roomName", "username" };
			String[] values = { guser.getRoomName(), guser.getUsername() };
			// The pair of roomName and username identifies a membership row; an exception makes
			// the method return -1.
			if (!db.isExistsByField(DBHelper.getInstance().TABLE_GROUP_USER,
					names, values)) {
				return db.insert(DBHelper.getInstance().TABLE_GROUP_USER, guser);
			} else {// update
				return db.update(DBHelper.getInstance().TABLE_GROUP_USER,
						guser, "username=? AND roomName=?", new String[] {
								guser.getUsername(),
								guser.getRoomName() });
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public Guser getGuser(String roomName, String username) {
		try {

			SQLiteTemplate db = SQLiteTemplate.getInstance();
			String sql = "select * from "
					+ DBHelper.getInstance().TABLE_GROUP_USER
					+ " WHERE roomName=? AND username=?";
			Guser guser = db.queryForObject(Guser.class, sql,
					new String[] { roomName, username });
			Logger.e(this, "getGroup ===");
			return guser;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除群
	 * 
	 * @param group
	 * @return
	 */
	public long deleteGroup(Group group) {

		SQLiteTemplate db = SQLiteTemplate.getInstance();
		// Removes only the group row by _id; this method does not touch membership rows for that
		// room in the group-user table.
		return db.deleteById(DBHelper.getInstance().TABLE_GROUP,
				"" + group.get_id());
	}

}
