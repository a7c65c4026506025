/*
 * Owns the single app database, lawchat.db, and names its tables per signed-in user by adding the
 * user id to each base name. createTable(uid) must run before other code reads the TABLE_ fields,
 * because until then they hold the unsuffixed defaults; it then creates each table from an entity
 * class by reflection. updateTables compares dbVersion with a version kept in SharedPreferences
 * under the current user table name and, when that stored version is behind, adds any entity
 * fields that are missing as columns. Columns are only ever added, never removed or retyped.
 */
package com.garnovia.lawchat.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.model.entity.msg.DynamicNotify;
import com.garnovia.lawchat.model.entity.msg.GroupNotify;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.near.HomePageSearchRecoder;
import com.garnovia.lawchat.model.entity.user.Guser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DBHelper {
    private static final String DATABASE_NAME = "lawchat.db";
    /**
     * Opened once in the private constructor and shared by every caller, either through
     * getSQLiteDB or through this field directly.
     */
    public SQLiteDatabase sqlite;
    private static DBHelper dbH;
    int dbVersion = 79; //数据库版本号，如果添加了表字段，必须要更新版本号

    public String TABLE_USER = "user";
    public String TABLE_MESSAGE = "message";
    public String TABLE_MESSAGE_OFF = "message_off";
    public String TABLE_GROUP = "group_info";
    public String TABLE_GROUP_NOTIFY = "group_notify";
    public String TABLE_DYNAMIC = "dynamic";
    public String TABLE_GROUP_USER = "g_user";
    public String TABLE_SEARCH_LIST = "search_list";//产品分类搜索记录字段
    public String TABLE_SEARCH_CITY = "search_city";//要到哪城搜索记录字段
    public String TABLE_HOMEPAGE_SEARCH = "homepage_search";//首页搜索记录字段

    /**
     * The first call opens or creates the database from the application context.
     */
    public static synchronized DBHelper getInstance() {
        if (dbH == null) {
            dbH = new DBHelper();
        }
        return dbH;
    }
    private DBHelper() {
        sqlite = BaseApplication.getAppContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }
    /**
     * Writes through the static dbH, which is this same object once getInstance has run. Each '-'
     * becomes _face_chat_, so username a-b gives user_a_face_chat_b. The homepage search name is
     * joined without an underscore, giving homepage_searcha_face_chat_b.
     */
    public void initUserName(String username) {
        dbH.TABLE_USER = "user_" + sqliteEscape(username);
        dbH.TABLE_MESSAGE = "message_" + sqliteEscape(username);
        dbH.TABLE_MESSAGE_OFF = "message_off_" + sqliteEscape(username);
        dbH.TABLE_GROUP = "group_info_" + sqliteEscape(username);
        dbH.TABLE_GROUP_NOTIFY = "group_notify_" + sqliteEscape(username);
        dbH.TABLE_DYNAMIC = "dynamic_" + sqliteEscape(username);
        dbH.TABLE_GROUP_USER = "g_user_" + sqliteEscape(username);
        dbH.TABLE_SEARCH_LIST = "search_list_" + sqliteEscape(username);
        dbH.TABLE_SEARCH_CITY = "search_city_" + sqliteEscape(username);
        dbH.TABLE_HOMEPAGE_SEARCH = "homepage_search" + sqliteEscape(username);
    }
    /**
     * Only '-' is replaced and every other character passes through unchanged. A null keyWord
     * throws NullPointerException.
     */
    public static String sqliteEscape(String keyWord){
        keyWord = keyWord.replace("-","_face_chat_");

        return keyWord;
    }
    /**
     * A null or empty uid maps to default_null. Every table is created with IF NOT EXISTS, so
     * calling this again for the same user changes nothing. Only the user table gets a UNIQUE
     * constraint, on username.
     */
    public void createTable(String uid) {
        if (TextUtils.isEmpty(uid))
            uid = "default_null";//数据库可能不能表名包含null
        initUserName(uid);
        createTable(sqlite, User.class, TABLE_USER,"username");
        createTable(sqlite, MessageCon.class, TABLE_MESSAGE,null);
        createTable(sqlite, MessageCon.class, TABLE_MESSAGE_OFF,null);
        createTable(sqlite, Group.class, TABLE_GROUP,null);
        createTable(sqlite, GroupNotify.class, TABLE_GROUP_NOTIFY,null);
        createTable(sqlite, DynamicNotify.class, TABLE_DYNAMIC,null);
        createTable(sqlite, Guser.class, TABLE_GROUP_USER,null);
        createTable(sqlite, SearchList.GoodsEntity.class, TABLE_SEARCH_LIST,null);
        createTable(sqlite, City.class, TABLE_SEARCH_CITY,null);
        createTable(sqlite, HomePageSearchRecoder.class, TABLE_HOMEPAGE_SEARCH,null);
        Logger.e(this, "------------------- create table ---------------------" + TABLE_USER);

    }
    public boolean updateTables(String uid){

        // The stored version is keyed by the suffixed user table name, so each user's tables are
        // upgraded separately. For example, a stored 78 against dbVersion 79 runs every
        // updateTable once and saves 79, after which this returns false.
        int oldVersion = SharedPreferenceManager.getDbVersion(TABLE_USER);
        if (dbVersion > oldVersion) {
            for (int i = oldVersion; i < dbVersion; i++) {
            }
            // Must follow createTable for this user. updateTable catches its own failures, so a
            // missing table is only logged and the version below is still saved.
            updateTable(sqlite, User.class, TABLE_USER);
            updateTable(sqlite, MessageCon.class, TABLE_MESSAGE);
            updateTable(sqlite, MessageCon.class, TABLE_MESSAGE_OFF);
            updateTable(sqlite, Group.class, TABLE_GROUP);
            updateTable(sqlite, GroupNotify.class, TABLE_GROUP_NOTIFY);
            updateTable(sqlite, DynamicNotify.class, TABLE_DYNAMIC);
            updateTable(sqlite, Guser.class, TABLE_GROUP_USER);
            updateTable(sqlite, SearchList.GoodsEntity.class, TABLE_SEARCH_LIST);
            updateTable(sqlite, City.class, TABLE_SEARCH_CITY);
            updateTable(sqlite, HomePageSearchRecoder.class, TABLE_HOMEPAGE_SEARCH);

            SharedPreferenceManager.setDbVersion(TABLE_USER, dbVersion);

            Logger.e("", "-----------up----------------------------------------------------");
            return true;
        }

        return false;
    }

    public SQLiteDatabase getSQLiteDB() {
        return sqlite;
    }

    /**
     * Builds CREATE TABLE IF NOT EXISTS from the declared fields of pojoClazz, with an
     * autoincrement _id primary key first. For fields int age and String name with unique
     * username, it gives (_id INTEGER PRIMARY KEY AUTOINCREMENT,age INTEGER,name VARCHAR, UNIQUE
     * (username)). getDeclaredFields returns fields in no guaranteed order. Any failure is printed
     * and swallowed, which leaves the table absent.
     */
    public void createTable(SQLiteDatabase database, Class<?> pojoClazz, String tableName, String unique) {
        try {
            Field[] theFields = pojoClazz.getDeclaredFields();
            String exeSQL = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT";
            // Modifiers are compared by exact value. Fields with 8 (static), 16 (final), 25
            // (public static final) or 26 (private static final) are skipped, while other
            // combinations such as private final (18) still become columns. A field named _id is
            // skipped because the key column is added above.
            for (int i = 0; i < theFields.length; i++) {
                // Static Final
                if ((theFields[i].getModifiers() != 16)
                        && (theFields[i].getModifiers() != 8)
                        && (theFields[i].getModifiers() != 25)
                        && (theFields[i].getModifiers() != 26)
                        // _id
                        && (!theFields[i].getName().equals("_id"))) {
                    String sense = "";
                    // int, Integer, long, byte and boolean become INTEGER, float becomes FLOAT,
                    // double becomes DOUBLE, and String and ArrayList become VARCHAR; a field of
                    // any other type gets no column.
                    if (theFields[i].getType() == int.class || theFields[i].getType() == Integer.class) {
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == long.class) {
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == byte.class) {
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == boolean.class) {//这里不要注释
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == float.class) {
                        sense = " FLOAT";
                    } else if (theFields[i].getType() == double.class) {
                        sense = " DOUBLE";
                    } else if (theFields[i].getType() == String.class) {
                        sense = " VARCHAR";
                    } else if (theFields[i].getType() == ArrayList.class) {
                        sense = " VARCHAR";
                    }
                    else {
                        continue;
                    }
                    exeSQL += "," + theFields[i].getName() + sense;
                }
            }
            if (unique != null) {
                exeSQL += ", UNIQUE (" + unique + ")";
            }
            exeSQL += ")";
            database.execSQL(exeSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no IF EXISTS, so dropping a missing table throws; the exception is printed and
     * swallowed.
     */
    public void deleteTable(SQLiteDatabase database, String tableName) {
        try {
            String exeSQL = "DROP TABLE " + tableName;
            database.execSQL(exeSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a column for each mapped field whose name is not among the table's current columns,
     * using the same skip and type rules as createTable. The cursor is opened only to read column
     * names, and an exception stops the remaining fields of this table. The cursor is closed in
     * finally on every path.
     */
    private void updateTable(SQLiteDatabase database, Class<?> pojoClazz, String tableName) {
        Cursor cursor = null;
        try {
            Field[] theFields = pojoClazz.getDeclaredFields();
            cursor = database.rawQuery("select * from " + tableName, null);
            for (int i = 0; i < theFields.length; i++) {
                // Static Final
                if ((theFields[i].getModifiers() != 16)
                        && (theFields[i].getModifiers() != 8)
                        && (theFields[i].getModifiers() != 25)
                        && (theFields[i].getModifiers() != 26)
                        // _id
                        && (!theFields[i].getName().equals("_id"))) {
                    String sense = "";
                    if (theFields[i].getType() == int.class
                            || theFields[i].getType() == Integer.class) {
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == long.class) {
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == byte.class) {
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == boolean.class) {//这里不要注释
                        sense = " INTEGER";
                    } else if (theFields[i].getType() == float.class) {
                        sense = " FLOAT";
                    } else if (theFields[i].getType() == double.class) {
                        sense = " DOUBLE";
                    } else if (theFields[i].getType() == String.class) {
                        sense = " VARCHAR";
                    } else if (theFields[i].getType() == ArrayList.class) {
                        sense = " VARCHAR";
                    }
                    else {
                        continue;
                    }

                    // The column names come from the cursor opened before any ALTER, so columns
                    // added in this loop are not in the array. Field names are distinct, so none
                    // is added twice. The name comparison is exact.
                    String[] sqlcolumns = cursor.getColumnNames();
                    boolean isUpdated = true;
                    for (String com : sqlcolumns) {
                        if (TextUtils.equals(com, theFields[i].getName())) {
                            isUpdated = false;
                            break;
                        }
                    }
                    if (isUpdated) { //数据库表中有的新增字段
                        String exeSQL = "ALTER TABLE " + tableName + " ADD " + theFields[i].getName() + sense;
                        database.execSQL(exeSQL);
                        Logger.e(this, "database update = " + exeSQL);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
