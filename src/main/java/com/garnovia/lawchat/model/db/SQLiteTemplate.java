/*
 * Wraps one shared SQLiteDatabase, taken from DBHelper when the singleton is first built, with
 * insert, update, delete, existence and query helpers. Most helpers catch and print exceptions and
 * return fallback values such as -1, 0, null or false. The object-based insert and update read an
 * entity's declared fields by reflection and write each as a column named after the field.
 * queryForList and queryForObject reverse this through copyColToField, setting fields from columns
 * of the same name. ArrayList fields are stored as comma-joined usernames, with User elements
 * saved through FriendDBManager on write and looked up there on read, while RowMapper lets callers
 * map each cursor row themselves.
 */
package com.garnovia.lawchat.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garnovia.lawchat.model.entity.user.User;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite操作模板类
 */
public class SQLiteTemplate {

	/**
	 * Column used by the id-based delete, update and exists helpers; setPrimaryKey changes it for
	 * every caller because the template is a shared singleton.
	 */
	protected String mPrimaryKey = "_id";
	/**
	 * Only ever read; no method in this class assigns it, so it stays false.
	 */
	private boolean isTransaction = false;
	private SQLiteDatabase dataBase = null;
	/**
	 * Saves User elements of list fields during insert and update, and loads them back by username
	 * in copyColToField.
	 */
	private FriendDBManager friendDBManager;

	private static SQLiteTemplate sInstance = null;

	/**
	 * Private, so instances come only from getInstance and every caller shares one database
	 * handle.
	 */
	private SQLiteTemplate() {
		dataBase = DBHelper.getInstance().getSQLiteDB();
		friendDBManager = new FriendDBManager();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SQLiteTemplate getInstance() {
		if (sInstance == null) {
			sInstance = new SQLiteTemplate();
		}
		return sInstance;
	}

	/**
	 * Runs raw SQL with no bind arguments; a failure is printed and swallowed, so the caller
	 * cannot tell whether the statement ran.
	 */
	public void execSQL(String SQL) {
		try {
			dataBase.execSQL(SQL);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * por supplies the values for the ? placeholders in SQL, in order.
	 */
	public void execSQL(String SQL, Object[] por) {
		try {
			dataBase.execSQL(SQL, por);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports failure or an exception is
	 * thrown.
	 */
	public long insert(String table, ContentValues values) {
		try {
			return dataBase.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * Maps each eligible field declared by obj's own class, not inherited ones, to a column of the
	 * same name; returns the row id, or -1 when the class declares no fields or any step throws.
	 */
	public synchronized long insert(String table, Object obj) {
		try {
			ContentValues values = new ContentValues();
			Field[] fields = obj.getClass().getDeclaredFields();
			if (fields.length <= 0) {
				return -1;
			}
			for (int i = 0; i < fields.length; i++) {
				// Skips fields whose modifier set is exactly final, static, public static final or
				// private static final; the _id field is also never written.
				if (fields[i].getModifiers() == Modifier.FINAL
						|| fields[i].getModifiers() == Modifier.STATIC
						|| fields[i].getModifiers() == Modifier.PUBLIC
								+ Modifier.STATIC + Modifier.FINAL
						|| fields[i].getModifiers() == Modifier.PRIVATE
								+ Modifier.STATIC + Modifier.FINAL) {

				} else if (fields[i].getName().equals("_id")) {

				} else {
					// Needed to read private fields.
					fields[i].setAccessible(true);
					// The Integer cast lets a null boxed Integer be put as a null column.
					if (fields[i].getType() == int.class
							|| fields[i].getType() == Integer.class) {
						values.put(fields[i].getName(),
								(Integer) fields[i].get(obj));
					} else if (fields[i].getType() == long.class) {
						values.put(fields[i].getName(),
								(Long) fields[i].get(obj));
					} else if (fields[i].getType() == String.class) {
						// A null value becomes the text "null" here, which is not empty, so only
						// "" is left out; a null is then put as a null column.
						String s = fields[i].get(obj) + "";
						if (!TextUtils.isEmpty(s)) {
							values.put(fields[i].getName(),
									(String) fields[i].get(obj));
						}
					} else if (fields[i].getType() == boolean.class) {
						// Booleans are stored as 1 or 0; copyColToField reads any nonzero int back
						// as true.
						int flag = 0;
						if ((Boolean) (fields[i].get(obj))) {
							flag = 1;
						}
						values.put(fields[i].getName(), flag);
					} else if (fields[i].getType() == float.class) {
						values.put(fields[i].getName(),
								(Float) fields[i].get(obj));
					} else if (fields[i].getType() == double.class) {
						values.put(fields[i].getName(),
								(Double) fields[i].get(obj));
					} else if (fields[i].getType() == ArrayList.class) {
						// Lists are flattened into one comma-joined text column, e.g.
						// ["amy","bob"] becomes "amy,bob"; a null list adds no column at all.
						@SuppressWarnings("unchecked")
						ArrayList arrayList = (ArrayList) fields[i].get(obj);
						if (arrayList != null) {
							StringBuilder users = new StringBuilder();
							for (int j = 0; j < arrayList.size(); j++) {
								if (arrayList.get(j) instanceof String) {
									String username = (String) arrayList
											.get(j);
									// A comma goes before every element except the one at index 0.
									if (j != 0) {
										users.append(",");
									}
									users.append(username);
								} else if (arrayList.get(j) instanceof User) {
									User user = (User) arrayList.get(j);
									if (j != 0) {
										users.append(",");
									}
									users.append(user.getUsername());
									// Each User is also saved through FriendDBManager so that
									// copyColToField can later rebuild it from its username.
									friendDBManager.saveUserInternetOnly(user);
								}
							}
							values.put(fields[i].getName(), users.toString());
						}
					}
				}
			}
			// insertOrThrow raises on a constraint failure instead of returning -1; the catch
			// below prints it and returns -1.
			return dataBase.insertOrThrow(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * Builds one placeholder per id, e.g. three ids give "in(?,?,?)", and binds the ids to them;
	 * with no ids no statement runs.
	 */
	public void deleteByIds(String table, Object... ids) {
		try {
			if (ids.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (Object id : ids) {
					sb.append("?").append(",");
				}
				// Drops the trailing comma left by the loop.
				sb.deleteCharAt(sb.length() - 1);
				dataBase.execSQL("delete from " + table + " where "
						+ mPrimaryKey + " in(" + sb + ")", ids);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * Returns the number of rows deleted, or 0 on error.
	 */
	public int deleteByField(String table, String key, String value) {
		int result = 0;
		try {
			result = dataBase.delete(table, key + "=?", new String[] { value });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return result;
	}

	/**
	 * condition may hold ? placeholders filled from values in order; a null condition makes
	 * SQLiteDatabase.delete remove every row.
	 */
	public int deleteByCondition(String table, String condition, String[] values) {
		int result = 0;
		try {
			result = dataBase.delete(table, condition, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return result;
	}

	/**
	 * Same as deleteByField on the current primary key column.
	 */
	public int deleteById(String table, String value) {
		int result = 0;
		try {
			result = deleteByField(table, this.mPrimaryKey, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return result;
	}

	public int deleteByKeyValue(String table, String key, String value) {
		int result = 0;
		try {
			result = dataBase.delete(table, key + "=?", new String[] { value });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return result;
	}

	/**
	 * Returns the number of rows changed, or 0 on error.
	 */
	public int updateById(String table, String id, ContentValues values) {
		int flag = 0;
		try {
			flag = dataBase.update(table, values, this.mPrimaryKey + "=?",
					new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return flag;
	}

	public int updateByColumn(String table, String column, String columnValue,
			ContentValues values) {
		int flag = 0;
		try {
			flag = dataBase.update(table, values, column + "=?",
					new String[] { columnValue });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return flag;
	}

	/**
	 * Same reflection walk as the object insert, but strings, numbers and booleans are all written
	 * as text; returns the number of rows updated, or -1 when no fields are declared or any step
	 * throws.
	 */
	public synchronized long update(String table, Object o,
			String whereClause, String[] whereArgs) {
		try {
			ContentValues values = new ContentValues();
			Field[] fields = o.getClass().getDeclaredFields();
			if (fields.length <= 0) {
				return -1;
			}
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getModifiers() == Modifier.FINAL
						|| fields[i].getModifiers() == Modifier.STATIC
						|| fields[i].getModifiers() == Modifier.PUBLIC
								+ Modifier.STATIC + Modifier.FINAL
						|| fields[i].getModifiers() == Modifier.PRIVATE
								+ Modifier.STATIC + Modifier.FINAL) {

				} else {
					fields[i].setAccessible(true);
					// These three fields are left out of values, so their columns keep their
					// stored values.
					if ("username".equals(fields[i].getName())
							|| "_id".equals(fields[i].getName())
							|| "roomName".equals(fields[i].getName())) {

					} else if (fields[i].getType() == String.class) {
						String field = (String) fields[i].get(o);
						if (!TextUtils.isEmpty(field)) {
							values.put(fields[i].getName(), field);
						} else {
							// Unlike the insert, a null or empty String clears the column to ""
							// instead of being skipped.
							values.put(fields[i].getName(), "");
						}
					} else if (fields[i].getType() == int.class
							|| fields[i].getType() == byte.class
							|| fields[i].getType() == short.class
							|| fields[i].getType() == long.class
							|| fields[i].getType() == double.class
							|| fields[i].getType() == float.class) {
						// Numbers are written as their text form, e.g. 5 becomes "5".
						values.put(fields[i].getName(),
								(fields[i].get(o) + ""));
					} else if (fields[i].getType() == boolean.class) {
						// Booleans become "1" or "0".
						values.put(
								fields[i].getName(),
								(fields[i].get(o).equals(true) ? "1" : "0"));
					} else if (fields[i].getType() == ArrayList.class) {
						@SuppressWarnings("unchecked")
						ArrayList arrayList = (ArrayList) fields[i].get(o);
						if (arrayList != null) {
							StringBuilder users = new StringBuilder();
							for (int j = 0; j < arrayList.size(); j++) {
								if (arrayList.get(j) instanceof String) {
									String username = (String) arrayList
											.get(j);
									if (j != 0) {
										users.append(",");
									}
									users.append(username);
								} else if (arrayList.get(j) instanceof User) {
									User user = (User) arrayList.get(j);
									if (j != 0) {
										users.append(",");
									}
									users.append(user.getUsername());
									friendDBManager.saveUserInternetOnly(user);
								}
							}
							values.put(fields[i].getName(), users.toString());
						}
					}
				}

			}
			return dataBase.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		int flag = 0;
		try {
			flag = dataBase.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return flag;
	}

	/**
	 * Returns null rather than false if the lookup throws.
	 */
	public Boolean isExistsById(String table, String id) {
		try {
			return isExistsByField(table, new String[] { this.mPrimaryKey },
					new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * Pairs fields[i] with value[i], joined by AND, e.g. fields {"a","b"} give "SELECT * FROM t
	 * WHERE a=? AND b=?"; value drives the loop, so fields needs at least as many entries.
	 */
	public Boolean isExistsByField(String table, String[] fields, String[] value) {
		StringBuilder SQL = new StringBuilder();
		SQL.append("SELECT * FROM ");
		SQL.append(table);
		SQL.append(" WHERE");
		if (value != null && fields != null) {
			for (int i = 0; i < value.length; i++) {
				SQL.append((i == 0 ? " " : " AND ") + fields[i]);
				SQL.append("=?");
			}
		}
		try {
			return isExistsBySQL(SQL.toString(), value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (!this.isTransaction) {
			}
		}
	}

	/**
	 * True when the query returns at least one row; any error gives false, and the cursor is
	 * closed in every case.
	 */
	public Boolean isExistsBySQL(String SQL, String[] value) {
		Cursor cursor = null;
		try {
			cursor = dataBase.rawQuery(SQL, value);
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (!this.isTransaction) {
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds one clazz instance per row through its no-argument constructor and copies each
	 * declared field from the same-named column; a row whose instance cannot be created is
	 * skipped.
	 */
	public <T> ArrayList<T> queryForList(Class<T> clazz, String SQL,
			String[] value) {
		ArrayList<T> arraylist = new ArrayList<T>();
		Field[] fields = clazz.getDeclaredFields();
		Cursor cursor = null;
		cursor = dataBase.rawQuery(SQL, value);
		if (cursor.getCount() > 0) {
			// The cursor starts before the first row, so this loop visits every row.
			while (cursor.moveToNext()) {
				T obj = null;
				try {
					obj = clazz.newInstance();
					for (int i = 0; i < fields.length; i++) {
						copyColToField(fields[i], obj, cursor);
					}
					arraylist.add(obj);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return arraylist;
	}

	/**
	 * Maps only the first row; returns null when the query has no rows or no columns, or when any
	 * step throws.
	 */
	public <T> T queryForObject(Class<T> clazz, String SQL, String[] value) {
		T obj = null;
		Cursor cursor = null;
		try {
			Field[] fields = clazz.getDeclaredFields();
			obj = clazz.newInstance();
			cursor = dataBase.rawQuery(SQL, value);
			if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
				// Moves from before the first row onto row 0.
				cursor.moveToNext();
				for (int i = 0; i < fields.length; i++) {
					copyColToField(fields[i], obj, cursor);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (!this.isTransaction) {
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return obj;
	}

	/**
	 * Returns the first column of the first row as text, or null when there are no rows.
	 */
	public String queryForString(String SQL, String[] value) {
		String data = null;
		Cursor cursor = dataBase.rawQuery(SQL, value);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return data;
		} else {
			cursor.moveToNext();
			data = cursor.getString(0);
		}
		cursor.close();
		return data;
	}

	/**
	 * Returns the first column of the first row as an int, or -1 when there are no rows.
	 */
	public int queryForInt(String SQL, String[] value) {
		int data = -1;
		Cursor cursor = dataBase.rawQuery(SQL, value);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return data;
		} else {
			cursor.moveToNext();
			data = cursor.getInt(0);
		}
		cursor.close();
		return data;
	}

	/**
	 * Sets one field of obj from the column with the same name, skipping the same modifier sets
	 * the insert skips and any field with no matching column; types not handled below keep their
	 * current value, and exceptions are printed.
	 */
	public <T> void copyColToField(Field fields, T obj, Cursor cursor) {
		try {
			fields.setAccessible(true);

			if (fields.getModifiers() == Modifier.FINAL
					|| fields.getModifiers() == Modifier.STATIC
					|| fields.getModifiers() == Modifier.PUBLIC
							+ Modifier.STATIC + Modifier.FINAL
					|| fields.getModifiers() == Modifier.PRIVATE
							+ Modifier.STATIC + Modifier.FINAL) {

			} else {
				// getColumnIndex gives -1 when the result has no such column.
				int index = cursor.getColumnIndex(fields.getName());
				if (index > -1) {
					if (fields.getType().equals(short.class)) {
						fields.setShort(obj, cursor.getShort(index));
					} else if (fields.getType().equals(int.class)) {
						fields.setInt(obj, cursor.getInt(index));
					} else if (fields.getType().equals(long.class)) {
						fields.setLong(obj, cursor.getLong(index));
					} else if (fields.getType().equals(float.class)) {
						fields.setFloat(obj, cursor.getFloat(index));
					} else if (fields.getType().equals(double.class)) {
						fields.setDouble(obj, cursor.getDouble(index));
					} else if (fields.getType().equals(String.class)) {
						fields.set(obj, cursor.getString(index));
					} else if (fields.getType().equals(boolean.class)) {
						// 0 means false; any other stored int means true.
						if (cursor.getInt(index) == 0) {
							fields.set(obj, false);
						} else {
							fields.set(obj, true);
						}
					} else if (fields.getType() == ArrayList.class) {
						@SuppressWarnings({ "unchecked", "rawtypes" })
						ArrayList arrayList = new ArrayList();
						String classType = "";
						// The element type is read from the generic type's text, so only
						// ArrayList<String> and ArrayList<User> are filled; for any other list
						// classType stays "" and the field gets an empty list when the column has
						// text.
						if (fields.getGenericType().toString()
								.equals("java.util.ArrayList<java.lang.String>")) {
							arrayList = new ArrayList();
							classType = "String";
						} else if (fields
								.getGenericType()
								.toString()
								.equals("java.util.ArrayList<com.garnovia.lawchat.model.entity.user.User>")) {
							arrayList = new ArrayList();
							classType = "User";
						}
						String usernames = cursor.getString(index);
						// A null or empty column leaves the field untouched.
						if (!TextUtils.isEmpty(usernames)) {
							// "amy,bob" gives two names; for a User list each name is looked up
							// through friendDBManager.getUser.
							String[] names = usernames.split(",");
							if (names != null) {
								for (String name : names) {
									if (classType.equals("String")) {
										arrayList.add(name);
									} else if (classType.equals("User")) {
										arrayList.add(friendDBManager
												.getUser(name));
									}
								}
								fields.set(obj, arrayList);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQL查询操作 需要自己实现ROWMAPPER接口进行映射实体<br>
	 * <br>
	 * <-Example-><br>
	 * <br>
	 * List<UserBean> list = template.queryForList(new RowMapper<UserBean>() {
	 * <br>
	 * <br>
	 * @Override public UserBean mapRow(Cursor cu, int index){ <br>
	 * String ip = cu.getString(cu.getColumnIndex(COL_USER_LOGIN_IP)); <br>
	 * UserBean tmp = new UserBean(); <br>
	 * tmp.setPcLoginIP(ip); <br>
	 * return tmp; <br>
	 * } <br>
	 * } ,"select * from table", new String[]{""}); <br>
	 * <br>
	 * <-end Example-><br>
	 * @param <T>
	 *            待查的javabean 泛型
	 * @param rowMap
	 *            方法回调
	 */
	public <T> ArrayList<T> queryForList(RowMapper<T> rowMap, String SQL,
			String[] value) {
		// Each row goes to mapRow with its 0-based cursor position; the cursor is closed even if
		// mapRow throws.
		Cursor cus = dataBase.rawQuery(SQL, value);
		try {
			ArrayList<T> arraList = new ArrayList<T>();
			while (cus.moveToNext()) {
				arraList.add(rowMap.mapRow(cus, cus.getPosition()));
			}
			return arraList;
		} finally {
			cus.close();
		}
	}

	/**
	 * Maps only the first row, or returns null when there is none.
	 */
	public <T> T queryForObj(RowMapper<T> rowMap, String SQL, String[] value) {
		Cursor cus = dataBase.rawQuery(SQL, value);
		try {
			if (!cus.moveToNext()) {
				return null;
			}
			return rowMap.mapRow(cus, cus.getPosition());
		} finally {
			cus.close();
		}
	}

	/**
	 * SQL查询操作 需要自己实现ROWMAPPER接口进行映射实体 同时支持分页查询<br>
	 */
	public <T> List<T> queryForList(RowMapper<T> rowMap, String SQL,
			int begin, int pageSize) {
		Cursor cus = null;
		try {
			// Uses SQLite's "limit offset,count" form, so begin rows are skipped and pageSize rows
			// returned, e.g. begin 20 and pageSize 10 give rows 21 to 30; SQL must not already end
			// in a LIMIT clause.
			cus = dataBase.rawQuery(SQL + " limit ?,?", new String[] {
					String.valueOf(begin), String.valueOf(pageSize) });
			ArrayList<T> arraList = new ArrayList<T>();
			while (cus.moveToNext()) {
				arraList.add(rowMap.mapRow(cus, cus.getPosition()));
			}
			return arraList;
		} finally {
			if (!this.isTransaction) {
			}
			if (cus != null) {
				cus.close();
			}
		}
	}

	/**
	 * conditioin is pasted after WHERE as written, with no bind arguments; any exception gives 0.
	 */
	public Integer getCount(String table, String conditioin) {
		try {
			StringBuilder SQL = new StringBuilder();
			SQL.append("select count(*) from ").append(table).append(" WHERE ")
					.append(conditioin);
			Cursor cus = dataBase.rawQuery(SQL.toString(), null);
			// count(*) yields a single row holding the count
			int count = cus.moveToFirst() ? cus.getInt(0) : 0;
			cus.close();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!this.isTransaction) {
			}
		}
		return 0;
	}

	/**
	 * SQL查询列表 同时支持分页查询<br>
	 */
	public <T> List<T> queryForList(RowMapper<T> rowMap, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		Cursor cus = null;
		try {
			// Arguments pass straight to SQLiteDatabase.query, where limit is text such as "10" or
			// "20,10".
			cus = dataBase.query(table, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			ArrayList<T> arraList = new ArrayList<T>();
			while (cus.moveToNext()) {
				arraList.add(rowMap.mapRow(cus, cus.getPosition()));
			}
			return arraList;
		} finally {
			if (!this.isTransaction) {
			}
			if (cus != null) {
				cus.close();
			}
		}
	}

	public String getPrimaryKey() {
		return mPrimaryKey;
	}

	public void setPrimaryKey(String mPrimaryKey) {
		this.mPrimaryKey = mPrimaryKey;
	}

	/**
	 * Callback that turns the cursor's current row into one object; index is that row's position.
	 */
	public static interface RowMapper<T> {
		public T mapRow(Cursor cur, int index);
	}
}
